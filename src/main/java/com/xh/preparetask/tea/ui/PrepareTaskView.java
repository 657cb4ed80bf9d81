/*
 * A list-row view showing a task name, a finished marker (tvCurr) and an execute button that opens
 * and closes when the row is tapped. A tap on the main area toggles the execute button, unless the
 * finished marker is visible, in which case the button is forced hidden. Showing the button
 * animates its width from 0 to 100dp, and the new state is then reported through
 * IPrepareTaskClick.showExecute. A tap on the execute button calls executeClick.
 * showExecute(boolean) lets outside code set the button state under the same finished-marker rule,
 * without calling the listener.
 */
package com.xh.preparetask.tea.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.common.util.Utils;
import com.xh.pdf_material_module.R;

public class PrepareTaskView extends RelativeLayout implements View.OnClickListener {

    private View mRootView;

    private RelativeLayout rlMain;

    private TextView taskName;
    private TextView tvCurr;
    private TextView execute;
    private IPrepareTaskClick iPrepareTaskClick;

    /**
     * Inflates view_prepare_task directly into this layout and looks up its children. Both click
     * targets route to onClick, which dispatches by view id.
     */
    public PrepareTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRootView = inflate(getContext(), R.layout.view_prepare_task, this);

        rlMain = mRootView.findViewById(R.id.rl_main);
        taskName = mRootView.findViewById(R.id.task_name);
        tvCurr = mRootView.findViewById(R.id.tv_curr);
        execute = mRootView.findViewById(R.id.tv_execute);

        rlMain.setOnClickListener(this::onClick);
        execute.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_main) {
            statusChange();
        } else if (i == R.id.tv_execute) {
            if (iPrepareTaskClick != null) {
                iPrepareTaskClick.executeClick();
            }
        }
    }

    /**
     * If the finished marker is visible, the execute button is hidden and the listener is not
     * told. Otherwise visibility flips and the listener gets the result: a GONE button becomes
     * VISIBLE and showExecute(true) is reported.
     */
    private void statusChange() {
        if (execute == null || tvCurr == null) {
            return;
        }
        if (tvCurr.getVisibility() == View.VISIBLE) {
            execute.setVisibility(View.GONE);
            return;
        }
        if (execute.getVisibility() == View.VISIBLE) {
            inVisiableExcute();
        } else {
            visiableExcute();
        }
        if (iPrepareTaskClick != null) {
            iPrepareTaskClick.showExecute(execute.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Unlike statusChange, this sets visibility only and never calls the listener. A finished row
     * stays hidden even when isShow is true.
     */
    public void showExecute(boolean isShow) {
        if (execute == null || tvCurr == null) {
            return;
        }
        if (tvCurr.getVisibility() == View.VISIBLE) {
            execute.setVisibility(GONE);
        } else {
            execute.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public IPrepareTaskClick getiPrepareTaskClick() {
        return iPrepareTaskClick;
    }

    public void setiPrepareTaskClick(IPrepareTaskClick iPrepareTaskClick) {
        this.iPrepareTaskClick = iPrepareTaskClick;
    }

    /**
     * Null or empty text is ignored, so the previous label stays.
     */
    public void setExecuteText(String text) {
        if (!TextUtils.isEmpty(text) && execute != null) {
            execute.setText(text);
        }
    }

    public void setTaskName(String text) {
        if (!TextUtils.isEmpty(text) && taskName != null) {
            taskName.setText(text);
        }
    }

    /**
     * Resolves the drawable through the application context and places it at the left of the task
     * name at its intrinsic size.
     */
    public void setTaskNameDrawable(int drawableRes) {
        if (taskName != null) {
            Drawable drawable = ContextCompat.getDrawable(Utils.getContext(), drawableRes);
            taskName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Only toggles the marker. The execute button's visibility changes on the next statusChange or
     * showExecute call.
     */
    public void setTvCurr(boolean isFinish) {
        if (tvCurr != null) {
            tvCurr.setVisibility(isFinish ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The button is made visible before its width animates from 0 to 100dp (in pixels) over 300
     * ms. Its width then stays at the final value.
     */
    private void visiableExcute() {
        if (execute != null) {
            execute.setVisibility(View.VISIBLE);
            startZoomAnim(execute, 0, Utils.getPixelsFromDp(100));
        }
    }

    /**
     * Hides without animating; the width set by the last expand is kept.
     */
    private void inVisiableExcute() {
        if (execute != null) {
            execute.setVisibility(View.GONE);
        }
    }

    /**
     * 通用动画，不关心 start/end/duration，只用关心回调监听即可
     *
     * @param start    起始值
     * @param end      终点值
     * @param listener 动画数值更新回调
     * @param duration 动画播放时长
     */
    private void startValAnim(final int start, final int end, ValueAnimator.AnimatorUpdateListener listener, long duration) {
        //定义动画的取值范围, 数值类型
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.setDuration(duration);
        // Decelerating, so the width grows quickly at first and settles slowly toward the end
        // value.
        anim.setInterpolator(new DecelerateInterpolator());
        //获取动画计算之后的当前的值
        anim.addUpdateListener(listener);
        //开启动画
        anim.start();
    }

    /**
     * @param v        动画作用对象
     * @param fromSize 起始值
     * @param toSize   终点值
     * @param <V>      泛型，代表了任意 View
     */
    private <V extends View> void startZoomAnim(V v, final int fromSize, final int toSize) {
        // ValueAnimator.ofInt yields Integer values, which are parsed back through toString. Each
        // frame writes the width and reassigns the layout params so the view is laid out again.
        startValAnim(fromSize, toSize, animation -> {
            // 数值不断变化，持续设置为控件宽度，实现逐渐展开的效果
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = Integer.valueOf(animation.getAnimatedValue().toString());
            v.setLayoutParams(layoutParams);
        }, 300L);
    }

    /**
     * executeClick fires on an execute-button tap; showExecute(isShow) fires after a user tap on
     * the row toggles the button.
     */
    public interface IPrepareTaskClick {

        void executeClick();

        void showExecute(boolean isShow);
    }
}
