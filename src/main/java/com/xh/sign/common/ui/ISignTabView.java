package com.xh.sign.common.ui;

import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignOrUnSign;

/**
 * The signed list (roster) of a sign task.
 */
public interface ISignTabView {
    void showStuList(StudentSignOrUnSign signOrUnSign);

    void stopRefresh();

    void onZanSuccess(StudentSignInfo data);

    void onZanFailed(int code, String msg);

    void onChangePicStatusSuccess(StudentSignInfo data);
}
