package com.xh.makercenter;

import android.app.Activity;
import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.makercenter.homepage.presenter.MakerCenterClassListPresenter;
import com.xh.makercenter.homepage.ui.activity.impl.TestCourseActivity;
import com.xh.makercenter.homepage.ui.dialog.CheckingDialogFragment;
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

    // ---------------------------------------------------------------- course check (issue 11)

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

    // ---------------------------------------------------------------- trial course (issue 11)

    /**
     * Opens the trial course form (TestCourseActivity) of the classroom shown on this screen,
     * passing on the bundle the classroom was entered with (its course check status).
     */
    public void showTestCourse(Activity classroom) {
        Intent intent = new Intent(classroom, TestCourseActivity.class);
        intent.putExtra("bundle", classroom.getIntent().getBundleExtra("bundle"));
        classroom.startActivity(intent);
    }
}
