package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the classroom's left menu: a tool (toolType) with its name, or a title row. isTitle is
 * the row type; currentDeskIsBegin is set on the row when it is clicked and is not stored.
 */
public class MenuDetail implements MultiItemEntity {

    private Long id;
    private long toolType;
    private String name;
    private int isTitle;

    private boolean currentDeskIsBegin;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getToolType() {
        return toolType;
    }

    public void setToolType(long toolType) {
        this.toolType = toolType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    @Override
    public int getItemType() {
        return isTitle;
    }

    public boolean isCurrentDeskIsBegin() {
        return currentDeskIsBegin;
    }

    public void setCurrentDeskIsBegin(boolean currentDeskIsBegin) {
        this.currentDeskIsBegin = currentDeskIsBegin;
    }
}
