/*
 * Connects the sign-in tab view to SignTabModel and keeps track of the student that a pending
 * request concerns. getSignTask gathers role-specific ids and asks the model for the list. The
 * model's callbacks stop the view's refresh and, on success, handData copies the lists into a
 * StudentSignOrUnSign and gives it to showStuList. Like toggling and picture shielding store the
 * target StudentSignInfo in a field before the request, so the success callback changes whichever
 * student was stored last. Every use of mView is guarded by a null check.
 */
package com.xh.sign.common.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.model.ISignTabModel;
import com.xh.sign.common.model.impl.SignTabModel;
import com.xh.sign.common.presenter.ISignTabPresenter;
import com.xh.sign.common.ui.ISignTabView;
import com.xh.sign.common.widget.PicShieldMenuPop;
import com.xh.sign.tea.bean.ClassSignInfoBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignOrUnSign;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

public class SignTabPresenter extends XhBasePresenter<ISignTabView> implements ISignTabPresenter {
    private final String TAG = SignTabPresenter.class.getSimpleName();
    /**
     * Built with this presenter as its callback target, so every model result comes back to the
     * methods below.
     */
    private ISignTabModel mSignTabModel;
    /**
     * Student of the most recent like request. toZan sets it and onSignLikeSuccess changes it.
     */
    private StudentSignInfo studentSignInfo;
    /**
     * Student of the most recent shield menu click. onChangePicStatusSuccess reads it.
     */
    private StudentSignInfo teaShieldSignInfo;
    /**
     * toZan resets this to false, so setReceive(true) takes effect only if it is called after
     * toZan and before the success callback.
     */
    private boolean isReceive = false;//为true时点赞成功后不修改点赞数
    /**
     * Fixed when the presenter is built; getSignTask uses it to pick the id source and the model's
     * URL.
     */
    private final boolean isTeacherClient;

    public SignTabPresenter() {
        mSignTabModel = new SignTabModel(this);
        isTeacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
    }

    @Override
    public void handData(ArrayList<StudentSignInfo> signedMembers,
                         ArrayList<StudentSignInfo> unSignMembers, int classRoomMode, List<ClassSignInfoBean> classList) {
        // When both lists are empty, only a log line and a toast happen: showStuList is not
        // called, so the view keeps whatever it showed before.
        if (Utils.isListEmpty(signedMembers) && Utils.isListEmpty(unSignMembers)) {
            HLog.d(TAG, "学生信息为空!");
            ToastUtils.showShort("学生信息为空!");
            return;
        }
        new AbstractRxAsyncTask<StudentSignOrUnSign>() {
            @Override
            protected StudentSignOrUnSign call() {
                StudentSignOrUnSign info = new StudentSignOrUnSign();
                // Each list is still null-checked on its own, because the early return covers only
                // the case where both are empty.
                if (signedMembers != null) {
                    info.mHaveSignStuList.addAll(signedMembers);
                }
                if (unSignMembers != null) {
                    info.mUnSignStuList.addAll(unSignMembers);
                }
                info.classRoomMode = classRoomMode;
                if (!Utils.isListEmpty(classList)) {
                    info.classList.addAll(classList);
                }
                logSignedStuIds(info);
                return info;
            }

            @Override
            protected void onResult(StudentSignOrUnSign info) {

                // By the time the result arrives the view may be gone, so the list is dropped when
                // mView is null.
                if (null != mView) {
                    mView.showStuList(info);
                }
            }
        }.execute();
    }

    @Override
    public void getSignTaskFailed(int code, String msg, String httpMsg) {
        HLog.d(TAG, "获取签到学生失败: code： " + code + " msg: " + msg);
        ToastUtils.showShort("获取签到学生失败: code： " + code + " msg: " + msg);
        if (mView != null) {
            mView.stopRefresh();
        }
    }

    @Override
    public void getSignTaskSuccess(SignStuListResBean data) {
        // The refresh is stopped before handData, so it ends even when handData returns early on
        // empty lists.
        if (null != mView) {
            mView.stopRefresh();
        }
        // The model calls this only with code 200 and non-null data, so data is not checked here.
        handData(data.getSignedMembers(), data.getUnSignMembers(), data.getClassMode(), data.getClasses());
    }

