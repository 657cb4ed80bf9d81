package com.xh.sign.stu.ui;

/**
 * The student's sign button.
 */
public interface IStuSignTabView {
    /**
     * @param signNum      the student's rank among those signed
     * @param isLocalClick whether the sign-out came before the lesson's end
     */
    void showSignSuccess(int signNum, boolean isLocalClick);

    void showTaskDeleted();

    void showSignFinish();
}
