/*
 * PopupWindow subclass that, before showing, detaches its content view from any parent it still
 * has by emptying that parent. This lets one inflated content view be handed to a new window on
 * each show, because an Android View can have only one parent and adding it to a second throws
 * IllegalStateException. The overridden showAsDropDown and showAtLocation variants each run
 * clearChildView first and then delegate unchanged.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow基类
 */
class BasePopupWindow extends PopupWindow {
    private static final String TAG = BasePopupWindow.class.getSimpleName();

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BasePopupWindow() {
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }


    @Override
    public void showAsDropDown(View anchor) {
        clearChildView();
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        clearChildView();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        clearChildView();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        clearChildView();
        super.showAtLocation(parent, gravity, x, y);

    }

    /**
     * 显示前清空内容视图原父容器中的子视图
     */
    private void clearChildView() {
        // Does nothing before setContentView, or when the view has no parent yet, as on the first
        // show.
        View contentView = getContentView();
        if (contentView != null) {
            // The parent is cast to ViewGroup because removing children needs a ViewGroup.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                int childCount = parent.getChildCount();
                Log.d(TAG, "initPopupWindow: childCount=" + childCount);
                // removeAllViews empties the whole parent, so any siblings of the content view are
                // removed along with it.
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Only adds logging around the inherited behavior.
        Log.d(TAG, "setFocusable: focusable=" + focusable);
    }
}
