/*
 * A popup menu that builds one row per MenuBean and shows itself just above the point where the
 * anchor view was last touched. A touch listener on the anchor view records the raw screen
 * position of each press, and show(Point) can set that position instead. items() must run before
 * show(), because it rebuilds the rows, measures them and sets the window size that show() uses to
 * place the menu. A click listener may be set before or after items(), and each row click
 * dismisses the menu before forwarding its position.
 */
package com.xh.sign.common.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.uilib.mentitem.Display;
import com.xh.business_module.R;
import com.xh.business_module.menu.MenuBean;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BottomMenu extends PopupWindow {

    /**
     * With START|TOP gravity, the x and y given to showAtLocation are offsets from the top-left
     * corner of the window.
     */
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity
            .TOP;

    /**
     * This single layout is emptied and refilled on each items() call, then set as the content
     * view again.
     */
    private LinearLayout menuLayout;

    //边界偏移值
    private final int VERTICAL_OFFSET;
    //弹窗菜单的默认宽度
    private final int DEFAULT_MENU_WIDTH;

    //弹窗菜单的实际宽度
    private int menuWidth;
    //弹窗菜单的实际高度
    private int menuHeight;

    //菜单的文字是否是默认颜色
    private boolean defaultColor = true;

    private Point screenPoint;

    private OnItemClickListener onItemClickListener;

    private ArrayList<MenuBean> menuItemList;

    // 触点X/Y坐标
    private int clickX;
    /**
     * clickX and clickY are raw screen coordinates, and both stay 0 until a press or show(Point)
     * sets them.
     */
    private int clickY;

    private View view;


    public BottomMenu(Activity context) {
        // An Activity is anchored to its content root view, so any press on the screen updates the
        // touch position.
        this(context, context.findViewById(android.R.id.content));
    }

    public BottomMenu(Context context, View v) {
        super(context);

        setOutsideTouchable(true);
        setFocusable(true);
        // Outside-touchable plus a background drawable lets a tap outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        // 添加触摸监听器
        v.setOnTouchListener(new MenuTouchListener());
        // 设置依赖View
        view = v;

        // Both values are converted from dp to pixels once here, as a 10dp gap above the touch
        // point and a 140dp default width.
        VERTICAL_OFFSET = Display.dip2px(context, 10);
        DEFAULT_MENU_WIDTH = Display.dip2px(context, 140);
        screenPoint = Display.getScreenMetrics(context);
        menuItemList = new ArrayList<>();

        // 初始化弹窗菜单内容
        menuLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuLayout.setLayoutParams(layoutParams);
        menuLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, com.xh.business_module.R.drawable.teacher_menu_bg_icon));
        menuLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void items(ArrayList<MenuBean> mentItemList) {
        items(DEFAULT_MENU_WIDTH, mentItemList);
    }

    /**
     * Every items overload clears the list and copies the new one in, so a call replaces the rows
     * and never appends.
     */
    public void items(int width, ArrayList<MenuBean> mentItemList) {
        menuItemList.clear();
        menuItemList.addAll(mentItemList);
        generateLayout(width);
    }

    public void items(List<MenuBean> mentItemList) {
        menuItemList.clear();
        menuItemList.addAll(mentItemList);
        generateLayout(DEFAULT_MENU_WIDTH);
    }

    public void items(List<MenuBean> mentItemList, int width) {
        menuItemList.clear();
        menuItemList.addAll(mentItemList);
        generateLayout(width);
    }


    // 生成Layout；
    private void generateLayout(int width) {

        menuLayout.removeAllViews();
        for (int i = 0; i < menuItemList.size(); i++) {
            RelativeLayout popItem = (RelativeLayout) LayoutInflater.from(Utils.getContext()).inflate(com.xh.sign_module_new.R.layout.xh_extendmenu_layout, null);
            TextView itemName = popItem.findViewById(R.id.tvmentName);
            RelativeLayout itemLayout = popItem.findViewById(R.id.rlmentContentLayout);
            ImageView menuIcon = popItem.findViewById(R.id.ivMenuIcon);
            ImageView viewnew = popItem.findViewById(R.id.ivnewTag);
            View viewline = popItem.findViewById(R.id.viewline);
            MenuBean menuBean = menuItemList.get(i);
            // Enabled rows are #333333 when defaultColor is set and red otherwise, and disabled
            // rows are grey, so setDefaultColor only takes effect on the next items() call.
            if (menuBean.isClickEnable()) {
                if (defaultColor) {
                    itemName.setTextColor(Utils.getContext().getResources().getColor(com.xh.sign_module_new.R.color.color_333333));
                } else {
                    itemName.setTextColor(Color.RED);
                }
            } else {
                // 变灰，不可点击
                itemName.setTextColor(0xFFAAAAAA);
            }
            itemName.setText(menuBean.getMenuName());
            // INVISIBLE keeps the tag's space in the row, so text alignment is the same whether or
            // not a row is new.
            if (menuBean.getHasNew() == 1) {
                viewnew.setVisibility(View.VISIBLE);
            } else {
                viewnew.setVisibility(View.INVISIBLE);
            }
            menuIcon.setImageResource(menuBean.getMentIcon());
            // An icon id of 0 means the row has no icon, so the icon is removed from layout and
            // the text is centred.
            if (menuBean.getMentIcon() == 0) {
                menuIcon.setVisibility(View.GONE);
                itemName.setGravity(Gravity.CENTER);
            } else {
                itemName.setGravity(Gravity.CENTER_VERTICAL);
                menuIcon.setVisibility(View.VISIBLE);
            }
            itemLayout.setClickable(menuBean.isClickEnable());
            // A click handler is attached here only if a listener already exists; otherwise
            // setOnItemClickListener attaches it later.
            if (onItemClickListener != null && menuBean.isClickEnable()) {
                itemLayout.setOnClickListener(new ItemOnClickListener(i));
            }
            // The divider is hidden on the last row only, so an empty list adds no rows and a
            // single-row list shows no divider.
            if (i == menuItemList.size() - 1) {
                viewline.setVisibility(View.INVISIBLE);
            } else {
                viewline.setVisibility(View.VISIBLE);
            }
            menuLayout.addView(popItem);
        }

        // 手动测量菜单尺寸
        int menuWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // The width is forced to the requested value and the height is unbounded, so the measured
        // height is the sum of the row heights.
        int menuHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(menuWidthSpec, menuHeightSpec);

        menuWidth = menuLayout.getMeasuredWidth();
        menuHeight = menuLayout.getMeasuredHeight();
        setContentView(menuLayout);
        // The window is sized to the measurement so that show() can use menuHeight to place the
        // menu above the touch point.
        this.setWidth(menuWidth);
        this.setHeight(menuHeight);
    }

    public void show(Point point) {
        clickX = point.x;
        clickY = point.y;
        this.show();
    }

    public void show() {
        // A second call while the menu is showing does nothing, so the touch position is not
        // applied until it is dismissed.
        if (isShowing()) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 使之具有关闭蒙层效果
            setBackgroundDrawable(new BitmapDrawable());
        }

        setAnimationStyle(com.xh.sign_module_new.R.anim.open_bottom);
        // The y value puts the menu's bottom edge VERTICAL_OFFSET above the touch; at density 3,
        // clickY 800 and menuHeight 300 give 800 - 300 - 30 = 470.
        showAtLocation(view, BottomMenu.ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);

    }


    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        if (onItemClickListener != null) {
            // The rows are added in list order, so the child index i equals the item's position in
            // menuItemList.
            for (int i = 0; i < menuLayout.getChildCount(); i++) {
                View popItem = menuLayout.getChildAt(i);
                if (popItem.isClickable()) {
                    popItem.setOnClickListener(new ItemOnClickListener(i));
                }
            }
        }
    }

    public int getMenuItemListSize() {
        return menuItemList == null ? 0 : menuItemList.size();
    }


    public void setDefaultColor(boolean defaultColor) {
        this.defaultColor = defaultColor;
    }


    /**
     * 菜单点击监听
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * The listener field is read at click time, so replacing it after rows are built still reaches
     * the newest listener.
     */
    class ItemOnClickListener implements View.OnClickListener {

        int position;

        public ItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(view, position);
            }
        }
    }

    class MenuTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN records the position, and returning false leaves the press to the
            // view's own touch handling.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // 获取触点；
                clickX = (int) motionEvent.getRawX();
                clickY = (int) motionEvent.getRawY();
            }
            return false;
        }
    }

}
