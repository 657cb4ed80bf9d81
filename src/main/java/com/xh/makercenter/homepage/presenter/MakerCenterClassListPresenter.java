/*
 * Narrows the inherited class-list presenter so its create action opens a course-creation dialog,
 * passing the current packageId along.
 */
package com.xh.makercenter.homepage.presenter;

import android.os.Bundle;

import com.xh.common.base.AppManager;
import com.xh.makercenter.homepage.ui.dialog.CreateCourseDialogFragment;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;

public class MakerCenterClassListPresenter extends ClassListPresenter {

    public MakerCenterClassListPresenter(IClassListView view) {
        super(view);
    }

    @Override
    public void checkAndGoCreatePage() {
        CreateCourseDialogFragment createDialog = new CreateCourseDialogFragment();
        Bundle args = new Bundle();
        // packageId is state inherited from ClassListPresenter, so the value at click time becomes
        // the new course's folder id.
        args.putString("create_course_folder_id", packageId);
        createDialog.setArguments(args);
        // The dialog attaches to whatever activity AppManager reports as current.
        createDialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), CreateCourseDialogFragment.TAG);
    }
}
