/*
 * Shows a four-column grid popup of draw types below or beside an anchor button and reports the
 * choice through IGraphStateListener. Each initPopupWindow call reuses the root layout inflated
 * once, but builds a new BasePopupWindow and adapter, relying on BasePopupWindow to detach the
 * root from the previous window. The listener gets true after the popup shows, the chosen DrawType
 * on a tap, and false from the dismiss listener whenever the popup closes.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.adapter.ChoiceGraphDrawTypeAdapter;
import com.xh.handwritingtool.listener.IGraphStateListener;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.pelnotor.xh_handwriting.DrawType;

import java.util.List;

/**
 * @Description 图形工具
 */
public class ChoiceGraphPopupManager {

    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final int mMarginDimension;
    private BasePopupWindow mPopupWindow;//手写控件选项
    private View mRootLayout;
    private final int mPopupWindowWidth;
    private final int mPopupWindowHeight;
    private RecyclerView mRecyclerView;
    private ChoiceGraphDrawTypeAdapter mChoiceGraphDrawTypeAdapter;
    private IGraphStateListener mIGraphStateListener;

    public ChoiceGraphPopupManager(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Sizes are resolved to pixels once here. The width is fixed, while the height is the
        // height of one row and is multiplied by the row count when the popup is shown.
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_416);
        mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_126);
        mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8);
    }

    /**
     * @param isEndView  是否视图中心偏右
     * @param graphState 图形选择的监听
     * @param hasGraphicsArc2 true: 显示最后一项(位置9)圆弧; false: 隐藏该项
     */
    public void initPopupWindow(View penColorBtn,
                                boolean isEndView,
                                DrawType drawType,
                                List<DrawType> list,
                                IGraphStateListener graphState,
                                boolean hasGraphicsArc2) {
        mIGraphStateListener = graphState;
        // Inflated only on the first call and then kept, so later calls show the same views.
        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_graph_popup_window, null);
        }
        mRecyclerView = mRootLayout.findViewById(R.id.recycler_view_graph_hand_writing_tool);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

        // A new window is built on each call; mPopupWindow then refers only to the latest one.
        mPopupWindow = new BasePopupWindow(mContext);
        mPopupWindow.setContentView(mRootLayout);
        mPopupWindow.setWidth(mPopupWindowWidth);
        // The number of rows is size/4 rounded up. For example, 3 or 4 items give 1 row, and 5
        // items give 2 rows, each mPopupWindowHeight tall.
        mPopupWindow.setHeight(((list.size() + 3) / 4) * mPopupWindowHeight);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mIGraphStateListener != null) {
                    mIGraphStateListener.onGraphPopupWindowShowStateChange(false);
                }
            }
        });
        // hasGraphicsArc2 is forwarded so the adapter can hide or show the arc item, and drawType
        // marks the current selection.
        mChoiceGraphDrawTypeAdapter = new ChoiceGraphDrawTypeAdapter(list, drawType,hasGraphicsArc2);
        mRecyclerView.setAdapter(mChoiceGraphDrawTypeAdapter);

        mChoiceGraphDrawTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the DrawType from the adapter's data at the tapped position, marks it
                // selected, reports it, then closes the popup.
                DrawType drawTypeNew = mChoiceGraphDrawTypeAdapter.getData().get(position);
                mChoiceGraphDrawTypeAdapter.setSelectedGraphType(drawTypeNew);
                if (mIGraphStateListener != null) {
                    mIGraphStateListener.onGraphDrawTypeSelected(drawTypeNew);
                }
                // Dismissing here also fires the dismiss listener above, so the listener hears
                // false right after the selection.
                ChoiceGraphPopupManager.this.mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside touchability so that taps outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Disabling clipping lets the popup extend past the screen edges instead of being pushed
        // inside them.
        mPopupWindow.setClippingEnabled(false);
        // For an end-side anchor the popup sits to the right of the button: the x offset is the
        // button width plus the margin, and the y offset of minus the button height raises the
        // popup to the button's top edge. Otherwise it drops straight below the button, one margin
        // lower.
        if (isEndView) {
            mPopupWindow.showAsDropDown(penColorBtn, penColorBtn.getWidth() + mMarginDimension, -penColorBtn.getHeight());
        } else {
            mPopupWindow.showAsDropDown(penColorBtn, 0, mMarginDimension);
        }
        // Reported after showAsDropDown, so the state change follows the actual show.
        if (mIGraphStateListener != null) {
            mIGraphStateListener.onGraphPopupWindowShowStateChange(true);
        }
    }

    /**
     * Does nothing if initPopupWindow was never called.
     */
    public void dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
