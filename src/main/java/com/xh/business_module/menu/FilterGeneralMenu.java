package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

/**
 * A drop-down list of filter items over the screen of its anchor view; the item at the default
 * position is marked. Choosing an item reports it and closes the menu; the menu reports its
 * closing (after a choice too, or on a touch outside it).
 */
public class FilterGeneralMenu {

    protected final View anchor;
    protected final PopupWindow popupWindow;
    private final Context context;
    private final LinearLayout llItems;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void itemSelected(int position, FilterItem filterItem);

        void onDialogDismiss();
    }

    public FilterGeneralMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        View contentView = LayoutInflater.from(context).inflate(R.layout.home_filter_menu, null);
        llItems = contentView.findViewById(R.id.ll_filter_items);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(() -> {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onDialogDismiss();
            }
        });
    }

    public void initData(ArrayList<FilterItem> filterItems, int defaultPosition) {
        llItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < filterItems.size(); i++) {
            final int position = i;
            final FilterItem filterItem = filterItems.get(i);
            TextView tvItem = (TextView) inflater.inflate(R.layout.home_filter_menu_item, llItems, false);
            tvItem.setText(filterItem.getContent());
            tvItem.setSelected(position == defaultPosition);
            tvItem.setOnClickListener(v -> {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.itemSelected(position, filterItem);
                }
                popupWindow.dismiss();
            });
            llItems.addView(tvItem);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Opens the menu with its top left corner at the point on the screen (the last touch).
     */
    public void show(Point point) {
        popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, point.x, point.y);
    }
}
