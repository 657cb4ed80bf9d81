/*
 * Backs the teacher home page, handling back-key exits, classroom entry and two popup filter
 * menus. Two back presses within a set window exit the app. Classroom taps either open a classroom
 * screen directly or go through TeaHomePresenterProxy for a status check. The filter menus keep
 * their chosen positions in fields, so the next opening preselects them. Results reach the page
 * through mView callbacks, while icons and title text change through the iTeacherHomePage
 * reference given to the constructor; most entry points return early when mViewIsNull() reports no
 * attached view.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xh.business_module.menu.ClassTypeFilterMenu;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.presenter.ITeacherHomePagePresenter;
import com.xh.smartclasstch.homepage.ui.ITeacherHomePage;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.ArrayList;

public class TeacherHomePagePresenter extends XhBasePresenter<ITeacherHomePage>
        implements ITeacherHomePagePresenter {

    /**
     * Window in milliseconds within which a second back press exits instead of showing the hint
     * again.
     */
    private static final int WAIT_TIME = 2000;
    private final TeaHomePresenterProxy mTeaHomePresenterProxy;
    private ITeacherHomePage iTeacherHomePage;
    /**
     * Time of the last press that showed the hint. Starting at 0 makes the first press always show
     * the hint, because the current time is far more than 2000 ms past zero.
     */
    private long exitTime = 0;
    /**
     * Last chosen index in the general filter menu, passed back as the preselected item on the
     * next opening. Index 0 is what setFilterOperInfo treats as the unfiltered state.
     */
    private int defaultPosition = 0;
    private int defaultClassTypePosition =0;

    public TeacherHomePagePresenter(ITeacherHomePage iTeacherHomePage) {
        this.iTeacherHomePage = iTeacherHomePage;
        // The proxy gets this presenter so it can call back into it, and it is cleared in
        // onDestroy.
        mTeaHomePresenterProxy = new TeaHomePresenterProxy(this);
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: the hint is shown at 10000 ms and the next press comes at 11500, a gap of
            // 1500 that is not over 2000, so the app exits. A press at 12500 instead gives 2500,
            // shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > WAIT_TIME) {
                iTeacherHomePage.showPressBackMsg("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // The page is closed first, then ExitApp ends the rest of the app.
                iTeacherHomePage.exitApp();
                ExitApp.exitApp();
            }
            return true;
        }
        // Every key and action returns true, so the caller sees the event as consumed.
        return true;
    }

    @Override
    public void checkClassRoomStatus(ClassRoomDetail classRoomDetail) {
        if (mViewIsNull()) {
            return;
        }
        //定教模式直接进入，不予高级校验
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()){
            enterClassRoom(classRoomDetail, "", false);
            return;
        }
        // All other roles hand the check to the proxy built in the constructor.
        mTeaHomePresenterProxy.checkClassRoomStatus(classRoomDetail);
    }

    /**
     * 进入教室详情
     * 定 教 模 式 : actualIp为空;  isSchoolModel ： false
     */
    public void enterClassRoom(ClassRoomDetail classRoomDetail, String actualIp, boolean isSchoolModel) {
        // School mode is refreshed before the extras are built, and this runs even if the view
        // check below then stops the launch.
        SchoolModelManager.getInstance().checkSchoolMode();
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", classRoomDetail.getClassroomId());
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        bundle.putInt("timeStatus", classRoomDetail.getTimeStatus());
        bundle.putString("actualIp", actualIp);
        bundle.putBoolean("isSchoolModel", isSchoolModel);
        bundle.putBoolean("isFormalClass", classRoomDetail.getIsFormal());//是否属于官方课程;false 非官方课程;true官方课程
        bundle.putInt("formalClassType", classRoomDetail.getClassroomForm());//官方课程的类型
        bundle.putInt("checkClassroomStatus", classRoomDetail.getCheckClassroomStatus());
        bundle.putInt("subject", classRoomDetail.getSubjectId());//课程的科目
        Intent intent = new Intent();
        // Setting the package keeps the implicit action from resolving to an activity in another
        // app.
        intent.setPackage(XHAppUtil.getPackageName());
        // Correct-center mode opens the correction action and every other role the detail action;
        // the same Bundle goes under the extra key "bundle" in either case.
        intent.setAction(RoleJudgmentHelper.getInstance().isCorrectCenter()?"main.classroom.correct":"main.classroom.detail");
        intent.putExtra("bundle", bundle);
        // The view check comes after the Bundle is built, so only the launch is skipped when the
        // page is detached. The launch uses the top activity, not the page.
        if (mViewIsNull()) {
            return;
        }
        ContextMessage.getTopActivity().startActivity(intent);
    }

    /**
     * 恢复教室详情
     */
    public void recoveryClassRoom() {
        if (mViewIsNull()) {
            return;
        }
        Object roomDetail = CacheHelper.getInstance().getDataFromMemCache(40000L);
        // The entry is removed before the message is sent, so the same detail is delivered at most
        // once.
        if (roomDetail != null) {
            //已获取，清除缓存
            CacheHelper.getInstance().removeDataFromMemory(40000L);
            // Receivers get the cached object exactly as stored, with no type check here.
            ContextMessage.sendMsg("teacher_enter_classroom_detail",roomDetail);
        }
    }

    @Override
    public void showFilterMenu() {
        if (mViewIsNull()) {
            return;
        }
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()){
            filterItems.addAll(FilterItemsAbilitiesHelper.getInstance().getAllSubjects());
            // The all-subjects entry is added only when subjects exist, so an empty subject list
            // still reaches the empty check below. When present, it sits at index 0, the index
            // setFilterOperInfo treats as unfiltered.
            if (filterItems.size()>0) {
                FilterItem item=new FilterItem("全部科目",2,-1);
                filterItems.add(0, item);
            }
        }else {
            filterItems=FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        }

        // An empty list only shows a toast; the filter icon stays as it was.
        if(Utils.isListEmpty(filterItems)){
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        // The icon shows the checked state while the menu is open, and setFilterOperInfo replaces
        // it on selection or dismissal.
        iTeacherHomePage.getIvFilter().setImageResource(R.drawable.home_checked);
        FilterGeneralMenu mFilterGeneralMenu = new FilterGeneralMenu(Utils.getContext(), iTeacherHomePage.getIvFilter());
        mFilterGeneralMenu.initData(filterItems, defaultPosition);
        mFilterGeneralMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position, FilterItem filterItem) {
                // The index is stored before the icon update so setFilterOperInfo sees the new
                // value. The view callback is skipped if the page detached while the menu was
                // open.
                defaultPosition = position;
                setFilterOperInfo();
                if (mViewIsNull()) {
                    return;
                }
                mView.callBackFilterLimit(filterItem);
            }

            @Override
            public void onDialogDismiss() {
                setFilterOperInfo();
            }

        });
        // The menu is positioned at the static point held by TeaHomePageActivity.
        mFilterGeneralMenu.show(TeaHomePageActivity.point);
    }

    public void setFilterOperInfo() {
        // Example: choosing index 3 shows home_selected, and choosing index 0 afterwards shows
        // home_select again.
        if (defaultPosition == 0) {
            iTeacherHomePage.getIvFilter().setImageResource(R.drawable.home_select);
        } else {
            iTeacherHomePage.getIvFilter().setImageResource(R.drawable.home_selected);
        }
    }

    public void showTitleFilterMenu() {
        if (mViewIsNull()) {
            return;
        }
        // Only a null list is rejected here; an empty list still opens the menu.
        if (FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems() == null){
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        ClassTypeFilterMenu mClassTypeFilterMenu = new ClassTypeFilterMenu(Utils.getContext(),iTeacherHomePage.getTvTitleFilter());
        mClassTypeFilterMenu.initData(FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems(), defaultClassTypePosition);
        mClassTypeFilterMenu.setOnItemSelectedListener(new ClassTypeFilterMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position, FilterItem filterItem) {
                // The title text changes before the mView check, so it is updated even when no
                // view is attached.
                defaultClassTypePosition = position;
                // 修改title数据
                setTitleFilterInfo(filterItem);
                if (mViewIsNull()) {
                    return;
                }
                mView.callBackClassTypeLimit(filterItem);
            }

            // Dismissing without a choice leaves the previous title and position untouched.
            @Override
            public void onDialogDismiss() {

            }
        });
        mClassTypeFilterMenu.show();
    }

    private void setTitleFilterInfo(FilterItem filterItem) {
        // This guards the constructor's reference, not mView.
        if (iTeacherHomePage != null) {
            // 改变标题
            iTeacherHomePage.getTvTitleFilter().setText(filterItem.getContent());
        }
    }

    @Override
    public void callBackHasError(int errCode, String errMsg) {
        // Progress is hidden before the error reaches the page, and neither call is guarded by
        // mViewIsNull.
        iTeacherHomePage.hideProgress();
        iTeacherHomePage.callBackHasError(errCode, errMsg);
    }

    public boolean mViewIsNull() {
        // mView comes from XhBasePresenter and is a separate reference from the iTeacherHomePage
        // field.
        return (mView == null);
    }

    @Override
    public void onDestroy() {
        // Only the proxy is cleared; the filter positions and exit timestamp stay on this object.
        mTeaHomePresenterProxy.clearAll();
    }
}
