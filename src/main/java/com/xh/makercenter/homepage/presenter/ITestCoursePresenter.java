/*
 * Presenter contract for launching a classroom test. It covers loading subjects, the class list
 * and the default class schema, looking up selected students by id, choosing a completion date and
 * submitting. Results come back through paired callback methods such as callBackClassList,
 * callBackStudentList and testCourseSuc/testCourseFail.
 */
package com.xh.makercenter.homepage.presenter;

import android.content.Intent;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;

import java.util.ArrayList;

/**
 * 发起课堂测试
 */
public interface ITestCoursePresenter {

    /**
     * 加载 课程 科目
     */
    void initSubject();

    /**
     * 加载 科目列表
     */
    void callBackSubjectsSuccess();

    /**
     * 重新加载科目列表
     */
    void callBackReloadSubjectError(int retCode, String msg);

    /**
     * 显示课程 列表
     */
    void showSubjectLists();

    /**
     * 展示课程格
     */
    void showClassSchema();

    /**
     * 加载 所有班级列表
     */
    void getAllClassList();

    /**
     * 获取所有班级列表
     */
    void callBackClassList(ArrayList<ClassDetail> list);

    /**
     * 加载 默认课程格
     */
    void initClassSchema();

    /**
     * 通过 ID 查询选中的学生
     */
    void queryCheckSelectStudentById(ArrayList<Long> list);

    /**
     * 移除选中项
     */
    void removeSelectItem(Object object);

    /**
     * 设置是否需要校验清理课堂状态
     */
    void setCheckClassroomStatus(Intent data);

    /**
     * 批量查询 学生
     */
    void callBackStudentList(ArrayList<Student> list);

    /**
     * 提交数据
     */
    void submitData();

    /**
     * 发起测试结果回调
     */
    void testCourseSuc();
    /**
     * Failure counterpart of testCourseSuc, carrying the returned code and message.
     */
    void testCourseFail(int code, String msg);

    /**
     * 设置完成时间
     */
    void chooseDate();

    /**
     * Teardown hook for the presenter; no call order is enforced by this interface.
     */
    void onDestroy();

}
