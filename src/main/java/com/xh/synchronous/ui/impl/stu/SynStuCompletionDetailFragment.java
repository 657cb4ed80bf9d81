/*
 * Student-side view of a fill-in-the-blank question's detail, driven entirely by messages through
 * onMsgEvent: the close and topic buttons are hidden, and each message key routes a cast payload
 * to one handler. Students are split into right, wrong and unsubmitted groups. Each group has a
 * name list (rightStus, wrongStus, unFilledStus), a RecyclerView, an adapter and a page counter
 * inherited from the base fragment, and the right and wrong answers sit in two scroll views.
 * Handlers update these shared lists and counters and then notify the adapters. teaSwitch clears
 * everything through resetData, while teaRecovery rebuilds it all from a saved snapshot.
 */
package com.xh.synchronous.ui.impl.stu;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailStuBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailWrongBean;
import com.xh.business_module.synchronous.bean.SynRecoveryCompletionDetailBean;
import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.base.BaseSynCompletionDetailFragment;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class SynStuCompletionDetailFragment extends BaseSynCompletionDetailFragment {

    /**
     * Hides the close, previous and next buttons and passes false to setSlide on all three lists,
     * because topic and scroll positions come from messages. The right-answer section is shown
     * only when an answer is set, and the title is drawn from the inherited topic fields.
     */
    @Override
    protected void initView() {
        super.initView();
        ivClose.setVisibility(View.GONE);
        ivLast.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        rcRight.setSlide(false);
        rcWrong.setSlide(false);
        rcUnsubmit.setSlide(false);
        nonRightAnswer();
        initTitle();
    }

    /**
     * The base class sees each message first. The key then selects the bean cast and the handler,
     * so a payload of another type makes the cast throw. Unlisted keys are ignored here.
     */
    @Override
    public void onMsgEvent(String msg, Object t) {
        super.onMsgEvent(msg, t);
        switch (msg) {
            case "action_remove_completion_detail": {
                //移除fragment
                SynStuActivity activity = (SynStuActivity) getActivity();
                if (activity != null) {
                    activity.synCompletionDetailRemove();
                }
                break;
            }
            case "action_stu_completion_detail": {
                //学生列表获取成功
                SynCompletionDetailStuBean stuBean = (SynCompletionDetailStuBean) t;
                teaStuSuccess(stuBean);
                break;
            }
            case "action_click_completion_detail": {
                //正确，错误，未完成点击
                SynCompletionDetailClickBean clickBean = (SynCompletionDetailClickBean) t;
                teaClick(clickBean);
                break;
            }
            case "action_wrong_completion_detail": {
                //获取错误答案成功
                SynCompletionDetailWrongBean wrongBean = (SynCompletionDetailWrongBean) t;
                teaWrongSuccess(wrongBean);
                break;
            }
            case "action_switch_completion_detail": {
                //切换题目
                SynCommonDetailBean.SynSwitchBean switchBean = (SynCommonDetailBean.SynSwitchBean) t;
                teaSwitch(switchBean);
                break;
            }
            case "action_recover_completion_detail": {
                //恢复页面
                SynRecoveryCompletionDetailBean completionDetailBean = (SynRecoveryCompletionDetailBean) t;
                teaRecovery(completionDetailBean);
                break;
            }
            case "action_completion_scroll_detail": {
                //滑动
                SynCommonDetailBean.SynScrollBean scrollBean = (SynCommonDetailBean.SynScrollBean) t;
                teaScroll(scrollBean);
                break;
            }
        }
    }

    /**
     * 滑动
     *
     * @param scrollBean
     */
    private void teaScroll(SynCommonDetailBean.SynScrollBean scrollBean) {
        if (scrollBean == null) {
            return;
        }
        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        String scrollTag = scrollBean.getScrollTag();
        RecyclerView.LayoutManager layoutManager = null;
        int position = 0;
        int offset = 0;
        switch (scrollTag) {
            case "rightRecyclerScroll": {
                layoutManager = rcRight.getLayoutManager();
                position = scrollBean.getRightPosition();
                offset = scrollBean.getRigHtOffset();
                break;
            }
            case "wrongRecyclerScroll": {
                layoutManager = rcWrong.getLayoutManager();
                position = scrollBean.getWrongPosition();
                offset = scrollBean.getWrongOffset();
                break;
            }
            case "unSubmitRecyclerScroll": {
                layoutManager = rcUnsubmit.getLayoutManager();
                position = scrollBean.getUnSubmitPosition();
                offset = scrollBean.getUnSubmitOffset();
                break;
            }
            case "rightScroll": {
                SynCommonDetailBean.SynScrollBean.SynAnswerScroll rightScroll = scrollBean.getRightScroll();
                if (rightScroll != null) {
                    svRightAnswer.scrollTo((int) (rightScroll.x * scareSize), (int) (rightScroll.y * scareSize));
                }
                break;
            }
            case "wrong_scroll": {
                SynCommonDetailBean.SynScrollBean.SynAnswerScroll wrongScroll = scrollBean.getWrongScroll();
                if (wrongScroll != null) {
                    svWrongAnswer.scrollTo((int) (wrongScroll.x * scareSize), (int) (wrongScroll.y * scareSize));
                }
                break;
            }
        }
        // Reached only from the three list tags. The manager is cast to GridLayoutManager so it
        // can position by item index with a pixel offset.
        if (layoutManager != null) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.scrollToPositionWithOffset(position, (int) (offset * scareSize));
        }
    }

    /**
     * 恢复数据
     *
     * @param completionDetailBean
     */
    private void teaRecovery(SynRecoveryCompletionDetailBean completionDetailBean) {
        if (completionDetailBean == null) {
            return;
        }
        topicIndex = completionDetailBean.getTopicIndex();
        topicNum = completionDetailBean.getTopicSize();
        pos = completionDetailBean.getTagPosition();
        initTitle();
        nonRightAnswer();
        txtRightNum.setText(completionDetailBean.getRightStuNumber());
        txtWrongNum.setText(completionDetailBean.getWrongStuNumber());
        SynCompletionDetailStuBean.PageData pageData = completionDetailBean.getPageData();
        if (pageData != null) {
            rightStuPage = pageData.getRightStuPage();
            wrongStuPage = pageData.getWrongStuPage();
            wrongAnswerPage = pageData.getWrongAnswerPage();
            unFinishStuPage = pageData.getUnFinishStuPage();
        }
        // The saved lists are appended to the current ones. The right answers are read back from
        // rightAnswers after the append, while the wrong answers go straight from the snapshot to
        // initWrongAnswers.
        rightAnswers.addAll(completionDetailBean.getRightAnswers());
        //对
        rightStus.addAll(completionDetailBean.getRightAnswerStuName());
        initRightAnswers(rightAnswers);
        wrongStus.addAll(completionDetailBean.getWrongAnswersStuName());
        initWrongAnswers(completionDetailBean.getWrongAnswers());
        unFilledStus.addAll(completionDetailBean.getUnFilledAnswerStuName());
        String expandState = completionDetailBean.getExpandState();
        // For the three expand values, the matching clickRight, clickWrong or clickUnsubmit is
        // called with true and that group's adapter is notified so its rows appear. "expandUnAll"
        // collapses every group, and any other value leaves the groups as they are.
        switch (expandState) {
            case "expandUnAll": {
                unExpandAll();
                break;
            }
            case "expandRight": {
                clickRight(true);
                rightAdapter.notifyDataSetChanged();
                break;
            }
            case "expandWrong": {
                clickWrong(true);
                wrongAdapter.notifyDataSetChanged();
                break;
            }
            case "expandUnSubmit": {
                clickUnsubmit(true);
                unsubmitAdapter.notifyDataSetChanged();
                break;
            }
        }
        SynCommonDetailBean.SynScrollBean scrollBean = completionDetailBean.getSynScrollBean();
        if (scrollBean != null) {
            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
            GridLayoutManager rightManager = (GridLayoutManager) rcRight.getLayoutManager();
            rightManager.scrollToPositionWithOffset(scrollBean.getRightPosition(), (int) (scrollBean.getRigHtOffset() * scareSize));
            GridLayoutManager wrongManager = (GridLayoutManager) rcWrong.getLayoutManager();
            wrongManager.scrollToPositionWithOffset(scrollBean.getWrongPosition(), (int) (scrollBean.getWrongOffset() * scareSize));
            GridLayoutManager unSubmitManager = (GridLayoutManager) rcUnsubmit.getLayoutManager();
            unSubmitManager.scrollToPositionWithOffset(scrollBean.getUnSubmitPosition(), (int) (scrollBean.getUnSubmitOffset() * scareSize));
            // The answer scroll views are scrolled through post, which runs the scroll later from
            // the UI thread's message queue. The three lists above are positioned immediately.
            SynCommonDetailBean.SynScrollBean.SynAnswerScroll rightScroll = scrollBean.getRightScroll();
            if (rightScroll != null) {
                svRightAnswer.post(() -> svRightAnswer.scrollTo((int) (rightScroll.x * scareSize), (int) (rightScroll.y * scareSize)));
            }
            SynCommonDetailBean.SynScrollBean.SynAnswerScroll wrongScroll = scrollBean.getWrongScroll();
            if (wrongScroll != null) {
                svWrongAnswer.post(() -> svWrongAnswer.scrollTo((int) (wrongScroll.x * scareSize), (int) (wrongScroll.y * scareSize)));
            }
        }
    }

    /**
     * 切换题目
     *
     * @param switchBean
     */
    private void teaSwitch(SynCommonDetailBean.SynSwitchBean switchBean) {
        if (switchBean == null) {
            return;
        }
        topicIndex = switchBean.getTopicIndex();
        topicNum = switchBean.getTopicSize();
        boolean isNext = switchBean.isNext();
        initTitle();
        resetData();
    }

    /**
     * 错误获取成功
     *
     * @param wrongBean
     */
    private void teaWrongSuccess(SynCompletionDetailWrongBean wrongBean) {
        if (wrongBean == null) {
            return;
        }
        wrongAnswerPage = wrongBean.getWrongAnswerPage();
        CompletionTopicDetailBean.StuNamePage stuNamePage = wrongBean.getStuNamePage();
        if (stuNamePage != null && stuNamePage.getContent() != null && stuNamePage.getContent().size() > 0) {
            initWrongAnswers(stuNamePage.getContent());
        } else {
            if (wrongAnswerPage > 0) {
                wrongAnswerPage--;
            }
        }
    }

    /**
     * 正确,错误,未完成点击
     *
     * @param clickBean
     */
    private void teaClick(SynCompletionDetailClickBean clickBean) {
        if (clickBean == null) {
            return;
        }
        boolean isVisibility = clickBean.isShow();
        int type = clickBean.getType();
        switch (type) {
            case 1: {
                clickRight(isVisibility);
                rightAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                clickWrong(isVisibility);
                wrongAdapter.notifyDataSetChanged();
                break;
            }
            case 3: {
                clickUnsubmit(isVisibility);
                unsubmitAdapter.notifyDataSetChanged();
                LogUtils.e("cb", "点击后size:" + unFilledStus.size() + "adapterSize:" + unsubmitAdapter.getData().size());
                break;
            }
        }
    }

    /**
     * 学生列表获取成功
     *
     * @param stuBean
     */
    private void teaStuSuccess(SynCompletionDetailStuBean stuBean) {
        if (stuBean == null) {
            return;
        }
        pos = stuBean.getTagPosition();
        SynCompletionDetailStuBean.PageData pageData = stuBean.getPageData();
        if (pageData != null) {
            rightStuPage = pageData.getRightStuPage();
            wrongStuPage = pageData.getWrongStuPage();
            unFinishStuPage = pageData.getUnFinishStuPage();
            wrongAnswerPage = pageData.getWrongAnswerPage();
        }
        CompletionTopicDetailBean topicDetailBean = stuBean.getCompletionTopicDetailBean();
        int type = stuBean.getType();
        if (topicDetailBean != null) {
            // The subtitle is written only when its view exists, with the completed number first
            // and the uncompleted number second.
            if (txtSubhead != null) {
                txtSubhead.setText(getString(R.string.completion_detail_title_subhead, topicDetailBean.getCompleteNumber(), topicDetailBean.getUncompleteNumber()));
            }
            initStuCount(topicDetailBean);
            initRightAnswers(topicDetailBean.getRightAnswer());
            if (type == 1) {
                if (topicDetailBean != null && topicDetailBean.getStuNamePage() != null && topicDetailBean.getStuNamePage().getContent() != null && topicDetailBean.getStuNamePage().getContent().size() > 0) {
                    if (rightStuPage == 0) {
                        rightStus.clear();
                    }
                    rightStus.addAll(topicDetailBean.getStuNamePage().getContent());
                    if (rightAdapter != null) {
                        rightAdapter.notifyDataSetChanged();
                        if (openType == 1 || openType == -1) {
                            clickRight(true);
                        }
                    }
                } else {
                    clickRight(false);
                    getStusFail(type);
                }
            } else if (type == 2) {
                if (topicDetailBean != null && topicDetailBean.getStuNamePage() != null && topicDetailBean.getStuNamePage().getContent() != null && topicDetailBean.getStuNamePage().getContent().size() > 0) {
                    if (wrongStuPage == 0) {
                        wrongStus.clear();
                    }
                    wrongStus.addAll(topicDetailBean.getStuNamePage().getContent());
                    if (wrongAdapter != null) {
                        wrongAdapter.notifyDataSetChanged();
                        if (openType == 2 || openType == -1) {
                            clickWrong(true);
                        }
                    }
                } else {
                    getStusFail(type);
                }
            } else if (type == 3) {
                if (topicDetailBean != null && topicDetailBean.getStuNamePage() != null && topicDetailBean.getStuNamePage().getContent() != null && topicDetailBean.getStuNamePage().getContent().size() > 0) {
                    if (unFinishStuPage == 0) {
                        unFilledStus.clear();
                    }
                    unFilledStus.addAll(topicDetailBean.getStuNamePage().getContent());
                    if (unsubmitAdapter != null) {
                        unsubmitAdapter.notifyDataSetChanged();
                        if (openType == 3) {
                            clickUnsubmit(true);
                        }
                    }
                } else {
                    getStusFail(type);
                }
            }
        }
    }

    /**
     * Clears the data, collapses every group, rebuilds the adapters after the data is cleared, and
     * reapplies the right-answer visibility.
     */
    public void resetData() {
        clearAllData();
        unExpandAll();
        initAdapter();
        nonRightAnswer();
    }

    /**
     * 未设置正确答案时隐藏正确答案
     */
    private void nonRightAnswer() {
        if (isSetAnswer()) {
            llRightAnswers.setVisibility(View.VISIBLE);
            rcRight.setVisibility(View.VISIBLE);
        } else {
            llRightAnswers.setVisibility(View.GONE);
            rcRight.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the page step of a failed or empty load for the group that type names, clamped at 0.
     * For example, rightStuPage 3 becomes 2, while 0 would go to -1 and is set back to 0. Other
     * types change nothing.
     */
    @Override
    public void getStusFail(int type) {
        if (type == 1) {
            rightStuPage--;
            if (rightStuPage < 0) {
                rightStuPage = 0;
            }
        } else if (type == 2) {
            wrongStuPage--;
            if (wrongStuPage < 0) {
                wrongStuPage = 0;
            }
        } else if (type == 3) {
            unFinishStuPage--;
            if (unFinishStuPage < 0) {
                unFinishStuPage = 0;
            }
        }
    }
}
