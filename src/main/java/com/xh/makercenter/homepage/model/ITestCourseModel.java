/*
 * Contract a test-course presenter drives: listing classes, resolving chosen students, reloading
 * subjects and submitting a test course.
 */
package com.xh.makercenter.homepage.model;

import com.xh.makercenter.homepage.bean.TestCourse;

import java.util.ArrayList;

public interface ITestCourseModel {

    void getAllClassList();

    void queryCheckSelectStudentById(ArrayList<Long> checkIds);

    void reloadSubjects();

    void testCourse(TestCourse testCourse);
}
