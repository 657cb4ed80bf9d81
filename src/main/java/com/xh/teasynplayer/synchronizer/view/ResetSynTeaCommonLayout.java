/*
 * Shows a teacher-side panel with a start button and a label giving the online count as
 * "online/max人". Start taps go to the listener inherited from CommonSynLayout. The constructors
 * chain to the three-argument one, which inflates the layout before any setter can run, so
 * setOnlineNum can rely on mSynNumTv being assigned.
 */
package com.xh.teasynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

/**
 * @Description: 教师常态同步课堂
 */
public class ResetSynTeaCommonLayout extends CommonSynLayout implements View.OnClickListener {

    /**
     * Online-count label, assigned in initView, so it is non-null once construction finishes.
     */
    private TextView mSynNumTv;

    public ResetSynTeaCommonLayout(Context context) {
        this(context, null);
    }

    public ResetSynTeaCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResetSynTeaCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setOnlineNum(int onlineNum, int maxNum) {
        // Both counts are stored in the inherited fields before formatting, e.g. onlineNum 12 and
        // maxNum 40 show "12/40人"; nothing keeps onlineNum at or below maxNum.
        this.onlineNum = onlineNum;
        this.maxNum = maxNum;
        mSynNumTv.setText(onlineNum + "/" + maxNum + "人");
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so the root click listener below is set on the panel itself.
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.reset_syn_tea_common_layout, this);
        TextView mStartPlayTv = view.findViewById(R.id.tea_start_play_tv);
        mSynNumTv = view.findViewById(R.id.stu_online_syn_num_tv);
        mSynNumTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mStartPlayTv.setOnClickListener(this);
        // consume clicks on the whole layout
        view.setOnClickListener(v -> {
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tea_start_play_tv) {
            // When the shared QuickClickCheckHelper intercepts the tap, it is dropped before
            // reaching the start listener.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // The listener is optional; with none set, the tap does nothing.
            if (mOnStartViewClickListener != null) {
                mOnStartViewClickListener.onStartClick();
            }
        }
    }
}
