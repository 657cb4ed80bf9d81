package com.xh.commbean;

import java.util.List;

/**
 * What a move, delete, archive or copy changed, sent to every class list. moveIn: it was done
 * outside any folder (on the whole list); moveOut: inside the folder folderId. For a move,
 * folderId is the folder the classrooms went into. classRoomIds are the classrooms moved,
 * removed or copied (with those of removed folders), folderIds the folders removed.
 */
public class MovePackageNotifyBean {

    private final boolean moveIn;
    private final String folderId;
    private final List<String> classRoomIds;
    private final List<String> folderIds;

    public MovePackageNotifyBean(boolean moveIn, String folderId, List<String> classRoomIds, List<String> folderIds) {
        this.moveIn = moveIn;
        this.folderId = folderId;
        this.classRoomIds = classRoomIds;
        this.folderIds = folderIds;
    }

    public boolean isMoveIn() {
        return moveIn;
    }

    public boolean isMoveOut() {
        return !moveIn;
    }

    public String getFolderId() {
        return folderId;
    }

    public List<String> getClassRoomIds() {
        return classRoomIds;
    }

    public List<String> getFolderIds() {
        return folderIds;
    }

    @Override
    public String toString() {
        return "MovePackageNotifyBean{moveIn=" + moveIn + ", folderId='" + folderId + "', classRoomIds=" + classRoomIds
                + ", folderIds=" + folderIds + "}";
    }
}
