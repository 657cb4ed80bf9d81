package com.xh.smartclasstch.homepage.ui;

/**
 * The screen around a class list in edit mode: it shows that edit mode is on, how many items are
 * selected and whether all are.
 */
public interface IEditStatusView {

    void setEditStatus(boolean isEdit);

    void setCheckAll(boolean isCheckAll);

    boolean isCheckAll();

    void setNum(String num);
}
