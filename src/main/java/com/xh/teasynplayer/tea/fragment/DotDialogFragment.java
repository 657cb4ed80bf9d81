/*
 * Stores what its setters are given and copies it into the views in initView, so every setter must
 * be called before the view is built. Either button first dismisses the dialog and then, if a
 * callback is set, reports which side was tapped. It answers false to the base class's head-view
 * and cancel questions. Width and height hold dimension resource ids, and 0 means the base class's
 * size is used.
 */
package com.xh.teasynplayer.tea.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.teasynplayer_module.R;

/**
 * A dot's dialog: its icon and title, the file it sends (with a note when that file is gone)
 * and a left and a right button, each telling the callback and closing the dialog. Width and
 * height are dimension resources.
 */
public class DotDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private String titleStr;
    private int resourceId;
    private String contentStr;
    private String contentSubStr;
    private String leftStr;
    private String rightStr;
    private int width;
    private int height;
    private IDotDialogCallback iDotDialogCallback;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dot_dialog_fragment;
    }

    @Override
    protected void initView() {
        ImageView ivIcon = generateFindViewById(R.id.iv_dot_icon);
        // 0 leaves the layout's own icon in place.
        if (resourceId != 0) {
            ivIcon.setImageResource(resourceId);
        }
        ((TextView) generateFindViewById(R.id.tv_dot_title)).setText(titleStr);
        // Both content lines collapse when their text is empty, so a dialog with no file note
        // shows only the main line.
        showText(R.id.tv_dot_content, contentStr);
        showText(R.id.tv_dot_content_sub, contentSubStr);
        TextView tvLeft = generateFindViewById(R.id.tv_dot_left);
        TextView tvRight = generateFindViewById(R.id.tv_dot_right);
        tvLeft.setText(leftStr);
        tvRight.setText(rightStr);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * Null or empty text sets the view GONE so it takes no space; any other text makes it VISIBLE
     * again.
     */
    private void showText(int id, String text) {
        TextView textView = generateFindViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    /**
     * Network changes are ignored while the dialog is open.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    protected int getDialogWidth() {
        // Converts the stored resource id to pixels. For example, 0 (never set) keeps super's
        // width, while a set id gives that dimension's pixel size.
        return width == 0 ? super.getDialogWidth() : getResources().getDimensionPixelSize(width);
    }

    @Override
    protected int getDialogHeight() {
        return height == 0 ? super.getDialogHeight() : getResources().getDimensionPixelSize(height);
    }

    @Override
    public void onClick(View v) {
        // A tap on either button closes the dialog, even when no callback is set.
        dismiss();
        if (iDotDialogCallback == null) {
            return;
        }
        // Only the two button ids are told apart, because this listener is set on no other view.
        if (v.getId() == R.id.tv_dot_left) {
            iDotDialogCallback.leftClick();
        } else if (v.getId() == R.id.tv_dot_right) {
            iDotDialogCallback.rightClick();
        }
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    /** The dot's icon (drawable); 0 for none. */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setContentSubStr(String contentSubStr) {
        this.contentSubStr = contentSubStr;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    /** A dimension resource. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** A dimension resource. */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setiDotDialogCallback(IDotDialogCallback iDotDialogCallback) {
        this.iDotDialogCallback = iDotDialogCallback;
    }

    public interface IDotDialogCallback {
        void leftClick();

        void rightClick();
    }
}
