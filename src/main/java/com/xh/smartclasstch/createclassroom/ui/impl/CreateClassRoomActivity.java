/*
 * Builds the create form from the bundle the launcher passes, then waits on three inputs. The
 * subject menu moves subjectPosition. The time picker reports through a listener registered on the
 * shared CreateClassroomTimeManager singleton. Class taps arrive as item_add_data and
 * item_remove_data messages that fill classIds. create() reads the name from the field, the times
 * from the manager and the rest from these fields, and hands off to CreateCourseModel, whose
 * result comes back to callBackCreateSuccess or callBackCreateError. The manager is cleared when
 * the page starts and when it is destroyed, so times and a listener from another page never carry
 * over.
 */
package com.xh.smartclasstch.createclassroom.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.makercenter.homepage.model.CreateCourseModel;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.TabClassListAdapter;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Date;

/**
 * The page that creates a classroom: the action main.classroom.create, started by the class list's
 * 新建课堂 tile with the extra "bundle" (the teacher's course info "create_class_data", whose
 * subjects it offers, and the folder "create_course_folder_id" the classroom goes into). The
 * teacher names the classroom, chooses its subject, its time in ClassRoomTimePickerDialog (checked
 * with the server) and its classes from the local database; 创建 creates it on the server
 * (CreateCourseModel, with the times the picker left in CreateClassroomTimeManager) and tells the
 * class lists (create_classroom_success). A missing name or time is refused with a message.
 */
