/*
 * Static entry points that turn a desk task, a resource or a bundle into an Intent and open the
 * matching teacher screen. Most methods first record a task type in the shared ClassRoomConfig
 * singleton, copy task fields into extras, then launch through a module manager,
 * ActivityLaunchHelper, or the given Fragment. Methods that take an Intent accept null and create
 * a fresh one; otherwise the caller's extras are kept, and keys with the same name are
 * overwritten. Launches without a Fragment use the module manager or AppManager's current
 * activity.
 */
package com.xh.helper;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.common.base.AppManager;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.classevaluation.ClassEvaluationManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.ppt.PptModuleManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.simple.SimpleModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdf.ui.impl.tea.TeaPdfActivity;
import com.xh.simple.tea.ui.impl.TotalCorrectActivity;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.HashMap;

public class TaskActLaunchHelper {
    /**
     * Sends the task content under "key" to the topic text screen, started from the current
     * foreground activity.
     */
    public static void jumpTopicTxtDetailActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("key", taskDetail.getContent());
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TopicTxtDetailActivity.class, intent);
    }


    /**
     * Besides the task id and type, it passes a fixed synchronousType of 7 and a desktop id read
     * from the config, not from the task.
     */
    public static void jumpSynTeaActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("RAW_TYPE", taskDetail.getItemType());
        intent.putExtra("synchronousType", 7);
        intent.putExtra("desktopId", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        intent.putExtra("taskId", taskDetail.getTaskId());
        SynchronousModuleManager.getInstance().startSynTeaActivity(intent);
    }

    /**
     * Passes position, type, id and memo; the image screen itself is chosen by the simple module
     * manager.
     */
    public static void jumpTeacherImageActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());


        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskType", taskDetail.getItemType());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskMemo", taskDetail.getMemo());

        SimpleModuleManager.getInstance().startTeacherImageActivity(intent);
    }

    /**
     * Unlike the image jump, it adds fromPrepareDeskTop and no task type extra; the completion
     * check jump below sends the same set of extras.
     */
    public static void jumpChoiceCheckAnswerActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());


        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("fromPrepareDeskTop",
                taskDetail.isFromPrepareDeskTop());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskMemo", taskDetail.getMemo());
        ChoiceModuleManager.getInstance().startChoiceCheckAnswerActivity(intent);
    }

    public static void jumpCompletionCheckActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());


        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("fromPrepareDeskTop",
                taskDetail.isFromPrepareDeskTop());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskMemo", taskDetail.getMemo());
        CompletionModuleManager.getInstance().startCompletionCheckActivity(intent);
    }


    /**
     * Same extras as the teacher image jump, but the screen is started from the given fragment.
     */
    public static void jumpTotalCorrectActivity(TaskDetail taskDetail, Intent intent, Fragment fragment) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        intent.putExtra("taskMemo", taskDetail.getMemo());

        XHActivityUtil.startActivity(fragment, TotalCorrectActivity.class, intent);
    }


    /**
     * Opens the sign page only when CurrentSignHelper allows it for this task id. On refusal it
     * returns before anything is stored, logged or launched. When allowed, the id is saved in the
     * helper first. The sub-task relation map travels as a JSON string under "child_task_id".
     */
    public static void jumpTeaSignPageActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;

        String taskId = taskDetail.getTaskId();

        if (!CurrentSignHelper.getInstance().isJumpToSign(taskId)) {
            return;
        }
        CurrentSignHelper.getInstance().setTaskId(taskId);
        HLog.d("ClassRoomDesktopBeginsPreparePresenter", "点击桌面打开签到:" + taskId);
        HashMap<String, String> subTaskIdRelationMap = taskDetail.getSubTaskIdRelationMap();
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("taskId", taskId);
        intent.putExtra("child_task_id", GsonUtil.toJsonStr(subTaskIdRelationMap));
        SignTeaModuleManager.getInstance().startTeaSignPage(AppManager.getAppManager().currentActivity(), intent);
    }

    /**
     * Passes position, id and type to the class record module, which picks the screen.
     */
    public static void jumpTeaClassRecord(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;

        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());

        ClassRecordManager.getInstance().enterTeaClassRecord(intent);
    }

    /**
     * Only the task id is sent, after the type is recorded in the config.
     */
    public static void jumpTeaTotalQuestionAnswerActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;

        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("taskId", taskDetail.getTaskId());
        WendaModuleManager.getInstance().startTeaTotalQuestionAnswerActivity(intent);
    }


    /**
     * Sets no task type in the config and sends only the task id, to the same list screen that
     * jumpTeaListActivity opens.
     */
    public static void jumpTeaQuestionAnswerActivity(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;
        intent.putExtra("taskId", taskDetail.getTaskId());
        NewWendaModuleManager.getInstance().startTeaListAcitivity(intent);
    }

    /**
     * Same extras as the class record jump, handed to the class evaluation module.
     */
    public static void jumpTeaClassEvaluation(TaskDetail taskDetail, Intent intent) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());

        ClassEvaluationManager.getInstance().enterTeaClassEvaluation(intent);
    }

    /**
     * Records the type and passes position, id and type to the question list screen.
     */
    public static void jumpTeaListActivity(TaskDetail taskDetail,Intent intent){
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(taskDetail.getItemType());

        intent.putExtra("adapter_position_in_desktop", taskDetail.getAdapterPosition());
        intent.putExtra("taskId", taskDetail.getTaskId());
        intent.putExtra("taskType", taskDetail.getItemType());
        NewWendaModuleManager.getInstance().startTeaListAcitivity(intent);
    }
    /**
     * Needs only a task id; it always builds a new intent and records no task type.
     */
    public static void jumpTeaWenDaPreviewActivity(String taskId){
        Intent intent = new Intent();
        intent.putExtra("taskId",taskId);
        NewWendaModuleManager.getInstance().startTeaWenDaPreviewActivity(intent);
    }
    /**
     * Passes the task id and whether the sign-in happened under "isSignIn", started from the
     * current foreground activity.
     */
    public static void jumpTeaSignPreViewActivity(String taskId,boolean isSigned){
        Intent intent=new Intent();
        intent.putExtra("taskId",taskId);
        intent.putExtra("isSignIn",isSigned);
        SignTeaModuleManager.getInstance().startTeaSignPreViewPage(AppManager.getAppManager().currentActivity(),intent);
    }

    /**
     * The bundle must not be null, since its "taskType" is read first. A missing key reads as 0,
     * and that 0 is then stored as the type. The whole bundle travels under "bundle".
     */
    public static void jumpPptDisplayActivity(Intent intent, Bundle bundle) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        PptModuleManager.getInstance().startTeaPptDisplayActivity(intent);
    }

    /**
     * Same bundle handling as the PPT jump, but the target is named by the string
     * "TeaCloudBeanActivity" and resolved by ActivityLaunchHelper.
     */
    public static void jumpCloudBeanActivity(Intent intent, Bundle bundle) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局中当前任务的类型
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump("TeaCloudBeanActivity", intent);
    }

    /**
     * Here the bundle is attached before the type is read from it; either order gives the same
     * result. The PDF screen is started from the given fragment.
     */
    public static void jumpPdfActivity(Intent intent, Bundle bundle, Fragment fragment) {
        intent = intent == null ? new Intent() : intent;
        intent.putExtra("bundle", bundle);
        // 设置全局变量中的当前任务类型
        ClassRoomConfig.getInstance().setCurrentTaskType(bundle.getInt("taskType"));
        XHActivityUtil.startActivity(fragment, TeaPdfActivity.class, intent);
    }

    public static void jumpRecordSoundActivity(Intent intent, Bundle bundle, Fragment fragment) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局变量中的当前任务类型
        ClassRoomConfig.getInstance().setCurrentTaskType(4);
        intent.putExtra("bundle", bundle);
        XHActivityUtil.startActivity(fragment, RecordSoundManager.getInstance().getTeaRecordSoundActivity(), intent);
    }


    /**
     * The type is fixed at 10. The task's display name comes from the stored TaskDetail, looked up
     * by the resource's task id.
     */
    public static void jumpCwpActivity(ResourceInfo resourceInfo, boolean isFromPrepareDeskTop, int taskStatus, boolean
            isAutoSyn, Intent intent, Fragment fragment) {
        intent = intent == null ? new Intent() : intent;
        // 设置全局变量中的当前任务类型
        ClassRoomConfig.getInstance().setCurrentTaskType(10);
        String filePath = resourceInfo.getDownloadFilePath();
        String taskId = resourceInfo.getTaskId();
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        // With no stored task for that id, only a log line is written and no screen opens.
        if (taskDetail != null) {
            intent.putExtra("taskId", resourceInfo.getTaskId());
            intent.putExtra("path", filePath);
            intent.putExtra("taskType", resourceInfo.getType());
            intent.putExtra("name", taskDetail.getMemo());
            intent.putExtra("sourceId", resourceInfo.getSourceId());
            intent.putExtra("fromPrepareDeskTop", isFromPrepareDeskTop);
            intent.putExtra("taskStatus", taskStatus);
            intent.putExtra("isAutoSyn", isAutoSyn);
            // isAutoSyn both travels as an extra and picks the screen: the synchronized player
            // when true, the preview record screen when false.
            XHActivityUtil.startActivity(fragment, isAutoSyn ? SynTeaPlayerActivity.class :
                    TeaPreviewRecordActivity.class, intent);
        } else {
            HLog.d("TaskActLaunchHelper", "跳转微课 taskDetail 为空!");
        }
    }

}
