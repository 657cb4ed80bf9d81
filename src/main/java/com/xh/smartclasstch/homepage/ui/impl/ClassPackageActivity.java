/*
 * Hosts one class list of type DETAIL for the folder whose id came with the intent, and serves as
 * that list's edit status view. The edit bar's buttons call into the fragment (select all, cancel
 * edit), while setEditStatus, setCheckAll and setNum only update the bar. isCheckAll is the one
 * piece of state shared between the button and setCheckAll.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.view.View;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * An opened folder: its name and its classrooms (a class list of the folder, launched with the
 * folder's id and name). In edit mode the title gives way to the edit bar: how many are selected,
 * select all, cancel.
 */
public class ClassPackageActivity extends BaseActivity<IEditStatusView, XhBasePresenter<IEditStatusView>>
        implements IEditStatusView, View.OnClickListener {

    private View rlTitle;
    private View rlEditBar;
    private TextView tvCheckNum;
    private TextView tvCheckAll;
    private ClassListFragment classListFragment;
    /**
     * Holds the value last given to setCheckAll; the select-all button asks the list for its
     * opposite.
     */
    private boolean isCheckAll;

    @Override
    public XhBasePresenter<IEditStatusView> initPresenter() {
        // No presenter is created; the screen keeps no state beyond its views and isCheckAll.
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_package;
    }

    @Override
    public void initView() {
        String packageId = getIntent().getStringExtra(ClassListFragment.KEY_PACKAGE_ID);
        rlTitle = generateFindViewById(R.id.rl_title);
        rlEditBar = generateFindViewById(R.id.rl_edit_bar);
        tvCheckNum = generateFindViewById(R.id.tv_check_num);
        tvCheckAll = generateFindViewById(R.id.tv_check_all);
        TextView tvTitle = generateFindViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("key_package_name"));
        generateFindViewById(R.id.iv_back).setOnClickListener(this);
        tvCheckAll.setOnClickListener(this);
        generateFindViewById(R.id.tv_cancel_edit).setOnClickListener(this);

        // The folder's id from the intent goes to the list as it is; the list is added once, into
        // fl_container.
        classListFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DETAIL, packageId);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, classListFragment).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_check_all) {
            // When isCheckAll is true this asks the list to select none, else to select all; the
            // button's label changes only once setCheckAll is called.
            classListFragment.setAllSelectStatus(!isCheckAll);
        } else if (id == R.id.tv_cancel_edit) {
            classListFragment.cancelEditMode();
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    public void setEditStatus(boolean isEdit) {
        // Title and edit bar are always set opposite, so exactly one of them shows.
        rlTitle.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        rlEditBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        tvCheckAll.setText(isCheckAll ? R.string.str_cancel_check_all : R.string.str_check_all);
    }

    @Override
    public boolean isCheckAll() {
        return isCheckAll;
    }

    @Override
    public void setNum(String num) {
        // The count comes in already as text and is filled into str_check_num.
        tvCheckNum.setText(getString(R.string.str_check_num, num));
    }
}
