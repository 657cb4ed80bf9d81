package com.xh.business_module.db;

/**
 * A student added to a classroom outside its classes, by label (student) id.
 */
public class ClassDetailRelationResponseBean {

    private long labelId;

    public long getLabelId() {
        return labelId;
    }
}
