package com.xh.commbean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A class of the classroom as a group row of the classroom's student list: its name (title), the
 * line under it (subTitle) and its students, shown below it while it is expanded.
 */
public class ClassRoomShowBean implements MultiItemEntity, IExpandable<ClassRoomStuListBean> {
    private final String title;
    private final String subTitle;
    private final List<ClassRoomStuListBean> students;
    private boolean expanded;

    public ClassRoomShowBean(String title, String subTitle, List<ClassRoomStuListBean> students) {
        this.title = title;
        this.subTitle = subTitle;
        this.students = students;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public int getItemType() {
        return 0;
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
    public List<ClassRoomStuListBean> getSubItems() {
        return students;
    }
}
