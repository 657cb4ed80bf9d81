/*
 * Implements ITestCourseModel for one presenter. Local database lookups run as AbstractRxAsyncTask
 * jobs: call() builds a list, and onResult hands it to the presenter. Subject reload and
 * test-course submission go over the network behind a progress dialog, which is hidden before the
 * presenter hears the result. Every callback checks that the presenter is not null.
 */
package com.xh.makercenter.homepage.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.makercenter.homepage.bean.TestCourse;
import com.xh.makercenter.homepage.presenter.ITestCoursePresenter;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;

public class TestCourseModel implements ITestCourseModel {

    /**
     * The DAO helpers are fetched once, when the model is built, and reused by every query below.
     */
    private ClassDetailDaoHelper classDetailDaoHelper = ClassDetailDaoHelper.getInstance();


    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();


    private StudentDaoHelper studentDaoHelper = StudentDaoHelper.getInstance();

    /**
     * Receives every result; it is set only through the constructor.
     */
    private ITestCoursePresenter presenter;

    public TestCourseModel(ITestCoursePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getAllClassList() {
        // Runs one relation query per class, so the cost grows with the number of stored classes.
        new AbstractRxAsyncTask<ArrayList<ClassDetail>>() {

            @Override
            protected ArrayList<ClassDetail> call() {
                ArrayList<ClassDetail> list = new ArrayList<>();
                ArrayList<ClassDetail> allClasses = classDetailDaoHelper.queryClassList();
                // only classes that have students are listed
                for (int i = 0; i < allClasses.size(); i++) {
                    ClassDetail classDetail = allClasses.get(i);
                    // For example, with three stored classes of which one has no relation rows,
                    // two classes are returned, in database order.
                    if (classStudentRelationDaoHelper.queryList(classDetail.getClassId()).size() > 0) {
                        list.add(classDetail);
                    }
                }
                return list;
            }

            @Override
            protected void onResult(ArrayList<ClassDetail> t) {
                if (presenter != null) {
                    presenter.callBackClassList(t);
                }
            }
        }.execute();
    }

    @Override
    public void queryCheckSelectStudentById(final ArrayList<Long> checkIds) {
        new AbstractRxAsyncTask<ArrayList<Student>>() {

            @Override
            protected ArrayList<Student> call() {
                ArrayList<ClassDetailRelationResponseBean> tempExtraStudents = ClassRoomConfig.getInstance()
                        .getTempExtraStudents();
                if (tempExtraStudents != null && tempExtraStudents.size() > 0) {
                    for (ClassDetailRelationResponseBean studentResponseBean : tempExtraStudents) {
                        long labelId = studentResponseBean.getLabelId();
                        // A label id that is already present is skipped, so a duplicate in the
                        // extra list adds the id and sends its message once. For example, checkIds
                        // [1,2] with extra labels 2, 5 and 5 become [1,2,5], with one message for
                        // 5.
                        boolean isContain = checkIds.contains(labelId);
                        if (!isContain) {
                            checkIds.add(labelId);
                            // Each newly added label id is broadcast, so listeners of this message
                            // learn about students added to the selection.
                            ContextMessage.sendMsg("classroom_edit_stu_change", labelId);
                        }
                    }
                }
                ArrayList<Student> list = new ArrayList<>();
                // Students are returned in checkIds order, and ids with no stored student are left
                // out, so the result can be shorter than the id list.
                for (Long id : checkIds) {
                    Student student = studentDaoHelper.queryStudentByStudentId(id);
                    if (student != null) {
                        list.add(student);
                    }
                }
                return list;
            }

            @Override
            protected void onResult(ArrayList<Student> t) {
                if (presenter != null) {
                    presenter.callBackStudentList(t);
                }
            }
        }.execute();
    }

    @Override
    public void reloadSubjects() {
        // The subject request runs behind the dialog; both listener paths hide it before notifying
        // the presenter.
        CommonDialogHelper.getInstance().showProgress(false);
        FilterItemsAbilitiesHelper.getInstance().requestSubjectOrClassInfo(new FilterItemsAbilitiesHelper.ICallBackSubjectListener() {
            @Override
            public void success() {
                CommonDialogHelper.getInstance().hideProgress();
                if(presenter!=null){
                    presenter.callBackSubjectsSuccess();
                }
            }

            @Override
            public void callBackHasError(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if(presenter!=null){
                    presenter.callBackReloadSubjectError(code,msg);
                }

            }
        });
    }

    @Override
    public void testCourse(TestCourse testCourse) {
        CommonDialogHelper.getInstance().showProgress(false);
        HLog.d("xhhyj","试课bean:"+testCourse.toString());
        // Posts the test course to a fixed path. Unlike the other calls in this package, this
        // overload takes no leading empty string and ends with a code argument.
        HttpBusinessBaseReq.baseHttpBusinessRequest(HttpRequest.RequestMethod.POST, "/api/v1/publish/testCourse", testCourse,
                new AbstractRequestCallBack<BaseResBean>() {

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("xhhyj","试课失败，code："+errorCode + ",msg:"+msg);
                        if(presenter!=null){
                            presenter.testCourseFail(errorCode,msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResBean baseResBean) {
                        HLog.d("xhhyj","试课成功");
                        CommonDialogHelper.getInstance().hideProgress();
                        // As with the other requests, only a body code of 200 means success; other
                        // codes reach testCourseFail with the server's message.
                        if(baseResBean.getCode()==200){
                            if(presenter!=null){
                                presenter.testCourseSuc();
                            }
                        } else {
                            HLog.d("xhhyj","试课失败，code："+baseResBean.getCode() + ",msg:"+baseResBean.getMsg());
                            if(presenter!=null){
                                presenter.testCourseFail(baseResBean.getCode() ,baseResBean.getMsg());
                            }
                        }
                    }

                }, "SA201003");
    }
}
