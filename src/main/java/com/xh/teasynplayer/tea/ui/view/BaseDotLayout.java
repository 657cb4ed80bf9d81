/*
 * Builds an overlay panel on the current activity that either records a handwritten micro-lesson
 * or previews an existing one, chosen by whether show() receives a MarkpointRes. Subclasses supply
 * the layout, log tag and extra views; show() inflates the layout, wires the shared controls, then
 * runs initMode, initMicroRecord and the subclass initView before attaching the panel. In record
 * mode, the confirm dialog leads to startRecord, handwriting and scroll events feed the
 * MicroRecordController, and stopRecord starts packaging whose result goes to OnDotFinishListener.
 * In preview mode, initPreview unzips the course, prepares the player, and drives the seek bar,
 * speed buttons and play toggle. hide() releases the player, recorder and dialog and detaches the
 * panel.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.teasynplayer.tea.ui.dialog.RecordConfirmDialog;
import com.xh.teasynplayer_module.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.utils.ViewUtil;

public abstract class BaseDotLayout implements SeekBar.OnSeekBarChangeListener, UnZipCwpUtil.UnZipCwpObserver, View.OnClickListener, RecordConfirmDialog.RecordClickListener {

    protected View content;
    private RelativeLayout mRlProgress;
    private HandWritingToolView mHandWritingToolView;
    private MakerHandWritingView mMakerHandWritingView;
    private PlayerView mPlayerView;
    private FrameLayout flContainer;
    private MicroRecordController mController;
    /**
     * Directory handed to the MicroRecordController builder; the recorder writes its output under
     * this path.
     */
    private String mMicroRecordPath = FilePathUtil.getMicroRecordPath();
    /**
     * Written from the recorder's progress callback and read by stopRecord; volatile makes the
     * latest millisecond count visible to whichever thread reads it.
     */
    private volatile int recordProgress;
    private float speed;
    private TextView tvCloseOrSave;
    private LinearLayout llRecordLayout;
    private IPlayerController mPlayerController;
    private SeekBar mSeekBar;
    private TextView mCurrentPlayTimeTv;
    private TextView mTotalTimeTv;
    private FrameLayout flMask;
    DotVoiceImageView ivVoice;
    private TextView mRateOneTv;
    /**
     * Index 0 is the highlight color for the selected speed button and index 1 is the color for
     * the others; setSpeed picks from these by position.
     */
    private int[] colors = {R.color.comm_btn_menu_text_color, R.color.color_ffffff};
    private TextView mRateTwoTv;
    private TextView mRateThreeTv;
    private TextView mRateFourTv;
    private ImageView pauseOrPlayIv;
    private RecordScrollView mRecordScrollView;
    /**
     * Set only when packaging succeeds; a non-null value is how the save button knows a finished
     * recording already exists.
     */
    private String microPath;
    private long microDuration;
    protected int type;
    RecordConfirmDialog recordConfirmDialog;
    MarkpointRes markpointRes;

    MarkpointReq markpointReq;
    boolean isMaterialFilePreview;
    boolean isMaterialFile;
    /**
     * Tracks whether preview playback is running so the play button can toggle; it is also updated
     * by seeking and by play completion.
     */
    private boolean isPlaying = false;//是否在播放预览
    private boolean isPreview;
    private boolean isRecording;
    OnDotFinishListener mOnDotFinishListener;

    public TextView getTvCloseOrSave() {
        return tvCloseOrSave;
    }

    public int getRecordProgress() {
        return recordProgress;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public MarkpointRes getMarkpointRes() {
        return markpointRes;
    }

    public boolean isRecording() {
        return isRecording;
    }

    protected abstract String getTag();



    public void setMarkpointReq(MarkpointReq markpointReq) {
        this.markpointReq = markpointReq;
    }

    public MarkpointReq getMarkPointReq() {
        // Builds the request lazily, once, from the type given to show() and point mode 1; later
        // changes to type do not reach a request that was already created, and a request passed to
        // setMarkpointReq is returned unchanged.
        if (null == markpointReq) {
            markpointReq = new MarkpointReq();
            markpointReq.setEventType(type);
            markpointReq.setPointMode(1);
        }
        return markpointReq;
    }

    /**
     * Valid only after show() has inflated content; calling it earlier dereferences a null view.
     */
    protected  <T extends View> T generateFindViewById(int id) {
        return content.findViewById(id);
    }

    protected  abstract int initLayout();
    protected  abstract void initView();

    public void showView() {};

    /**
     * A new dialog is created on each call and this layout registers itself as its listener, so
     * confirming starts recording and cancelling is passed on through onNoRecord.
     */
    protected void showRecordDialog() {
        recordConfirmDialog = new RecordConfirmDialog();
        recordConfirmDialog.setRecordClickListener(this);
        recordConfirmDialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "RecordConfirmDialog");
    }



    public void show(int width, int height, MarkpointRes markpointRes, int type) {

        // The panel is built only on top of TeaPreviewRecordActivity; on any other activity the
        // call does nothing and every view field stays null.
        if (!(AppManager.getAppManager().currentActivity() instanceof TeaPreviewRecordActivity)) {
            return;
        }
        // type, markpointRes and isPreview must be set before initMode runs, because initMode
        // reads them to choose between record and preview UI; isMaterialFilePreview must likewise
        // be set through its setter before show().
        this.type = type;
        this.markpointRes = markpointRes;
        this.isPreview = null != markpointRes;
        content = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(initLayout(), null);
        mMakerHandWritingView = generateFindViewById(R.id.maker_hand_writing);
        mRecordScrollView = generateFindViewById(R.id.record_scroll_view);
        flContainer = (FrameLayout) generateFindViewById(R.id.fl_container);
        mPlayerView = generateFindViewById(R.id.player_view);
        mRlProgress = generateFindViewById(R.id.progress_rl);
        tvCloseOrSave = generateFindViewById(R.id.tv_save_and_close);
        ivVoice = generateFindViewById(R.id.iv_voice);
        mRateOneTv = generateFindViewById(R.id.play_rate_one_tv);
        mRateOneTv.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
        mRateTwoTv = generateFindViewById(R.id.play_rate_two_tv);
        mRateThreeTv = generateFindViewById(R.id.play_rate_three_tv);
        mRateFourTv = generateFindViewById(R.id.play_rate_four_tv);
        mCurrentPlayTimeTv = generateFindViewById(R.id.current_time_tv);
        mTotalTimeTv = generateFindViewById(R.id.total_time_tv);
        llRecordLayout = generateFindViewById(R.id.ll_record);
        flMask = generateFindViewById(R.id.fl_mask);
        mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateOneTv.setOnClickListener(this);
        mRateTwoTv.setOnClickListener(this);
        mRateThreeTv.setOnClickListener(this);
        mRateFourTv.setOnClickListener(this);
        pauseOrPlayIv = generateFindViewById(R.id.pause_start_iv);
        pauseOrPlayIv.setOnClickListener(this);
        tvCloseOrSave.setOnClickListener(this);
        mPlayerController = mPlayerView.getPlayerController();
        mPlayerController.setScrollEnable(false);//不禁止父容器滚动
        mSeekBar = generateFindViewById(R.id.seek_bar);
        mHandWritingToolView = generateFindViewById(R.id.hand_writing_tool_view);
        mSeekBar.setOnSeekBarChangeListener(this);
        // initMode and initMicroRecord both depend on the views found above, so they run only
        // after every lookup is done.
        initMode();
        initMicroRecord();
        // The container takes the exact pixel size passed in; if the inflated view has no layout
        // params yet, WRAP_CONTENT params are created just to carry that width and height.
        ViewGroup.LayoutParams params = flContainer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = height;
        params.width = width;
        flContainer.setLayoutParams(params);
        // The subclass hook runs after the base views are wired but before the panel is attached,
        // so subclasses can change them before anything is shown.
        initView();
        ViewUtil.addView((ViewGroup) AppManager.getAppManager().currentActivity().getContentView(), content, ViewUtil.ViewLevel.MEDIUM);
    }

    private void initMode() {
        // A single flag drives the whole mode: preview shows Close, hides the voice meter,
        // disables drawing and shows the player; recording does the opposite.
        tvCloseOrSave.setText(Utils.getString(isPreview ? R.string.close : R.string.save));
        ivVoice.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        setMakerHandWritingViewCanDraw(!isPreview);
        // The progress bar appears only in preview and only if there is audio to seek: the
        // lesson's own explain URL for a normal preview, or the first attachment's explain URL for
        // a material preview.
        setProgressVisible(isPreview && (((!isMaterialFilePreview) && hasMicroRecord()) || ((isMaterialFilePreview) && hasMaterialRecord())));
        setPlayerViewVisibility(isPreview);
        if (isPreview) {
            flMask.setVisibility(View.VISIBLE);
            // In preview, tapping the mask toggles the progress bar between visible and gone, but
            // only when the same recording check as above passes.
            flMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((!isMaterialFilePreview) && hasMicroRecord()) || ((isMaterialFilePreview) && hasMaterialRecord())) {
                        mRlProgress.setVisibility(mRlProgress.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                    }
                }
            });
            mRlProgress.bringToFront();
            int microRecordLength = 0;
            // A material preview takes its length from the first attachment, so its attachment
            // list must hold at least one MarkAttacthmentRes; otherwise the length comes from
            // markpointRes itself.
            if (isMaterialFilePreview) {
                MarkpointRes.MarkAttacthmentRes markAttacthmentRes = (MarkpointRes.MarkAttacthmentRes) markpointRes.getCwpMarkAttacthmentResList().get(0);
                microRecordLength = markAttacthmentRes.getMicroRecordLength();
            } else {
                microRecordLength = markpointRes.getMicroRecordLength();
            }
            // The seek bar runs in the same units as the player's progress callbacks, so progress
            // values can be passed to setProgress unchanged.
            mSeekBar.setMax(microRecordLength);
            mTotalTimeTv.setText(TimeUtil.getGapTime(microRecordLength));
        }
    }

    protected void setRecordToolsVisible(boolean isVisible) {
        llRecordLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setProgressVisible(boolean isVisible) {
        mRlProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public boolean hasMicroRecord() {
        return null != getMarkpointRes() && null != getMarkpointRes().getExplainUrl();
    }

    public boolean hasMaterialRecord() {
        // Checks in order: a response exists, its attachment list is non-null and non-empty, and
        // the first entry has an explain URL; any failed step returns false before the later casts
        // and get(0) run.
        return null != getMarkpointRes() && null != getMarkpointRes().getCwpMarkAttacthmentResList() && getMarkpointRes().getCwpMarkAttacthmentResList().size() > 0 && null != ((MarkpointRes.MarkAttacthmentRes) getMarkpointRes().getCwpMarkAttacthmentResList().get(0)).getExplainUrl();
    }

    public void initPreview(String previewPath) {
        // The unzip folder is named after the file with its directory and extension removed, for
        // example ".../abc.cwp" becomes micro record path + "/abc"; previewPath must have a "."
        // after its last "/".
        String unZipCwpPath = FilePathUtil.getMicroRecordPath() + "/" + previewPath.substring(previewPath.lastIndexOf("/") + 1, previewPath.lastIndexOf("."));
        HLog.d(getTag(), "下载cwp成功 解压cwp unZipPath: " + unZipCwpPath);
        // The check and unzip are posted to the handler, so they run after this method has
        // registered the prepare and progress callbacks below.
        Utils.sHandler.post(new Runnable() {
            @Override
            public void run() {
                //查询是否更改了cwp文件
                boolean isModified = UnZipCwpUtil.getInstance().checkUnzipFolderModified(unZipCwpPath);
                HLog.d(getTag(), "解压微录文件是否有更改isModified：  " + isModified);
                // The archive is unzipped again only when the existing folder reports changes;
                // otherwise the completion callback runs directly with the old folder, and both
                // paths reach initCourse.
                if (isModified) {
                    UnZipCwpUtil.getInstance().unZip(previewPath, unZipCwpPath, BaseDotLayout.this);
                } else {
                    BaseDotLayout.this.onUnZipCwpComplete(unZipCwpPath);
                }
            }
        });
        mPlayerController.setPlayerPrepareCallBack(new IPlayerPrepareListener() {
            @Override
            public void onPrepareStart() {
                HLog.d(getTag(), "onPrepareStart");
            }

            @Override
            public void onPrepareComplete() {
                HLog.d(getTag(), "onPrepareComplete");
                mPlayerController.setVolume(6f);
                startPreview();
                preivewStart();
            }
        });
        mPlayerController.setPlayerProgressChangeCallBack(new IPlayerProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                // Each progress tick moves the seek bar and time label and then goes to the
                // subclass hook, keeping the overlay in step with playback.
                mSeekBar.setProgress(progress);
                mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(progress));
                onPreviewProgress(progress);
            }

            @Override
            public void onPlayComplete() {
                HLog.d(getTag(), "onPlayComplete");
                // Resetting the flag and icon at the end means the next tap on the play button
                // calls resumePreview.
                isPlaying = false;
                pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
                onPreviewComplete();
            }
        });
    }

    protected void preivewStart() {

    }

    /**
     * 预览滚动回调
     * @param progress
     */
    protected void onPreviewProgress(int progress) {

    }

    /**
     * 预览完成回调
     */
    public void onPreviewComplete() {

    }

    protected void onPreviewState(boolean isPlaying) {

    }

    protected void onUserSeekProgress(int progress) {

    }

    public void startPreview() {
        isPlaying = true;
        mPlayerController.startPlayer();
    }

    public void pausePreview() {
        mPlayerController.pausePlayer();
    }

    public void resumePreview() {
        mPlayerController.resumePlayer();
    }

    public void exitPreview() {
        if (null != mOnDotFinishListener) {
            // hasAttachment is true only for a normal (non-material) preview whose response has a
            // non-empty attachment list; it reads markpointRes directly, which is non-null only in
            // preview mode.
            mOnDotFinishListener.exitPreview(((!isMaterialFilePreview) && (null != markpointRes.getCwpMarkAttacthmentResList()) && (markpointRes.getCwpMarkAttacthmentResList().size() > 0)), getMarkpointRes());
        }
    }

    /**
     * Drawing is turned on or off together with the tool bar, and the tool bar is bound to the
     * handwriting view only when drawing is enabled.
     */
    public void setMakerHandWritingViewCanDraw(boolean canDraw) {
        mMakerHandWritingView.setTouchEnable(canDraw);
        mHandWritingToolView.setVisibility(canDraw ? View.VISIBLE : View.GONE);
        if (canDraw) {
            mHandWritingToolView.setHandWritingView(mMakerHandWritingView);
        }
    }

    public void clearStroke() {
        mMakerHandWritingView.userClear();
    }

    public void setMakerHandWritingViewVisibility(boolean canDraw) {
        mMakerHandWritingView.setVisibility(canDraw ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPlayerViewVisibility(boolean canDraw) {
        mPlayerView.setVisibility(canDraw ? View.VISIBLE : View.INVISIBLE);
    }

    public void hide() {

        // Teardown order: stop playback, dismiss any open confirm dialog, pause and destroy the
        // recorder, reset the dot tool state, then detach the panel; each step is skipped if its
        // object was never created.
        if (mPlayerController != null)
            mPlayerController.pausePlayer();
        if (null != recordConfirmDialog) {
            recordConfirmDialog.dismiss();
        }
        if (mController != null) {
            mController.pauseRecord();
            mController.onDestroy();
        }
        closeToolsAndLayout();
        ViewUtil.removeFromParent(content);
    }

    public void initMicroRecord() {
        // The controller is built with the current activity, the micro record path and course type
        // "IMAGE"; a new one replaces any previous controller each time show() runs.
        mController = new MicroRecordController.Builder(AppManager.getAppManager().currentActivity())
                .setMicroRecordPath(mMicroRecordPath)
                .setCourseType("IMAGE")
                .build();
        mController.setRecordListener(new MicroRecordListener() {
            @Override
            public void onRecordProgress(long millis) {
                recordProgress = (int) millis;
            }

            @Override
            public void onAmplitudeCallback(int amplitude) {
                if(ivVoice != null){
                    // Scales a 16-bit amplitude (0 to 32767) to 0 to 255 with integer math, for
                    // example 16384 * 255 / 32767 = 127 and 32767 gives 255.
                    ivVoice.setVolume(amplitude * 255 / 32767);
                }
            }

            @Override
            public void onPackageCourseProgress(int progress) {

            }

            @Override
            public void onPackageCourseStart() {

            }

            @Override
            public void onPackageCourseComplete(String path, String thumbnailPath, long totalDuration) {
                HLog.d(getTag(), "onPackageCourseComplete path:" + path + " thumbnail:$" + thumbnailPath + " duration:" + totalDuration);
                // The duration and path are stored before the callback, so a later tap on save can
                // send the same result again through callbackRecordFinish.
                microDuration = totalDuration;
                microPath = path;
                callbackRecordFinish();
                // Success and failure both hide the progress dialog that stopRecord shows, so it
                // is always closed once packaging ends.
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onPackageCourseFailed(String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("微课打包失败 " + msg);
            }
        });
    }

    private void callbackRecordFinish(){
        if (null != mOnDotFinishListener) {
            mOnDotFinishListener.onMicroRecordFinish(microPath, microDuration, isMaterialFile);
        }
    }

    // maps the dot event type to the tool type
    public int getToolsType() {
        // For example, type 3 gives 2, and any type not listed (such as 2 or 5) gives 0.
        switch (type) {
            case 0:
                return 8;
            case 1:
                return 10;
            case 3:
                return 2;
            case 4:
                return 5;
            case 6:
                return 12;
            default:
                return 0;
        }
    }

    public void startRecord() {
        HLog.d(getTag(), "开始录制 startRecord");
        // Handwriting and scroll listeners from the controller are attached before recording
        // starts, so strokes and scrolling from the start are captured.
        mMakerHandWritingView.setHandWritingListener(mController.obtainHandWritingListener());
        mRecordScrollView.setScrollRecorder(mController.obtainScrollRecordListener());
        mController.startRecord();
        isRecording = true;
    }


    public boolean stopRecord() {
        // recordProgress holds milliseconds from the recorder, so at least 3 seconds are needed;
        // at 2999 ms a toast is shown, false is returned and recording goes on with isRecording
        // unchanged.
        if (recordProgress < 3000) {
            ToastUtils.showShort("请录制3s以上");
            return false;
        }
        HLog.d(getTag(), "停止录制 stopRecord");
        mController.stopRecord();
        // This progress is hidden once the recording has been packaged, or the packing failed.
        CommonDialogHelper.getInstance().showProgress(false);
        isRecording = false;
        return true;
    }

    public void resumeRecord() {
        mController.resumeRecord();
        isRecording = true;
    }

    public void pauseRecord() {
        isRecording = false;
        mController.pauseRecord();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the seek bar pauses playback at the chosen position, so the user must press
        // play to continue from there.
        mPlayerController.pausePlayer(seekBar.getProgress());
        pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
        isPlaying = false;
        onUserSeekProgress(seekBar.getProgress());
        onPreviewState(false);
    }

    @Override
    public void onUnZipCwpComplete(String unZipCwpPath) {
        HLog.d(getTag(), "解压完成 unZipCwpPath： " + unZipCwpPath);
        // Loading the unzipped course starts the player's prepare step, which leads to
        // onPrepareComplete and automatic playback.
        mPlayerController.initCourse(unZipCwpPath);

    }

    @Override
    public void onUnZipCwpError() {

    }

    @Override
    public void onUnZipCwpProcess(int process) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save_and_close) {
            // In preview the panel is torn down first, then the listener is told; in record mode
            // the button either resends a finished recording or tries to stop the current one,
            // which can be refused if it is under 3 seconds.
            if (isPreview) {
                hide();
                exitPreview();
            } else {
                if (null != microPath) {
                    //已录制好 回调录制完成
                    callbackRecordFinish();
                } else {
                    //没有完成录制，停止录制
                    stopRecord();
                }
            }
        } else if (v.getId() == R.id.play_rate_one_tv) {
            // Each speed button highlights itself and greys the other three: 1.0x, 1.25x, 1.5x and
            // 2x from one to four.
            setSpeed(colors[0], colors[1], colors[1], colors[1], 1.0f);
        } else if (v.getId() == R.id.play_rate_two_tv) {
            setSpeed(colors[1], colors[0], colors[1], colors[1], 1.25f);

        } else if (v.getId() == R.id.play_rate_three_tv) {
            setSpeed(colors[1], colors[1], colors[0], colors[1], 1.5f);

        } else if (v.getId() == R.id.play_rate_four_tv) {
            setSpeed(colors[1], colors[1], colors[1], colors[0], 2f);

        } else if (v.getId() == R.id.pause_start_iv) {
            togglePauseOrResume();
        }
    }

    protected void onPreviewSpeedChange(float speed) {

    }

    private void setSpeed(int color1, int color2, int color3, int color4, float speed) {
        HLog.d(getTag(), "设置当前播放倍速 speed： " + speed + "  Build.VERSION.SDK_INT ： " + Build.VERSION.SDK_INT);
        // The speed is stored for getSpeed, applied to the player, then reported to subclasses.
        this.speed = speed;
        mRateOneTv.setTextColor(Utils.getColor(color1));
        mRateTwoTv.setTextColor(Utils.getColor(color2));
        mRateThreeTv.setTextColor(Utils.getColor(color3));
        mRateFourTv.setTextColor(Utils.getColor(color4));

        mPlayerController.setSpeed(speed);
        onPreviewSpeedChange(speed);
    }

    private void togglePauseOrResume() {
        // The icon shows the action the next tap will take: after pausing it shows play, after
        // resuming it shows pause.
        if (isPlaying) {
            pausePreview();
            pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
        } else {
            resumePreview();
            pauseOrPlayIv.setImageResource(R.drawable.player_pause_icon);
        }
        // The flag is flipped only after the player call, and subclasses get the new state.
        isPlaying = !isPlaying;
        onPreviewState(isPlaying);
    }

    @Override
    public void onConfirmRecord() {
        startRecord();
    }

    @Override
    public void onNoRecord() {
        if (mOnDotFinishListener != null) {
            mOnDotFinishListener.onNoRecord();
        }
    }

    public interface OnDotFinishListener {
        void onNoRecord();

        void onMicroRecordFinish(String path, long microDuration, boolean isMaterial);

        void exitPreview(boolean hasAttachment, MarkpointRes markpointRes);
    }


    public void setOnDotFinishListener(OnDotFinishListener onDotFinishListener) {
        this.mOnDotFinishListener = onDotFinishListener;
    }

    public boolean hasParent() {
        return content != null && content.getParent() != null;
    }

    public void setMaterialFilePreview(boolean materialFilePreview) {
        isMaterialFilePreview = materialFilePreview;
    }

    public void setMaterialFile(boolean materialFile) {
        isMaterialFile = materialFile;
    }

    private void closeToolsAndLayout(){
        // The dot tool view is enabled again on every close; a material file also calls
        // saveSuccessClose(2) before the call with this layout's own tool type.
        NewDotModuleManager.getInstance().setEnableShowToolsView(true);
        if(isMaterialFile){
            NewDotModuleManager.getInstance().saveSuccessClose(2);
        }
        NewDotModuleManager.getInstance().saveSuccessClose(getToolsType());
    }
}
