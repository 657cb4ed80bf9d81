/*
 * Hosts the create-classroom screen as the view half of a pair with TestCoursePresenter, which
 * initPresenter builds and which receives every data request. The activity owns the widgets and
 * three grids: classes to pick, students returned from the student picker, and classes already
 * chosen. Setup runs findView, initAdapter, then initData, so the presenter is asked to load
 * classes, subject and class mode only after every widget and adapter exists. Taps go through
 * onClick, while string-keyed messages from other screens arrive in onMsgEvent and move classes
 * into or out of the chosen grid or sync checked student IDs. Submission goes to the presenter
 * only after checkParams passes.
 */
package com.xh.makercenter.homepage.ui.activity.impl;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.commbean.CheckStuBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.makercenter.homepage.presenter.TestCoursePresenter;
import com.xh.makercenter.homepage.ui.activity.ITestCourseView;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabClassListAdapter;
import com.xh.smartclasstch.adapter.TabSelectListAdapter;
import com.xh.smartclasstch.adapter.TabStudentListAdapter;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智慧课堂-课堂配置- 创建课堂逻辑处理
 */
public class TestCourseActivity extends BaseActivity<ITestCourseView, TestCoursePresenter> implements ITestCourseView, TabStudentListAdapter.IStudentDataChangeListener, View.OnClickListener {

    /**
     * Raw screen coordinates of the latest ACTION_DOWN, written in dispatchTouchEvent; being
     * public and static, one Point is shared by every instance and can be read outside this class.
     */
    public static Point point = new Point();
    /**
     * 每行item数据
     */
    public static final int LINE_ITEM_COUNT = 4;
    //item间隔
    public static final int ITEM_SPACE_SIZE = 6;
    private TextView tvSure;
    private ImageView ivBack;
    private RecyclerView recycleList;
    private RecyclerView recycleStuList;
    private RelativeLayout rlChooseClassLayout, rlChooseStudentLayout;
    private RecyclerView recycleSelectList;
    private TextView tvChoiceStudent;
    private TextView tvSubjectName;
    private TextView tvClassSchema;
    private TextView tvChooseDate;
    private LinearLayout llSmallClass;
    private EditText etClassRoomName;
    //小班班级
    private CheckBox cbSmallClass;

