/*
 * Shows a teacher-side panel whose circular progress bar counts online students against a maximum,
 * plus a start button whose taps go to the listener inherited from CommonSynLayout. initView runs
 * in the constructor, so the bar exists before setMax or setProgress is called. setMax fixes the
 * maximum once, setProgress can be called repeatedly, and the bar's centre text shows only the
 * online count.
 */
package com.xh.teasynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;

import java.util.Locale;

/**
 * @Description: 教师常态同步课堂
 */
public class SynTeaCommonLayout extends CommonSynLayout implements View.OnClickListener {


    private TextView mStartTv;
    private TextView mOtherStuTv;
    /**
     * The bar is drawn against maxNum, and its centre text comes from the formatter set in
     * initView.
     */
    private CircleProgressBar mCircleProgressBar;

    public SynTeaCommonLayout(Context context) {
        this(context, null);
    }

    public SynTeaCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynTeaCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setMax(int maxNum) {
        // Only the first positive maximum sticks: after setMax(30), a call to setMax(40) returns
        // here and the bar keeps 30. A call with 0 or a negative value leaves maxNum not above 0,
        // so a later call is still accepted.
        if (this.maxNum > 0) {
            return;
        }
        this.maxNum = maxNum;
        mCircleProgressBar.setMax(maxNum);
    }

    @Override
    public void setProgress(int onlineNum) {
        // The value is not clamped to maxNum and goes to the bar as given.
        this.onlineNum = onlineNum;
        mCircleProgressBar.setProgress(onlineNum);
    }

    private void initView() {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.syn_tea_common_layout, this);
        mCircleProgressBar = findViewById(R.id.progress_bar);
        mStartTv = findViewById(R.id.syn_common_start_tv);
        mStartTv.setOnClickListener(this);
        mOtherStuTv = findViewById(R.id.syn_common_other_stu_tv);
        // The other-students label starts hidden, and nothing in this class shows it again.
        mOtherStuTv.setVisibility(GONE);
        // consume clicks on the whole layout
        view.setOnClickListener(v -> {
        });
        mCircleProgressBar.setSetCenterProText(true);
        // The centre text ignores max, so 12 online out of 40 shows just "12".
        mCircleProgressBar.setProgressFormatter((progress, max) -> String.format(Locale.getDefault(), "%d", progress));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.syn_common_start_tv) {
            // Intercepted taps are dropped before reaching the optional start listener.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (mOnStartViewClickListener != null) {
                mOnStartViewClickListener.onStartClick();
            }
        }
    }

}
