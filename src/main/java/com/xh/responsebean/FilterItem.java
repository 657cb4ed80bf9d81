package com.xh.responsebean;

/**
 * One entry of a filter menu: the text shown, the kind of filter and the value it filters by
 * (-1: everything).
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

    public int getCode() {
        return code;
    }
}
