/*
 * The outcome side of the signed list: the model reports the roster fetch, a like and hiding or
 * showing a photo through success and failure pairs. handData takes the roster, split into signed
 * and unsigned students, with the class mode and class list.
 */
package com.xh.sign.common.presenter;

import com.xh.sign.tea.bean.ClassSignInfoBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.sign.tea.bean.StudentSignInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed list: it shows the roster and gets the outcome of the list's requests.
 */
public interface ISignTabPresenter {
    void handData(ArrayList<StudentSignInfo> signedMembers, ArrayList<StudentSignInfo> unSignMembers,
                  int classRoomMode, List<ClassSignInfoBean> classList);

    void getSignTaskFailed(int code, String msg, String httpMsg);

    void getSignTaskSuccess(SignStuListResBean data);

    void onSignLikeSuccess();

    void onSignLikeFailed(int code, String msg);

    /**
     * isShowsPic tells whether the photo shows after the change.
     */
    void onChangePicStatusSuccess(boolean isShowsPic);

    void onChangePicStatusFailed(int code, String msg);
}
