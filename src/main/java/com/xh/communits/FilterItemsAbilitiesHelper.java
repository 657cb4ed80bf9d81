package com.xh.communits;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.greendao.DaoSession;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.FilterItem;
import com.xuehai.provider.core.db.CPVDUserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The teacher's filters, fetched from the server by requestSubjectOrClassInfo: the subjects the
 * teacher teaches (abilities), all subjects of the school and the class types. Until the first
 * reply the subject lists are empty and the two menu lists are null. The same call fetches the
 * teacher's classes with their students into the local database.
 */
public class FilterItemsAbilitiesHelper {
    private static final String TAG = "FilterItemsAbilitiesHelper";

    public static final int TYPE_CLASS_TYPE = 1;
    public static final int TYPE_SUBJECT = 2;
    /** The title menu's choice of the tiles the whole list shows (code 1 classrooms, 2 folders). */
    public static final int TYPE_PACKAGE = 3;
    /** The title menu's choice of a day, whose classrooms are listed. */
    public static final int TYPE_DAY = 4;

    private static final FilterItemsAbilitiesHelper INSTANCE = new FilterItemsAbilitiesHelper();

    private ArrayList<FilterItem> abilities = new ArrayList<>();
    private ArrayList<FilterItem> allSubjects = new ArrayList<>();
    private ArrayList<FilterItem> filterItems;
    private ArrayList<FilterItem> classTypeFilterItems;

    public interface ICallBackSubjectListener {
        void success();

        void callBackHasError(int code, String msg);
    }

    /** The reply of the filters request. */
    static class FilterInfoResBean extends BaseResBean {
        Data data;

        static class Data {
            List<Subject> abilities;
            List<Subject> subjects;
            List<ClassType> classTypes;
        }

        static class Subject {
            int subjectId;
            String subjectName;
        }

        static class ClassType {
            int type;
            String name;
        }
    }

    /** The reply of the classes request: the teacher's classes with their students. */
    static class ClassInfoResBean extends BaseResBean {
        List<ClassInfo> data;

        static class ClassInfo {
            long classId;
            String className;
            List<Student> students;
        }
    }

    public static FilterItemsAbilitiesHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The subjects the teacher teaches.
     */
    public ArrayList<FilterItem> getAbilities() {
        return abilities;
    }

    public ArrayList<FilterItem> getAllSubjects() {
        return allSubjects;
    }

    /**
     * The subject menu of the home screen: "全部科目" (code -1) first, then the teacher's subjects;
     * empty when the teacher has none.
     */
    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }

    /**
     * The class type menu of the home screen's title: "全部课堂" (code -1) first, then the types;
     * after them the choice of a day, and of the tiles the whole list shows.
     */
    public ArrayList<FilterItem> getClassTypeFilterItems() {
        return classTypeFilterItems;
    }

    /**
     * Fetches the filters of the signed-in teacher; the lists are replaced before success() is
     * called. A listener may be null.
     */
    public void requestSubjectOrClassInfo(ICallBackSubjectListener listener) {
        long userId = CPVDUserData.getUser(Utils.getContext()).getUserId();
        requestClassInfo(userId);
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/filters", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<FilterInfoResBean>() {
                    @Override
                    public void successCallBack(FilterInfoResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        abilities = toSubjectItems(resBean.data.abilities);
                        allSubjects = toSubjectItems(resBean.data.subjects);
                        filterItems = new ArrayList<>();
                        if (!abilities.isEmpty()) {
                            filterItems.add(new FilterItem("全部科目", TYPE_SUBJECT, -1));
                            filterItems.addAll(abilities);
                        }
                        classTypeFilterItems = new ArrayList<>();
                        classTypeFilterItems.add(new FilterItem("全部课堂", TYPE_CLASS_TYPE, -1));
                        if (resBean.data.classTypes != null) {
                            for (FilterInfoResBean.ClassType classType : resBean.data.classTypes) {
                                classTypeFilterItems.add(new FilterItem(classType.name, TYPE_CLASS_TYPE, classType.type));
                            }
                        }
                        classTypeFilterItems.add(new FilterItem("按日期查看", TYPE_DAY, -1));
                        classTypeFilterItems.add(new FilterItem("课堂和文件夹", TYPE_PACKAGE, -1));
                        classTypeFilterItems.add(new FilterItem("只看课堂", TYPE_PACKAGE, 1));
                        classTypeFilterItems.add(new FilterItem("只看文件夹", TYPE_PACKAGE, 2));
                        if (listener != null) {
                            listener.success();
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMessage) {
                        HLog.e(TAG, "requestSubjectOrClassInfo: " + errCode + " " + errMessage);
                        if (listener != null) {
                            listener.callBackHasError(errCode, errMessage);
                        }
                    }
                });
    }

    /**
     * Replaces the local classes, students and class members with the teacher's classes.
     */
    private void requestClassInfo(long userId) {
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classes", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassInfoResBean>() {
                    @Override
                    public void successCallBack(ClassInfoResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        List<ClassDetail> classes = new ArrayList<>();
                        List<Student> students = new ArrayList<>();
                        List<ClassStudentRelation> relations = new ArrayList<>();
                        for (ClassInfoResBean.ClassInfo info : resBean.data) {
                            ClassDetail classDetail = new ClassDetail();
                            classDetail.setClassId(info.classId);
                            classDetail.setClassName(info.className);
                            classes.add(classDetail);
                            for (Student student : info.students != null ? info.students : new ArrayList<Student>()) {
                                students.add(student);
                                ClassStudentRelation relation = new ClassStudentRelation();
                                relation.setClassId(info.classId);
                                relation.setStudentId(student.getUserId());
                                relations.add(relation);
                            }
                        }
                        DaoSession session = DaoManager.getInstance().getDaoSession();
                        session.runInTx(() -> {
                            session.getClassDetailDao().deleteAll();
                            session.getStudentDao().deleteAll();
                            session.getClassStudentRelationDao().deleteAll();
                            session.getClassDetailDao().insertInTx(classes);
                            session.getStudentDao().insertOrReplaceInTx(students);
                            session.getClassStudentRelationDao().insertInTx(relations);
                        });
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMessage) {
                        HLog.e(TAG, "requestClassInfo: " + errCode + " " + errMessage);
                    }
                });
    }

    private static ArrayList<FilterItem> toSubjectItems(List<FilterInfoResBean.Subject> subjects) {
        ArrayList<FilterItem> items = new ArrayList<>();
        if (subjects != null) {
            for (FilterInfoResBean.Subject subject : subjects) {
                items.add(new FilterItem(subject.subjectName, TYPE_SUBJECT, subject.subjectId));
            }
        }
        return items;
    }
}
