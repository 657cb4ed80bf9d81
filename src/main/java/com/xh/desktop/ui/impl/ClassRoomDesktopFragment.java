package com.xh.desktop.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.desktop.adapter.DesktopTaskAdapter;
import com.xh.desktop.presenter.impl.ClassRoomDesktopFragmentPresenter;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.makercenter.MakerCenterManager;
import com.xh.preparetool.manager.PrePareToolDialogManager;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.sign.CreateSignDialog;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomLeftContentAdapter;
import com.xh.smartclasstch.adapter.ClassRoomLeftPreTaskAdapter;
import com.xh.smartclasstch.adapter.ClassStudentExpandableItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The classroom desktop: the tool menu and, on the class desktop, the tasks prepared for it on the
 * left; the tabs of the prepare and the class desktop over the shown desktop's tasks; the classes
 * with their students on the right. A tap on a task opens it; a tap on a prepared task starts it in
 * class (PrePareToolTaskManager, once: a sent one is marked so); the sign tool creates a sign task on
 * the shown desktop; the sign's finish dialog (prepare_click) opens the preparation tool. In the
 * course maker centre (MakerCenterManager) the presenter adds the course
 * check (iv_course_check), whose status follows the check's messages, the more-operations menu
 * (trial course, course edit), the school-mode menu (tvisOpen) and the class review
 * (ivClassTemperature), and a long press on a task opens its menu (settings, micro lesson
 * replacement); a replaced lesson or an edited course reloads the desktop.
 * Arguments: the bundle the classroom was entered with.
 */