public class CreateClassRoomActivity extends BaseActivity<Object, XhBasePresenter<Object>>
        implements View.OnClickListener, CreateCourseModel.CreateCourseListener {

    private EditText etClassRoomName;
    private TextView tvSubjectName;
    private TextView tvChooseDate;
    private final ArrayList<FilterItem> subjects = new ArrayList<>();
    /**
     * Index into subjects of the chosen one. It starts at 0 to match the label set in initView,
     * and create() sends the code of the item at this index.
     */
    private int subjectPosition;
    /**
     * Ids of the classes ticked in the grid, kept in tap order by onMsgEvent and sent as they are
     * by create(); empty when none was ticked.
     */
    private final ArrayList<Long> classIds = new ArrayList<>();
    private String folderId;

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_classroom;
    }

    @Override
    public void initView() {
        // The launcher must supply this bundle with the course info. Each subject becomes a
        // FilterItem built from its name and id; the menu shows the content and create() sends the
        // chosen item's code.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        CourseInfoDataBean courseInfo = bundle.getParcelable("create_class_data");
        folderId = bundle.getString("create_course_folder_id");
        for (CourseInfoDataBean.Subject subject : courseInfo.getSubjects()) {
            subjects.add(new FilterItem(subject.getSubjectName(), FilterItemsAbilitiesHelper.TYPE_SUBJECT, subject.getSubjectId()));
        }
        // a new page: no time chosen yet
        CreateClassroomTimeManager.getInstance().clear();

        etClassRoomName = generateFindViewById(R.id.etClassRoomName);
        etClassRoomName.setFilters(InputFilterHelper.getInstance().getLengthFilter(50));
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        // the class list opens the page only for a teacher with subjects
        tvSubjectName.setText(subjects.get(0).getContent());
        tvChooseDate = generateFindViewById(R.id.tvChooseDate);
        for (int id : new int[]{R.id.ivBack, R.id.tv_sure, R.id.tvSubjectName, R.id.tvChooseDate}) {
            generateFindViewById(id).setOnClickListener(this);
        }

        TabClassListAdapter classes = new TabClassListAdapter();
        RecyclerView classList = generateFindViewById(R.id.recycleList);
        classList.setLayoutManager(new GridLayoutManager(this, 3));
        classList.setAdapter(classes);
        // Classes come from the local database, not the server. Ticking one is reported back
        // through onMsgEvent, not through an adapter callback.
        classes.setNewData(ClassDetailDaoHelper.getInstance().queryClassList());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvSubjectName) {
            FilterGeneralMenu menu = new FilterGeneralMenu(this, tvSubjectName);
            // The menu marks the current index, and a pick updates both the index used by create()
            // and the visible label.
            menu.initData(subjects, subjectPosition);
            menu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
                @Override
                public void itemSelected(int position, FilterItem item) {
                    subjectPosition = position;
                    tvSubjectName.setText(item.getContent());
                }

                @Override
                public void onDialogDismiss() {
                }
            });
            // The menu opens at the label's left edge just under it: x comes from the screen
            // location, and y is lowered by the label's height.
            int[] at = new int[2];
            tvSubjectName.getLocationOnScreen(at);
            menu.show(new Point(at[0], at[1] + tvSubjectName.getHeight()));
        } else if (id == R.id.tvChooseDate) {
            chooseTime();
        } else if (id == R.id.tv_sure) {
            create();
        }
    }

    private void chooseTime() {
        CreateClassroomTimeManager manager = CreateClassroomTimeManager.getInstance();
        // The manager keeps a single listener, so this one replaces any earlier one each time the
        // picker opens; classType from the reply is not used here.
        manager.setCallBackChooseDateAndTimeListener(new CreateClassroomTimeManager.ICallBackChooseDateAndTimeListener() {
            @Override
            public void callBackDate(Date startDate, Date endDate, int classType) {
                // Fills the class_time_show_format string with the start's date, its weekday, and
                // the start and end times joined by ~.
                tvChooseDate.setText(String.format(getString(R.string.class_time_show_format), DateUtils.getDate2SStr2(startDate),
                        DateUtils.getWeekOfDate(startDate), DateUtils.getHourAndMinutes(startDate) + "~" + DateUtils.getHourAndMinutes(endDate)));
            }

            @Override
            public void clearSelectTime() {
                // Only the label is emptied here; create() decides by the manager's stored times,
                // not by this text.
                tvChooseDate.setText("");
            }
        });
        manager.showBfyChooseDate(getSupportFragmentManager(), true);
    }

    private void create() {
        // Checks run in order, name then time, and the first failure stops with a toast. A name of
        // spaces only is not empty and passes.
        if (TextUtils.isEmpty(etClassRoomName.getText().toString())) {
            ToastUtils.showLong("请输入课堂名称");
            return;
        }
        CreateClassroomTimeManager manager = CreateClassroomTimeManager.getInstance();
        // The manager uses 0 for no time, so both ends must have been set.
        if (manager.getLastBeginTime() == 0 || manager.getLastEndTime() == 0) {
            ToastUtils.showLong("请选择上课时段");
            return;
        }
        // The subject code comes from the item at subjectPosition; the outcome arrives later in
        // callBackCreateSuccess or callBackCreateError.
        CreateCourseModel.createClassRoom(0, null, etClassRoomName.getText().toString(), false, classIds, new ArrayList<>(),
                subjects.get(subjectPosition).getCode(), 0, folderId, this);
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        // the classes tapped in the list (TabClassListAdapter)
        if ("item_add_data".equals(key)) {
            classIds.add(((ClassDetail) value).getClassId());
        } else if ("item_remove_data".equals(key)) {
            // Boxing to Long makes remove pick remove(Object), deleting the matching id rather
            // than an element at that index; only the first equal entry goes.
            classIds.remove(Long.valueOf(((ClassDetail) value).getClassId()));
        }
    }

    @Override
    public void callBackCreateSuccess(ClassRoomDetail classRoomDetail) {
        ContextMessage.sendMsg("create_classroom_success", classRoomDetail);
        finish();
    }

    @Override
    public void callBackCreateError(int code, String msg) {
        // On failure the page stays open with its inputs, so the teacher can try again.
        ToastUtils.showShort(msg);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Dropping the listener here also drops the anonymous object that holds this activity, so
        // the singleton does not keep the finished page.
        CreateClassroomTimeManager.getInstance().clear();
    }
}
