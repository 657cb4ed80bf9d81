package com.xh.commbean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A student of the classroom: in the online statistics, and a child row under its class in the
 * classroom's student list (ClassStudentExpandableItemAdapter), where it has no rows of its own.
 */
public class ClassRoomStuListBean implements MultiItemEntity, IExpandable<Object> {
    private int stuUserId;
    private String stuName;
    private boolean expanded;

    public int getStuUserId() {
        return stuUserId;
    }

    public String getStuName() {
        return stuName;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<Object> getSubItems() {
        return null;
    }
}
