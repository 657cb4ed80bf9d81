package com.xh.responsebean;

/**
 * One entry of a filter menu: the text shown, the kind of filter it belongs to
 * (FilterItemsAbilitiesHelper.TYPE_CLASS_TYPE, TYPE_SUBJECT, TYPE_PACKAGE or TYPE_DAY) and its
 * code, the value filtered by (the subject id, the class type or the tiles shown; -1 for the
 * entry that filters nothing).
 */
public class FilterItem {
    private String content;
    private int type;
    private int code;

    public FilterItem(String content, int type, int code) {
        this.content = content;
        this.type = type;
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

}