public class ClassRoomDesktopFragment extends BaseFragment<IClassRoomDesktopFragmentView, ClassRoomDesktopFragmentPresenter>
        implements IClassRoomDesktopFragmentView, View.OnClickListener {

    private static final int TOOL_SIGN = 13;

    private TextView tvPrepareDesk;
    private TextView tvBeginDesk;
    private View llPreTask;
    private ClassRoomLeftContentAdapter toolAdapter;
    private ClassRoomLeftPreTaskAdapter preTaskAdapter;
    private DesktopTaskAdapter taskAdapter;
    private ClassStudentExpandableItemAdapter studentAdapter;
    private int checkClassroomStatus;
    private int courseSubject;
    private TextView tvClassroomName;

    public static ClassRoomDesktopFragment newInstance(Bundle bundle) {
        ClassRoomDesktopFragment fragment = new ClassRoomDesktopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ClassRoomDesktopFragmentPresenter initPresenter() {
        // The course maker centre has its own presenter (course check); else the plain one.
        ClassRoomDesktopFragmentPresenter makerPresenter = MakerCenterManager.getInstance().getClassRoomDesktopFragmentPresenter(this);
        if (makerPresenter != null) {
            return makerPresenter;
        }
        return new ClassRoomDesktopFragmentPresenter(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_classroom_desktop;
    }

    @Override
    protected void getBundleData() {
        checkClassroomStatus = getArguments().getInt("checkClassroomStatus");
        courseSubject = getArguments().getInt("subject");
    }

    @Override
    protected void initView() {
        tvClassroomName = generateFindViewById(R.id.tvClassroomName);
        tvClassroomName.setText(ClassRoomConfig.getInstance().getClassroomName());
        generateFindViewById(R.id.ivBack).setOnClickListener(this);
        tvPrepareDesk = generateFindViewById(R.id.tvPrepareDesk);
        tvBeginDesk = generateFindViewById(R.id.tvBeginDesk);
        tvPrepareDesk.setOnClickListener(this);
        tvBeginDesk.setOnClickListener(this);
        llPreTask = generateFindViewById(R.id.llPreTask);

        toolAdapter = new ClassRoomLeftContentAdapter(new ArrayList<MenuDetail>());
        preTaskAdapter = new ClassRoomLeftPreTaskAdapter();
        taskAdapter = new DesktopTaskAdapter();
        studentAdapter = new ClassStudentExpandableItemAdapter(new ArrayList<MultiItemEntity>());
        setList(R.id.rvToolMenu, toolAdapter);
        setList(R.id.rvPreTask, preTaskAdapter);
        setList(R.id.rvDesktopTasks, taskAdapter);
        setList(R.id.rvStudents, studentAdapter);
        taskAdapter.setOnItemClickListener((adapter, view, position) -> presenter.openTask(taskAdapter.getItem(position), this));
        MakerCenterManager.getInstance().setTaskMenu(generateFindViewById(R.id.rvDesktopTasks), taskAdapter);
        View ivCourseCheck = generateFindViewById(R.id.iv_course_check);
        ivCourseCheck.setOnClickListener(this);
        ivCourseCheck.setVisibility(RoleJudgmentHelper.getInstance().isCourseMakerCenter() ? View.VISIBLE : View.GONE);
        View ivMoreOper = generateFindViewById(R.id.ivMoreOper);
        ivMoreOper.setOnClickListener(this);
        ivMoreOper.setVisibility(ivCourseCheck.getVisibility());
        // the school-mode menu and the class review, which the maker centre's presenter handles
        for (int id : new int[]{R.id.tvisOpen, R.id.ivClassTemperature}) {
            View button = generateFindViewById(id);
            button.setOnClickListener(this);
            button.setVisibility(ivCourseCheck.getVisibility());
        }

        presenter.loadClassRoom();
    }

    private void setList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = generateFindViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            requireActivity().finish();
        } else if (id == R.id.tvPrepareDesk) {
            presenter.showDesktop(0);
        } else if (id == R.id.tvBeginDesk) {
            presenter.showDesktop(1);
        } else {
            presenter.doOnClickEvent(id);
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        if (ClassRoomLeftContentAdapter.LEFT_MENU_ITEM_CLICK.equals(key)
                && ((MenuDetail) value).getToolType() == TOOL_SIGN) {
            new CreateSignDialog().show(getChildFragmentManager(), "CreateSignDialog");
        } else if ("prepare_send_task_to_desktop".equals(key)) {
            PrePareToolTaskManager.synTaskVoice((TaskDetail) value);
            PrePareToolTaskManager.synTask((TaskDetail) value);
        } else if ("prepare_change_state".equals(key)) {
            presenter.markPrepareTaskSent((TaskDetail) value);
        } else if ("prepare_click".equals(key)) {
            // the sign's finish dialog (发送备课任务) opens the preparation tool over the sign screen
            PrePareToolDialogManager.openPrepare(TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(
                    ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId()), null);
        } else if ("task_create_done_message".equals(key)) {
            presenter.showDesktop(ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition());
        } else if ("action_course_check".equals(key) || "action_course_check_status".equals(key)) {
            checkClassroomStatus = (Integer) value;
        } else if ("action_course_check_get".equals(key)) {
            presenter.getCourseCheckStatus();
        } else if ("action_micro_replace_suc".equals(key)) {
            presenter.loadClassRoom();
        } else if ("classroom_edit_success".equals(key)) {
            // the course as its edit saved it: name and subject; the dot style comes again with
            // the desktops
            ClassRoomDetail course = (ClassRoomDetail) value;
            courseSubject = course.getSubjectId();
            ClassRoomConfig.getInstance().setClassroomName(course.getClassroomName());
            tvClassroomName.setText(course.getClassroomName());
            presenter.loadClassRoom();
        }
    }

    @Override
    public int getCheckClassroomStatus() {
        return checkClassroomStatus;
    }

    @Override
    public int getCourseSubject() {
        return courseSubject;
    }

    @Override
    public void showToolMenu(List<MenuDetail> menus) {
        toolAdapter.setNewData(new ArrayList<>(menus));
        showDesktopTools();
    }

    /**
     * The class desktop's tool menu ends with the hand-up row, the prepare desktop's does not.
     */
    private void showDesktopTools() {
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
            toolAdapter.prepareDesktopInitTools();
        } else {
            toolAdapter.beginDesktopInitTools();
        }
        toolAdapter.deskTopHasChange();
    }

    @Override
    public void showDesktop(int position, List<TaskDetail> tasks, List<TaskDetail> preparedTasks) {
        tvPrepareDesk.setSelected(position == 0);
        tvBeginDesk.setSelected(position != 0);
        showDesktopTools();
        taskAdapter.setNewData(tasks);
        preTaskAdapter.setNewData(preparedTasks);
        llPreTask.setVisibility(preparedTasks.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showClasses(List<MultiItemEntity> classes) {
        studentAdapter.setNewData(new ArrayList<>(classes));
        if (!classes.isEmpty()) {
            studentAdapter.expand(0);
        }
    }
}
