package com.xh.responsebean;

/**
 * One entry of a filter menu (a subject, a class type...): the text shown.
 */
public class FilterItem {
    private String content;

    public String getContent() {
        return content;
    }
}
