/*
 * Builds a draggable overlay holding a circular chart and attaches it over an activity's content
 * view. show detaches any earlier overlay, inflates fresh views through init, and attaches them
 * with the container still invisible. It then posts initChartView, which centres the content once
 * sizes are measured and reveals it, and finally installs the touch listener. The content's offset
 * is kept as fractions of the container size in curPercentX and curPercentY, so each drag starts
 * from the last placed position. The first touch after each show shrinks the chart and the side
 * icon to 60%. pause and resume hide or show the inner linear layout.
 */
package com.xh.reading.common.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.reading.R;
import com.xh.reading.weiget.CircularChartView;

import frame.utils.ViewUtil;

public class ReadingCircularLayout {
    private ViewGroup mContainerView;//整体的布局
    private View mContentView;//当前布局的母布局
    private LinearLayout mLinearLayout;//需要暂停的布局
    private CircularChartView mCircularChartView;
    private ImageView mOtherStuIv;
    /**
     * Read in show to hide mOtherStuIv and in initChartView to start the chart. Set it before show
     * for it to take effect.
     */
    private boolean isTeacher = true;
    private boolean isShow;
    private boolean isFirstTouch = true;//标记首次滑动

    private final String TAG = "ReadingStuLayout";
    private final static int CLICK_MAX_DISTANCE = 10;//仍视为点击的最大移动距离

    //屏幕比例值
    private float curPercentX;
    private float curPercentY;

    //Touch
    private boolean isClickValid;//移动未超出点击距离时为 true，用于区别点击与滑动
    private float downX;
    private float downY;
    private int downLastX;//记录按下时控件相对父布局左上角的偏移，用于后续移动控件计算使用
    private int downLastY;


    public ReadingCircularLayout() {
    }

