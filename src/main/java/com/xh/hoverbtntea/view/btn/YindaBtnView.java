/*
 * Puts the audio-answer button in the floating button column and mirrors the audio-answer module's
 * status onto it. Module status codes reach setAudioStatus, either the initial field value from
 * initView or later values from the registered listener, and setAudioStatus maps them to NORMAL,
 * CLOSE or HIDE. A tap picks a request from the current button status: start, close or show again.
 * The button never changes its own status on a tap; it waits for the module to report. clearAll
 * removes the listener added in initListener.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.smartclasstch.R;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

/**
 * Describe:音答管理
 * <p>
 */
public class YindaBtnView extends BaseAnimView {

    private static final String TAG = "YindaBtnView";
    private int height;
    /**
     * Held so clearAll can remove the same listener instance from the module.
     */
    private OnAudioAnswerListener mOnAudioAnswerListener;
    /**
     * 音答开启状态 （默认为未开启）
     * 1 未开启
     * 2 开启
     * 3 隐藏
     */
    private int audioStatus = AudioAnswerModuleManager.STATUS_CLOSED;


    public YindaBtnView(Context context) {
        super(context);
    }

    public YindaBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YindaBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // initView runs after super.init, so the default status is applied only once the base view
        // is set up. initListener then initialises the module and registers for updates.
        initView();
        initListener();
    }

    @Override
    public void clearAll() {
        // Removes the status listener; teaInit is not undone here.
        AudioAnswerModuleManager.getInstance().removeAudioAnswerListener(mOnAudioAnswerListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int containerHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int defaultViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, defaultViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, containerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);

        ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(width, containerHeight);
        imageView.setLayoutParams(iconLayoutParams);

        // Unchecked icon stretched with FIT_XY to the 70x36dp container.
        imageView.setImageResource(R.drawable.hoverbtn_icon_yinda_normal);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int containerHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int defaultViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, defaultViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, containerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);

        ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(width, containerHeight);
        imageView.setLayoutParams(iconLayoutParams);

        // Checked icon, otherwise laid out the same as genNormalView.
        imageView.setImageResource(R.drawable.hoverbtn_icon_yinda_checked);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isFinish) {
    }

    @Override
    public String getDescribe() {
        return "音答";
    }

    @Override
    public boolean isDoing() {
        // Audio answer counts as running while the button shows CLOSE (started) or HIDE (hidden).
        return btnStatus == BaseBtnView.BtnStatus.CLOSE || btnStatus == BaseBtnView.BtnStatus.HIDE;
    }

    private void initView() {
        // Pushes the default audioStatus (STATUS_CLOSED) through the mapping, so the button starts
        // in NORMAL before any callback arrives.
        setAudioStatus(audioStatus);
    }


    private void initListener() {
        // The module is initialised before the click handler and listener are attached.
        AudioAnswerModuleManager.getInstance().teaInit();
        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            BaseBtnView.BtnStatus status = getStatus();
            // Example: a tap in NORMAL with the socket online calls requestToStart. The module
            // then reports STATUS_STARTED, the button becomes CLOSE, and the next tap calls
            // requestToClose.
            switch (status) {
                case NORMAL:
                    //开启时判断通道
                    if (TeacherWebSocketHelper.getInstance().checkOnlineOnly()) {
                        // Starting is allowed only when the teacher socket channel reports online;
                        // otherwise a toast is shown and nothing is requested.
                        AudioAnswerModuleManager.getInstance().requestToStart();
                    } else {
                        ToastUtils.showShort("当前通道服务正在重新建立，请稍后重试...");
                        HLog.d(TAG, "音答 initListener: 当前通道服务正在重新建立，请稍后重试");
                    }
                    break;
                case CLOSE:
                    AudioAnswerModuleManager.getInstance().requestToClose();
                    break;
                case HIDE:
                    // A hidden session is brought back into view, not restarted.
                    AudioAnswerModuleManager.getInstance().requestToShow();
                    break;
            }
        });

        mOnAudioAnswerListener = new OnAudioAnswerListener() {
            @Override
            public void onStatusChange(int status) {
                setAudioStatus(status);
            }

            // Button visibility callbacks are ignored.
            @Override
            public void isShowBtn(boolean isShow) {
            }
        };

        AudioAnswerModuleManager.getInstance().addAudioAnswerListener(mOnAudioAnswerListener);
    }

    /**
     * 根据音答状态更新按钮状态：1 未开启，2 开启，3 隐藏
     *
     * @param status
     */
    public void setAudioStatus(int status) {
        HLog.d(TAG, "setAudioStatus: audioStatus = " + status);
        // The raw code is stored before mapping, including values no case handles.
        audioStatus = status;
        switch (status) {
            // Status 0 is recorded but leaves the button state unchanged; unlisted codes do the
            // same.
            case 0:
                break;
            case AudioAnswerModuleManager.STATUS_CLOSED:
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                break;
            case AudioAnswerModuleManager.STATUS_STARTED:
                setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                break;
            // Status 3 maps to HIDE and is the only case that passes false as the second setStatus
            // argument.
            case 3:
                setStatus(BaseBtnView.BtnStatus.HIDE, false);
                break;
        }
    }

}
