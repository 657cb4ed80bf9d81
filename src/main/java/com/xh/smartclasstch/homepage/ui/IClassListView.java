package com.xh.smartclasstch.homepage.ui;

import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;

/**
 * The class list as its presenter drives it.
 */
public interface IClassListView {

    /**
     * A loaded page: clear for the first page (the list starts again), else one to append.
     * contentEquals false lets the course-info tile head the list; status is the folder's
     * classroomConsumeStatus on a folder's first page, else -1.
     */
    void updateClassRoomListToAdapter(boolean clear, ArrayList<ClassRoomDetail> list, boolean contentEquals, int status);

    /**
     * The course info fetched; contentEquals when it is the same as the one before.
     */
    void callBackCourseInfo(CourseInfoDataBean courseInfoDataBean, boolean contentEquals);

    void callBackHasError(int errorCode, String errorText);

    /**
     * A page of the list failed; isClear when it was the first page.
     */
    void callBackListError(boolean isClear);

    void launchCreatePage(CourseInfoDataBean dataBean);

    /**
     * classIds and fileIds are the classrooms and folders that were not deleted, toast the
     * server's message.
     */
    void callBackDeleteSuccess(String gson, ArrayList<String> classIds, ArrayList<String> fileIds, String toast);

    /**
     * classIds and fileIds are the classrooms and folders that were not archived, toast the
     * server's message.
     */
    void callBackArchiveSuccess(String gson, ArrayList<String> classIds, ArrayList<String> fileIds, String toast);

    void copySuccessCallBack(String gson);

    /**
     * The index of the last loaded item among the list's classrooms and folders (tiles that
     * create or inform left out), 0 when none is loaded: where the next page goes on from.
     */
    int getClassListOffset();
}
