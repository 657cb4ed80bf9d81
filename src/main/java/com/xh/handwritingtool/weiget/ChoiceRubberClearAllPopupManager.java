/*
 * Shows one reusable "clear all" popup next to an eraser button. The popup view is inflated on the
 * first show and kept, and each show places it by the eraser mode. A tap anywhere on the popup
 * content calls the listener's clear-all callback and then dismisses the popup. Showing and
 * dismissing both report the visible state through onRubberPopupWindowShowStateChange. The
 * listener is replaced on every show, so callbacks go to whoever showed the popup last.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.xh.handtoolview.R;
import com.xh.handwritingtool.listener.IRubberStateListener;
import com.xh.handwritingtool.uils.HandToolUtils;

public class ChoiceRubberClearAllPopupManager implements PopupWindow.OnDismissListener {

    private BasePopupWindow mPopupWindow;

    private Context mContext;

    private final LayoutInflater mLayoutInflater;
    /**
     * Pixel sizes read once from dimension resources. Width and height both size the window and
     * feed the offset math that centers it.
     */
    private final int mPopupWindowWidth;
    private final int mPopupWindowHeight;
    private final int mMarginDimension;

    private IRubberStateListener mRubberStateListener;

    public ChoiceRubberClearAllPopupManager(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_144);
        mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_56);
        mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8);
    }

    /**
     * The listener is stored before the lazy creation below, so the click handler, which reads the
     * field when clicked, reaches the latest listener even though it was built on the first call.
     */
    public void initPopupWindow(View anchor, boolean isCharacterEraser, IRubberStateListener iRubberStateListener) {
        mRubberStateListener = iRubberStateListener;
        if (mPopupWindow == null) {
            View popupTipsView = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_clear_all_strokes_popup_window, null, false);
            mPopupWindow = new BasePopupWindow(popupTipsView, mPopupWindowWidth, mPopupWindowHeight);
            // A fully transparent background, together with outside-touchable, lets a tap outside
            // the window dismiss it while only the popup layout itself is drawn.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(this);
            // With clipping off, the window may extend past the screen edges, so the side
            // placement used in character-eraser mode is not pushed back inside the screen.
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setTouchable(true);
            popupTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRubberStateListener != null) {
                        mRubberStateListener.onClearAll();
                    }
                    mPopupWindow.dismiss();
                }
            });
        }
        int xOffset;
        int yOffset;
        // Character eraser: the popup sits to the right of the anchor, a margin away, and is
        // centered vertically using the anchor width as its height. For example, anchor 48, popup
        // height 56 and margin 8 give x = 56 and y = -(48+56)/2 = -52. The popup then spans from
        // 52 above to 4 below the anchor bottom, so its center matches the anchor's center 24
        // above the bottom.
        if (isCharacterEraser) {
            xOffset = anchor.getWidth() + mMarginDimension;
            yOffset = -(anchor.getWidth() + mPopupWindowHeight) / 2;
            mPopupWindow.showAsDropDown(anchor, xOffset, yOffset);
        } else {
            // Other erasers: the popup is centered horizontally under the anchor, a margin below
            // it. When the popup is wider than the anchor, the offset is negative; for example,
            // anchor 100 and popup 144 give (100-144)/2 = -22.
            xOffset = (anchor.getWidth() - mPopupWindowWidth) / 2;
            yOffset = mMarginDimension;
            mPopupWindow.showAsDropDown(anchor, xOffset, yOffset);
        }

        // Reported after showAsDropDown, so listeners see the shown state only once the window has
        // been asked to appear.
        if (mRubberStateListener != null) {
            mRubberStateListener.onRubberPopupWindowShowStateChange(true);
        }
    }

    @Override
    public void onDismiss() {
        if (mRubberStateListener != null) {
            mRubberStateListener.onRubberPopupWindowShowStateChange(false);
        }
    }

    /**
     * Does nothing before the first show, because the window only exists after initPopupWindow has
     * run.
     */
    public void dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

}
