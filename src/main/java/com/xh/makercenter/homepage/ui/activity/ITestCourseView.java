/*
 * Declares what a presenter can read from and change on the create-classroom screen: the course
 * name, the chosen classes and students, and the small-class flag, plus class and student list
 * updates, the chosen days and closing the screen.
 */
package com.xh.makercenter.homepage.ui.activity;

import android.widget.TextView;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;

import java.util.ArrayList;
import java.util.List;

public interface ITestCourseView {

    TextView getTvSubjectName();

    TextView getTvClassSchema();

    void showSmallClass(boolean b);

    void removeUpdateClassAdapter(long classId, int position);

    //返回该班级课堂名称
    String getCourseName();

    //显示返回选择的时间
    void showSelectedDays(String selectedDays);

    //关闭页面
    void close();

    List<ClassDetail> getClassDetails();

    List<Student> getStudents();

    boolean isSmallClass();

    void updateClassDetailList(List<ClassDetail> classDetails);

    void updateStudentList(ArrayList<Student> students);
}
