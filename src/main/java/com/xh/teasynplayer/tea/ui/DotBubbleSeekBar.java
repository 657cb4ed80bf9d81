package com.xh.teasynplayer.tea.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lesson's progress bar (ms) with the icon of each inserted dot drawn over the bar at its
 * offset. It keeps its own copy of the dots. With setTouchToSeek(false) a touch does not move it.
 */
public class DotBubbleSeekBar extends AppCompatSeekBar {

    /** A dot's icon by its event type. */
    public static final SparseIntArray icons = new SparseIntArray();
    /** The icon of a dot that is chosen (inserted in a replace), by event type. */
    public static final SparseIntArray greenIcons = new SparseIntArray();
    /** A dot's name by its event type. */
    public static final SparseArray<String> words = new SparseArray<>();

    static {
        icons.put(0, R.drawable.quick_answer_checked_y);
        icons.put(1, R.drawable.quick_write_checked_y);
        icons.put(2, R.drawable.reading_checked_y);
        icons.put(3, R.drawable.resouce_checked_y);
        icons.put(4, R.drawable.quick_select_checked_y);
        icons.put(6, R.drawable.explain_checked_y);
        greenIcons.put(0, R.drawable.quick_answer_checked_g);
        greenIcons.put(1, R.drawable.quick_write_checked_g);
        greenIcons.put(2, R.drawable.reading_checked_g);
        greenIcons.put(3, R.drawable.resouce_checked_g);
        greenIcons.put(4, R.drawable.quick_select_checked_g);
        greenIcons.put(6, R.drawable.explain_checked_g);
        words.put(0, "快答");
        words.put(1, "快写");
        words.put(2, "研读");
        words.put(3, "资料");
        words.put(4, "快选");
        words.put(6, "讲解");
    }

    private final List<MarkpointRes> mDotBeanList = new ArrayList<>();
    private boolean mTouchToSeek = true;
    private final int mIconSize;

    public DotBubbleSeekBar(Context context) {
        this(context, null);
    }

    public DotBubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DotBubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIconSize = (int) (16 * getResources().getDisplayMetrics().density);
    }

    public void setTouchToSeek(boolean touchToSeek) {
        mTouchToSeek = touchToSeek;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchToSeek && super.onTouchEvent(event);
    }

    public void setOnProgressChangeListener(OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    /** Takes a copy of the dots. */
    public void setDotBeanList(List<MarkpointRes> list) {
        mDotBeanList.clear();
        if (list != null) {
            mDotBeanList.addAll(list);
        }
        invalidate();
    }

    /** The dots shown (the bar's own list). */
    public List<MarkpointRes> getDotBeanList() {
        return mDotBeanList;
    }

    /** Takes away the dot of that id. */
    public void removeDotIcon(String cwpMarkpointId) {
        for (int i = 0; i < mDotBeanList.size(); i++) {
            if (cwpMarkpointId.equals(mDotBeanList.get(i).getCwpMarkpointId())) {
                mDotBeanList.remove(i);
                break;
            }
        }
        invalidate();
    }

    /** The whole second a progress (ms) falls in. */
    public int getUnitSecond(int progress) {
        return progress / 1000;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        if (max <= 0) {
            return;
        }
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = (getHeight() - mIconSize) / 2;
        for (MarkpointRes dot : mDotBeanList) {
            if (dot.getUseType() != 0) {
                continue;
            }
            int icon = icons.get(dot.getEventType());
            Drawable drawable = icon == 0 ? null : ContextCompat.getDrawable(getContext(), icon);
            if (drawable == null) {
                continue;
            }
            int x = getPaddingLeft() + (int) ((long) track * Math.min(dot.getOffset(), max) / max) - mIconSize / 2;
            drawable.setBounds(x, top, x + mIconSize, top + mIconSize);
            drawable.draw(canvas);
        }
    }
}
