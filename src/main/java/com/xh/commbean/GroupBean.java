package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the teacher's class and group list: a section title or a class or group (id, name,
 * number of students), with its row type and the adapter position it was last shown at.
 */
public class GroupBean implements MultiItemEntity {

    private int itemType;
    private long groupId;
    private String classbuildName;
    private int classbuildStuCount;
    private int adapterPosition;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getClassbuildName() {
        return classbuildName;
    }

    public void setClassbuildName(String classbuildName) {
        this.classbuildName = classbuildName;
    }

    public int getClassbuildStuCount() {
        return classbuildStuCount;
    }

    public void setClassbuildStuCount(int classbuildStuCount) {
        this.classbuildStuCount = classbuildStuCount;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
