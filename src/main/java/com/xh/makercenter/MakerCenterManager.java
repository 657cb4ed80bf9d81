package com.xh.makercenter;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import android.app.Activity;
import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.makercenter.homepage.presenter.MakerCenterClassListPresenter;
import com.xh.makercenter.homepage.presenter.MakerCenterClassRoomDesktopFragmentPresenter;
import com.xh.makercenter.homepage.ui.activity.impl.TestCourseActivity;
import com.xh.makercenter.homepage.ui.dialog.CheckingDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.CloudBeanTaskSettingDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.CreateCourseDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.MaterialTaskSettingDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.MicroClassSettingDialogfragment;
import com.xh.makercenter.homepage.ui.dialog.MicroReplaceDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.NewMicroClassSettingDialogFragment;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;

/**
 * Where the course maker centre replaces the plain app's parts with its own.
 */
public class MakerCenterManager {

    private static final MakerCenterManager INSTANCE = new MakerCenterManager();

    public static MakerCenterManager getInstance() {
        return INSTANCE;
    }

    /**
     * The maker centre's class list presenter (it creates courses in a dialog), or null outside the
     * maker centre.
     */
    public ClassListPresenter getClassListPresenter(IClassListView view) {
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return new MakerCenterClassListPresenter(view);
        }
        return null;
    }

    // ---------------------------------------------------------------- course check

    /**
     * Shows the dialog that runs the course check of the current classroom on the current screen;
     * it opens the result when the check returns.
     */
    public void showCheckingDialog() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            new CheckingDialogFragment().show(activity.getSupportFragmentManager(), CheckingDialogFragment.TAG);
        }
    }

    // ---------------------------------------------------------------- the classroom desktop

    /**
     * The maker centre's classroom desktop presenter (it adds the course check), or null outside
     * the maker centre.
     */
    public ClassRoomDesktopFragmentPresenter getClassRoomDesktopFragmentPresenter(IClassRoomDesktopFragmentView view) {
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return new MakerCenterClassRoomDesktopFragmentPresenter(view);
        }
        return null;
    }

    private static final int MENU_SETTING = 1;
    private static final int MENU_REPLACE = 2;

    /**
     * In the maker centre, a long press on a task of the desktop's list opens the task's menu
     * (showTaskMenu); elsewhere nothing.
     */
    public void setTaskMenu(final RecyclerView list, final BaseQuickAdapter<TaskDetail, ?> adapter) {
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnLongClickListener(v -> {
                    int position = list.getChildAdapterPosition(v);
                    return position != RecyclerView.NO_POSITION && showTaskMenu(v, adapter.getItem(position));
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnLongClickListener(null);
            }
        });
    }

    /**
     * The task's menu at the anchor: the settings of a cloud bean task (18), a material task (2,
     * 11, 14) or a micro lesson (10: the new dialog for a course of the new dot style 1, with
     * interaction and pause time), and a micro lesson's replacement. False when the task has none.
     */
    public boolean showTaskMenu(View anchor, final TaskDetail task) {
        final int type = task.getItemType();
        if (type != 18 && type != 2 && type != 11 && type != 14 && type != 10) {
            return false;
        }
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        menu.getMenu().add(Menu.NONE, MENU_SETTING, Menu.NONE, "任务设置");
        if (type == 10) {
            menu.getMenu().add(Menu.NONE, MENU_REPLACE, Menu.NONE, "替换微课");
        }
        menu.setOnMenuItemClickListener(item -> {
            Bundle args = new Bundle();
            args.putString("taskId", task.getTaskId());
            args.putLong("taskType", task.getTaskType());
            DialogFragment dialog;
            if (item.getItemId() == MENU_REPLACE) {
                args.putString("sourceId", task.getSourceId());
                dialog = new MicroReplaceDialogFragment();
            } else if (type == 18) {
                args.putInt("taskMaxTime", task.getTaskMaxTime());
                args.putBoolean("homeworkAutoPass", task.isHomeworkAutoPass());
                args.putBoolean("advanceSignOut", task.isAdvanceSignOut());
                dialog = new CloudBeanTaskSettingDialogFragment();
            } else if (type != 10) {
                args.putInt("taskMaxTime", task.getTaskMaxTime());
                dialog = new MaterialTaskSettingDialogFragment();
            } else {
                args.putInt("percent", task.getPercent());
                args.putInt("waitMaxTime", task.getWaitMaxTime());
                if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                    args.putInt("interactionLength", task.getInteractionLength());
                    args.putInt("pauseLength", task.getPauseLength());
                    dialog = new NewMicroClassSettingDialogFragment();
                } else {
                    dialog = new MicroClassSettingDialogfragment();
                }
            }
            BaseActivity activity = AppManager.getAppManager().currentActivity();
            if (activity != null) {
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
            return true;
        });
        menu.show();
        return true;
    }

    // ---------------------------------------------------------------- trial course

    /**
     * Opens the trial course form (TestCourseActivity) of the classroom shown on this screen,
     * passing on the bundle the classroom was entered with, with the course check status as the
     * desktop holds it now (a check run since entering changes it).
     */
    public void showTestCourse(Activity classroom, int checkClassroomStatus) {
        Bundle bundle = new Bundle(classroom.getIntent().getBundleExtra("bundle"));
        bundle.putInt("checkClassroomStatus", checkClassroomStatus);
        Intent intent = new Intent(classroom, TestCourseActivity.class);
        intent.putExtra("bundle", bundle);
        classroom.startActivity(intent);
    }

    // ---------------------------------------------------------------- course edit

    /**
     * Opens the edit of the classroom's course on its screen (CreateCourseDialogFragment in edit
     * mode): its name and dot style as ClassRoomConfig holds them, and its subject.
     */
    public void showEditCourse(FragmentActivity classroom, int subject) {
        Bundle args = new Bundle();
        args.putString("courseName", ClassRoomConfig.getInstance().getClassroomName());
        args.putInt("dotStyle", ClassRoomConfig.getInstance().getDotStyle());
        args.putInt("subject", subject);
        CreateCourseDialogFragment dialog = new CreateCourseDialogFragment();
        dialog.setArguments(args);
        dialog.show(classroom.getSupportFragmentManager(), CreateCourseDialogFragment.TAG);
    }
}
