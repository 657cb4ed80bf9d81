package com.xh.smartclasstch.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.util.Utils;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;

import org.joda.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The tiles of a class list: 0 creates a classroom, 1 a classroom, 2 a folder, 3 the course info.
 * In edit mode the classrooms and folders show whether they are selected, which the list keeps in
 * the two maps it shares with this adapter (classrooms by classroomId, folders by folderId).
 */
public class ClassRoomAdapter extends BaseMultiItemQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    public static final int TYPE_ADD = 0;
    public static final int TYPE_CLASSROOM = 1;
    public static final int TYPE_PACKAGE = 2;
    public static final int TYPE_COURSE_INFO = 3;

    /** Text marked in the classroom names; empty for none. */
    private final String keyword;
    /** Classroom tiles name their folder. */
    private final boolean showFolderName;

    private boolean isCalendarView;
    private long calendarTimeMillions;
    private long currentTimeMillions;
    private boolean isSupportEdit;
    private boolean isEditMode;
    private HashMap<String, ClassRoomDetail> checkClassMap = new HashMap<>();
    private HashMap<String, ClassRoomDetail> checkPackageMap = new HashMap<>();

    public ClassRoomAdapter(String keyword, Context context, boolean showFolderName) {
        super(new ArrayList<>());
        this.keyword = keyword;
        this.mContext = context;
        this.showFolderName = showFolderName;
        addItemType(TYPE_ADD, R.layout.item_class_room_add);
        addItemType(TYPE_CLASSROOM, R.layout.item_class_room);
        addItemType(TYPE_PACKAGE, R.layout.item_class_package);
        addItemType(TYPE_COURSE_INFO, R.layout.item_class_course_info);
    }

    /**
     * A calendar list shows the classrooms of one day: their times are told against that day.
     */
    public void setCalendarView(boolean calendarView) {
        isCalendarView = calendarView;
    }

    public void setCalendarTimeMillions(long calendarTimeMillions) {
        this.calendarTimeMillions = calendarTimeMillions;
    }

    /**
     * The server's time (the day shown, in a calendar list): a classroom of that day shows only
     * its hours, one of that year no year.
     */
    public void setCurrentTimeMillions(long currentTimeMillions) {
        this.currentTimeMillions = currentTimeMillions;
        if (isCalendarView) {
            calendarTimeMillions = currentTimeMillions;
        }
    }

    public void setCheckClassMap(HashMap<String, ClassRoomDetail> checkClassMap) {
        this.checkClassMap = checkClassMap;
    }

    public void setCheckPackageMap(HashMap<String, ClassRoomDetail> checkPackageMap) {
        this.checkPackageMap = checkPackageMap;
    }

    /**
     * Only a list that supports edit mode enters it by a long press.
     */
    public void isSupportEdit(boolean supportEdit) {
        isSupportEdit = supportEdit;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
        if (isSupportEdit) {
            // a long press starts edit mode
            helper.addOnLongClickListener(R.id.cl_item_root);
        }
        switch (item.getItemType()) {
            case TYPE_CLASSROOM:
                helper.setText(R.id.tv_class_name, markKeyword(item.getClassroomName()));
                helper.setText(R.id.tv_class_time, timeText(item));
                helper.setText(R.id.tv_subject_name, item.getSubjectName() == null ? "" : item.getSubjectName());
                helper.setText(R.id.tv_class_status, statusText(item.getTimeStatus()));
                helper.setGone(R.id.tv_school_mode, item.getSchoolMode() == 1);
                helper.setGone(R.id.tv_folder_name, showFolderName && !TextUtils.isEmpty(item.getFolderName()));
                helper.setText(R.id.tv_folder_name, item.getFolderName() == null ? "" : item.getFolderName());
                bindCheck(helper, checkClassMap.containsKey(item.getClassroomId()));
                break;
            case TYPE_PACKAGE:
                helper.setText(R.id.tv_package_name, item.getFolderName());
                helper.setText(R.id.tv_package_num, Utils.getString(R.string.str_package_class_num, item.getClassroomNum()));
                helper.setGone(R.id.tv_package_ing, item.getClassroomConsumeStatus() == 1);
                bindCheck(helper, checkPackageMap.containsKey(item.getFolderId()));
                break;
            case TYPE_COURSE_INFO:
                helper.setText(R.id.tv_course_info, courseInfoText(item.getCourseInfoDataBean()));
                helper.setAlpha(R.id.cl_item_root, isEditMode ? 0.4f : 1f);
                break;
            default:
                // the tile that creates a classroom cannot be selected
                helper.setAlpha(R.id.cl_item_root, isEditMode ? 0.4f : 1f);
                break;
        }
    }

    private void bindCheck(BaseViewHolder helper, boolean checked) {
        helper.setGone(R.id.iv_check, isEditMode);
        helper.getView(R.id.iv_check).setSelected(checked);
    }

    private CharSequence markKeyword(String name) {
        if (name == null) {
            return "";
        }
        int start = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
        if (start < 0) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        text.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.color_22A565)), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private String timeText(ClassRoomDetail item) {
        if (item.getStartTime() == 0) {
            return "";
        }
        LocalDate reference = new LocalDate(isCalendarView ? calendarTimeMillions : currentTimeMillions);
        LocalDate day = new LocalDate(item.getStartTime());
        String hours = format("HH:mm", item.getStartTime()) + "-" + format("HH:mm", item.getEndTime());
        if (day.equals(reference)) {
            return hours;
        }
        return format(day.getYear() == reference.getYear() ? "MM-dd " : "yyyy-MM-dd ", item.getStartTime()) + hours;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static String statusText(int timeStatus) {
        return Utils.getString(timeStatus == 1 ? R.string.str_class_status_ing
                : timeStatus == 2 ? R.string.str_class_status_end : R.string.str_class_status_wait);
    }

    private static String courseInfoText(CourseInfoDataBean courseInfo) {
        if (courseInfo == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (CourseInfoDataBean.Subject subject : courseInfo.getSubjects()) {
            names.add(subject.getSubjectName());
        }
        return TextUtils.join("、", names);
    }

    // ---------------------------------------------------------------- changes from elsewhere

    public void removeClassRooms(List<String> classRoomIds) {
        removeItems(classRoomIds, null);
    }

    /**
     * Removes the folders and the classrooms that went.
     */
    public void removePackageAndClassRooms(MovePackageNotifyBean bean) {
        removeItems(bean.getClassRoomIds(), bean.getFolderIds());
    }

    /**
     * Classrooms of this list moved into a folder: they leave it and the folder counts them.
     */
    public void removeFromAllAndUpdatePackage(MovePackageNotifyBean bean) {
        removeItems(bean.getClassRoomIds(), null);
        addPackageNum(bean.getFolderId(), bean.getClassRoomIds().size());
    }

    /**
     * Classrooms inside a folder were deleted or archived: the folder counts fewer.
     */
    public void deleteUpdatePackageInfo(MovePackageNotifyBean bean) {
        addPackageNum(bean.getFolderId(), -bean.getClassRoomIds().size());
    }

    /**
     * Classrooms inside a folder were copied there: the folder counts the copies.
     */
    public void updateCopyPackageNum(MovePackageNotifyBean bean) {
        addPackageNum(bean.getFolderId(), bean.getClassRoomIds().size());
    }

    /**
     * A folder's state ({folderId, classroomConsumeStatus}) as its own list found it.
     */
    public void updateItemPackageIng(HashMap map) {
        int position = packagePosition((String) map.get("folderId"));
        if (position >= 0) {
            mData.get(position).setClassroomConsumeStatus((Integer) map.get("classroomConsumeStatus"));
            notifyItemChanged(position);
        }
    }

    public void updatePackageName(PackageNameChangeBean bean) {
        for (int i = 0; i < mData.size(); i++) {
            ClassRoomDetail detail = mData.get(i);
            if (detail.getItemType() != TYPE_ADD && TextUtils.equals(detail.getFolderId(), bean.getFolderId())) {
                detail.setFolderName(bean.getFolderName());
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Puts the classroom in place of the tile with its id. An edit's reply does not say which
     * folder the classroom is in, so an edited classroom keeps the tile's folder.
     */
    public void updateClassRoom(ClassRoomDetail classRoomDetail, boolean isEdit) {
        int position = classRoomPosition(classRoomDetail.getClassroomId());
        if (position < 0) {
            return;
        }
        ClassRoomDetail old = mData.get(position);
        if (isEdit && TextUtils.isEmpty(classRoomDetail.getFolderName())) {
            classRoomDetail.setFolderId(old.getFolderId());
            classRoomDetail.setFolderName(old.getFolderName());
        }
        classRoomDetail.setItemType(TYPE_CLASSROOM);
        mData.set(position, classRoomDetail);
        notifyItemChanged(position);
    }

    /**
     * The classroom's teaching mode changed from the timetable.
     */
    public void updateSchoolModeTag(UpdateSchoolModeBean bean) {
        setSchoolMode(bean.getClassroomId(), bean.getSchoolMode());
    }

    /**
     * The teaching mode changed for the classroom named, or for every classroom when none is.
     */
    public void updateSchoolMode(UpdateSchoolModeBean bean) {
        if (TextUtils.isEmpty(bean.getClassroomId())) {
            for (ClassRoomDetail detail : mData) {
                if (detail.getItemType() == TYPE_CLASSROOM) {
                    detail.setSchoolMode(bean.getSchoolMode());
                }
            }
            notifyDataSetChanged();
        } else {
            setSchoolMode(bean.getClassroomId(), bean.getSchoolMode());
        }
    }

    private void setSchoolMode(String classroomId, int schoolMode) {
        int position = classRoomPosition(classroomId);
        if (position >= 0) {
            mData.get(position).setSchoolMode(schoolMode);
            notifyItemChanged(position);
        }
    }

    private void removeItems(List<String> classRoomIds, List<String> folderIds) {
        boolean removed = false;
        for (Iterator<ClassRoomDetail> iterator = mData.iterator(); iterator.hasNext(); ) {
            ClassRoomDetail detail = iterator.next();
            if (detail.getItemType() == TYPE_CLASSROOM && classRoomIds != null && classRoomIds.contains(detail.getClassroomId())
                    || detail.getItemType() == TYPE_PACKAGE && folderIds != null && folderIds.contains(detail.getFolderId())) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
    }

    private void addPackageNum(String folderId, int num) {
        int position = packagePosition(folderId);
        if (position >= 0) {
            ClassRoomDetail folder = mData.get(position);
            folder.setClassroomNum(Math.max(0, folder.getClassroomNum() + num));
            notifyItemChanged(position);
        }
    }

    private int packagePosition(String folderId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == TYPE_PACKAGE && TextUtils.equals(mData.get(i).getFolderId(), folderId)) {
                return i;
            }
        }
        return -1;
    }

    private int classRoomPosition(String classroomId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == TYPE_CLASSROOM && TextUtils.equals(mData.get(i).getClassroomId(), classroomId)) {
                return i;
            }
        }
        return -1;
    }
}