    /**
     * Inflates new views on every call. The content gets the container's layout params but is not
     * attached (false), so show adds it explicitly.
     */
    public void init() {
        mContainerView = (ViewGroup) LayoutInflater.from(Utils.getContext()).inflate(R.layout.tea_reading_content_layout, null);
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.tea_reading_layout, mContainerView
                , false);
        mLinearLayout = mContentView.findViewById(R.id.stu_reading_ll);
        mCircularChartView = mContentView.findViewById(R.id.circular_chart_view);
        mOtherStuIv = mContentView.findViewById(R.id.stu_other_stu_iv);
    }

    private void initListener() {

        // Returns true for every event so the view keeps the whole gesture; returning false on
        // ACTION_DOWN would stop MOVE events from arriving.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int windowWidth = mContainerView.getWidth();
                int windowHeight = mContainerView.getHeight();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClickValid = true;//重置结果
                        firstMove();
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Converts the stored fractions back to pixels as the drag origin. For
                        // example, 0.25 in a 1200 px wide container gives 300.
                        downLastX = (int) (curPercentX * windowWidth);
                        downLastY = (int) (curPercentY * windowHeight);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int downMoveX = (int) (event.getRawX() - downX);
                        int downMoveY = (int) (event.getRawY() - downY);
                        // Moves of at most 10 px on both axes from the down point still count as a
                        // click and leave the view in place. Once either limit is passed,
                        // isClickValid stays false for the rest of the gesture, so moving back
                        // near the start keeps dragging.
                        if (isClickValid && Math.abs(downMoveX) <= CLICK_MAX_DISTANCE &&
                                Math.abs(downMoveY) <= CLICK_MAX_DISTANCE) {
                            return true;
                        }
                        isClickValid = false;
                        // Clamps so the content stays inside the container. For example, with
                        // width 1200, content 400 and origin 300, a move of +600 gives 900, which
                        // is clamped to 800.
                        int desX = limitValue(0, windowWidth - mContentView.getWidth(), downLastX + downMoveX);
                        int desY = limitValue(0, windowHeight - mContentView.getHeight(), downLastY + downMoveY);
                        mContentView.setTranslationX(desX);
                        mContentView.setTranslationY(desY);
                        curPercentX = desX * 1.0f / windowWidth;
                        curPercentY = desY * 1.0f / windowHeight;
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (isClickValid) {
                            isClickValid = false;
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Runs only on the first ACTION_DOWN after each show. It sets the chart's layout params to 60%
     * of its current size, passes that scale to the chart, and scales the icon the same way.
     */
    private void firstMove() {
        if (isFirstTouch && mCircularChartView != null) {
            ViewGroup.LayoutParams layoutParams = mCircularChartView.getLayoutParams();
            float percent = 0.6f;
            layoutParams.width = (int) (mCircularChartView.getWidth() * percent);
            layoutParams.height = (int) (mCircularChartView.getHeight() * percent);
            mCircularChartView.setLayoutParams(layoutParams);
            mCircularChartView.setPrecent(percent);

            int windowWidth = mContainerView.getMeasuredWidth();
            int windowHeight = mContainerView.getMeasuredHeight();
            // Centres the content using the chart's size. For example, a 1200 px container and a
            // 500 px chart give 350. If the chart is wider than the container, limitValue turns
            // the negative offset into 0.
            int desX = (windowWidth - mCircularChartView.getMeasuredWidth()) / 2;
            int desY = (windowHeight - mCircularChartView.getMeasuredHeight()) / 2;
            desX = limitValue(0, windowWidth - mCircularChartView.getMeasuredWidth(), desX);
            desY = limitValue(0, windowHeight - mCircularChartView.getMeasuredHeight(), desY);
            curPercentX = desX * 1.0f / windowWidth;
            curPercentY = desY * 1.0f / windowHeight;
            mContentView.setTranslationX(desX);
            mContentView.setTranslationY(desY);

            ViewGroup.LayoutParams layoutParams2 = mOtherStuIv.getLayoutParams();
            layoutParams2.width = (int) (mOtherStuIv.getWidth() * percent);
            layoutParams2.height = (int) (mOtherStuIv.getHeight() * percent);
            mOtherStuIv.setLayoutParams(layoutParams2);

            isFirstTouch = false;
        }
    }

    /**
     * Checks min before max. With (0, 800, 900) it returns 800. If max is below min, values under
     * min give min and all others give max.
     */
    private int limitValue(int min, int max, int value) {
        int result = value;
        if (value < min) {
            result = min;
        } else if (value > max) {
            result = max;
        }
        return result;
    }


    public void setTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * The order matters. hide must detach the previous container before init replaces the fields,
     * or the old overlay would stay attached with no reference left to remove it. Resetting
     * isFirstTouch lets the next touch rescale the new chart.
     */
    public void show(BaseActivity activity) {
        HLog.d(TAG, "ReadingStuLayout 开启" +" thread: " +Thread.currentThread().getName());
        hide();
        init();
        isFirstTouch = true;
        mOtherStuIv.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewUtil.addView(rootView, mContainerView, ViewUtil.ViewLevel.MEDIUM);
        mContainerView.addView(mContentView);
        // INVISIBLE rather than GONE, so the container is still measured and laid out before
        // initChartView reads its size.
        mContainerView.setVisibility(View.INVISIBLE);


        // Deferred because freshly inflated views report a measured size of 0 until a layout pass
        // has measured them.
        mCircularChartView.post(() -> initChartView());
        initListener();

    }

    /**
     * Centres the content from measured sizes, stores the fractions, reveals the container, and
     * starts the chart only in teacher mode.
     */
    private void initChartView() {
        int windowWidth = mContainerView.getMeasuredWidth();
        int windowHeight = mContainerView.getMeasuredHeight();
        int desX = (windowWidth - mContentView.getMeasuredWidth()) / 2;
        int desY = (windowHeight - mContentView.getMeasuredHeight()) / 2;
        isShow = true;
        desX = limitValue(0, windowWidth - mContentView.getMeasuredWidth(), desX);
        desY = limitValue(0, windowHeight - mContentView.getMeasuredHeight(), desY);
        curPercentX = desX * 1.0f / windowWidth;
        curPercentY = desY * 1.0f / windowHeight;
        mContentView.setTranslationX(desX);
        mContentView.setTranslationY(desY);
        mContainerView.setVisibility(View.VISIBLE);
        if (mCircularChartView != null && isTeacher) {
            mCircularChartView.start();
        }

    }

    private void measureView(View childView) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        childView.measure(w, h);
    }


    /**
     * Unlike setTeaData, this also copies the data's start time into the chart. Both methods do
     * nothing before init or when data is null.
     */
    public void setData(CircularChartView.CircularData data) {
        if (mCircularChartView != null && data != null) {
            mCircularChartView.setStartTime(data.getStartTime());
            mCircularChartView.setCircularData(data);
        }
    }

    public void setTeaData(CircularChartView.CircularData data) {
        if (mCircularChartView != null && data != null) {
            mCircularChartView.setCircularData(data);
        }

    }

    /**
     * Returns 0 until show has created the chart.
     */
    public long getStartTime() {
        if (mCircularChartView != null) {
            return mCircularChartView.getStartTime();
        }
        return 0;
    }

    /**
     * pause and resume touch only mLinearLayout, so show must have run first.
     */
    public void pause() {
        mLinearLayout.setVisibility(View.GONE);

    }

    public void resume() {
        mLinearLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Detaches the container but keeps the field references. The next show inflates new views
     * instead of reusing these.
     */
    public void hide() {
        ViewUtil.removeFromParent(mContainerView);

    }


    /**
     * Controls the whole container separately from pause and resume. INVISIBLE keeps its layout
     * space. It does nothing before the first show.
     */
    public void hideOrShowCircularLayout(boolean isHide) {
        if (mContainerView != null) {
            mContainerView.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
