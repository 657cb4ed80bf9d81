package com.xh.commbean;

import java.util.ArrayList;

/**
 * The students already chosen, sent back to the student picker that asked for them (its tag):
 * the chosen student ids and the ids it must leave as they are.
 */
public class CheckStuBean {

    private String tag;
    private ArrayList<Long> ids;
    private ArrayList<Long> unChangeIds;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public ArrayList<Long> getUnChangeIds() {
        return unChangeIds;
    }

    public void setUnChangeIds(ArrayList<Long> unChangeIds) {
        this.unChangeIds = unChangeIds;
    }
}
