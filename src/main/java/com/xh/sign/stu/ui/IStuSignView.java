package com.xh.sign.stu.ui;

import com.xh.sign.common.bean.SignStateInfo;

/**
 * The student's sign screen.
 */
public interface IStuSignView {
    void showData(SignStateInfo signStateInfo);

    void getSignTaskFailed();

    void showTaskDeleted();

    void signSuccess();

    void startAgroa(String url);

    /**
     * The sign's time has run out.
     */
    void showSignEndView();
}
