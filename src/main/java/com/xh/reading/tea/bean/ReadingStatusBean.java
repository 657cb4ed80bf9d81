package com.xh.reading.tea.bean;

/**
 * A status change of the teacher's reading: the reading and its new status.
 */
public class ReadingStatusBean {
    private String readingId;
    private int status;

    public ReadingStatusBean(String readingId, int status) {
        this.readingId = readingId;
        this.status = status;
    }

    public String getReadingId() {
        return readingId;
    }

    public int getStatus() {
        return status;
    }
}
