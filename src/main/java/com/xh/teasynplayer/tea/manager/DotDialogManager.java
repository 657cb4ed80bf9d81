/*
 * Builds and shows DotDialogFragment popups for one markpoint in three variants: the event dialog
 * with edit and continue buttons, the save-or-preview dialog, and the task-send-failure dialog.
 * Each public show method runs the same sequence: it sets the title, picks the icon from the event
 * type, adds the resource name and a deleted-material subtitle when needed, chooses width and
 * height by whether a resource is attached, sets the button labels and callback, then shows the
 * dialog on the current activity's fragment manager. The private helpers read the event type and
 * the first attachment of a MarkpointRes. isResourceExist checks the local task database to see
 * whether the attached material still exists.
 */
package com.xh.teasynplayer.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;
import com.xh.teasynplayer_module.R;

import java.util.List;

public class DotDialogManager {

    /**
     * Lazily created singleton that holds no other state, so every show call builds a fresh
     * fragment.
     */
    private static DotDialogManager instance = null;

    private DotDialogManager() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from creating two
     * instances.
     */
    public static DotDialogManager getInstance() {
        if (instance == null) {
            synchronized (DotDialogManager.class) {
                if (instance == null) {
                    instance = new DotDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 展示打点窗口
     */
    public void showDotDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback iDotDialogCallback) {
        // A null markpoint shows nothing, and the callback is not invoked.
        if (markpointRes == null) {
            return;
        }
        // The dialog attaches to whichever activity is on top of the app's activity stack at call
        // time.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        DotDialogFragment dotDialogFragment = new DotDialogFragment();
        dotDialogFragment.setTitleStr(getTitle(markpointRes));
        dotDialogFragment.setResourceId(getResourceId(markpointRes));
        // With a resource, the dialog shows the material name and uses the taller height resource;
        // without one it uses the shorter height.
        if (hasResource(markpointRes)) {
            dotDialogFragment.setContentStr(getResourceName(markpointRes));
            // The subtitle is set only when the material's task can no longer be found locally; a
            // markpoint whose task id is empty counts as existing.
            if (!isResourceExist(markpointRes)) {
                dotDialogFragment.setContentSubStr("备课材料已删除，请重新上传!");
            }
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_375);
        } else {
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_335);
        }
        // The left button edits and the right button continues playback; the press is reported
        // through the supplied callback.
        dotDialogFragment.setLeftStr("编辑");
        dotDialogFragment.setRightStr("继续播放");
        dotDialogFragment.setiDotDialogCallback(iDotDialogCallback);
        if (!dotDialogFragment.isAdded()) {
            dotDialogFragment.show(activity.getSupportFragmentManager(), "DotDialogFragment");
        }
    }

    /**
     * 展示打点保存或者预览
     */
    public void showNewDotDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback iDotDialogCallback, boolean justSaved) {
        if (markpointRes == null) {
            return;
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        DotDialogFragment dotDialogFragment = new DotDialogFragment();
        // When justSaved is true, the fixed save-success title replaces the event title. The
        // buttons change to preview and continue.
        dotDialogFragment.setTitleStr(justSaved ? "保存成功" : getTitle(markpointRes));
        dotDialogFragment.setResourceId(getResourceId(markpointRes));
        if (hasResource(markpointRes)) {
            dotDialogFragment.setContentStr(getResourceName(markpointRes));
            if (!isResourceExist(markpointRes)) {
                dotDialogFragment.setContentSubStr("备课材料已删除，请重新上传!");
            }
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_375);
        } else {
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_335);
        }
        // Apart from the title, this is the only difference from showDotDialog: the left button
        // offers preview instead of edit.
        dotDialogFragment.setLeftStr("预览");
        dotDialogFragment.setRightStr("继续播放");
        dotDialogFragment.setiDotDialogCallback(iDotDialogCallback);
        if (!dotDialogFragment.isAdded()) {
            dotDialogFragment.show(activity.getSupportFragmentManager(), "DotDialogFragment");
        }
    }

    /**
     * 展示任务发起失败窗口
     */
    public void showSendFailDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback iDotDialogCallback) {
        if (markpointRes == null) {
            return;
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        DotDialogFragment dotDialogFragment = new DotDialogFragment();
        // The title is fixed here, so the event type only decides the icon.
        dotDialogFragment.setTitleStr("任务发起失败，请手动发起");
        dotDialogFragment.setResourceId(getResourceId(markpointRes));
        if (hasResource(markpointRes)) {
            dotDialogFragment.setContentStr(getResourceName(markpointRes));
            if (!isResourceExist(markpointRes)) {
                dotDialogFragment.setContentSubStr("备课材料已删除，请重新上传!");
            }
            dotDialogFragment.setWidth(R.dimen.dp_328);
            // This variant uses its own, smaller pair of heights than the other two dialogs.
            dotDialogFragment.setHeight(R.dimen.dp_275);
        } else {
            dotDialogFragment.setWidth(R.dimen.dp_328);
            dotDialogFragment.setHeight(R.dimen.dp_235);
        }
        dotDialogFragment.setLeftStr("不发起");
        dotDialogFragment.setRightStr("立即发起");
        dotDialogFragment.setiDotDialogCallback(iDotDialogCallback);
        if (!dotDialogFragment.isAdded()) {
            dotDialogFragment.show(activity.getSupportFragmentManager(), "DotDialogFragment");
        }
    }

    /**
     * 根据打点事件获取标题
     */
    private String getTitle(MarkpointRes markpointRes) {
        // The title is built from up to three parts: the event label, a file suffix and a break
        // suffix.
        StringBuffer dotDialogTitle = new StringBuffer();
        if (markpointRes != null) {
            final int eventType = markpointRes.getEventType();
            // Event types without a branch here, such as 5, add no label, so the title may start
            // with a suffix or be empty.
            if (eventType == 0) {
                dotDialogTitle.append("发起快答");
            } else if (eventType == 1) {
                dotDialogTitle.append("发起快写");
            } else if (eventType == 2) {
                dotDialogTitle.append("发起研读");
            } else if (eventType == 3) {
                dotDialogTitle.append("发起文件");
            } else if (eventType == 4) {
                dotDialogTitle.append("发起快选");
            } else if (eventType == 6) {
                dotDialogTitle.append("发起讲解");
            }
            // Type 3 is itself the file event, so it skips the file suffix to avoid naming the
            // file twice. For example, type 1 with one attachment and the rest flag set gives
            // "发起快写 + 文件 + 课间休息".
            if (hasResource(markpointRes) && markpointRes.getEventType() != 3) {
                dotDialogTitle.append(" + 文件");
            }
            if (markpointRes.isHasRest()) {
                dotDialogTitle.append(" + 课间休息");
            }
        }
        return dotDialogTitle.toString();
    }

    /**
     * 根据打点事件获取icon
     */
    private int getResourceId(MarkpointRes markpointRes) {
        // Mirrors the event-type branches of getTitle, so the two must be changed together when a
        // type is added.
        if (markpointRes != null) {
            final int eventType = markpointRes.getEventType();
            if (eventType == 0) {
                return R.drawable.quick_answer_checked_y;
            } else if (eventType == 1) {
                return R.drawable.quick_write_checked_y;
            } else if (eventType == 2) {
                return R.drawable.reading_checked_y;
            } else if (eventType == 3) {
                return R.drawable.resouce_checked_y;
            } else if (eventType == 4) {
                return R.drawable.quick_select_checked_y;
            } else if (eventType == 6) {
                return R.drawable.explain_checked_y;
            }
        }
        // 0 is returned for a null markpoint or for an event type without an icon.
        return 0;
    }

    /**
     * 根据MarkpointRes获取该打点推送文件名称
     */
    private String getResourceName(MarkpointRes markpointRes) {
        if (markpointRes != null) {
            // Type 3 carries its material on the markpoint itself; other types carry it in the
            // attachment list, and only the first attachment is used.
            if (markpointRes.getEventType() == 3) {
                return markpointRes.getMaterialName();
            } else {
                final List<MarkpointRes.MarkAttacthmentRes> markpointResList = markpointRes.getCwpMarkAttacthmentResList();
                if (markpointResList != null && markpointResList.size() > 0) {
                    return markpointResList.get(0).getMaterialName();
                }
            }
        }
        // Returns an empty string when no material exists, which matches hasResource returning
        // false.
        return "";
    }

    /**
     * 根据MarkpointRes获取该打点是否推送文件
     */
    private boolean hasResource(MarkpointRes markpointRes) {
        if (markpointRes != null) {
            // Type 3 always counts as having a resource, even if its material name is empty.
            if (markpointRes.getEventType() == 3) {
                return true;
            } else {
                final List<MarkpointRes.MarkAttacthmentRes> markpointResList = markpointRes.getCwpMarkAttacthmentResList();
                if (markpointResList != null && markpointResList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断打点推送文件是否还存在
     * ps: 根据taskId 查询是否存在
     */
    public boolean isResourceExist(MarkpointRes markpointRes) {
        // A null markpoint counts as existing, so no deleted-material subtitle is added for it.
        if (markpointRes == null) {
            return true;
        }
        // The task id comes from the same source as the name: the markpoint for type 3, otherwise
        // the first attachment.
        String taskId = "";
        if (markpointRes.getEventType() == 3) {
            taskId = markpointRes.getMaterialTaskId();
        } else {
            final List<MarkpointRes.MarkAttacthmentRes> markpointResList = markpointRes.getCwpMarkAttacthmentResList();
            if (markpointResList != null && markpointResList.size() > 0) {
                taskId = markpointResList.get(0).getMaterialTaskId();
            }
        }
        // With no task id there is nothing to look up, so the material is assumed to exist.
        if (TextUtils.isEmpty(taskId)) {
            return true;
        } else {
            // The material exists only if a task row matches both this task id and the current
            // preparation desktop id from ClassRoomConfig.
            return TaskDetailDaoHelper.getInstance().queryDIfficultTaskById(taskId, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId()) != null;
        }
    }
}
