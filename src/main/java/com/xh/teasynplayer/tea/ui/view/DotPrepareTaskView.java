/*
 * Row view for a prepare task, with a task name and an execute button that tapping the row reveals
 * or hides. A row tap shows a toast when the task is marked used. Otherwise it toggles the button,
 * animating its width open when shown, and reports the new state through
 * IPrepareTaskClick.showExecute. Tapping the button calls executeClick. setUsed dims the name, and
 * showExecute sets the button's visibility directly with no animation and no callback.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;

public class DotPrepareTaskView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rlMain;
    private TextView taskName;
    private TextView execute;
    private View mRootView;
    /**
     * When true, row taps only show a toast and cannot toggle the execute button; only setUsed
     * changes it.
     */
    private boolean used = false;
    private IPrepareTaskClick iPrepareTaskClick;

    public DotPrepareTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below find them.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_prepare_task_dot, this);
        rlMain = mRootView.findViewById(R.id.rl_main);
        taskName = mRootView.findViewById(R.id.task_name);
        execute = mRootView.findViewById(R.id.tv_execute);
        rlMain.setOnClickListener(this);
        execute.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_main) {
            if (used) {
                ToastUtils.showLong("该资源已被添加");
            } else {
                statusChange();
            }
        } else if (viewId == R.id.tv_execute) {
            // Execute taps are ignored while no callback is set.
            if (iPrepareTaskClick != null) iPrepareTaskClick.executeClick();
        }
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
        if (taskName != null) {
            // Only the name fades, to alpha 0.2 when used and 1 otherwise; the execute button is
            // not dimmed.
            taskName.setAlpha(used ? 0.2f : 1);
        }
    }

    private void statusChange() {
        if (execute != null) {
            // Toggles on the button's current visibility, so the first tap shows it if the layout
            // starts it hidden.
            if (execute.getVisibility() == View.VISIBLE)
                inVisiableExcute();
            else visiableExcute();
            // Reported after toggling, so the flag is the new state: true when the button has just
            // been shown.
            if (iPrepareTaskClick != null)
                iPrepareTaskClick.showExecute(execute.getVisibility() == View.VISIBLE);
        }
    }


    public IPrepareTaskClick getiPrepareTaskClick() {
        return iPrepareTaskClick;
    }

    public void setiPrepareTaskClick(IPrepareTaskClick iPrepareTaskClick) {
        this.iPrepareTaskClick = iPrepareTaskClick;
    }

    public void setExecuteText(String execute) {
        // Null or empty text is ignored, so the previous label stays and cannot be cleared through
        // this setter.
        if (!TextUtils.isEmpty(execute)) {
            if (this.execute != null) {
                this.execute.setText(execute);
            }
        }
    }

    public void setTaskName(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (this.taskName != null) {
                this.taskName.setText(title);
            }
        }
    }

    public void setTaskNameDrawable(int iconId) {
        if (taskName != null) {
            // The icon goes on the left of the name with its intrinsic size; iconId must be a
            // drawable resource.
            taskName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(Utils.getContext(), iconId), null, null, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * 控制是否显示执行按钮
     */
    public void showExecute(boolean isShow) {
        if (execute != null) {
            // Changes only visibility, so the width stays as last set, for example 100dp after an
            // animated reveal.
            execute.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示执行
     */
    private void visiableExcute() {
        if (execute != null) {
            execute.setVisibility(View.VISIBLE);
            // The button is made visible first so its width can be seen growing from 0 to 100dp,
            // converted to pixels.
            startZoomAnim(execute, 0, Utils.getPixelsFromDp(100));
        }
    }

    /**
     * 隐藏执行时的动作
     */
    private void inVisiableExcute() {
        if (execute != null) {
            // Hiding is immediate with no animation; the next reveal restarts the width from 0.
            execute.setVisibility(View.GONE);
        }
    }

    /**
     * Each animation runs for the given duration with a decelerating curve and calls the listener
     * once per frame.
     */
    private void startValAnim(int start, int end, ValueAnimator.AnimatorUpdateListener listener, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(listener);
        valueAnimator.start();
    }

    private <V extends View> void startZoomAnim(V target, int start, int end) {
        startValAnim(start, end, animation -> {
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The animated value comes from ofInt, so parsing its string gives back the same int
            // width for this frame.
            lp.width = Integer.valueOf(animation.getAnimatedValue().toString());
            // Reassigning the params makes the view lay out again with the new width.
            target.setLayoutParams(lp);
        }, 300);
    }

    public interface IPrepareTaskClick {
        void executeClick();

        void showExecute(boolean show);
    }


}
