package com.xh.business_module.customview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import frame.utils.ViewUtil;

/**
 * A small view floating over a screen's content, in its top right corner. The subclass makes the
 * view (createView), which is made once, on first use.
 */
public abstract class BaseFloatLayout {

    private final Context mContext;
    private View mContentView;

    public BaseFloatLayout(Context context) {
        mContext = context;
    }

    protected abstract View createView(Context context);

    public View getContentView() {
        if (mContentView == null) {
            mContentView = createView(mContext);
        }
        return mContentView;
    }

    /**
     * Adds the view to the parent (the activity's content), in the layer of the level given (the
     * index of a ViewUtil.ViewLevel), moving it there if it floats elsewhere.
     */
    public void show(Activity activity, ViewGroup parent, int level) {
        View view = getContentView();
        ViewUtil.removeFromParent(view);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ViewUtil.addView(parent, view, ViewUtil.ViewLevel.values()[level]);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        getContentView().setOnClickListener(listener);
    }

    public void dismiss() {
        ViewUtil.removeFromParent(mContentView);
    }
}
