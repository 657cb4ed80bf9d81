package com.xh.business_module.bean;

/**
 * Students of a classroom who came back and ask the teacher for the task it is running, to
 * follow it again.
 */
public class ClassRoomTaskSyncRecovery {
    private String classRoomId;
    /**
     * The students' ids, comma-separated.
     */
    private String userIds;

    public String getClassRoomId() {
        return classRoomId;
    }

    public String getUserIds() {
        return userIds;
    }
}
