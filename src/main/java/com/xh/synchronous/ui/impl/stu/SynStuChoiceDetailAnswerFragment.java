/*
 * Student-side view of a choice question's answer detail that only mirrors what arrives as
 * messages: the navigation buttons are hidden and every change comes through onMsgEvent. Each
 * message key casts its payload to a matching bean and hands it to one handler, which writes into
 * the inherited chart view, count text and student-name adapter. Topic position (mTopicIndex,
 * mTopicSize) and paging state (mPage, isLast) are fields shared with the base fragment, so the
 * handlers here update them as well as the views. teaRecovery replays a whole saved snapshot
 * through the same handlers used for live messages.
 */
package com.xh.synchronous.ui.impl.stu;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynChoiceChartClickBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailAnswerBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailFiledAnswerBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynRecoveryChoiceDetailBean;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.base.BaseSynChoiceDetailAnswerFragment;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class SynStuChoiceDetailAnswerFragment extends BaseSynChoiceDetailAnswerFragment {
    /**
     * Hides the previous, next and finish buttons and passes false to the name list's setSlide,
     * because on this side the topic and the list position are set by incoming messages.
     */
    @Override
    public void initView() {
        super.initView();
        mLastQuestionIv.setVisibility(View.GONE);
        mNextQuestionIv.setVisibility(View.GONE);
        mFinishIv.setVisibility(View.GONE);
        mNameRecyclerView.setSlide(false);
    }

    /**
     * The base class sees each message first. The key then picks the cast and the handler, so a
     * payload must be the bean type its key expects or the cast throws. Keys not listed here fall
     * through with no effect.
     */
    @Override
    public void onMsgEvent(String msg, Object t) {
        super.onMsgEvent(msg, t);
        switch (msg) {
            case "action_select_choice_detail": {
                //选择题详情回复
                SynChoiceDetailAnswerBean answerBean = (SynChoiceDetailAnswerBean) t;
                teaDataSuccess(answerBean);
                break;
            }
            case "action_filed_choice_detail": {
                //选择题详情获取失败
                SynChoiceDetailFiledAnswerBean detailFiledAnswerBean = (SynChoiceDetailFiledAnswerBean) t;
                teaDataFiled(detailFiledAnswerBean);
                break;
            }
            case "action_remove_choice_detail": {
                //移除fragment
                SynStuActivity activity = (SynStuActivity) getActivity();
                if (activity != null) {
                    activity.synChoiceRemove();
                }
                break;
            }
            case "action_choice_recycler_detail": {
                //学生列表滑动
                SynCommonDetailBean.SynScrollBean scrollBean = (SynCommonDetailBean.SynScrollBean) t;
                teaSendScroll(scrollBean);
                break;
            }
            case "action_switch_choice_detail": {
                //切换题目/翻页
                SynCommonDetailBean.SynSwitchBean switchBean = (SynCommonDetailBean.SynSwitchBean) t;
                teaSwitch(switchBean);
                break;
            }
            case "action_click_chart_choice_detail": {
                //点击表格
                SynChoiceChartClickBean clickBean = (SynChoiceChartClickBean) t;
                teaClickChart(clickBean);
                break;
            }
            case "action_choice_recovery": {
                //恢复界面
                SynRecoveryChoiceDetailBean choiceDetailBean = (SynRecoveryChoiceDetailBean) t;
                teaRecovery(choiceDetailBean);
                break;
            }
        }

    }

    /**
     * 恢复数据
     *
     * @param choiceDetailBean
     */
    private void teaRecovery(SynRecoveryChoiceDetailBean choiceDetailBean) {
        if (choiceDetailBean == null) {
            return;
        }
        SynCommonDetailBean.SynSwitchBean switchBean = choiceDetailBean.getSynSwitch();
        if (switchBean != null) {
            mTopicIndex = switchBean.getTopicIndex();
            mTopicSize = switchBean.getTopicSize();
            presenter.numberConvert(mTopicIndex);
        }
        SynChoiceChartClickBean chartClickBean = choiceDetailBean.getChartClickBean();
        if (chartClickBean != null) {
            int selectIndex = chartClickBean.getSelectIndex();
            boolean switchChoice = chartClickBean.isSwitchChoice();
            mAnswerChartView.setSelectIndex(selectIndex);
            mAnswerChartView.setSwitchChoice(switchChoice);
        }
        String state = choiceDetailBean.getState();
        switch (state) {
            case "SUCCESS_STATE": {
                SynChoiceDetailAnswerBean choiceDetailAnswerBean = choiceDetailBean.getChoiceDetailAnswer();
                teaDataSuccess(choiceDetailAnswerBean);
                break;
            }
            case "FILED_STATE": {
                SynChoiceDetailFiledAnswerBean choiceDetailFiledAnswer = choiceDetailBean.getChoiceDetailFiledAnswer();
                teaDataFiled(choiceDetailFiledAnswer);
                break;
            }
        }
        SynCommonDetailBean.SynScrollBean scrollBean = choiceDetailBean.getSynScroll();
        teaSendScroll(scrollBean);
    }

    /**
     * 表格点击
     *
     * @param clickBean
     */
    private void teaClickChart(SynChoiceChartClickBean clickBean) {
        if (clickBean == null) {
            return;
        }
        isLast = false;
        mPage = 0;
        mNameRecyclerView.getHandler().removeCallbacks(this.mLoadRunnable);
        int selectIndex = clickBean.getSelectIndex();
        boolean switchChoice = clickBean.isSwitchChoice();
        mAnswerChartView.setSelectIndex(selectIndex);
        mAnswerChartView.setSwitchChoice(switchChoice);
    }

    /**
     * 翻页
     *
     * @param switchBean
     */
    private void teaSwitch(SynCommonDetailBean.SynSwitchBean switchBean) {
        if (switchBean == null) {
            return;
        }
        mTopicIndex = switchBean.getTopicIndex();
        mTopicSize = switchBean.getTopicSize();
        boolean themeNext = switchBean.isNext();
        mAnswerChartView.resetSelectIndex();
        switchChoice();

    }

    /**
     * 学生列表的滑动距离
     *
     * @param scrollBean
     */
    private void teaSendScroll(SynCommonDetailBean.SynScrollBean scrollBean) {
        if (scrollBean == null) {
            return;
        }
        //选择题的返回position
        int position = scrollBean.getPosition();
        float offset = scrollBean.getOffset();
        GridLayoutManager manager = (GridLayoutManager) mNameRecyclerView.getLayoutManager();
        int offPixes = (int) (offset * StudentClassRoomConfig.getInstance().getScareSize());
        LogUtils.e("cb", "学生的：" + position + "viewByPosition:" + offset + "scaleoff:" + offPixes);
        manager.scrollToPositionWithOffset(position, offPixes);
    }

    /**
     * 选择题详情回复
     *
     * @param choiceDetailAnswerBean
     */
    private void teaDataSuccess(SynChoiceDetailAnswerBean choiceDetailAnswerBean) {
        ChoiceDetailAnswerDataBean answerData = choiceDetailAnswerBean.getChoiceDetailAnswerData();
        if (answerData != null) {
            mCountTv.setText(getString(R.string.choice_detail_answer_count, answerData.getCompleteNumber(), answerData.getUncompleteNumber()));
            mAnswerChartView.setData(answerData.getOptions());
        }
        ChoiceStudentNameDataBean studentNameDataBean = choiceDetailAnswerBean.getChoiceStudentNameDataBean();
        if (studentNameDataBean != null) {
            isLast = studentNameDataBean.isLast();
            if (studentNameDataBean.isFirst()) {
                mDetailAnswerAdapter.setNewData(studentNameDataBean.getContent());
                if (mAnswerChartView.getCurrentNumber() == 0) {
                    mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
                }
            } else {
                mDetailAnswerAdapter.addData(studentNameDataBean.getContent());
                mDetailAnswerAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * 选择题详情获取失败
     *
     * @param detailFiledAnswerBean
     */
    private void teaDataFiled(SynChoiceDetailFiledAnswerBean detailFiledAnswerBean) {
        int page = detailFiledAnswerBean.getPage();
        String msg = detailFiledAnswerBean.getMsg();
        if (page == 0) {
            mMsgAdapterTv.setText(msg);
            mDetailAnswerAdapter.setNewData(null);
            mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
        } else {
            if (mDetailAnswerAdapter.isLoading()) {
                mDetailAnswerAdapter.loadMoreFail();
            }
        }
    }
}