    /**
     * The student and chosen-class adapters are what checkParams, getStudents and getClassDetails
     * read, so their contents decide whether the form can be submitted.
     */
    private TabClassListAdapter tabClassListAdapter;
    private TabStudentListAdapter tabStuListAdapter;
    private TabSelectListAdapter tabSelectListAdapter;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_try_class;
    }

    @Override
    public void initView() {
        // Order matters: initAdapter configures RecyclerViews found by findView, and initData
        // needs the adapters to exist before it registers the student listener and starts
        // presenter loading.
        findView();
        initAdapter();
        initData();
    }

    private void findView() {
        ivBack = generateFindViewById(R.id.ivBack);
        // All clickable widgets share the single onClick dispatcher, which branches on the view
        // ID.
        ivBack.setOnClickListener(this::onClick);
        tvSure = generateFindViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this::onClick);
        recycleList = generateFindViewById(R.id.recycleList);
        recycleStuList = generateFindViewById(R.id.recycleStuList);
        recycleSelectList = generateFindViewById(R.id.recycleSelectList);
        rlChooseClassLayout = generateFindViewById(R.id.rlChooseClassLayout);
        rlChooseStudentLayout = generateFindViewById(R.id.rlChooseStudentLayout);
        tvChoiceStudent = generateFindViewById(R.id.tvChoiceStudent);
        tvChoiceStudent.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.create_calssroom_choose_stu_bg, 0.1f));
        tvChoiceStudent.setOnClickListener(this::onClick);
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        tvSubjectName.setOnClickListener(this::onClick);
        tvClassSchema = generateFindViewById(R.id.tv_class_schema);
        tvClassSchema.setOnClickListener(this::onClick);
        tvChooseDate = generateFindViewById(R.id.tvChooseDate);
        tvChooseDate.setOnClickListener(this::onClick);
        llSmallClass = generateFindViewById(R.id.ll_small_class);
        etClassRoomName = generateFindViewById(R.id.etClassRoomName);
        // Prefills the classroom name from ClassRoomConfig and caps input with a 50-character
        // length filter.
        etClassRoomName.setText(ClassRoomConfig.getInstance().getClassroomName());
        etClassRoomName.setFilters(InputFilterHelper.getInstance().getLengthFilter(50));
        cbSmallClass = generateFindViewById(R.id.cb_small_class);
    }

    private void initAdapter() {
        //班级列表
        tabClassListAdapter = new TabClassListAdapter();
        // Classes and chosen items show three per row and students LINE_ITEM_COUNT (4) per row,
        // all with the same ITEM_SPACE_SIZE spacing.
        recycleList.setLayoutManager(new GridLayoutManager(this, 3));
        recycleList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleList.setAdapter(tabClassListAdapter);
        //学生列表
        tabStuListAdapter = new TabStudentListAdapter();
        recycleStuList.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleStuList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleStuList.setAdapter(tabStuListAdapter);
        // Item animations are off for the student and chosen grids, so replacing or removing
        // entries redraws without animation.
        recycleStuList.setItemAnimator(null);
        //已选择项数据
        tabSelectListAdapter = new TabSelectListAdapter();
        recycleSelectList.setLayoutManager(new GridLayoutManager(this, 3));
        recycleSelectList.addItemDecoration(new SpaceItemDecoration(ITEM_SPACE_SIZE, 12));
        recycleSelectList.setAdapter(tabSelectListAdapter);
        recycleSelectList.setItemAnimator(null);
    }

    private void initData() {
        presenter.getAllClassList();
        //根据传入的Intent设置课堂检测状态
        presenter.setCheckClassroomStatus(getIntent());
        // Makes studentDataChange run when the student adapter reports a change, keeping the
        // student panel's visibility in step with its contents.
        tabStuListAdapter.setStudentDataChangeListener(this);
        presenter.initSubject();
        presenter.initClassSchema();
    }

    @Override
    public TestCoursePresenter initPresenter() {
        return new TestCoursePresenter(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ivBack) {
            // Closes the soft keyboard tied to the name field before finishing, so it does not
            // stay open after the screen goes.
            XHKeyBoardUtil.closeKeybord(etClassRoomName, this);
            finish();
        } else if (vId == R.id.tv_sure) {
            //判空，并提示
            if (checkParams()) {
                // Submission happens only here and only after every required field passes
                // validation.
                presenter.submitData();
            }
        } else if (vId == R.id.tvChoiceStudent) {
            //有网络时进入学生选择页面
            if (!getHasNoNetWorkStatus()) {
                ManageStudentActivity.launcher(this, ManageStudentActivity.class, null);
            }
        } else if (vId == R.id.tvSubjectName) {
            onSubjectClick();
        } else if (vId == R.id.tv_class_schema) {
            //切换上课模式
            onSchemaClick();
        } else if (vId == R.id.tvChooseDate) {
            //选择上课时段
            onChooseDate();
        }
    }

    //判断参数是否有遗漏
    private boolean checkParams() {
        // Checks in a fixed order and stops at the first gap, so only one toast shows: name,
        // subject, class mode, time slot, then at least one chosen class or student. A widget or
        // adapter that is null skips its check. Example: with a name and subject filled but an
        // empty mode label, it shows the mode prompt and returns false without checking the time
        // slot.
        if (etClassRoomName != null && TextUtils.isEmpty(etClassRoomName.getText().toString())) {
            ToastUtils.showLong("请输入课堂名称");
            return false;
        }
        if (tvSubjectName != null && TextUtils.isEmpty(tvSubjectName.getText().toString())) {
            ToastUtils.showLong("请选择科目");
            return false;
        }
        if (tvClassSchema != null && TextUtils.isEmpty(tvClassSchema.getText().toString())) {
            ToastUtils.showLong("请选择上课模式");
            return false;
        }

        if (tvChooseDate != null && TextUtils.isEmpty(tvChooseDate.getText().toString())) {
            ToastUtils.showLong("请选择上课时段");
            return false;
        }

        if (tabSelectListAdapter != null && tabStuListAdapter != null) {
            List<ClassDetail> classDetails = tabSelectListAdapter.getData();
            List<Student> students = tabStuListAdapter.getData();
            // Fails only when both lists are null or empty; chosen classes alone or students alone
            // are enough to pass.
            if ((classDetails == null || classDetails.size() == 0) && (students == null || students.size() == 0)) {
                ToastUtils.showLong("请选择班级或者学生");
                return false;
            }
        }
        return true;
    }


    /*
     *  方法说明：选择科目
     */
    private void onSubjectClick() {
        presenter.showSubjectLists();
    }

    /*
     *  方法说明：上课模式
     */
    private void onSchemaClick() {
        presenter.showClassSchema();
    }

    private void onChooseDate() {
        presenter.chooseDate();
    }

    /**
     * 添加班级列表数据
     */
    @Override
    public void updateClassDetailList(List<ClassDetail> list) {
        if (tabClassListAdapter != null) {
            tabClassListAdapter.addData(list);
        }
    }

    /**
     * 更新学生列表
     */
    @Override
    public void updateStudentList(ArrayList<Student> list) {
        if (tabStuListAdapter != null && rlChooseStudentLayout != null) {
            // Replaces the whole student list, then hides the student panel when the adapter holds
            // no items, so an empty list from the picker collapses it.
            tabStuListAdapter.setNewData(list);
            rlChooseStudentLayout.setVisibility(tabStuListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hands the presenter the label widgets themselves rather than their text.
     */
    @Override
    public TextView getTvSubjectName() {
        return tvSubjectName;
    }

    @Override
    public TextView getTvClassSchema() {
        return tvClassSchema;
    }

    @Override
    public void showSmallClass(boolean b) {
        // Only toggles the row's visibility; isSmallClass still reads the checkbox whether the row
        // is shown or not.
        if (llSmallClass != null) {
            llSmallClass.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Removes the entry from the class grid, but the chosen-class panel's visibility is taken from
     * the chosen-list adapter's count, so the panel stays visible while any chosen class remains.
     */
    @Override
    public void removeUpdateClassAdapter(long classId, int position) {
        if (tabClassListAdapter != null) {
            if (rlChooseClassLayout != null) {
                tabClassListAdapter.removeDate(classId, position);
                rlChooseClassLayout.setVisibility(tabSelectListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public String getCourseName() {
        // Never returns null: an absent field yields an empty string, which checkParams-style
        // emptiness tests treat as missing.
        if (etClassRoomName != null) {
            return etClassRoomName.getText().toString();
        }
        return "";
    }

    @Override
    public void showSelectedDays(String currentSelectedDays) {
        if (tvChooseDate != null) {
            // This label's text is what checkParams tests for the time slot, so setting an empty
            // string leaves the form invalid.
            tvChooseDate.setText(currentSelectedDays);
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public List<ClassDetail> getClassDetails() {
        // Returns null when the adapter is absent, so callers must handle both null and an empty
        // list.
        if (tabSelectListAdapter != null) {
            return tabSelectListAdapter.getData();
        }
        return null;
    }

    @Override
    public List<Student> getStudents() {
        if (tabStuListAdapter != null) {
            return tabStuListAdapter.getData();
        }
        return null;
    }

    @Override
    public boolean isSmallClass() {
        // A missing checkbox reads as unchecked.
        if (cbSmallClass != null) {
            return cbSmallClass.isChecked();
        }
        return false;
    }

    @Override
    protected void netWorkChange(boolean hasNet, int step) {
    }

    @Override
    public void onMsgEvent(String key, Object obj) {
        // Calls the base handler first, then matches the key against string constants; unmatched
        // keys are ignored. obj must be the type each branch casts to, or a ClassCastException is
        // thrown.
        super.onMsgEvent(key, obj);
        //点击item添加到已添加到选择框
        if (key.equals("item_add_data")) {
            // A class tapped in the class grid is added to the chosen grid.
            addToAddAdapterNewData((ClassDetail) obj);
        } else if (key.equals("item_remove_data")) {
            ClassDetail bean = (ClassDetail) obj;
            // Removes from the chosen grid by the type tag "class" and the class ID.
            removeItemSelectAdapter("class", bean.getClassId());
        } else if (key.equals("call_back_select_stulist_action")) {
            //页面的学生列表数据回调，返回选中的学生
            ArrayList data = (ArrayList) obj;
            // Stores the returned IDs on the student adapter before the presenter looks up the
            // matching students.
            tabStuListAdapter.setHasCheckIds(data);
            //查询已选数据
            presenter.queryCheckSelectStudentById(data);
        } else if (key.equals("send_to_studentlist_hascheck_action")) {
            //发送已选学生ID
            CheckStuBean sendCheckData = new CheckStuBean();
            // Replies under get_has_check_student_ids with obj's string form as the tag, the
            // checked IDs and the adapter's unchanged class IDs.
            sendCheckData.setTag(obj.toString());
            sendCheckData.setIds(tabStuListAdapter.getHasCheckIds());
            sendCheckData.setUnChangeIds(tabStuListAdapter.getUnChangeClassIds());
            ContextMessage.sendMsg("get_has_check_student_ids", sendCheckData);
        } else if (key.equals("tab_has_select_remove_item")) {
            //预览页中已选择项删除的回调
            presenter.removeSelectItem(obj);
        }
    }


    /**
     * 调整已选数据
     */
    private void addToAddAdapterNewData(ClassDetail classDetail) {
        // After the add the panel is shown if the chosen list has any entry; adding the first
        // class turns it from GONE to VISIBLE.
        if (tabSelectListAdapter != null && rlChooseClassLayout != null) {
            tabSelectListAdapter.addData(classDetail);
            rlChooseClassLayout.setVisibility(tabSelectListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 已选择列表中移除选择
     */
    private void removeItemSelectAdapter(String typeName, long id) {
        if (tabSelectListAdapter != null && rlChooseClassLayout != null) {
            // Removing the last chosen entry brings the count to 0, which hides the panel again.
            tabSelectListAdapter.removeBean(typeName, id);
            rlChooseClassLayout.setVisibility(tabSelectListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Records the position only on ACTION_DOWN; moves and ups leave point unchanged, and
            // every event is still dispatched normally.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                //获取屏幕点击位置
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Listener callback registered in initData; shows the student panel only while the student
     * grid has items.
     */
    @Override
    public void studentDataChange() {
        if (rlChooseStudentLayout != null && tabStuListAdapter != null) {
            rlChooseStudentLayout.setVisibility(tabStuListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes destruction on to the presenter after the base onDestroy; the null check covers a
        // presenter that was never created.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
