package com.xh.teasynplayer.tea.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.business_module.arouter.OnReadingStatusListener;
import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.common.util.ViewHandler;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.reading.tea.manager.ReadingStatusHelper;
import com.xh.reading.tea.manager.TeaReadingManager;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.synchronizer.view.CommonSynLayout;
import com.xh.teasynplayer.synchronizer.view.ResetSynTeaCommonLayout;
import com.xh.teasynplayer.synchronizer.view.SynTeaCommonLayout;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;
import com.xh.teasynplayer.tea.manager.DotDialogManager;
import com.xh.teasynplayer.tea.manager.SynTeaPlayReadingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The micro lesson played in class (extras taskId, path, name, sourceId...): the lesson with its
 * dots and the dot tools of TeaPreviewRecordActivity, whose dot modules run over this screen too.
 * No given code plays the lesson on the students' side, so the lesson is not sent to them.
 * The lesson starts from the sync panel (SynTeaCommonLayout: the online students of the desktop
 * in a ring) and plays on after a dot from the reset panel (ResetSynTeaCommonLayout: online/all).
 * A reading dot (event type 2) the lesson reaches starts the reading (TutorReadingManager) in
 * place of the dot's dialog; when it fails to start, the teacher starts it by hand or plays on.
 * While the reading is open its bar pauses or resumes it (TeaReadingManager), shows its list and
 * closes it; leaving the screen closes it at once (requestForceCloseReading), as does the
 * screen's SynTeaPlayReadingManager callback.
 */
public class SynTeaPlayerActivity extends TeaPreviewRecordActivity {

    private MarkpointRes mReadingDot;
    private int mReadingStatus = SynReadingStatusBean.STATUS_CLOSE;
    private CommonSynLayout mSynLayout;

    private final PersonStatisticsHelper.OnlineChangedListener mOnlineListener =
            (onlineList, allStudents) -> ViewHandler.runOnMain(this::showOnlineNum);

    private final OnReadingStatusListener mReadingStatusListener = new OnReadingStatusListener() {
        @Override
        public void doStatus(String readingId, int status) {
            boolean closed = mReadingStatus != SynReadingStatusBean.STATUS_CLOSE && status == SynReadingStatusBean.STATUS_CLOSE;
            mReadingStatus = status;
            findViewById(R.id.ll_reading_tools).setVisibility(status == SynReadingStatusBean.STATUS_CLOSE ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reading_pause)).setText(status == SynReadingStatusBean.STATUS_PAUSE ? "继续研读" : "暂停研读");
            if (closed) {
                playOn();
            }
        }

        @Override
        public void onSubmitNum(int submittedNum, int noSubmittedNum, int reviewdNum, String readingId, int networkStatus) {
        }
    };

    private final OnTeaReadingListener mTeaReadingListener = new OnTeaReadingListener() {
        @Override
        public void onShowReadingList(String readingId, List<StuReadingBean> readingList, List<Long> noSubmitStuIds) {
            List<String> rows = new ArrayList<>();
            for (StuReadingBean bean : readingList) {
                rows.add(bean.getStudentName() + " " + getString(bean.getLevel() == StuReadingBean.LEVEL_EASY
                        ? R.string.reading_level_easy : R.string.reading_level_hard));
            }
            if (noSubmitStuIds != null) {
                rows.add("未提交 " + noSubmitStuIds.size() + "人");
            }
            new AlertDialog.Builder(SynTeaPlayerActivity.this).setTitle("研读名单")
                    .setItems(rows.toArray(new String[0]), null).show();
        }

        @Override
        public void onForceCloseReading(boolean isCloseButton) {
        }

        @Override
        public void onStartReadingFailed(int code, String msg) {
            DotDialogManager.getInstance().showSendFailDialog(mReadingDot, new DotDialogFragment.IDotDialogCallback() {
                @Override
                public void leftClick() {
                    resumeLesson();
                }

                @Override
                public void rightClick() {
                    TutorReadingManager.getInstance().requestOpenReading();
                }
            });
        }
    };

    @Override
    public void initView() {
        super.initView();
        TutorReadingManager.getInstance().setOnTeaReadingListener(mTeaReadingListener);
        ReadingStatusHelper.getInstance().addSyncStatusReadingListener(mReadingStatusListener);
        SynTeaPlayReadingManager.getInstance().setiSynTeaPlayReadingManager(closeReading ->
                TutorReadingManager.getInstance().requestForceCloseReading(closeReading));
        findViewById(R.id.tv_reading_pause).setOnClickListener(v -> {
            if (mReadingStatus == SynReadingStatusBean.STATUS_PAUSE) {
                TeaReadingManager.getInstance().requestResumeReading();
            } else {
                TeaReadingManager.getInstance().requestPauseReading();
            }
        });
        findViewById(R.id.tv_reading_list).setOnClickListener(v -> TutorReadingManager.getInstance().showReadingList());
        findViewById(R.id.tv_reading_close).setOnClickListener(v -> TutorReadingManager.getInstance().requestCloseReading());
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineListener);
        showSynLayout(new SynTeaCommonLayout(this));
    }

    /** The panel over the lesson whose start plays it, with the online students. */
    private void showSynLayout(CommonSynLayout layout) {
        removeSynLayout();
        mSynLayout = layout;
        layout.setBackgroundColor(0x99000000);
        layout.setOnStartViewClickListener(this::resumeLesson);
        ((FrameLayout) findViewById(R.id.fl_lesson)).addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        showOnlineNum();
    }

    private void removeSynLayout() {
        if (mSynLayout != null) {
            ((ViewGroup) mSynLayout.getParent()).removeView(mSynLayout);
            mSynLayout = null;
        }
    }

    private void showOnlineNum() {
        if (mSynLayout != null) {
            PersonStatisticsHelper statistics = PersonStatisticsHelper.getInstance();
            mSynLayout.setOnlineNum(statistics.getOnlineList().size(), statistics.mCurrentDeskTopTotalStudentSize);
        }
    }

    @Override
    protected void resumeLesson() {
        removeSynLayout();
        super.resumeLesson();
    }

    @Override
    protected void playOn() {
        showSynLayout(new ResetSynTeaCommonLayout(this));
    }

    @Override
    protected void showDotDialog(final MarkpointRes markpointRes) {
        if (markpointRes.getEventType() != 2) {
            super.showDotDialog(markpointRes);
            return;
        }
        mReadingDot = markpointRes;
        TutorReadingManager.getInstance().requestOpenReading();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineListener);
        ReadingStatusHelper.getInstance().removeSyncReadingStatusListener(mReadingStatusListener);
        TutorReadingManager.getInstance().removeTeaReadingListener();
        SynTeaPlayReadingManager.getInstance().setiSynTeaPlayReadingManager(null);
        if (mReadingStatus != SynReadingStatusBean.STATUS_CLOSE) {
            TutorReadingManager.getInstance().requestForceCloseReading(false);
        }
    }
}
