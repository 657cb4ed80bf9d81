package com.xh.smartclasstch.homepage.ui.impl;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.xh.app.TeacherApplication;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.wifipower.helper.SingTonBeanHelper;
import com.xh.business_module.wifipower.module.PowerBean;
import com.xh.business_module.wifipower.receiver.BatteryReceiver;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ExitApp;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.presenter.impl.TeacherHomePagePresenter;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.smartclasstch.homepage.ui.ITeacherHomePage;
import com.xh.smartclasstch.personalcenter.ui.impl.PersonalCenterActivity;

import org.joda.time.LocalDate;

/**
 * The teacher's home screen, the launcher: the class list (ClassListFragment, all classrooms and
 * folders) under a title bar with the teacher's name (the entry to the personal centre), the
 * class type filter (the title, whose menu also offers a day's classrooms and the choice of
 * classrooms or folders only) and the subject filter. In edit mode the title bar becomes the
 * edit bar (cancel, the number selected, select all). At the bottom the power-exit control shows
 * the battery and exits the app; it hides while the list's edit bar is shown. Back asks once and
 * exits on a second press; in edit mode it leaves edit mode.
 */
public class TeaHomePageActivity extends BaseActivity<ITeacherHomePage, TeacherHomePagePresenter>
        implements ITeacherHomePage, IEditStatusView, View.OnClickListener, BatteryReceiver.OnPowerChangeListener {

    /**
     * Where the screen was last touched, in screen coordinates; the subject filter menu opens
     * there.
     */
    public static Point point = new Point();

    private ImageView ivFilter;
    private TextView tvTitleFilter;
    private View rlTitleNormal;
    private View rlEditBar;
    private TextView tvCheckNum;
    private TextView tvCheckAll;
    private View llPowerExit;
    private TextView tvPower;
    /** The list shown: the whole list (allList) or, under the title, the list of a day. */
    private ClassListFragment classListFragment;
    private ClassListFragment allList;
    private boolean isEditStatus;
    private boolean isCheckAll;

    @Override
    public TeacherHomePagePresenter initPresenter() {
        return new TeacherHomePagePresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_home_page;
    }

    @Override
    public void initView() {
        ivFilter = generateFindViewById(R.id.iv_filter);
        tvTitleFilter = generateFindViewById(R.id.tv_title_filter);
        rlTitleNormal = generateFindViewById(R.id.rl_title_normal);
        rlEditBar = generateFindViewById(R.id.rl_edit_bar);
        tvCheckNum = generateFindViewById(R.id.tv_check_num);
        tvCheckAll = generateFindViewById(R.id.tv_check_all);
        llPowerExit = generateFindViewById(R.id.ll_power_exit);
        tvPower = generateFindViewById(R.id.tv_power);
        TextView tvUserName = generateFindViewById(R.id.tv_user_name);
        tvUserName.setText(TeacherApplication.getIns().getCpvdUser().getUsername());

        tvUserName.setOnClickListener(this);
        tvTitleFilter.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        generateFindViewById(R.id.tv_cancel_edit).setOnClickListener(this);
        tvCheckAll.setOnClickListener(this);
        generateFindViewById(R.id.tv_power_exit).setOnClickListener(this);

        // The teacher's authorities (copy in the list, the personal centre's options) are asked
        // before the list is shown, which then follows their answer.
        AppPermissionManager.getInstance().init();
        allList = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.ALL, null);
        classListFragment = allList;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_class_list, classListFragment).commit();

        TeacherApplication.getIns().getBatteryReceiver().setOnPowerChangeListener(this);
        onPowerChanged(SingTonBeanHelper.getInstance().getPowerBean());

        FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(
                new FilterItemsAbilitiesHelper.ICallBackSubjectListener() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void callBackHasError(int code, String msg) {
                        presenter.callBackHasError(code, msg);
                    }
                });
    }

    public TeacherHomePagePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.recoveryClassRoom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.set((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode back goes to the list's back interpolator, which leaves edit mode.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditStatus) {
            onBackPressed();
            return true;
        }
        return presenter.onKeyDownBack(keyCode, event);
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        if ("teacher_enter_classroom_detail".equals(key) && value instanceof ClassRoomDetail) {
            presenter.checkClassRoomStatus((ClassRoomDetail) value);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_filter) {
            presenter.showFilterMenu();
        } else if (id == R.id.tv_title_filter) {
            presenter.showTitleFilterMenu();
        } else if (id == R.id.tv_user_name) {
            startActivity(new Intent(this, PersonalCenterActivity.class));
        } else if (id == R.id.tv_cancel_edit) {
            classListFragment.cancelEditMode();
        } else if (id == R.id.tv_check_all) {
            classListFragment.setAllSelectStatus(!isCheckAll);
        } else if (id == R.id.tv_power_exit) {
            exitApp();
            ExitApp.exitApp();
        }
    }

    /**
     * The power-exit control, hidden while the list's edit bar is shown.
     */
    public void setPowerExitShow(boolean isShow) {
        llPowerExit.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPowerChanged(PowerBean powerBean) {
        int progress = powerBean.getProgress();
        tvPower.setVisibility(progress < 0 ? View.GONE : View.VISIBLE);
        if (powerBean.getPowerState() == PowerBean.PowerState.POWER_CONNECTED) {
            tvPower.setText(getString(R.string.home_power_charging, progress));
        } else {
            tvPower.setText(getString(R.string.home_power, progress));
        }
    }

    // ---------------------------------------------------------------- ITeacherHomePage

    @Override
    public ImageView getIvFilter() {
        return ivFilter;
    }

    @Override
    public TextView getTvTitleFilter() {
        return tvTitleFilter;
    }

    @Override
    public void showPressBackMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void exitApp() {
        finish();
    }

    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void callBackHasError(int errCode, String errMsg) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(errCode, errMsg);
    }

    @Override
    public void callBackFilterLimit(FilterItem filterItem) {
        classListFragment.setFilterLimit(filterItem);
    }

    /**
     * A choice of the title's menu: a class type narrows the list shown, a day shows that day's
     * classrooms, and the tiles to show (classrooms, folders or both) go back to the whole list.
     */
    @Override
    public void callBackClassTypeLimit(FilterItem filterItem) {
        if (filterItem.getType() == FilterItemsAbilitiesHelper.TYPE_DAY) {
            LocalDate today = LocalDate.now();
            new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                LocalDate day = new LocalDate(year, month + 1, dayOfMonth);
                tvTitleFilter.setText(day.toString("M月d日"));
                showList(ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DAY, null, day));
            }, today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth()).show();
        } else if (filterItem.getType() == FilterItemsAbilitiesHelper.TYPE_PACKAGE) {
            showList(allList);
            allList.setPackageFilter(filterItem);
        } else {
            classListFragment.setClassTypeLimit(filterItem);
        }
    }

    /**
     * Shows the list in place of the one shown: a day's list goes under the title while the whole
     * list is hidden (it loads again when shown if the filters have changed meanwhile).
     */
    private void showList(ClassListFragment list) {
        if (list == classListFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (classListFragment == allList) {
            transaction.hide(allList);
        } else {
            transaction.remove(classListFragment);
        }
        if (list == allList) {
            transaction.show(allList);
        } else {
            transaction.add(R.id.fl_day_list, list);
        }
        transaction.commit();
        classListFragment = list;
    }

    // ---------------------------------------------------------------- IEditStatusView

    @Override
    public void setEditStatus(boolean isEdit) {
        isEditStatus = isEdit;
        rlTitleNormal.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        rlEditBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        tvCheckAll.setText(isCheckAll ? R.string.home_cancel_check_all : R.string.home_check_all);
    }

    @Override
    public boolean isCheckAll() {
        return isCheckAll;
    }

    @Override
    public void setNum(String num) {
        tvCheckNum.setText(getString(R.string.home_check_num, num));
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        TeacherApplication.getIns().getBatteryReceiver().setOnPowerChangeListener(null);
        presenter.onDestroy();
    }
}
