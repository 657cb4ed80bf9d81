/*
 * Static operations for prepared tasks: sending one to a desktop, syncing to it, switching the
 * sign-in voice, and keeping a set of activity simple names. synTask jumps straight to the sync
 * activity when the task's desktop equals the begun classroom desktop; otherwise it sends the task
 * if it has not been sent yet. Sending shows a progress dialog and calls CreateTaskHelper. On
 * success it copies note strokes, shows the cloud-bean response for type 18, broadcasts
 * "prepare_change_state" and opens the sync activity for the created task. currentTaskDetail and
 * nameSet are shared static state.
 */
package com.xh.preparetool.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.response.MessageType;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.manager.CloudBeanSendTaskManager;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.response.ResponseMessageModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.simple.tea.ui.impl.TotalCorrectActivity;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class PrePareToolTaskManager {

    private static final String TAG = PrePareToolTaskManager.class.getSimpleName();

    public static TaskDetail currentTaskDetail;

    /**
     * Type 18 asks for a time limit first, and sendTask runs from that callback; every other type
     * sends at once.
     */
    public static final void sendTaskToDesk(TaskDetail taskDetail) {
        if (taskDetail.getTaskType() == 18) {
            CloudBeanSendTaskManager.chooseTimeLimit(taskDetail, () -> sendTask(taskDetail));
        } else {
            sendTask(taskDetail);
        }
    }

    /**
     * The progress dialog is hidden in both the success and failure callbacks, so it never stays
     * up after the request ends.
     */
    private static void sendTask(TaskDetail taskDetail) {
        CommonDialogHelper.getInstance().showProgress(false);
        CreateTaskHelper.getInstance().sendPrepareTaskToDesktop(ClassRoomConfig.getInstance().getUserId(),
                taskDetail.getTaskId(), taskDetail.getDesktopId(), new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail task) {
                        CommonDialogHelper.getInstance().hideProgress();
                        LogUtils.e("cb", "备课桌面任务发送成功拉！！！");
                        // The original task's id is the copy source and the created task's id is
                        // the target.
                        copyStrokesToBegin(taskDetail, task);
                        cloudBeanResponse(taskDetail, MessageType.SUCCESS);
                        // The broadcast carries the original task, while the sync activity is
                        // opened with the newly created one.
                        ContextMessage.sendMsg("prepare_change_state", taskDetail);
                        PrePareToolSynHelper.jumpSynActivity(task);
                    }

                    @Override
                    public void createTaskFailed(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // Shows the failure code and message, e.g. "code:500 msg:error".
                        ToastUtils.showShort("code:" + i + " msg:" + s);
                        cloudBeanResponse(taskDetail, MessageType.FAIL);
                    }
                });
    }

    /**
     * A cloud bean task (18) sent gives its cloud beans: the teacher's response message of that
     * module says whether they were given.
     */
    private static void cloudBeanResponse(TaskDetail taskDetail, MessageType messageType) {
        if (taskDetail.getTaskType() == 18) {
            ResponseMessageModuleManager.getInstance().showResponseMessageDialog(AppManager.getAppManager().currentActivity(),
                    messageType, 0, null, ResponseMessageModuleManager.TYPE_CLOUD_BEAN);
        }
    }

    /**
     * Runs only when the new task's type is 8, 14, 11 or 18. It copies the folder notePath/<old
     * id>/ to notePath/<new id>/ on a background task: old id "a" and new id "b" copy .../a/ into
     * .../b/.
     */
    public static final void copyStrokesToBegin(TaskDetail oldTaskDetail, TaskDetail newTaskDetail) {
        long taskType = newTaskDetail.getTaskType();
        if (taskType == 8L ||
                taskType == 14L ||
                taskType == 11L ||
                taskType == 18L) {
            new AbstractRxAsyncTask<Boolean>() {

                @Override
                protected Boolean call() {
                    String firstPath = FilePathUtil.getNotePath() + File.separator + oldTaskDetail.getTaskId() + File.separator;
                    String targetPath = FilePathUtil.getNotePath() + File.separator + newTaskDetail.getTaskId() + File.separator;
                    return FileUtil.copyFolder(firstPath, targetPath);
                }

                @Override
                protected void onResult(Boolean res) {

                }
            }.execute();
        }
    }


    /**
     * TextUtils.equals also treats two null ids as equal. A sentMark other than 0 on a different
     * desktop leads to no action.
     */
    public static final void synTask(TaskDetail taskDetail) {
        String beginClassRoomDeskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        HLog.d(TAG, "prepare:deskTopId:" + beginClassRoomDeskTopId +
                "taskdetailDeskTopId:" + taskDetail.getDesktopId());
        if (TextUtils.equals(beginClassRoomDeskTopId, taskDetail.getDesktopId())) {
            PrePareToolSynHelper.jumpSynActivity(taskDetail);
        } else {
            int sentMark = taskDetail.getSentMark();
            LogUtils.e(TAG, "prepare: sentMark:" + sentMark);
            if (sentMark == 0) {
                sendTaskToDesk(taskDetail);
            }
        }
        // Cleared on every path, after both the jump and the send.
        currentTaskDetail = null;
    }

    /**
     * Types 10 and 24 pause the voice only if it is open. Every other type starts it only when it
     * is closed and isCloseByUser returns false.
     */
    public static final void synTaskVoice(TaskDetail taskDetail) {
        int taskType = (int) taskDetail.getTaskType();
        boolean isAnswerType = taskType == 10
                || taskType == 24;

        boolean open = SignTeaVoiceManager.getInstance().isVoiceOpen();
        boolean isActive = SignTeaVoiceManager.getInstance().isCloseByUser();
        HLog.e("cb", "prepare: " +
                "taskType:" + taskType +
                "isOpen:" + open +
                "isActive:" + isActive +
                "taskId:" + taskDetail.getTaskId());
        if (isAnswerType) {
            if (open) {
                SignTeaVoiceManager.getInstance().pauseVoice(false);
            }
        } else {
            if (!isActive && !open) {
                SignTeaVoiceManager.getInstance().startVoice();
            }
        }
    }

    /**
     * A HashSet, so duplicate names from the sources below are stored once.
     */
    private static final HashSet<String> nameSet = new HashSet<>();

    /**
     * Adds the sync classes from KeepSyncManager plus five further activity names. Calling it
     * again adds to the set without clearing it.
     */
    public static final void initPrepareToolName() {
        ArrayList<String> syncClass = KeepSyncManager.getInstance().getSyncClass();
        nameSet.addAll(syncClass);
        nameSet.add(TeacherImageActivity.class.getSimpleName());
        nameSet.add(ChoiceModuleManager.getInstance().getChoiceCheckAnswerActivityName());
        nameSet.add(CompletionModuleManager.getInstance().getCompletionCheckActivityName());
        nameSet.add(TotalCorrectActivity.class.getSimpleName());
        nameSet.add(NewWendaModuleManager.getInstance().getTeaNewWendaListActivity());
    }


    /**
     * Returns the shared set itself, so changes made by callers affect every later lookup.
     */
    public static HashSet<String> getNameSet() {
        return nameSet;
    }


}
