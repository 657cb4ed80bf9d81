/*
 * Specializes the classroom desktop presenter with maker-center click handling: a more menu, the
 * school menu, the review screen and a course-check button. The check flow needs tasks on the
 * current desktop page. With a classroom status of 0 it shows the manager's checking dialog.
 * Otherwise it fetches check details asynchronously and shows them in a TaskCheckDialogFragment.
 * getCourseCheckStatus hands the current classroom id to the same model.
 */
package com.xh.makercenter.homepage.presenter;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.makercenter.MakerCenterManager;
import com.xh.makercenter.homepage.bean.CourseCheckResBean;
import com.xh.makercenter.homepage.model.CourseCheckModel;
import com.xh.makercenter.homepage.ui.dialog.TaskCheckDialogFragment;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.List;

public class MakerCenterClassRoomDesktopFragmentPresenter extends ClassRoomDesktopFragmentPresenter {


    public MakerCenterClassRoomDesktopFragmentPresenter(IClassRoomDesktopFragmentView view) {
        super(view);
    }

    @Override
    public void doOnClickEvent(int id) {
        // Every branch below relies on the view, so clicks are ignored once it is gone.
        if (mViewIsNull()) {
            return;
        }

        if (id == R.id.ivMoreOper) {
            showMoreMenu();
        } else if (id == R.id.tvisOpen) {
            showSchoolMenuOper();
        } else if (id == R.id.ivClassTemperature) {
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), ClassReviewActivity.class);
        }else if (id == R.id.iv_course_check) {
            int classRoomStatus = mView.getCheckClassroomStatus();
            // Tasks are checked before status, so an empty task list always yields the toast
            // whatever the status is.
            if (!hasTasks()) {
                ToastUtils.showLong("请先添加任务材料");
                return;
            }
            // Status 0 opens the checking dialog directly; any other value fetches check details
            // first.
            if(classRoomStatus == 0) {
                MakerCenterManager.getInstance().showCheckingDialog();

            } else {
                // The detail result arrives by callback, possibly after the user has left the
                // screen.
                CourseCheckModel.getInstance().courseCheckDetail(new CourseCheckModel.ICourseCheckCallback() {
                    @Override
                    public void onSuc(CourseCheckResBean.CourseCheckBean bean) {
                        TaskCheckDialogFragment fragment = new TaskCheckDialogFragment();
                        fragment.setCourseCheckBean(bean);
                        BaseActivity activity = AppManager.getAppManager().currentActivity();
                        // The dialog is shown only if a current activity still exists when the
                        // callback runs.
                        if(activity != null) {
                            fragment.show(activity.getSupportFragmentManager(), "CheckingDialogFragment");
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showLong("获取课程校验详情失败，code："+code+",msg:"+msg);
                    }
                });
            }
        }
    }

    /**
     * 查询课堂校验状态
     */
    @Override
    public void getCourseCheckStatus() {
        // Nothing is returned here; the model is only given the current classroom id.
        CourseCheckModel.getInstance().courseCheckClassroomStatus(ClassRoomConfig.getInstance().getClassRoomId());
    }

    //判断是否添加过任务，没有添加则不允许校验
    private boolean hasTasks() {
        // Tasks are read for the desktop at the current view pager position, so a null or empty
        // list on that page blocks checking.
        List detailList = TaskDetailDaoHelper.getInstance()
                .queryAllTaskListAsc(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        return detailList != null && detailList.size() > 0;
    }
}
