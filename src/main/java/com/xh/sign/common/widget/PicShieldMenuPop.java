package com.xh.sign.common.widget;

import android.app.Activity;

import com.xh.business_module.menu.MenuBean;
import com.xh.sign.common.menu.BottomMenu;

import java.util.ArrayList;

/**
 * The teacher's menu on a sign photo (a long press): hide the photo from the other students, or
 * show a hidden one again.
 */
public class PicShieldMenuPop extends BottomMenu {

    public interface OnMenuClickListener {
        /**
         * @param show the photo is to show
         */
        void onMenuClick(boolean show);
    }

    private OnMenuClickListener mListener;
    private boolean mIsShowPic;

    public PicShieldMenuPop(Activity context) {
        super(context);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * @param isShowPic whether the photo shows now
     */
    public void initData(boolean isShowPic) {
        mIsShowPic = isShowPic;
        ArrayList<MenuBean> items = new ArrayList<>();
        items.add(new MenuBean(isShowPic ? "屏蔽照片" : "取消屏蔽"));
        // set before the items: BottomMenu gives the rows a listener only when one is set
        setOnItemClickListener((view, position) -> {
            if (mListener != null) {
                mListener.onMenuClick(!mIsShowPic);
            }
        });
        items(items);
    }
}
