package com.xh.business_module.helper;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;

/**
 * Creates tasks on a classroom desktop on the server.
 */
public class CreateTaskHelper {
    private static final String TAG = "CreateTaskHelper";
    private static final CreateTaskHelper INSTANCE = new CreateTaskHelper();

    public static CreateTaskHelper getInstance() {
        return INSTANCE;
    }

    private CreateTaskHelper() {
    }

    public interface ICreateTaskCallBackListener {
        void createTaskSuccess(TaskDetail taskDetail);

        void createTaskFailed(int code, String message);
    }

    /** The reply: the task as the desktop holds it. */
    static class CreateTaskResBean extends BaseResBean {
        TaskDetail data;
    }

    /**
     * Creates a task of the type on the desktop the request names (the request carries classroom,
     * desktop and task type), without sending it to the students.
     *
     * @param showOnDesk the new task is stored with the desktop's tasks and the desktop told
     *                   ("task_create_done_message")
     */
    public void createTaskNotSendTo(int taskType, Object requestBean, final boolean showOnDesk,
                                    final ICreateTaskCallBackListener listener) {
        HLog.d(TAG, "创建任务 type: " + taskType);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v4/tasks", requestBean,
                new BaseRequestCallBack<CreateTaskResBean>() {
                    @Override
                    public void successCallBack(CreateTaskResBean res) {
                        if (res == null || res.getCode() != 200 || res.data == null) {
                            listener.createTaskFailed(res == null ? 500 : res.getCode(), res == null ? "创建任务返回为空" : res.getMsg());
                            return;
                        }
                        TaskDetail taskDetail = res.data;
                        if (showOnDesk) {
                            TaskDetailDaoHelper.getInstance().insert(taskDetail);
                            ContextMessage.sendMsg("task_create_done_message", taskDetail);
                        }
                        listener.createTaskSuccess(taskDetail);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "创建任务失败 code: " + code + " msg: " + msg);
                        listener.createTaskFailed(code, msg);
                    }
                });
    }

    /**
     * Sends a task of the prepare desktop to the classroom's class desktop: the server makes a
     * task there from it, which is stored with the desktop's tasks and the desktop told
     * ("task_create_done_message").
     */
    public void sendPrepareTaskToDesktop(int userId, String taskId, String desktopId,
                                         final ICreateTaskCallBackListener listener) {
        HLog.d(TAG, "发送备课任务 taskId: " + taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v4/teachers/" + userId + "/desktops/" + desktopId + "/tasks/" + taskId + "/send", null,
                new BaseRequestCallBack<CreateTaskResBean>() {
                    @Override
                    public void successCallBack(CreateTaskResBean res) {
                        if (res == null || res.getCode() != 200 || res.data == null) {
                            listener.createTaskFailed(res == null ? 500 : res.getCode(), res == null ? "发送任务返回为空" : res.getMsg());
                            return;
                        }
                        TaskDetail taskDetail = res.data;
                        TaskDetailDaoHelper.getInstance().insert(taskDetail);
                        ContextMessage.sendMsg("task_create_done_message", taskDetail);
                        listener.createTaskSuccess(taskDetail);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "发送备课任务失败 code: " + code + " msg: " + msg);
                        listener.createTaskFailed(code, msg);
                    }
                });
    }
}
