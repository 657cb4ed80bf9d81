package com.xh.hoverbtntea.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xh.common.log.HLog;

import java.util.HashSet;
import java.util.Set;

/**
 * One floating button of the teacher's button bar (BtnLayout). Its status tells what its tool is
 * doing: NORMAL (closed, a click opens it), CLOSE (open, a click closes it), HIDE (open but its
 * panel hidden), and the two with-material forms of the last two. Every status given is told to
 * the status listeners (the mutex rules). The button is built by init() once it is added to the
 * BtnLayout, so a subclass's fields are set by then. The show rules each hold the button shown or
 * hidden: it is valid (and visible) while none of them hides it.
 */
public abstract class BaseBtnView extends RelativeLayout {

    public enum BtnStatus {
        NORMAL, CLOSE, HIDE, CLOSE_WITH_MATERIAL, HIDE_WITH_MATERIAL
    }

    private static final String TAG = "BaseBtnView";
    private static final float DISABLED_ALPHA = 0.4f;

    protected BtnStatus btnStatus = BtnStatus.NORMAL;
    /**
     * Whether a dot's preview is playing (opening tools is held back meanwhile).
     */
    protected boolean mIsAutoPre;
    protected OnBtnStatusHelper.OnBtnBeforeStatusListener mOnBtnBeforeStatusListener;
    private final OnBtnStatusHelper mOnBtnStatusHelper = new OnBtnStatusHelper();
    private final Set<Integer> mHidingRules = new HashSet<>();
    private boolean mIsInit;

    public BaseBtnView(Context context) {
        super(context);
    }

    public BaseBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the button (once): its height is getItemHeight.
     */
    public void init(Context context) {
        mIsInit = true;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getItemHeight(context)));
        setGravity(android.view.Gravity.CENTER);
    }

    public boolean isInit() {
        return mIsInit;
    }

    public abstract int getItemHeight(Context context);

    /**
     * Closes the button's tool from outside (isFinish: the classroom is being left).
     */
    public abstract void forceClose(boolean isFinish);

    /**
     * The button's name.
     */
    public abstract String getDescribe();

    /**
     * Lets go of what the button registered elsewhere.
     */
    public void clearAll() {
    }

    public BtnStatus getStatus() {
        return btnStatus;
    }

    /**
     * Gives the button a status: its look follows (isAnim: with a short fade), and the status
     * listeners are told even when the status stays the same.
     */
    public void setStatus(BtnStatus status, boolean isAnim) {
        HLog.d(TAG, getDescribe() + " setStatus: " + status);
        btnStatus = status;
        refreshStatusView(isAnim);
        mOnBtnStatusHelper.doStatus(status, this);
    }

    /**
     * Shows the status (the subclass's look).
     */
    protected void refreshStatusView(boolean isAnim) {
    }

    /**
     * Whether the button's tool is going on: any status but NORMAL.
     */
    public boolean isDoing() {
        return btnStatus != BtnStatus.NORMAL;
    }

    /**
     * A disabled button is greyed and takes no clicks.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : DISABLED_ALPHA);
    }

    @Override
    public boolean performClick() {
        return isEnabled() && super.performClick();
    }

    public void addBtnStatusListener(OnBtnStatusHelper.OnBtnStatusListener listener) {
        mOnBtnStatusHelper.addListener(listener);
    }

    public void removeBtnStatusListener(OnBtnStatusHelper.OnBtnStatusListener listener) {
        mOnBtnStatusHelper.removeListener(listener);
    }

    /**
     * Called by a click before the button acts on it, with the status it has then.
     */
    protected void childClick(BtnStatus status) {
        HLog.d(TAG, getDescribe() + " click at " + status);
    }

    /**
     * Whether the button is shown: no show rule hides it.
     */
    public boolean isValid() {
        return mHidingRules.isEmpty();
    }

    /**
     * The show rule of this type shows or hides the button.
     */
    public void setShow(int ruleType, boolean show) {
        if (show) {
            mHidingRules.remove(ruleType);
        } else {
            mHidingRules.add(ruleType);
        }
        refreshValid();
    }

    /**
     * Shows the button while it is valid, else takes it off the bar.
     */
    public void refreshValid() {
        setVisibility(isValid() ? VISIBLE : GONE);
    }
}
