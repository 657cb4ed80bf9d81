/*
 * A tool button that inflates a layout with a top and a bottom SelectorImageView. Callers assign
 * one or two image resources to it, and with only one the bottom icon is hidden.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.xh.handtoolview.R;

/**
 * 手写操作工具按钮，包含上下两个可供设置icon的按钮
 */
class HandwritingToolButton extends RelativeLayout {

    /** 上方 Button icon */
    private SelectorImageView mButtonTopIcon;
    /** 下方 Button icon */
    private SelectorImageView mButtonBottomIcon;

    /**
     * All three constructors run the same inflation, so the icon fields are set whether the view
     * is built in code or from XML.
     */
    public HandwritingToolButton(Context context) {
        super(context);
        initView(context);
    }

    public HandwritingToolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HandwritingToolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this view as the attached root, so the findViewById calls below find the
        // two icons among its children.
        LayoutInflater.from(context).inflate(R.layout.layout_hand_writing_tool_button, this);
        mButtonTopIcon = findViewById(R.id.hand_writing_tool_button_top_icon);
        mButtonBottomIcon = findViewById(R.id.hand_writing_tool_button_bottom_icon);
    }

    /**
     * 将传进来的 resId 设置到 mButtonTopIcon 或 mButtonBottomIcon 上，
     * 如果只传进来一个 resId 则只设置 mButtonTopIcon
     *
     * @param args 传进来的 resId 列表
     */
    public void setToolDrawable(int... args){
        // The image calls go through SelectorImageView.setImageResource, which rebuilds each
        // icon's normal drawable with its press alpha. Any count other than 1 or 2, including
        // none, leaves both icons unchanged.
        switch (args.length) {
            case 1:
                mButtonTopIcon.setImageResource(args[0]);
                // GONE rather than INVISIBLE, so the unused bottom icon takes no layout space.
                mButtonBottomIcon.setVisibility(View.GONE);
                break;
            case 2:
                mButtonTopIcon.setImageResource(args[0]);
                mButtonBottomIcon.setImageResource(args[1]);
                mButtonBottomIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
