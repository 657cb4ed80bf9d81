/*
 * An image view that swaps between a selected and a normal drawable as its selected state changes.
 * Both drawables are built through SelectorViewUtil with a press alpha taken from XML attributes,
 * 0.4 by default. setImageResource from code replaces only the normal drawable and shows it at
 * once, so a selected drawable given in XML still applies on the next selection.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xh.handtoolview.R;
import com.xh.handwritingtool.uils.SelectorViewUtil;

/**
 * 根据当前状态自动设置图片
 */
public class SelectorImageView extends AppCompatImageView {

    /**
     * Null unless the select drawable attribute was given; selection then falls back to the normal
     * drawable.
     */
    private Drawable mSelectDrawable;
    private Drawable mNormalDrawable;
    private float mPressAlpha;

    public SelectorImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The code-only constructor passes null attrs, which yields the defaults: both ids 0 and
        // alpha 0.4.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
        // A value of 0 means the attribute was absent, so no drawable is built for it below.
        int select = a.getResourceId(R.styleable.SelectorImageView_sv_select_drawable_res, 0);
        int normal = a.getResourceId(R.styleable.SelectorImageView_sv_normal_drawable_res, 0);
        this.mPressAlpha = a.getFloat(R.styleable.SelectorImageView_sv_drawable_press_alpha, 0.4F);
        // All values are read into locals before the recycle, since the typed array must not be
        // used after it.
        a.recycle();

        if (select != 0) {
            this.mSelectDrawable = SelectorViewUtil.getInstance().createDrawable(context, select,
                    this.mPressAlpha);
        }

        if (normal != 0) {
            this.mNormalDrawable = SelectorViewUtil.getInstance().createDrawable(context, normal,
                    this.mPressAlpha);
        }

        // Applies the image that matches the view's current selected state as soon as the
        // drawables exist.
        this.setSelectorImageDrawable(this.isSelected());
    }

    @Override
    public void setImageResource(int resId) {
        // The resource goes through the same press-alpha wrapping as XML drawables and becomes the
        // new normal drawable. It is shown right away, even if the view is currently selected.
        this.mNormalDrawable = SelectorViewUtil.getInstance().createDrawable(this.getContext(), resId,
                this.mPressAlpha);
        this.setImageDrawable(this.mNormalDrawable);
    }

    @Override
    public void setSelected(boolean selected) {
        // The platform state is updated first, then the drawable is swapped to match it.
        super.setSelected(selected);
        this.setSelectorImageDrawable(selected);
    }

    /**
     * When selected, the selected drawable is used, or the normal one if none exists. When neither
     * drawable exists, the current image is left untouched.
     */
    private void setSelectorImageDrawable(boolean isSelect) {
        if (isSelect) {
            if (this.mSelectDrawable != null) {
                this.setImageDrawable(this.mSelectDrawable);
            } else if (this.mNormalDrawable != null) {
                this.setImageDrawable(this.mNormalDrawable);
            }
        } else if (this.mNormalDrawable != null) {
            this.setImageDrawable(this.mNormalDrawable);
        }

    }
}
