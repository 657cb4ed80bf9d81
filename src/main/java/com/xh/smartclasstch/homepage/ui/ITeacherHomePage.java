package com.xh.smartclasstch.homepage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.xh.responsebean.FilterItem;

/**
 * The teacher's home screen as its presenter sees it.
 */
public interface ITeacherHomePage {

    /** The subject filter icon. */
    ImageView getIvFilter();

    /** The title, which shows the class type chosen. */
    TextView getTvTitleFilter();

    void showPressBackMsg(String msg);

    /** Called as the app exits, before every screen is finished. */
    void exitApp();

    void hideProgress();

    void callBackHasError(int errCode, String errMsg);

    /** A subject was chosen in the filter menu. */
    void callBackFilterLimit(FilterItem filterItem);

    /** A class type was chosen in the title's menu. */
    void callBackClassTypeLimit(FilterItem filterItem);
}
