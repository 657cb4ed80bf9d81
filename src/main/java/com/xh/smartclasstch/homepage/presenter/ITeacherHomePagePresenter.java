package com.xh.smartclasstch.homepage.presenter;

import android.view.KeyEvent;

import com.xh.responsebean.ClassRoomDetail;

/**
 * The presenter of the teacher's home screen.
 */
public interface ITeacherHomePagePresenter {

    /**
     * A key pressed on the home screen; back asks once and exits on a second press.
     */
    boolean onKeyDownBack(int keyCode, KeyEvent event);

    /**
     * A classroom of the list was chosen: checked, then entered.
     */
    void checkClassRoomStatus(ClassRoomDetail classRoomDetail);

    /** Opens the subject filter menu. */
    void showFilterMenu();

    void callBackHasError(int errCode, String errMsg);

    void onDestroy();
}
