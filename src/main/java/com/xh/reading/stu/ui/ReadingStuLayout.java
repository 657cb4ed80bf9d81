package com.xh.reading.stu.ui;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.reading.R;
import com.xh.reading.common.bean.StuReadingBean;

import java.util.ArrayList;
import java.util.List;

import frame.utils.ViewUtil;

/**
 * The student's reading screen over the class screen: while the student has not submitted, the
 * two levels to choose (green: understood, LEVEL_EASY; red: not understood, LEVEL_HARD); once
 * submitted, the screen without them. A pause hides it and a resume shows it again.
 */
public class ReadingStuLayout {

    private View mContentView;
    private View mLevelView;
    private TextView mHintView;
    private final List<OnLevelItemClickListener> mListeners = new ArrayList<>();
    /** When the student began this reading, for the reading time reported with the level. */
    private long mShowTime;

    public void init() {
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.reading_stu_layout, null);
        mLevelView = mContentView.findViewById(R.id.ll_reading_level);
        mHintView = mContentView.findViewById(R.id.tv_reading_hint);
        mContentView.findViewById(R.id.btn_reading_easy).setOnClickListener(v -> onLevel(StuReadingBean.LEVEL_EASY));
        mContentView.findViewById(R.id.btn_reading_hard).setOnClickListener(v -> onLevel(StuReadingBean.LEVEL_HARD));
    }

    private void onLevel(int level) {
        long time = SystemClock.elapsedRealtime() - mShowTime;
        for (OnLevelItemClickListener listener : new ArrayList<>(mListeners)) {
            listener.onClick(level, time);
        }
    }

    public void addOnLevelItemClickListener(OnLevelItemClickListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Shows the screen over the activity's content (once; shown again it stays where it is).
     *
     * @param canSubmit whether the student may still choose a level
     */
    public void show(BaseActivity activity, boolean canSubmit) {
        if (mContentView.getParent() == null) {
            mShowTime = SystemClock.elapsedRealtime();
            mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ViewUtil.addView((ViewGroup) activity.getContentView(), mContentView, ViewUtil.ViewLevel.MEDIUM);
        }
        mContentView.setVisibility(View.VISIBLE);
        mLevelView.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
        mHintView.setText(canSubmit ? R.string.reading_stu_hint : R.string.reading_stu_submitted);
    }

    public void pause() {
        mContentView.setVisibility(View.GONE);
    }

    public void resume() {
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reading screen again after a pause, as it was (the submitted student's chart goes
     * over it).
     */
    public void resumeHandWriteView() {
        mContentView.setVisibility(View.VISIBLE);
    }

    /** Hides the screen, which stays in place for a later resume. */
    public void hideReadingLayout() {
        mContentView.setVisibility(View.GONE);
    }

    /** Removes the screen. */
    public void hide() {
        ViewUtil.removeFromParent(mContentView);
    }

    public interface OnLevelItemClickListener {
        /**
         * @param level StuReadingBean.LEVEL_EASY or LEVEL_HARD
         * @param time  how long the student read before choosing, in ms
         */
        void onClick(int level, long time);
    }
}
