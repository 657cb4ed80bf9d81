/*
 * Plays a lesson file, or the audio of an unpacked cwp folder, in a MediaPlayer drawn on a
 * TextureView, and polls its position every 200 ms. Each poll scans the range passed since the
 * previous poll for the first inserted dot, pauses there and opens the dot's dialog; subclasses
 * change this step through showDotDialog, resumeLesson and playOn. The dot list is fetched only
 * once the player is prepared, because the request carries the lesson's duration. It is fetched
 * again after each save, delete message or changed replace, and mDots is the list handed to every
 * dot manager. Saves arrive as messages in onMsgEvent; a new dot first has the lesson area
 * captured and uploaded, then DotTask stores it.
 */
package com.xh.teasynplayer.tea.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.player.util.CwpCourse;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkAttacthmentReq;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;
import com.xh.teasynplayer.tea.manager.DotDialogManager;
import com.xh.teasynplayer.tea.manager.DotHintManager;
import com.xh.teasynplayer.tea.manager.DotListManager;
import com.xh.teasynplayer.tea.manager.DotReplaceManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.NewDotRecordManager;
import com.xh.teasynplayer.tea.manager.narrator.NarratorManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer.tea.ui.view.DotListLayout;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The micro lesson previewed by the teacher, where its dots are made (extras taskId, path: the
 * lesson's file, or the folder of an unpacked cwp lesson, name). The lesson plays with Android's
 * MediaPlayer; the tools on the right record a dot of each kind at the lesson's time, list the
 * dots (edit, preview, remove, delete, add or clear a file) and insert the dots not inserted at a
 * new time. A dot is saved on the server with the screen it was made on; reaching an inserted
 * dot while playing pauses the lesson on the dot's dialog, with the dot's narrator.
 */
public class TeaPreviewRecordActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    /**
     * Tag for this screen's log lines.
     */
    private static final String TAG = "TeaPreviewRecordActivity";
    /**
     * Poll interval for the playing position. A dot is noticed up to about this long after its
     * offset, because each poll checks the whole stretch played since the last one.
     */
    private static final long PROGRESS_MS = 200;

    /** The tool buttons, their dots' event types and their tool types (BaseDotLayout). */
    private static final int[] TOOL_IDS = {R.id.tv_tool_quick_answer, R.id.tv_tool_quick_write, R.id.tv_tool_file,
            R.id.tv_tool_quick_choice, R.id.tv_tool_explain};
    /**
     * Read index by index together with TOOL_IDS and TOOL_TYPES, so the three arrays must keep the
     * same length and order. For example, index 2 is the file button, event type 3, tool type 2.
     */
    private static final int[] EVENT_TYPES = {0, 1, 3, 4, 6};
    /**
     * setToolState finds a button by searching this array for a tool type.
     * enableDoFileBtnOpenStatus and showReplace depend on 2 being the file tool and 12 the explain
     * tool at index 4.
     */
    private static final int[] TOOL_TYPES = {8, 10, 2, 5, 12};

    /**
     * Bound to the main looper so the progress runnable can touch the seek bar and labels
     * directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NarratorManager mNarrator;
    private String mTaskId;
    private MediaPlayer mLessonPlayer;
    /**
     * Set only in the prepared callback and cleared in onMyDestroy. Every player call that needs a
     * prepared player checks this flag first.
     */
    private boolean mLessonPrepared;
    private int mLessonDuration;
    /**
     * The position at the previous poll, or where a resume or seek started. It is the exclusive
     * lower bound that dotReached scans from.
     */
    private int mLastPosition;
    /**
     * A single pending action for the next seek completion. A newer seek overwrites an action that
     * has not run yet.
     */
    private Runnable mOnSeekComplete;
    /**
     * Replaced by a fresh list on each load; the dot list layout is given copies of it.
     */
    private List<MarkpointRes> mDots = new ArrayList<>();
    /**
     * Whether the teacher has the dot list open. Reloads and closed layouts use it to decide
     * whether to refresh or reopen the list.
     */
    private boolean mDotListOpen;

    private FrameLayout mFlLesson;
    private TextureView mLessonVideo;
    private ImageView mIvPlay;
    private SeekBar mSbLesson;
    private TextView mTvTime;
    private TextView mTvTotal;
    private final TextView[] mToolViews = new TextView[TOOL_IDS.length];

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable stops rescheduling itself once the player is paused or finished, so the
            // loop only lives while the lesson plays; resumeLesson restarts it.
            if (mLessonPrepared && mLessonPlayer.isPlaying()) {
                int position = mLessonPlayer.getCurrentPosition();
                showLessonPosition(position);
                // Example: polls at 9800 and 10000 with a dot at offset 10000. The range (9800,
                // 10000] holds the dot, so it is reached. The next scan starts at 10000, so the
                // same dot is not found again.
                MarkpointRes reached = dotReached(mLastPosition, position);
                mLastPosition = position;
                if (reached != null) {
                    pauseLesson();
                    showDotDialog(reached);
                    // The loop ends here without reposting; the dot dialog's choice restarts it
                    // through resumeLesson or playOn.
                    return;
                }
                mHandler.postDelayed(this, PROGRESS_MS);
            }
        }
    };

    @Override
    public XhBasePresenter<Object> initPresenter() {
        // This screen has no presenter; the base class gets null.
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tea_preview_record_activity;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    public void initView() {
        // Every DotTask call on this screen uses this task id.
        mTaskId = getIntent().getStringExtra("taskId");
        mFlLesson = generateFindViewById(R.id.fl_lesson);
        mLessonVideo = generateFindViewById(R.id.tv_lesson_video);
        mIvPlay = generateFindViewById(R.id.iv_lesson_play);
        mSbLesson = generateFindViewById(R.id.sb_lesson);
        mTvTime = generateFindViewById(R.id.tv_lesson_time);
        mTvTotal = generateFindViewById(R.id.tv_lesson_total);
        generateFindViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mIvPlay.setOnClickListener(v -> {
            // The play button toggles between playing and paused. Before the player is prepared it
            // falls through to resumeLesson, which returns early.
            if (mLessonPrepared && mLessonPlayer.isPlaying()) {
                pauseLesson();
            } else {
                resumeLesson();
            }
        });
        mSbLesson.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the thumb is dragged only the time label follows it; the player is not
                // moved.
                mTvTime.setText(TimeUtil.getGapTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens on release only. seekLesson moves mLastPosition to the target,
                // so dots that were jumped over are not reached. A dot exactly at the target is
                // not reached either, since the scan range excludes its lower end.
                seekLesson(seekBar.getProgress(), null);
            }
        });
        // Each click lambda captures its own event type and tool type from the parallel arrays.
        for (int i = 0; i < TOOL_IDS.length; i++) {
            final int eventType = EVENT_TYPES[i];
            final int toolType = TOOL_TYPES[i];
            mToolViews[i] = generateFindViewById(TOOL_IDS[i]);
            mToolViews[i].setOnClickListener(v -> onToolClick(eventType, toolType, v));
        }
        generateFindViewById(R.id.tv_tool_list).setOnClickListener(v -> showDotList());
        generateFindViewById(R.id.tv_tool_replace).setOnClickListener(v -> showReplace());

        mNarrator = new NarratorManager();
        // The listeners are registered before the lesson starts preparing, so tool state changes
        // from the dot managers reach the buttons from the start.
        NewDotRecordManager.getInstance().setOnLayoutListener(mLayoutListener);
        NewDotTeaPlayerModuleManager.getInstance().init();
        NewDotTeaPlayerModuleManager.getInstance().addNewDotIsEnableListener(mIsEnableListener);
        NewDotModuleManager.getInstance().addNewDotChangedToolsStatusListener(mToolsListener);
        // Runs last because the player callbacks use the views bound above.
        prepareLesson(getIntent().getStringExtra("path"));
    }

    // ------------------------------------------------------------ the lesson

    private void prepareLesson(String path) {
        mLessonPlayer = new MediaPlayer();
        mLessonPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        // The seek bar max becomes the duration, so progress is counted in milliseconds. The dots
        // load only here, because the request needs the duration.
        mLessonPlayer.setOnPreparedListener(mp -> {
            mLessonPrepared = true;
            mLessonDuration = mp.getDuration();
            mSbLesson.setMax(mLessonDuration);
            mTvTotal.setText(TimeUtil.getGapTime(mLessonDuration));
            loadDots();
        });
        mLessonPlayer.setOnSeekCompleteListener(mp -> {
            // The action is cleared before it runs, so it can start another seek with its own
            // follow-up without that follow-up being wiped.
            Runnable action = mOnSeekComplete;
            mOnSeekComplete = null;
            if (action != null) {
                action.run();
            }
        });
        // At the end the loop has already stopped, since isPlaying is false. Only the icon and the
        // final position are updated.
        mLessonPlayer.setOnCompletionListener(mp -> {
            mIvPlay.setImageResource(R.drawable.player_play_icon);
            showLessonPosition(mLessonDuration);
        });
        mLessonVideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The surface is attached whenever the texture becomes ready, which can happen
                // before or after the player is prepared.
                mLessonPlayer.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mLessonPlayer != null) {
                    mLessonPlayer.setSurface(null);
                }
                // Returning true lets the TextureView release its SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        if (path != null && new File(path).isDirectory()) {
            // an unpacked cwp lesson plays its sound
            path = new File(path, CwpCourse.AUDIO).getAbsolutePath();
        }
        try {
            mLessonPlayer.setDataSource(path);
            mLessonPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            HLog.d(TAG, "微课打开失败 " + path + ": " + e);
            ToastUtils.showShort("微课打开失败");
        }
    }

    private int lessonPosition() {
        // Reads as 0 until the player is prepared, so a dot opened before then is recorded at
        // offset 0.
        return mLessonPrepared ? mLessonPlayer.getCurrentPosition() : 0;
    }

    private void showLessonPosition(int position) {
        mSbLesson.setProgress(position);
        mTvTime.setText(TimeUtil.getGapTime(position));
    }

    protected void resumeLesson() {
        // Does nothing if the player is not prepared or is already playing.
        if (!mLessonPrepared || mLessonPlayer.isPlaying()) {
            return;
        }
        // The scan restarts from where playback resumes. The dot that just paused the lesson sits
        // at or behind this point, so playing on does not stop on it twice.
        mLastPosition = mLessonPlayer.getCurrentPosition();
        mLessonPlayer.start();
        mIvPlay.setImageResource(R.drawable.player_pause_icon);
        // Any queued poll is removed before posting, so repeated resumes never run two loops.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.postDelayed(mProgressRunnable, PROGRESS_MS);
    }

    private void pauseLesson() {
        // The loop is stopped even when the player is not prepared or not playing. The icon is
        // reset in every case.
        mHandler.removeCallbacks(mProgressRunnable);
        if (mLessonPrepared && mLessonPlayer.isPlaying()) {
            mLessonPlayer.pause();
        }
        mIvPlay.setImageResource(R.drawable.player_play_icon);
    }

    /** Moves the lesson there (paused), then runs the action. */
    private void seekLesson(int position, Runnable then) {
        if (!mLessonPrepared) {
            return;
        }
        // The lesson is paused first, so no poll runs between the jump and the follow-up action.
        // The label and bar show the target at once, before the seek finishes.
        pauseLesson();
        mOnSeekComplete = then;
        mLastPosition = position;
        showLessonPosition(position);
        mLessonPlayer.seekTo(position);
    }

    /** The first inserted dot the lesson passed on its way from one position to the next. */
    private MarkpointRes dotReached(int from, int to) {
        // The scan follows the order of mDots, not the order of offsets. If two dots fall inside
        // one interval, the one listed first pauses the lesson. The other then lies behind the
        // resumed position and is passed.
        for (MarkpointRes dot : mDots) {
            // Only inserted dots (useType 0) can be reached. removeDot sets useType 1, which takes
            // a dot out of playback.
            if (dot.getUseType() == 0 && dot.getOffset() > from && dot.getOffset() <= to) {
                return dot;
            }
        }
        return null;
    }

    // ------------------------------------------------------------ the dots

    private void loadDots() {
        // The duration is sent so the server can leave out dots past the lesson's end.
        DotTask.getDotList(mTaskId, mLessonDuration, new DotTask.OnDotListListener() {
            @Override
            public void onDotListSuccess(DotListBean dotListBean) {
                // A reply without data gives an empty list, so later scans and counts never see
                // null.
                mDots = dotListBean.getData() == null ? new ArrayList<>() : dotListBean.getData();
                // The hint over the lesson shows how many dots are not yet inserted; at zero the
                // hint is removed.
                int count = DotReplaceManager.getInstance().getUnInsertCount(mDots);
                if (count > 0) {
                    DotHintManager.getInstance().addView(mFlLesson, count);
                } else {
                    DotHintManager.getInstance().removeView();
                }
                DotListLayout listLayout = DotListManager.getInstance().getDotListLayout();
                // An open list is refreshed with a copy; a closed list gets fresh data the next
                // time showDotList runs.
                if (mDotListOpen && listLayout != null) {
                    listLayout.dataChanged(new ArrayList<>(mDots));
                }
            }

            @Override
            public void onDotListFailed(int code, String msg) {
                ToastUtils.showShort("获取打点列表失败 " + msg);
            }
        });
    }

    private void onToolClick(int eventType, int toolType, View tool) {
        NewDotRecordManager recordManager = NewDotRecordManager.getInstance();
        // While a dot is being recorded, the tool buttons do not start another dot. The file
        // button opens the file picker of the current dot, and a selected button unfolds its
        // panel.
        if (recordManager.isRecordDotShow()) {
            if (eventType == 3) {
                // the file of the dot being recorded
                recordManager.openMaterialFile(null, mDots, mFlLesson.getWidth(), mFlLesson.getHeight());
            } else if (tool.isSelected()) {
                // its panel was folded away
                NewDotModuleManager.getInstance().showView(toolType);
            }
            return;
        }
        // The lesson is paused and the dot is opened at the current position. startToolsSuccess
        // marks the button only if the manager actually shows the record layout.
        pauseLesson();
        recordManager.openRecordDot(eventType, lessonPosition(), mDots, mFlLesson.getWidth(), mFlLesson.getHeight());
        if (recordManager.isRecordDotShow()) {
            NewDotModuleManager.getInstance().startToolsSuccess(toolType);
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        // Two message keys carry a MarkpointReq: a new dot to capture and create, or a changed dot
        // to update. A delete message only triggers a reload.
        if ("action_new_dot_screen_shot".equals(key)) {
            saveDot((MarkpointReq) value, true);
        } else if ("action_new_dot_update".equals(key)) {
            saveDot((MarkpointReq) value, false);
        } else if ("action_delete_dot".equals(key)) {
            loadDots();
        }
    }

    /**
     * A new dot goes to the server with the screen it was made on; a changed one as it is. Then
     * the dot's panel closes.
     */
    private void saveDot(final MarkpointReq req, final boolean isNew) {
        // The progress dialog opens first. Every path hides it: a save's success or failure, and a
        // failed screen upload.
        CommonDialogHelper.getInstance().showProgress(false);
        if (!isNew) {
            DotTask.saveDot(mTaskId, req, new DotSaved(false));
            return;
        }
        String screen = captureScreen();
        // If the lesson area cannot be captured, the new dot is still saved, just without a
        // background image.
        if (screen == null) {
            DotTask.saveDot(mTaskId, req, new DotSaved(true));
            return;
        }
        UploadFileManager.getInstance().singleUpload(screen, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                // singleUpload is given one file, so the first returned URL is the screen's.
                req.setBackgroundUrl(onlineFilePathList.get(0));
                DotTask.saveDot(mTaskId, req, new DotSaved(true));
            }

            @Override
            public void onFailedCallBack(String localFilePath, int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("截屏上传失败 " + errorMsg);
            }
        }, true);
    }

    /**
     * Handles a save's reply. isNew chooses between the new dot dialog and an in-place update of
     * the list.
     */
    private class DotSaved implements DotTask.OnDotSaveListener {
        private final boolean isNew;

        DotSaved(boolean isNew) {
            this.isNew = isNew;
        }

        @Override
        public void onDotSaveSuccess(MarkpointRes markpointRes) {
            CommonDialogHelper.getInstance().hideProgress();
            // The record layout of the saved dot's event type closes, and the list reloads so
            // mDots holds the server's version.
            NewDotRecordManager.getInstance().closeRecordDot(markpointRes.getEventType());
            loadDots();
            if (isNew) {
                // After a new dot, the left button previews it and the right button plays the
                // lesson on.
                DotDialogManager.getInstance().showNewDotDialog(markpointRes, new DotDialogFragment.IDotDialogCallback() {
                    @Override
                    public void leftClick() {
                        previewDot(markpointRes);
                    }

                    @Override
                    public void rightClick() {
                        resumeLesson();
                    }
                }, true);
            } else if (DotListManager.getInstance().getDotListLayout() != null) {
                // An edited dot replaces its row in the open list.
                DotListManager.getInstance().getDotListLayout().dataUpdate(markpointRes);
            }
        }

        @Override
        public void onDotSaveFailed(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort("打点保存失败 " + msg);
        }
    }

    private void previewDot(MarkpointRes markpointRes) {
        // The lesson moves to the dot's offset and stays paused while the preview shows.
        seekLesson(markpointRes.getOffset(), null);
        NewDotRecordManager recordManager = NewDotRecordManager.getInstance();
        // The manager previews in the size of the dot it opened last; opening a type that has no
        // dot (-1) only gives it the lesson's size.
        recordManager.closeRecordDot(-1);
        recordManager.openRecordDot(-1, markpointRes.getOffset(), mDots, mFlLesson.getWidth(), mFlLesson.getHeight());
        // The preview uses the layout opened in the step above.
        recordManager.previewRecordDot(markpointRes);
    }

    /**
     * An inserted dot the playing lesson reached: edit it (its file) or play on. While its dialog
     * is open the dot's narrator clips play (NarratorManager); a clip that closes the dot closes
     * the dialog and plays on.
     */
    protected void showDotDialog(final MarkpointRes markpointRes) {
        // The narrator's end callback finds the dot dialog by its fragment tag, dismisses it if it
        // is open, and plays on.
        mNarrator.start(markpointRes, () -> {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("DotDialogFragment");
            if (dialog instanceof DotDialogFragment) {
                ((DotDialogFragment) dialog).dismiss();
            }
            playOn();
        });
        DotDialogManager.getInstance().showDotDialog(markpointRes, new DotDialogFragment.IDotDialogCallback() {
            @Override
            public void leftClick() {
                // Both dialog buttons stop the narrator first, so its clips do not keep playing
                // under the file view or the resumed lesson.
                mNarrator.stop();
                NewDotRecordManager.getInstance().openMaterialFile(markpointRes, mDots, mFlLesson.getWidth(), mFlLesson.getHeight());
            }

            @Override
            public void rightClick() {
                mNarrator.stop();
                playOn();
            }
        });
    }

    /** The lesson goes on after a dot's dialog. */
    protected void playOn() {
        // By default the lesson resumes at once; a subclass can put its own step in between.
        resumeLesson();
    }

    /** The dot as a request, without its attachments (which the server then keeps). */
    private static MarkpointReq toReq(MarkpointRes res) {
        // Attachments are left unset. clearAttachment sets an empty list on purpose to remove a
        // dot's files.
        MarkpointReq req = new MarkpointReq();
        req.setCwpMarkpointId(res.getCwpMarkpointId());
        req.setName(res.getName());
        req.setEventType(res.getEventType());
        req.setPointMode(res.getPointMode());
        req.setUseType(res.getUseType());
        req.setOffset(res.getOffset());
        req.setMaterialTaskId(res.getMaterialTaskId());
        req.setMaterialName(res.getMaterialName());
        req.setExtend(res.getExtend());
        req.setExplainUrl(res.getExplainUrl());
        req.setExplainRule(res.getExplainRule());
        req.setMicroRecordLength(res.getMicroRecordLength());
        req.setBackgroundUrl(res.getBackgroundUrl());
        return req;
    }

    // ------------------------------------------------------------ the dot list

    private void showDotList() {
        // The lesson pauses, and the list gets a copy of mDots with the current position and the
        // duration.
        pauseLesson();
        mDotListOpen = true;
        DotListLayout listLayout = DotListManager.getInstance().show(mDotListListener, new ArrayList<>(mDots), lessonPosition(), mLessonDuration);
        // The list layout drops its own row on success; mDots is not touched here.
        listLayout.setDeleteClickListener(markpointRes -> DotTask.deleteDot(mTaskId, markpointRes.getCwpMarkpointId(),
                markpointRes.getOffset(), new DotTask.DeleteDotListener() {
                    @Override
                    public void onDeleteDotSuccess(String cmpId) {
                        listLayout.deleteDot(cmpId);
                    }

                    @Override
                    public void onDeleteDotFailed(int errorCode, String message) {
                        ToastUtils.showShort("删除打点失败 " + message);
                    }
                }));
        listLayout.setOnDotAttachmentChangeListener(new DotListLayout.OnDotAttachmentChangeListener() {
            @Override
            public void clearAttachment(MarkpointRes dotBean) {
                MarkpointReq req = toReq(dotBean);
                // An empty list, not a missing one, is what marks the dot's files as cleared.
                req.setCwpMarkAttacthmentReqList(new ArrayList<MarkAttacthmentReq>());
                saveDot(req, false);
            }

            @Override
            public void previewDot(MarkpointRes dotBean) {
                // The list is hidden while the dot is previewed over the lesson.
                listLayout.setVisible(false);
                TeaPreviewRecordActivity.this.previewDot(dotBean);
            }
        });
    }

    private final DotListLayout.OnDotListStatusListener mDotListListener = new DotListLayout.OnDotListStatusListener() {
        @Override
        public void closeDotList(List<MarkpointRes> list) {
            // Only the flag changes, so later reloads stop refreshing the list and closed layouts
            // stop reopening it.
            mDotListOpen = false;
        }

        @Override
        public void resetDotListLayout() {
            // Reopened only if the teacher had left the list open.
            if (mDotListOpen) {
                showDotList();
            }
        }

        @Override
        public void addAttachment(MarkpointRes markpointRes) {
            DotListManager.getInstance().getDotListLayout().setVisible(false);
            NewDotRecordManager.getInstance().openMaterialFile(markpointRes, mDots, mFlLesson.getWidth(), mFlLesson.getHeight());
        }

        @Override
        public void removeDot(MarkpointRes markpointRes) {
            MarkpointReq req = toReq(markpointRes);
            // Saving with useType 1 takes the dot out of the inserted dots: the seek bar no longer
            // draws it and playback no longer stops on it.
            req.setUseType(1);
            saveDot(req, false);
        }

        @Override
        public void editDot(MarkpointRes markpointRes) {
            NewDotRecordManager.getInstance().openMaterialFile(markpointRes, mDots, mFlLesson.getWidth(), mFlLesson.getHeight());
        }
    };

    private final MakerCenterManager.INewDotLayoutListener mLayoutListener = new MakerCenterManager.INewDotLayoutListener() {
        @Override
        public void onClose() {
            // When a record layout closes, a list the teacher had open comes back.
            if (mDotListOpen) {
                showDotList();
            }
        }
    };

    // ------------------------------------------------------------ replacing the dots not inserted

    private void showReplace() {
        pauseLesson();
        // The lesson pauses, and the replace view gets mDots, the current position and the
        // duration.
        DotReplaceManager.getInstance().show(mTaskId, mDots, lessonPosition(), mLessonDuration, new MakerCenterManager.OnDotReplaceListener() {
            @Override
            public void createDot() {
                // A dot made from the replace view always uses the explain tool (event type 6,
                // tool type 12, button index 4).
                onToolClick(6, 12, mToolViews[4]);
            }

            @Override
            public void closeDotReplace(boolean changed) {
                // The dots reload only if the replace view reports a change.
                if (changed) {
                    loadDots();
                }
            }

            @Override
            public void screenShot(String cwpMarkpointId, int position, int offset) {
                // The capture runs after the seek completes, so the saved screen shows the lesson
                // at the dot's offset.
                seekLesson(offset, () -> {
                    String screen = captureScreen();
                    if (screen == null) {
                        DotReplaceManager.getInstance().screenShotFailed(position);
                    } else {
                        CommonDialogHelper.getInstance().showProgress(false);
                        DotReplaceManager.getInstance().screenShotSuccess(screen, cwpMarkpointId, position, offset);
                    }
                });
            }
        });
    }

    /**
     * The lesson's area as shown (its frame with what is drawn over it) saved as a PNG; null when
     * it cannot be taken.
     */
    private String captureScreen() {
        // Before layout the area has no size, and the capture returns null.
        if (mFlLesson.getWidth() <= 0 || mFlLesson.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mFlLesson.getWidth(), mFlLesson.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The video's current frame is painted first; the window's views are drawn over it.
        Bitmap frame = mLessonVideo.getBitmap();
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
        View content = getContentView();
        int[] lesson = new int[2];
        int[] origin = new int[2];
        mFlLesson.getLocationInWindow(lesson);
        content.getLocationInWindow(origin);
        // Example: the content view at window (0,0) and the lesson at (100,50) give
        // translate(-100,-50), so the lesson's region of the window lands at the bitmap's origin.
        canvas.translate(origin[0] - lesson[0], origin[1] - lesson[1]);
        content.draw(canvas);
        // Each capture gets its own file name from the current millisecond.
        File file = new File(FilePathUtil.getTempWepPath() + "dot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            HLog.d(TAG, "截屏失败: " + e);
            return null;
        } finally {
            // The bitmap is freed on both paths once the PNG is written or fails.
            bitmap.recycle();
        }
    }

    // ------------------------------------------------------------ the tools' state

    /** The dot tools follow the dot being recorded: open, folded away, closed. */
    private final NewDotChangedToolsStatusListener mToolsListener = new NewDotChangedToolsStatusListener() {
        @Override
        public void startToolsSuccess(int toolType) {
            // Open: selected at full alpha.
            setToolState(toolType, true, 1f);
        }

        @Override
        public void saveSuccessClose(int toolType) {
            // Saved and closed: unselected at full alpha.
            setToolState(toolType, false, 1f);
        }

        @Override
        public void hideView(int toolType) {
            // Folded away: still selected, at half alpha. A click on a selected button unfolds the
            // panel.
            setToolState(toolType, true, 0.5f);
        }

        @Override
        public void showView(int toolType) {
            setToolState(toolType, true, 1f);
        }

        @Override
        public void enableDoFileBtnOpenStatus() {
            // Tool type 2 is the file button.
            setToolState(2, true, 1f);
        }
    };

    private void setToolState(int toolType, boolean selected, float alpha) {
        for (int i = 0; i < TOOL_TYPES.length; i++) {
            // A tool type with no button here changes nothing.
            if (TOOL_TYPES[i] == toolType) {
                mToolViews[i].setSelected(selected);
                mToolViews[i].setAlpha(alpha);
            }
        }
    }

    /** While a dot is previewed the tools cannot be used. */
    private final NewDotTeaPlayerModuleManager.NewDotIsEnableListener mIsEnableListener = new NewDotTeaPlayerModuleManager.NewDotIsEnableListener() {
        @Override
        public void setAllEnable(boolean isAllEnable) {
            // Both the all-enable and the show-view signals enable or disable the same set of
            // buttons.
            setToolsEnabled(isAllEnable);
        }

        @Override
        public void setEnableShowToolsView(boolean enableShowView) {
            setToolsEnabled(enableShowView);
        }

        @Override
        public void setIsNewDot(boolean isNewDot) {
        }
    };

    private void setToolsEnabled(boolean enabled) {
        for (TextView tool : mToolViews) {
            tool.setEnabled(enabled);
        }
        // The list and replace buttons follow the tool buttons.
        generateFindViewById(R.id.tv_tool_list).setEnabled(enabled);
        generateFindViewById(R.id.tv_tool_replace).setEnabled(enabled);
    }

    @Override
    protected void onMyDestroy() {
        // Clearing the handler stops the progress loop before the player is released.
        mHandler.removeCallbacksAndMessages(null);
        mNarrator.clear();
        // Closes any open record layout.
        NewDotRecordManager.getInstance().closeRecordDot(0);
        NewDotRecordManager.getInstance().setOnLayoutListener(null);
        DotHintManager.getInstance().removeView();
        DotListLayout listLayout = DotListManager.getInstance().getDotListLayout();
        if (listLayout != null) {
            listLayout.hide();
        }
        NewDotTeaPlayerModuleManager.getInstance().clearAll();
        if (mLessonPlayer != null) {
            // The player is released and dropped; with mLessonPrepared false, any later guard
            // treats the lesson as unprepared.
            mLessonPlayer.release();
            mLessonPlayer = null;
        }
        mLessonPrepared = false;
    }
}
