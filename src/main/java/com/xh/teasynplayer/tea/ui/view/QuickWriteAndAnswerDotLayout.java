/*
 * Records and replays a stopwatch-style timer panel that follows the base dot layout's recording
 * progress. While recording, each tap on the timer view toggles it and appends a pause (256) or
 * resume (257) event stamped with getRecordProgress(). The submit button appends a 258 event and
 * pauses the timer. stopRecord serializes the event list to JSON, and getMarkPointReq sends that
 * JSON as the explain rule. In preview, initView parses the JSON back, onPreviewProgress fires
 * each event once as playback passes it, and onUserSeekProgress rebuilds the timer value by
 * subtracting the paused spans from the seek position.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.log.Log;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.CountMilliSecondTimeTextView;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.RecordEventBean;
import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.teasynplayer_module.R;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickWriteAndAnswerDotLayout extends BaseDotLayout implements View.OnClickListener {
    private static String TAG = QuickWriteAndAnswerDotLayout.class.getSimpleName();
    private LinearLayout rlQuickWriteAnswerDot;
    private CountMilliSecondTimeTextView tvStatistic;
    private ImageView mHideIv;
    private TextView tvStudentSubmit;

    /**
     * Events appended in recording mode in call order, so their times rise with record progress;
     * in preview mode this is replaced by the parsed explain rule and may become null.
     */
    RecordEventBean mRecordEventBean = new RecordEventBean();
    /**
     * Replay copy of the parsed events; it stays an empty list when parsing fails, which makes
     * onPreviewProgress return early.
     */
    List<RecordEventBean.Data> mReplayList = new ArrayList<>();
    /**
     * JSON of the recorded events, set only by a successful stopRecord; until then getMarkPointReq
     * sends null as the explain rule.
     */
    private String microRecordRule;
    private long startTime;

    private boolean isPause = true;//是否暂停
    /**
     * Set by onPreviewComplete and consumed by the next onPreviewState(true), which restarts the
     * replay from zero.
     */
    private boolean isComplete = false;
    /**
     * Becomes true on the first submit tap and is never reset here.
     */
    boolean isSubmit;

    public boolean isPause() {

        return isPause;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_quick_write_and_answer_dot;
    }


    @Override
    protected void initView() {
        rlQuickWriteAnswerDot = generateFindViewById(R.id.rl_quick_write_answer_dot);
        tvStatistic = generateFindViewById(R.id.tv_statistic_time);
        mHideIv = generateFindViewById(R.id.img_hide);
        tvStudentSubmit = generateFindViewById(R.id.tv_student_submit);
        // When type is 0, the panel is forced to a fixed 400dp width with full parent height.
        if(type==0){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(400), RelativeLayout.LayoutParams.MATCH_PARENT);
            rlQuickWriteAnswerDot.setLayoutParams(layoutParams);
        }

        mHideIv.setOnClickListener(this);
        tvStudentSubmit.setOnClickListener(this);
        tvStatistic.setStartTime(startTime);
        tvStatistic.setAllowStart(false);
        if (!isPreview()) {
            //录制模式
            tvStatistic.setLeftDrawable(R.drawable.selector_qw_start_and_pause);
            tvStatistic.setOnClickListener(v -> {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                // The toggle runs first, so the lines below read the new isPause: after a resume,
                // close/save and submit are enabled at full alpha and a 257 event is logged; after
                // a pause they are dimmed and disabled and a 256 event is logged.
                setPauseOrResumeIv(isPause);
                getTvCloseOrSave().setEnabled(!isPause);
                getTvCloseOrSave().setAlpha(isPause ? 0.2f : 1f);
                tvStudentSubmit.setAlpha(isPause ? 0.1f : 1f);
                tvStudentSubmit.setEnabled(!isPause);
                // 256 = 暂停, 257 = 继续
                mRecordEventBean.getList().add(new RecordEventBean.Data(getRecordProgress(), isPause ? 256 : 257));
                // Handwriting is allowed only while the timer is paused, and existing strokes are
                // cleared each time it resumes.
                setMakerHandWritingViewCanDraw(isPause);
                if (!isPause) {
                    clearStroke();
                }
            });
            showRecordDialog();

        } else {
            //预览模式
            tvStatistic.setLeftDrawable(R.drawable.selector_qw_start_and_pause);
            // Preview rebuilds the event timeline from the explain rule that getMarkPointReq
            // stored at recording time.
            mRecordEventBean = GsonUtil.fromJson(RecordEventBean.class, getMarkpointRes().getExplainRule());
            if (mRecordEventBean != null) {
                mReplayList = new ArrayList<>(mRecordEventBean.getList());
            }
            // Without a micro recording, the timer and submit views are only dimmed; all three
            // controls are then disabled in both cases.
            if (!hasMicroRecord()) {
                tvStudentSubmit.setAlpha(0.1f);
                tvStatistic.setAlpha(0.1f);
            }
            mHideIv.setEnabled(false);
            tvStatistic.setEnabled(false);
            tvStudentSubmit.setEnabled(false);

        }
    }

    @Override
    protected void preivewStart() {
        setPauseOrResumeIv(true);
    }

    @Override
    public boolean stopRecord() {
        // If the base class refuses to stop, the timer keeps running and the rule is not
        // serialized.
        if (!super.stopRecord()) {
            return false;
        }

        setPauseOrResumeIv(false);
        microRecordRule = GsonUtil.toJsonStr(mRecordEventBean);
        return true;
    }

    @Override
    protected void onPreviewProgress(int progress) {
        // An empty replay list means there is nothing to fire.
        if (mReplayList == null || mReplayList.size() == 0) {
            return;
        }
        handleEvent(false, progress);
    }


    @Override
    public void onPreviewComplete() {
        tvStatistic.onPause();
        isComplete = true;
    }


    /**
     * Fires each event whose time is strictly below progress and has not run yet, then marks it so
     * it runs once per pass. With isReset, all flags are cleared first, so every earlier event
     * replays in list order and the last one decides the timer state.
     */
    private void handleEvent(boolean isReset, int progress) {
        for (RecordEventBean.Data data : mReplayList) {
            if (isReset) {
                data.setExcute(false);
            }
            if (data.getTime() < progress && !data.isExcute()) {
                switch (data.getEvent()) {
                    case 256:
                        tvStatistic.onPause();
                        break;

                    case 257:
                        tvStatistic.onResume();
                        break;
                    case 258:
                        tvStatistic.onPause();
                        tvStudentSubmit.setText("学生已上交");
                        tvStudentSubmit.setSelected(true);
                        break;

                }
                data.setExcute(true);
                Log.d(TAG, "执行事件:" + data.getTime());
            }

        }

    }


    @Override
    protected void onUserSeekProgress(int progress) {
        // A seek can move backwards, so the submit label and timer state are restored before the
        // events up to the new position are replayed.
        resetState();
        handleEvent(true, progress);


        // Collects alternating pause/resume pairs, starting at the first pause or at a submit
        // before any pause. The early break assumes events are in time order.
        List<RecordEventBean.Data> playEvents = new ArrayList<>();
        for (RecordEventBean.Data data : mReplayList) {
            if (data.getTime() > progress) {
                break;
            }
            if (playEvents.size() == 0 && data.getEvent() == 256) {
                playEvents.add(data);
                continue;
            }
            if (playEvents.size() == 0 && data.getEvent() == 258) {
                playEvents.add(new RecordEventBean.Data(data.getTime(), 256));
                continue;
            }
            if (playEvents.size() > 0) {
                RecordEventBean.Data lastData = playEvents.get(playEvents.size() - 1);
                if (lastData.getEvent() == 256 && data.getEvent() == 257) {
                    playEvents.add(data);
                } else if (lastData.getEvent() == 257 && data.getEvent() == 256) {
                    playEvents.add(data);
                }
                // Example: pause at 1000, resume at 2000 and submit at 4000 gives [pause 1000,
                // resume 2000, pause 4000]. If the last entry is already a pause (odd size), the
                // submit adds nothing.
                if (data.getEvent() == 258) {
                    if (playEvents.size() % 2 == 0) {
                        //如果有提交事件,暂停和开始不匹配
                        playEvents.add(new RecordEventBean.Data(data.getTime(), 256));
                    }
                }
            }
        }

        // 从进度中扣除暂停的时长
        int pausePreview = progress;
        // Each pause/resume pair removes its span. Example: pause 1000, resume 3000 and seek to
        // 5000 gives 5000 − 2000 = 3000 ms shown.
        for (int i = 0; i < playEvents.size(); i = i + 2) {
            if (i + 1 >= playEvents.size()) {
                // A trailing pause with no resume removes everything from the pause to the seek
                // point. Example: pause 1000, resume 2000, pause 4000 and seek 6000 gives 6000 −
                // 1000 − 2000 = 3000.
                pausePreview -= progress - playEvents.get(i).getTime();
                break;
            }
            pausePreview -= playEvents.get(i + 1).getTime() - playEvents.get(i).getTime();
        }
        tvStatistic.setCurrentTime(pausePreview);
    }

    private void resetState() {
        tvStatistic.onResume();
        tvStudentSubmit.setText("学生上交");
        tvStudentSubmit.setSelected(false);
    }


    /**
     * Timer selected state captured when preview pauses, so that resuming playback restores
     * running or stopped.
     */
    boolean pausePreviewButtonState = false;

    @Override
    protected void onPreviewState(boolean playing) {
        if (playing) {
            if (pausePreviewButtonState) {
                tvStatistic.onResume();
            } else {
                tvStatistic.onPause();
            }
            // Playing again after completion restarts the timer at zero and re-arms every event.
            if (isComplete) {
                resetState();
                tvStatistic.setCurrentTime(0);
                handleEvent(true, 0);
                isComplete = false;
            }
        } else {
            pausePreviewButtonState = tvStatistic.isSelected();
            if (pausePreviewButtonState) {
                tvStatistic.timeStop();
            }
        }

    }


    @Override
    public MarkpointReq getMarkPointReq() {
        MarkpointReq markpointReq = super.getMarkPointReq();
        markpointReq.setExplainRule(microRecordRule);
        return markpointReq;
    }

    @Override
    protected void onPreviewSpeedChange(float speed) {
        tvStatistic.setSpeed(speed);
    }

    /**
     * Passing true runs the timer and clears isPause; passing false pauses it.
     */
    private void setPauseOrResumeIv(boolean start) {
        if (start) {
            tvStatistic.onResume();
        } else {
            tvStatistic.onPause();
        }
        isPause = !start;
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    @Override
    public void onClick(View v) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_student_submit) {
            // The submit is logged at the current record progress and then locks both the timer
            // and the submit button for the rest of the recording.
            mRecordEventBean.getList().add(new RecordEventBean.Data(getRecordProgress(), 258));
            tvStudentSubmit.setText("学生已上交");

            tvStatistic.setAlpha(0.1f);
            tvStatistic.setEnabled(false);
            tvStudentSubmit.setSelected(true);
            tvStudentSubmit.setEnabled(false);
            //自动暂停
            setPauseOrResumeIv(false);
            isSubmit=true;
        } else if (i == R.id.img_hide) {
            rlQuickWriteAnswerDot.setVisibility(View.GONE);
            // Besides hiding itself, the panel tells the module manager which tool type was
            // hidden; showView makes it visible again.
            NewDotModuleManager.getInstance().hideView(getToolsType());
        }
    }

    @Override
    public void showView() {
        rlQuickWriteAnswerDot.setVisibility(View.VISIBLE);
    }


    @Override
    public void onConfirmRecord() {//开始录制

        super.onConfirmRecord();
        // Recording starts with the timer running and handwriting disabled, matching the resumed
        // state of the toggle.
        setPauseOrResumeIv(true);
        setMakerHandWritingViewCanDraw(false);
    }
}
