package com.xh.smartclasstch.studentmanager.ui.impl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.commbean.CheckStuBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Choosing students: the teacher's classes with their students (from the local database), each
 * student with a check box. On opening it asks the screen that started it for the students
 * already chosen ("send_to_studentlist_hascheck_action" with its tag; the answer
 * "get_has_check_student_ids" checks them, and the ids it must leave as they are stay checked
 * and can't be changed). "确定" sends the chosen student ids ("call_back_select_stulist_action")
 * and closes.
 */
public class ManageStudentActivity extends BaseActivity<ManageStudentActivity, XhBasePresenter<ManageStudentActivity>>
        implements View.OnClickListener {

    private static final String TAG = ManageStudentActivity.class.getSimpleName();

    /** student id -> its check box (a student in two classes has the box of the first) */
    private final Map<Long, CheckBox> boxes = new LinkedHashMap<>();

    @Override
    public XhBasePresenter<ManageStudentActivity> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_manage_student;
    }

    @Override
    public void initView() {
        generateFindViewById(R.id.ivBack).setOnClickListener(this);
        generateFindViewById(R.id.tv_sure).setOnClickListener(this);
        LinearLayout list = generateFindViewById(R.id.ll_students);
        for (ClassDetail classDetail : ClassDetailDaoHelper.getInstance().queryClassList()) {
            TextView className = new TextView(this);
            className.setText(classDetail.getClassName());
            className.setTextSize(18);
            list.addView(className);
            for (ClassStudentRelation relation : ClassStudentRelationDaoHelper.getInstance().queryList(classDetail.getClassId())) {
                Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(relation.getStudentId());
                if (student == null || boxes.containsKey(student.getUserId())) {
                    continue;
                }
                CheckBox box = new CheckBox(this);
                box.setText(student.getRealName());
                list.addView(box);
                boxes.put(student.getUserId(), box);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ContextMessage.sendMsg("send_to_studentlist_hascheck_action", TAG);
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        if ("get_has_check_student_ids".equals(key) && TAG.equals(((CheckStuBean) value).getTag())) {
            CheckStuBean checked = (CheckStuBean) value;
            setChecked(checked.getIds(), true);
            setChecked(checked.getUnChangeIds(), false);
        }
    }

    private void setChecked(ArrayList<Long> ids, boolean enabled) {
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            CheckBox box = boxes.get(id);
            if (box != null) {
                box.setChecked(true);
                box.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            ArrayList<Long> ids = new ArrayList<>();
            for (Map.Entry<Long, CheckBox> entry : boxes.entrySet()) {
                if (entry.getValue().isChecked()) {
                    ids.add(entry.getKey());
                }
            }
            ContextMessage.sendMsg("call_back_select_stulist_action", ids);
        }
        finish();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
