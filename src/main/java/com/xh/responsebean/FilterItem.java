package com.xh.responsebean;

/**
 * One entry of a filter menu: the text shown, the kind of filter it belongs to
 * (FilterItemsAbilitiesHelper.TYPE_CLASS_TYPE or TYPE_SUBJECT) and its code, the value filtered
 * by (the subject id or the class type; -1 for the leading entry that filters nothing).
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
