package com.xh.business_module.db;

/**
 * A row of this table has only its id: nothing else in the app reads or writes it.
 */
public class SimpleAnswerUrlBean {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
