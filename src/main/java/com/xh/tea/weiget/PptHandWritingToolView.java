/*
 * Decides whether the floating handwriting toolbar of a PPT page should show by walking up the
 * view tree from the tool view. The walk stops at the first hidden view on the path and returns
 * that view's visibility. It also stops at the first view whose parent is one of the two head bar
 * types and returns that bar's visibility.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.common.log.HLog;

/**
 * @Description: PPT 讲解页 手写控件
 */
public class PptHandWritingToolView extends SmartHandWritingToolView {

    public PptHandWritingToolView(Context context) {
        super(context);
    }

    public PptHandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PptHandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String TAG = PptHandWritingToolView.class.getSimpleName();

    @Override
    protected int checkIsVisibility(View parent) {
        // A null view, or reaching the top of the tree without meeting a head bar, yields GONE, so
        // the toolbar stays hidden.
        if (parent != null) {
            int viewVisibility = parent.getVisibility();
            if (viewVisibility == View.VISIBLE) {
                ViewParent viewParent = parent.getParent();
                // Only the head bar's own visibility decides the result here; its ancestors are
                // not checked.
                if (viewParent instanceof UnSynHeadBar || viewParent instanceof SynHeadBar) {
                    int headTypeVisibility = ((ViewGroup) viewParent).getVisibility();
                    HLog.d(TAG, "checkIsVisibility: 终于找到了。。。parent=" + viewParent + " parentVisibility=" + headTypeVisibility);
                    return headTypeVisibility;
                } else if (viewParent instanceof View) {
                    // Recurses one level up; the next call checks that parent's visibility before
                    // looking at its parent.
                    return checkIsVisibility((View) viewParent);
                }
                return View.GONE;
            } else {
                HLog.d(TAG, "checkIsVisibility: 不用找了。。。view=" + parent + " visibility=" + viewVisibility);
            }
            return viewVisibility;
        }
        return View.GONE;
    }
}
