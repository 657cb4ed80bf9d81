/*
 * Presenter for the student sign-in tab. doSign blocks repeat requests, shows a progress dialog
 * and hands the request to the model, which answers through doSignSuccess or doSignFailed. Those
 * callbacks update StudentClassRoomConfig and the view, and they check mView for null before using
 * it. Apart from sign-in, the presenter adds the current student to the stored completed-user list
 * of a task detail. It also sends a socket message to the teacher when a photo submission
 * succeeds.
 */
package com.xh.sign.stu.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.sign.stu.model.IStuSignTabModel;
import com.xh.sign.stu.model.impl.StuSignTabModel;
import com.xh.sign.stu.presenter.IStuSignTabPresenter;
import com.xh.sign.stu.ui.IStuSignTabView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

public class StuSignTabPresenter extends XhBasePresenter<IStuSignTabView>
        implements IStuSignTabPresenter {

    private final String TAG = StuSignTabPresenter.class.getSimpleName();

    /**
     * The model gets this presenter as its callback target. setModel swaps it, and the swap only
     * affects doSign calls made after it.
     */
    private IStuSignTabModel mIStuSignTabModel = new StuSignTabModel(this);

    //是否已开始签到
    private boolean isStartSign = false;

    public void setModel(IStuSignTabModel mIStuSignTabModel){
        this.mIStuSignTabModel = mIStuSignTabModel;
    }

    @Override
    public void doSign(BaseTaskDetailReqBean param) {
        // While a request is in flight, a second tap returns here, so only one request reaches the
        // model.
        if (isStartSign) {
            return;
        }
        isStartSign = true;
        CommonDialogHelper.getInstance().showProgress(false);
        // The result comes back through doSignFailed or doSignSuccess on this presenter. Both hide
        // the progress dialog shown just above.
        mIStuSignTabModel.doSign(param, this);
    }

    /**
     * 签到失败
     */
    @Override
    public void doSignFailed(int code, String msg) {
        isStartSign = false;
        CommonDialogHelper.getInstance().hideProgress();
        // Code 431 opens the task-deleted view. Codes 456 and 1543 open the sign-finished view.
        // Any other code only logs and shows a toast. The toast with code and message appears for
        // every code, the three above included.
        if (code == 431) {
            if (mView != null) {
                mView.showTaskDeleted();
            }
        } else if (code == 456 || code == 1543) {
            if (mView != null) {
                mView.showSignFinish();
            }
        }
        HLog.d(TAG, "签到失败! code: " + code + " msg: " + msg);
        ToastUtils.showShort("签到失败! code: " + code + " msg: " + msg);
    }

    /**
     * 签到成功
     * @param period
     * @param classRoomName
     * @param isTempStatus
     */
    @Override
    public void doSignSuccess(int period, String classRoomName, boolean isTempStatus) {
        // Clears the temporary sign-out flag first. It then stores isTempStatus through
        // setSignOutSuccess, and the view receives the same flag along with the period.
        StudentClassRoomConfig.getInstance().setSignOutTempStatus(false);
        //签到
        StudentClassRoomConfig.getInstance().setSignOutSuccess(isTempStatus);
        //隐藏加载框
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.showSignSuccess(period,isTempStatus);
        }
    }

    /**
     * 更新当前任务的完成列表
     * @param taskDetailId
     */
    @Override
    public void updateCompletedUserIdList(String taskDetailId) {
        // Does nothing when no stored row matches the id. The list is a comma-joined string: empty
        // gives "56", and "12,34" gives "12,34,56" for student 56. It is left unchanged when the
        // list already holds the id as one of its entries.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetailId);
        if (taskDetail != null) {
            String completedUserIdList = taskDetail.getCompletedUserIdList();
            // The numeric id is turned into a string so it can be matched against the comma-joined
            // entries.
            String studentId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            if (TextUtils.isEmpty(completedUserIdList)) {
                completedUserIdList = "" + studentId;
            } else {
                // Wrapping both sides in commas matches whole entries only. For list "15,56" and
                // student 5, ",15,56," does not contain ",5,", so 5 is still appended.
                if (!("," + completedUserIdList + ",").contains("," + studentId + ",")) {
                    completedUserIdList = completedUserIdList + "," + studentId;
                }
            }
            taskDetail.setCompletedUserIdList(completedUserIdList);
            // Writes the updated row back so the new list is stored in the database.
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        }
    }

    /**
     * 向老师单独发消息拍照提交成功
     *
     * @param taskDetailId
     */
    @Override
    public void sendSubmitSuccessToTea(String taskDetailId) {
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        // The bean pairs the task detail id with the current student's id from
        // StudentClassRoomConfig.
        NewUploadStuBean newUploadStuBean = new NewUploadStuBean(taskDetailId,StudentClassRoomConfig.getInstance().getStudentId());

        // The message has type 115. It goes to the teacher id read from StudentClassRoomConfig
        // rather than to the whole class.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(
                SocketMessage.getInstance()
                        .setDataBean(newUploadStuBean)
                        .setMessageType(115)
                        .setMessageCreateByWwz(), teacherId);
    }

}
