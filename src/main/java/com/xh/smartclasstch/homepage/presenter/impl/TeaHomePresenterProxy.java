package com.xh.smartclasstch.homepage.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import java.util.Locale;

/**
 * The check before a classroom chosen on the home screen is entered: the classroom is fetched
 * again from the server, so that it is entered as it is now (the lesson may have begun or ended
 * since the list was loaded, or the classroom may be gone). Its tile is updated with the answer
 * and the home screen's presenter enters it through the app's server; a failure goes to that
 * presenter's callBackHasError. The answer is used only while the home screen (or a folder opened
 * from it, ClassPackageActivity) is in front, and clearAll() drops the answers of the checks still
 * running.
 */
class TeaHomePresenterProxy {

    /** The reply of the classroom request. */
    static class ClassRoomDetailResBean extends BaseResBean {
        ClassRoomDetail data;
    }

    /** Counts the clearAll() calls: a check started before the last one is dropped. */
    private int clearCount;
    private final TeacherHomePagePresenter mHomePresenter;

    TeaHomePresenterProxy(TeacherHomePagePresenter homePresenter) {
        mHomePresenter = homePresenter;
    }

    void checkClassRoomStatus(ClassRoomDetail classRoomDetail) {
        final int startCount = clearCount;
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/%s",
                ClassRoomConfig.getInstance().getUserId(), classRoomDetail.getClassroomId());
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassRoomDetailResBean>() {
                    @Override
                    public void successCallBack(ClassRoomDetailResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                        TeacherHomePagePresenter presenter = homePresenter(startCount);
                        if (presenter == null) {
                            return;
                        }
                        ContextMessage.sendMsg("refresh_single_classroom", resBean.data);
                        presenter.enterClassRoom(resBean.data, "", false);
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMessage) {
                        CommonDialogHelper.getInstance().hideProgress();
                        TeacherHomePagePresenter presenter = homePresenter(startCount);
                        if (presenter != null) {
                            presenter.callBackHasError(errCode, errMessage);
                        }
                    }
                });
    }

    void clearAll() {
        clearCount++;
        CommonDialogHelper.getInstance().hideProgress();
    }

    private TeacherHomePagePresenter homePresenter(int startCount) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (startCount != clearCount || !(activity instanceof TeaHomePageActivity || activity instanceof ClassPackageActivity)) {
            return null;
        }
        return mHomePresenter;
    }
}
