package com.xh.commbean;

import com.xh.responsebean.ClassRoomDetail;

import java.util.List;

/**
 * One page of folders or classrooms. Pages count from 0 and totalPage is the index of the last
 * one. A folder list also gives the name a new folder gets by default; a folder's classroom list
 * gives the folder's classroomConsumeStatus (-1 when the reply has none).
 */
public class ClassPackagePageBean {

    private List<ClassRoomDetail> page;
    private int totalPage;
    private String lastDefaultFolderName;
    private int classroomConsumeStatus = -1;

    public List<ClassRoomDetail> getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public String getLastDefaultFolderName() {
        return lastDefaultFolderName;
    }

    public int getClassroomConsumeStatus() {
        return classroomConsumeStatus;
    }
}
