package com.xh.makercenter;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.makercenter.homepage.presenter.MakerCenterClassListPresenter;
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
}
