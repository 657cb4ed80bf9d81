/*
 * Has only getters, so both values stay null unless something outside these methods fills the
 * fields.
 */
package com.xh.requestbean;

/**
 * A folder's new name.
 */
public class PackageNameChangeBean {

    private String folderId;
    private String folderName;

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
