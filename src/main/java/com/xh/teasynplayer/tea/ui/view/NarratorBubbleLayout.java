/*
 * Shows a small floating panel in the bottom-right corner of the current activity's window that
 * describes a narration rule as coloured text and plays its audio. show() discards any earlier
 * panel, inflates a fresh view and adds it through the activity's WindowManager. play() then fills
 * the text from a MarkAside and starts the PlayAudioView. The close button removes the panel and
 * reports completion to the listener given to setPlayStateListener. play() hands that listener to
 * the audio view, so it should be set before play().
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.AsideRuleBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.tea.manager.narrator.AudioDownloadHelpter;
import com.xh.teasynplayer.tea.ui.widget.PlayAudioView;
import com.xh.teasynplayer_module.R;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NarratorBubbleLayout implements View.OnClickListener {

    private static final String TAG = NarratorBubbleLayout.class.getSimpleName();


    private View contentView;

    private TextView tvClose;

    private TextView tvContent;
    private List<MarkAside> list;
    private boolean isPlay;

    private PlayAudioView mPlayAudioView;

    /**
     * Set in handleShow and reused by hide, so the panel is removed through the same window
     * manager it was added to.
     */
    WindowManager mWM;

    private PlayAudioView.PlayStateListener playStateListener;

    public void show() {
        HLog.d("DotListLayout", "show: activity = " + AppManager.getAppManager().currentActivity());
        // hide() runs before init() replaces contentView; otherwise the earlier panel would stay
        // attached to the window with nothing left referencing it.
        hide();
        init();
        handleShow();
    }

    public void handleShow() {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        mWM = (WindowManager) AppManager.getAppManager().currentActivity().getSystemService(Context.WINDOW_SERVICE);

        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Not focusable plus not touch-modal lets key input and touches outside the panel reach
        // the activity underneath, while taps on the panel's own buttons still arrive here.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With BOTTOM|RIGHT gravity these offsets are measured from the right and bottom edges,
        // giving a 12dp margin in each direction.
        layoutParams.x = DensityUtil.dp2px(12.0f);
        layoutParams.y = DensityUtil.dp2px(12.0f);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        mWM.addView(contentView, layoutParams);
    }

    public void hide() {
        if (mPlayAudioView != null) {
            mPlayAudioView.clear();
        }

        // A non-null parent means the view is still attached. This guards against removing it
        // twice, and mWM is only set once handleShow has run.
        if (contentView != null && contentView.getParent() != null) {
            mWM.removeViewImmediate(contentView);
        }
    }


    private void init() {
        // Inflated with a null root, so the panel's size comes from the WRAP_CONTENT params set in
        // handleShow.
        contentView = LayoutInflater.from(Utils.getContext())
                .inflate(
                        R.layout.narrator_bubble_layout, null);
        initView();
    }


    private void initView() {
        mPlayAudioView = contentView.findViewById(R.id.play_audio_view);
        tvClose = contentView.findViewById(R.id.tv_save_and_close);
        tvContent = contentView.findViewById(R.id.tv_content);
        tvClose.setOnClickListener(this::onClick);
    }

    /**
     * Requires show() to have run first, since mPlayAudioView is only found in initView.
     */
    public int getOffset(){
        return mPlayAudioView.getCurrentProgress();
    }


    public boolean isPlay(){
        return mPlayAudioView.isPlay();
    }


    public void play(MarkAside markAside,String markFilePath){

        AsideRuleBean asideRulebean = markAside.getAsideRule();

        StringBuilder sb = new StringBuilder();

        Log.d(TAG,"asideRulebean:"+asideRulebean.toString());

        // start/end pairs; even pairs are labels, odd pairs are values
        List<Integer> tvlist = new ArrayList<>();

        // A value of -1 marks a rule part as absent. With only a hand-in rule of 80 and hand-in
        // type 1, the text is "上交率≥80" and tvlist is [0,3,3,6].
        if(asideRulebean.getOffset() != -1){
            tvlist.add(sb.length());
            sb.append("停留");
            tvlist.add(sb.length());
            tvlist.add(sb.length());
            sb.append(mPlayAudioView.getTime(asideRulebean.getOffset()));
            tvlist.add(sb.length());
        }

        if(asideRulebean.getHandIn() != -1){
            // The label start is recorded before the comma and the 且/或 joiner are appended, so the
            // joiner is coloured as part of the label.
            tvlist.add(sb.length());
            if(sb.length() > 0){
                sb.append(",");
                sb.append(asideRulebean.getAndOr() == 1 ? "且" : "或");
            }
            sb.append("上交率");
            tvlist.add(sb.length());
            tvlist.add(sb.length());
            sb.append(asideRulebean.getHandInType() == 1 ? "≥" : "≤").append(asideRulebean.getHandIn());
            tvlist.add(sb.length());
        }

        if(asideRulebean.getMostContent() != null){
            tvlist.add(sb.length());
            if(sb.length() > 0){
                sb.append(",");
            }
            sb.append("大部分人选择");
            tvlist.add(sb.length());
            tvlist.add(sb.length());
            sb.append(asideRulebean.getMostContent());
            tvlist.add(sb.length());
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());

        // i/2 is the pair index. Pairs 0 and 2 are labels and get the translucent white colour,
        // while pairs 1 and 3 are values and get solid white.
        for(int i=0;i<tvlist.size(); i+= 2){
            int start = tvlist.get(i);
            int end = tvlist.get(i+1);
            Log.d(TAG, "start: "+start+"end:"+end);
            if(i/2%2 == 0){
                ssb.setSpan(getForegroundColorSpan(R.color.color_B3FFFFFF), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }else {
                ssb.setSpan(getForegroundColorSpan(R.color.white), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        tvContent.setText(ssb);

        Log.d(TAG, "tvContext:"+ssb.toString());
        // The file name is resolved from the download folder and the aside URL. The stored
        // listener is handed over here, so a listener set after play() does not reach the current
        // audio view.
        mPlayAudioView.setAudioPath(AudioDownloadHelpter.getSuccessFileName(markFilePath,markAside.getAsideUrl()));
        mPlayAudioView.setPlayStateListener(playStateListener);
        mPlayAudioView.play();

    }

    private ForegroundColorSpan getForegroundColorSpan(int colorId) {
        return new ForegroundColorSpan(contentView.getResources().getColor(colorId));
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_save_and_close) {
            HLog.d(TAG, "点击旁白关闭按钮");
            hide();
            // Closing is reported as a completed play, so the caller continues as if the narration
            // had finished.
            if (this.playStateListener != null)
                this.playStateListener.onPlayComplete();
        }
    }

    public void setPlayStateListener(PlayAudioView.PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }
}
