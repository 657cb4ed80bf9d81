/*
 * Shows a small list popup below an anchor view by adding it straight to the WindowManager, in one
 * of two modes. show lists subject FilterItems, and showDotStyle lists two fixed style entries.
 * Callers set the screen position with setPosition, and set the highlighted code with setSelect or
 * the select argument. Each show call inflates a fresh content view through initView and attaches
 * it with handleShow. Picking a row, or touching outside the popup, removes the view with hide and
 * reports onDismiss with the current windowType to the shared listener.
 */
package com.xh.makercenter.homepage.ui.popupwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.common.base.AppManager;
import com.xh.common.util.Utils;
import com.xh.common.widget.MaxHeightRecyclerView;
import com.xh.makercenter.homepage.bean.DotStyleBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;

/**
 * @Description 科目二级弹窗
 */
public class SubjectPopupWindow {
    private View contentView;
    WindowManager mWM;
    /**
     * Screen coordinates of the anchor's top-left corner; defaults to 0,0 until setPosition is
     * called.
     */
    int[] pos = new int[2];

    private OnStateListener mOnStateListener;

    /**
     * Mode of the popup currently shown, passed back in onDismiss so one listener can tell the two
     * lists apart.
     */
    private int windowType = 0;
    public static final int SUBJECT_TYPE = 0;
    public static final int DOT_STYLE_TYPE = 1;

    /**
     * 设置状态回调监听
     *
     * @param listener 状态监听器
     */
    public void setOnStateListener(OnStateListener listener) {
        this.mOnStateListener = listener;
    }

    public void setPosition(int[] pos) {
        // Keeps the caller's array itself, not a copy, so later changes to it affect the next
        // handleShow.
        this.pos = pos;
    }

    /**
     * The row whose item code equals this value is drawn in the highlight color.
     */
    private int selectedCode = 0;

    public void setSelect(int code) {
        this.selectedCode = code;
    }


    public void show(View view, ArrayList<FilterItem> list) {
        windowType = SUBJECT_TYPE;
        SubjectAdapter subjectAdapter = initView(view);
        subjectAdapter.setNewData(list);
        subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnStateListener != null) {
                    // Picking a row notifies the listener, then removes the popup, then reports
                    // the dismissal. Without a listener, tapping a row does nothing and the popup
                    // stays.
                    mOnStateListener.onSelect(list.get(position));
                    hide();
                    mOnStateListener.onDismiss(windowType);
                }
            }
        });
        handleShow(view);
    }

    public void showDotStyle(View view, int select) {
        selectedCode = select;
        windowType = DOT_STYLE_TYPE;
        SubjectAdapter subjectAdapter = initView(view);
        ArrayList list = new ArrayList<>();
        // The two entries carry codes 1 and 0, so select 1 highlights the first entry and select 0
        // the second.
        list.add(new DotStyleBean("新方式", 1));
        list.add(new DotStyleBean("旧方式", 0));
        subjectAdapter.setNewData(list);
        subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnStateListener != null) {
                    mOnStateListener.onSelectDotStyle((DotStyleBean) list.get(position));
                    hide();
                    mOnStateListener.onDismiss(windowType);
                }
            }
        });
        handleShow(view);
    }

    private SubjectAdapter initView(View view) {
        // A new content view is inflated on every show, so hide must run before the next show,
        // otherwise the old view stays attached.
        contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_subject, null);
        MaxHeightRecyclerView rvSubject = contentView.findViewById(R.id.rv_subject);
        rvSubject.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Caps the list at 146 dp; longer lists scroll inside the popup.
        rvSubject.setMaxHeight(DensityUtil.dp2px(146));
        SubjectAdapter subjectAdapter = new SubjectAdapter();
        rvSubject.setAdapter(subjectAdapter);
        rvSubject.addItemDecoration(new RecyclerViewDivider.Builder(view.getContext())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(com.xh.new_wenda_module.R.color.color_E5E5E5)
                .setSize(1)
                .setMarginLeft(9)
                .setMarginRight(9)
                .build());
        return subjectAdapter;
    }

    /**
     * 在锚点视图下方显示弹窗
     */
    public void handleShow(View anchor) {
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        // The window manager comes from the current activity, so an activity must be in front when
        // this is called.
        mWM = (WindowManager) AppManager.getAppManager().currentActivity().getSystemService(Context.WINDOW_SERVICE);
        wl.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so input focus stays with the activity. Not touch-modal, so touches
        // outside pass through to the windows behind. Watch outside touch makes the popup receive
        // ACTION_OUTSIDE, which the listener below uses to close it. Layout in screen makes x and
        // y screen coordinates.
        wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.x = pos[0];
        // Places the popup 5 dp below the anchor's bottom edge. For example, anchor top 200 px,
        // anchor height 40 px and 5 dp equal to 10 px give y = 250.
        wl.y = pos[1] + anchor.getHeight() + DensityUtil.dp2px(5);
        wl.format = PixelFormat.TRANSLUCENT;
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        hide();                        //外部点击取消显示
                        mOnStateListener.onDismiss(windowType);
                        break;
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
        mWM.addView(contentView, wl);
    }


    /**
     * 取消
     */
    public void hide() {
        // Removes the view only while it is attached, so calling hide again has no effect.
        if (contentView != null && contentView.getParent() != null)
            mWM.removeViewImmediate(contentView);
    }

    private class SubjectAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

        public SubjectAdapter() {
            super(R.layout.item_subject);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            helper.setText(R.id.tv_subject_name, item.getContent());
            // Highlight depends only on selectedCode at bind time; changing it later does not
            // redraw rows that are already bound.
            if (item.getCode() == selectedCode) {
                helper.setTextColor(R.id.tv_subject_name, Utils.getColor(R.color.color_22A565));
            } else {
                helper.setTextColor(R.id.tv_subject_name, Utils.getColor(R.color.color_666666));
            }
        }
    }

    /**
     * 状态监听器
     */
    public interface OnStateListener {
        default void onSelect(FilterItem item) {

        }

        default void onSelectDotStyle(DotStyleBean bean) {

        }

        /**
         * The only required callback; the two selection callbacks default to doing nothing.
         */
        void onDismiss(int type);
    }
}
