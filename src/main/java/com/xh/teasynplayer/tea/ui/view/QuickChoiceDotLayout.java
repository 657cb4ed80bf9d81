/*
 * Drives a quick-choice dot panel through editing, recording and preview. While editing, +/- sets
 * between one and ten questions and the answer list is filled. Next becomes enabled when the
 * adapter reports it, and tapping it switches to a recording view with a timer and a
 * student-submit button. During recording, that button logs event 258 at the recording progress.
 * stopRecord serialises the logged events into microRecordRule, and getMarkPointReq sends them
 * with the answers. In preview, the saved answers are restored and the saved events are replayed
 * against playback progress, so the submit button and timer follow the recording.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.bean.QuickChoiceAnswerBean;
import com.xh.common.base.AppManager;
import com.xh.common.log.LLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.CountMilliSecondTimeTextView;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.bean.RecordEventBean;
import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.teasynplayer.tea.adapter.DotQuickChoiceAdapter;
import com.xh.teasynplayer_module.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickChoiceDotLayout extends BaseDotLayout {
    private static String TAG = QuickChoiceDotLayout.class.getSimpleName();

    /**
     * These bounds match the literals 1 and 10 that setTopicNum uses when dimming the buttons.
     */
    private static final int TOTAL_NUM_MAX = 10;
    private static final int TOTAL_NUM_MIN = 1;

    private LinearLayout llQuickChoiceDot;
    private RecyclerView quickRecycler;

    private TextView tvReduce;
    private TextView tvNum;
    private TextView tvAdd;
    private TextView tvNext;
    private ImageView mHideIv;

    private DotQuickChoiceAdapter dotQuickChoiceAdapter;
    /**
     * One string list per question. initAdapter starts it with a single empty list to match
     * totalNum = 1.
     */
    private List<List<String>> choices = new ArrayList<>();

    private long startTime;

    private CountMilliSecondTimeTextView tvStatisticTime;//统计选项时间

    private LinearLayout llCount;

    private TextView tvSubmit;

    /**
     * Collects events while recording. In preview it is replaced by the events parsed from the
     * saved explain rule.
     */
    RecordEventBean mRecordEventBean = new RecordEventBean();

    private String microRecordRule;//微录制rule

    /**
     * The events that preview replays, read by handleEvent and onUserSeekProgress.
     */
    List<RecordEventBean.Data> mReplayList = new ArrayList<>();//回放的事件

    private int totalNum = 1;//总数目

    /**
     * Set by onPreviewComplete and consumed by the next onPreviewState(true), which restarts the
     * replay from zero.
     */
    private boolean isComplete = false;

    @Override
    protected int initLayout() {
        return R.layout.layout_quick_choice_dot;
    }


    @Override
    protected void initView() {
        llQuickChoiceDot = (LinearLayout) generateFindViewById(R.id.rl_quick_choice_dot);

        quickRecycler = (RecyclerView) generateFindViewById(R.id.quick_recycler);
        tvReduce = (TextView) generateFindViewById(R.id.tv_reduce);
        tvNum = (TextView) generateFindViewById(R.id.tv_num);
        tvAdd = (TextView) generateFindViewById(R.id.tv_add);

        tvReduce.setOnClickListener(this::onClick);
        tvAdd.setOnClickListener(this::onClick);

        tvNext = (TextView) generateFindViewById(R.id.tv_next);
        tvNext.setOnClickListener(this::onClick);
        tvNext.setEnabled(false);

        mHideIv = (ImageView) generateFindViewById(R.id.img_hide);
        mHideIv.setOnClickListener(this::onClick);

        tvStatisticTime = (CountMilliSecondTimeTextView) generateFindViewById(R.id.tv_statistic_time);//获取统计的时间
        tvStatisticTime.setStartTime(startTime);
        // The timer does not start on its own here. startRecord, preivewStart and onPreviewState
        // resume it.
        tvStatisticTime.setAllowStart(false);

        llCount = (LinearLayout) generateFindViewById(R.id.ll_count);
        tvSubmit = (TextView) generateFindViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this::onClick);

        initAdapter();
        initCallback();
        setMakerHandWritingViewCanDraw(false);
        setRecordToolsVisible(false);

        if (isPreview()) {
            if (getMarkpointRes() != null) {
                // The explain rule holds the event JSON that stopRecord produced as
                // microRecordRule.
                mRecordEventBean = GsonUtil.fromJson(RecordEventBean.class, getMarkpointRes().getExplainRule());
            }
            if (mRecordEventBean != null) {
                mReplayList = new ArrayList<>(mRecordEventBean.getList());
            }
            showPreview();
            dataReset();
            // In preview the submit button only reflects replayed events, so taps on it are
            // dropped.
            tvSubmit.setOnClickListener(null);
            // Without a micro recording there are no events to replay, so the timer is greyed and
            // the submit button shown dimmed.
            if (!hasMicroRecord()) {
                if (tvStatisticTime != null)
                    tvStatisticTime.setBackground(ContextCompat.getDrawable(AppManager.getAppManager().currentActivity(), R.drawable.bg_oval_gray));
                tvSubmit.setVisibility(View.VISIBLE);
                tvSubmit.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(), R.color.color_CCFFFFFF));
            }
            mHideIv.setEnabled(false);
        }
    }


    private void initAdapter() {
        choices = new ArrayList<>();
        choices.add(new ArrayList<>());
        dotQuickChoiceAdapter = new DotQuickChoiceAdapter(choices);
        // Vertical scrolling is turned off, so drags don't scroll the answer list.
        LinearLayoutManager manager = new LinearLayoutManager(AppManager.getAppManager().currentActivity()) {
            @Override
            public boolean canScrollVertically() {//是否可以滚动
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        quickRecycler.setLayoutManager(manager);
        dotQuickChoiceAdapter.bindToRecyclerView(quickRecycler);
    }

    private void initCallback() {
        if (dotQuickChoiceAdapter != null) {
            // The adapter reports whether Next should be enabled after each item click. This is
            // the only place in the shown code that enables Next.
            dotQuickChoiceAdapter.setiItemClickCallback(enable -> {
                if (tvNext != null) {
                    tvNext.setEnabled(enable);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after super.onClick, so the base class still sees every click. Only this class's
        // own buttons are guarded against rapid repeat taps.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        int i = v.getId();
        if (i == R.id.tv_reduce) {
            reduceChoice();
            return;
        }

        if (i == R.id.tv_add) {
            addChoice();
            return;
        }

        if (i == R.id.tv_next) {
            submit();
            return;
        }

        if (i == R.id.tv_submit) {
            stuSubmit();
            return;
        }

        if (i == R.id.img_hide) {
            llQuickChoiceDot.setVisibility(View.GONE);
            // Collapses the panel and asks the module manager to hide this tool type as well.
            NewDotModuleManager.getInstance().hideView(getToolsType());
        }
    }

    @Override
    public void showView() {
        llQuickChoiceDot.setVisibility(View.VISIBLE);
    }

    private void submit() {
        // Moves from editing to the recording view and then opens the record dialog.
        showPreview();
        showRecordDialog();
    }

    private void showPreview() {
        llCount.setVisibility(View.GONE);
        tvStatisticTime.setVisibility(View.VISIBLE);
        tvSubmit.setVisibility(View.VISIBLE);
        tvNext.setVisibility(View.GONE);
        setRecordToolsVisible(true);
        setMakerHandWritingViewCanDraw(false);
    }


    private void stuSubmit() {
        // The selected state doubles as an already-submitted flag, so a second tap cannot log a
        // second 258 event. Removing the listener also blocks further taps.
        if (!tvSubmit.isSelected()) {
            tvSubmit.setSelected(true);
            tvSubmit.setText("学生已上交");
            // 258: student submit event
            mRecordEventBean.getList().add(new RecordEventBean.Data(getRecordProgress(), 258));
            tvSubmit.setOnClickListener(null);
            if (tvStatisticTime != null) {
                tvStatisticTime.onPause();
                tvStatisticTime.setAlpha(0.2f);
            }
        }
    }

    private void addChoice() {
        // The count is incremented before the check. At 10, a tap briefly makes it 11, resets it
        // to 10 and returns without redrawing.
        totalNum++;
        if (totalNum > TOTAL_NUM_MAX) {
            totalNum = TOTAL_NUM_MAX;
            return;
        }
        setTopicNum(totalNum);
    }


    private void reduceChoice() {
        // Mirrors addChoice. At 1, a tap makes it 0, resets it to 1 and returns unchanged.
        totalNum--;
        if (totalNum < TOTAL_NUM_MIN) {
            totalNum = TOTAL_NUM_MIN;
            return;
        }
        setTopicNum(totalNum);
    }


    public void setTopicNum(int totalNum) {
        LLog.d("xhhyj", "设置题数 totalNum:" + totalNum);
        if (tvNum != null) {
            tvNum.setText(String.valueOf(totalNum));
        }

        if (tvReduce != null) {
            // The minus button is dimmed at one question and the plus button at ten. For example,
            // totalNum 1 dims only minus.
            tvReduce.setTextColor(Utils.getColor(totalNum > 1 ? R.color.color_white : R.color.quick_choice_color_ff_30));
        }

        if (tvAdd != null) {
            tvAdd.setTextColor(Utils.getColor(totalNum < 10 ? R.color.color_white : R.color.quick_choice_color_ff_30));
        }

        if (dotQuickChoiceAdapter != null) {
            dotQuickChoiceAdapter.setTopicNum(totalNum);
        }
    }



    @Override
    public void startRecord() {
        super.startRecord();
        if (tvStatisticTime != null) {
            tvStatisticTime.onResume();
        }
    }


    @Override
    public boolean stopRecord() {
        // Nothing is paused or serialised if the base class refuses to stop. In that case
        // microRecordRule keeps its previous value, which is null before any successful stop.
        if (!super.stopRecord())
            return false;
        if (tvStatisticTime != null) {
            tvStatisticTime.onPause();
        }
        microRecordRule = GsonUtil.toJsonStr(mRecordEventBean);
        return true;
    }

    @Override
    protected void preivewStart() {
        super.preivewStart();
        if (hasMicroRecord()) {
            if (tvStatisticTime != null) {
                tvStatisticTime.onResume();
            }
        }
    }

    @Override
    protected void onPreviewProgress(int progress) {
        super.onPreviewProgress(progress);
        // Replay is skipped when no events were loaded, which keeps the submit button's preview
        // state unchanged.
        if ((mReplayList != null && mReplayList.size() != 0)) {
            handleEvent(false, progress);
        }
    }

    @Override
    protected void onPreviewSpeedChange(float speed) {
        super.onPreviewSpeedChange(speed);
        if (tvStatisticTime != null) {
            tvStatisticTime.setSpeed(speed);
        }
    }

    @Override
    protected void onUserSeekProgress(int progress) {
        super.onUserSeekProgress(progress);
        onPreviewProgress(progress);
        if (tvStatisticTime != null) {
            // The timer stopped at the students' submit, so a seek past it shows the submit time.
            int time = progress;
            // The loop keeps the earliest submit before the seek point. A seek to 8000 with a
            // submit at 5000 shows 5000, while a seek to 3000 shows 3000.
            for (RecordEventBean.Data data : mReplayList) {
                if (data.getEvent() == 258 && data.getTime() < time)
                    time = data.getTime();
            }
            tvStatisticTime.setCurrentTime(time);
        }
    }

    @Override
    protected void onPreviewState(boolean play) {
        if (play) {//播放中
            // After completion the next play restarts. The timer goes back to 0, and handleEvent
            // with progress 0 clears every executed flag and un-submits the button, because no
            // event time is below 0. resetState then resumes the timer and restores the button
            // text.
            if (isComplete) {//播放完成
                tvStatisticTime.setCurrentTime(0L);
                handleEvent(true, 0);
                resetState();
                isComplete = false;
            } else {
                // During normal play the timer resumes only while the submit is not yet shown, so
                // it stays frozen after a replayed submit.
                if (tvStatisticTime == null || tvSubmit == null)
                    return;
                if (!tvSubmit.isSelected()) {
                    tvStatisticTime.onResume();
                }
            }
        } else {//暂停中
            if (tvStatisticTime != null) {
                tvStatisticTime.onPause();
            }
        }
    }


    private void resetState() {
        if (tvStatisticTime == null || tvSubmit == null)
            return;
        tvStatisticTime.onResume();
        tvSubmit.setText("学生上交");
        tvSubmit.setSelected(false);
    }


    /**
     * For each 258 event, progress past its time shows the submitted state and freezes a greyed
     * timer. Otherwise the unsubmitted state is restored. The isSelected checks mean the views
     * change only when the state actually flips.
     */
    private void handleEvent(boolean reset, int progress) {
        for (RecordEventBean.Data mdata : mReplayList) {
            // The executed flag is cleared for every event, including those that the following
            // check skips, which is why this comes before the filter.
            if (reset)
                mdata.setExcute(false);
            // only the student submit event (258) is replayed here
            if (mdata.getEvent() != 258)
                continue;
            if (mdata.getTime() < progress) {
                if (!tvSubmit.isSelected()) {
                    tvSubmit.setSelected(true);
                    tvSubmit.setText("学生已上交");
                    tvSubmit.setOnClickListener(null);
                    if (tvStatisticTime != null) {
                        tvStatisticTime.setBackground(ContextCompat.getDrawable(AppManager.getAppManager().currentActivity(), R.drawable.bg_oval_gray));
                        tvStatisticTime.setEnabled(false);//不可点击
                        tvStatisticTime.onPause();
                    }
                }
            } else {
                if (tvSubmit.isSelected()) {
                    tvSubmit.setSelected(false);
                    tvSubmit.setText("学生上交");
                    tvSubmit.setOnClickListener(null);
                    if (tvStatisticTime != null) {
                        tvStatisticTime.setBackground(ContextCompat.getDrawable(AppManager.getAppManager().currentActivity(), R.drawable.bg_oval_white));
                        tvStatisticTime.setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onPreviewComplete() {
        super.onPreviewComplete();
        if(tvStatisticTime != null){
            tvStatisticTime.onPause();
        }
        isComplete = true;
    }

    @Override
    public MarkpointReq getMarkPointReq() {
        MarkpointReq markpointReq = super.getMarkPointReq();
        // The answers go into extend and the events into the explain rule. dataReset and initView
        // read these two fields back in preview.
        markpointReq.setExtend(GsonUtil.toJsonStr(getAnswerBean()));
        markpointReq.setExplainRule(microRecordRule);
        return markpointReq;
    }

    private void dataReset() {
        MarkpointRes markpointRes = getMarkpointRes();
        if (markpointRes != null) {
            QuickChoiceAnswerBean answerBean = GsonUtil.fromJson(QuickChoiceAnswerBean.class, markpointRes.getExtend());
            if (answerBean != null) {
                //设置数据
                Map<Integer, List<String>> map = answerBean.getAnswers();
                if (map != null && map.size() > 0) {
                    // Keys are read as 0 to size-1, so they must run contiguously from 0; a
                    // missing key adds a null entry. For example, {0:[A],1:[B,C]} gives totalNum 2
                    // and choices [[A],[B,C]].
                    totalNum = map.size();
                    //初始化
                    choices.clear();
                    for (int i = 0; i < map.size(); i++) {
                        choices.add(map.get(i));
                    }
                    dotQuickChoiceAdapter.setNewData(choices);
                    dotQuickChoiceAdapter.setPreview(true);
                }
            }
        }
    }

    private QuickChoiceAnswerBean getAnswerBean() {
        QuickChoiceAnswerBean answerBean = new QuickChoiceAnswerBean();
        // With no adapter the answer bean is sent with no answers set.
        if (dotQuickChoiceAdapter != null) {
            answerBean.setAnswers(dotQuickChoiceAdapter.getAnswers());
        }
        return answerBean;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
