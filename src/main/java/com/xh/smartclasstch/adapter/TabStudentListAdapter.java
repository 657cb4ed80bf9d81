package com.xh.smartclasstch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

/**
 * The students chosen, with the ids chosen in the student picker. The delete mark takes a student
 * out of both and tells the listener.
 */
public class TabStudentListAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {

    private ArrayList<Long> hasCheckIds = new ArrayList<>();
    private IStudentDataChangeListener studentDataChangeListener;

    public TabStudentListAdapter() {
        super(R.layout.item_tab_name, new ArrayList<Student>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Student item) {
        helper.setText(R.id.tv_name, item.getRealName());
        helper.setGone(R.id.iv_delete, true);
        helper.getView(R.id.iv_delete).setOnClickListener(v -> {
            int position = mData.indexOf(item);
            if (position >= 0) {
                remove(position);
                hasCheckIds.remove(item.getUserId());
                if (studentDataChangeListener != null) {
                    studentDataChangeListener.studentDataChange();
                }
            }
        });
    }

    public void setStudentDataChangeListener(IStudentDataChangeListener listener) {
        this.studentDataChangeListener = listener;
    }

    /**
     * The student ids chosen (the list itself is kept).
     */
    public void setHasCheckIds(ArrayList<Long> hasCheckIds) {
        this.hasCheckIds = hasCheckIds;
    }

    public ArrayList<Long> getHasCheckIds() {
        return hasCheckIds;
    }

    /**
     * The ids the picker leaves as they are: the classroom's temporary extra students, which are
     * always added to the choice.
     */
    public ArrayList<Long> getUnChangeClassIds() {
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<ClassDetailRelationResponseBean> extra = ClassRoomConfig.getInstance().getTempExtraStudents();
        if (extra != null) {
            for (ClassDetailRelationResponseBean student : extra) {
                ids.add(student.getLabelId());
            }
        }
        return ids;
    }

    public interface IStudentDataChangeListener {
        void studentDataChange();
    }
}