    public void getSignTask(String taskId) {
        String createOrderDesktopId;
        int userId;
        String classroomId;
        if (isTeacherClient) {
            createOrderDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            // The teacher's id comes from the stored teacher_userId preference, not from
            // ClassRoomConfig as it does in the model's like.
            userId = XHSPUtil.getInt("teacher_userId");
            classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        } else {
            createOrderDesktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            userId = StudentClassRoomConfig.getInstance().getStudentId();
            classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        }
        // The constructor takes taskId, userId, desktopId and classroomId in that order, which
        // differs from the order of the locals above.
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(taskId, userId, createOrderDesktopId, classroomId);
        mSignTabModel.getSignTaskDetail(isTeacherClient, reqBean);
    }

    /**
     * 打印已经签到学生的id
     *
     * @param info
     */
    private void logSignedStuIds(StudentSignOrUnSign info) {
        ArrayList<StudentSignInfo> mHaveSignStuList = info.mHaveSignStuList;
        if (!Utils.isListEmpty(mHaveSignStuList)) {
            int size = mHaveSignStuList.size();
            StringBuilder sb = new StringBuilder();
            // The ids are joined with commas placed only between entries; signed ids 3, 7 and 9
            // log as "3,7,9".
            for (int i = 0; i < size; i++) {
                sb.append(mHaveSignStuList.get(i).getUserId());
                if (i != (size - 1)) {
                    sb.append(",");
                }
            }
            HLog.d(TAG, sb.toString());
        }
    }

    public void toZan(String taskId, StudentSignInfo studentSignInfo) {
        this.studentSignInfo = studentSignInfo;
        // The request asks for the opposite of the current state. The local flag and count stay
        // unchanged until onSignLikeSuccess.
        boolean isLike = !(studentSignInfo.isSignLike());
        isReceive = false;
        mSignTabModel.like(taskId, studentSignInfo.getUserId(), isLike);
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    @Override
    public void onSignLikeSuccess() {
        // The flip happens only once the server confirms. For example, a student with isSignLike
        // false and likedCount 4 is sent like=1, and on success becomes liked with a count of 5,
        // unless isReceive is true.
        studentSignInfo.setSignLike(!studentSignInfo.isSignLike());//改变状态

        if (!isReceive) {
            //true说明是点赞,false说明是取消点赞
            if (studentSignInfo.isSignLike()) {
                studentSignInfo.setLikedCount(studentSignInfo.getLikedCount() + 1);
            } else {
                studentSignInfo.setLikedCount(studentSignInfo.getLikedCount() - 1);
            }
        }

        if (mView != null) {
            mView.onZanSuccess(studentSignInfo);
        }
    }

    @Override
    public void onSignLikeFailed(int code, String msg) {
        if (mView != null) {
            mView.onZanFailed(code, msg);
        }
    }

    public void showChangePicMenu(StudentSignInfo studentSignInfo,String taskId) {
        PicShieldMenuPop menuPop = new PicShieldMenuPop(ContextMessage.getTopActivity());
        // The student is stored only when a menu item is clicked, just before the request, so the
        // success callback updates this student.
        menuPop.setOnMenuClickListener(show -> {
            teaShieldSignInfo = studentSignInfo;//屏蔽的学生
            changePicStatus(studentSignInfo.getUserId(), taskId, show);
        });
        menuPop.initData(studentSignInfo.isShowPic());
        // The popup is anchored at the static point held by TeaSignActivity.
        menuPop.show(TeaSignActivity.point);
    }

    public void changePicStatus(int userId, String taskId, boolean show) {
        mSignTabModel.changePicStatus(userId, taskId, show);
    }

    @Override
    public void onChangePicStatusSuccess(boolean isShowsPic) {
        if (null != this.mView) {
            // The stored student is updated only while a view is attached.
            teaShieldSignInfo.setShowPic(isShowsPic);
            this.mView.onChangePicStatusSuccess(teaShieldSignInfo);
        }
    }

    @Override
    public void onChangePicStatusFailed(int code, String msg) {
        // Failure only shows the message; the stored student's picture state stays as it was.
        ToastUtils.showShort(msg);
    }
}
