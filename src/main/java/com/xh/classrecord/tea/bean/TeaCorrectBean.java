package com.xh.classrecord.tea.bean;

/**
 * The teacher's score and correction of one student's answer in a class record (event). While it
 * is saved, teaRevisionUrl first holds the correction strokes, then the URL of their uploaded file.
 */
public class TeaCorrectBean {

    private int stuId;
    private String eventId;
    private String answerId;
    /** Unset (and not sent) on a correction, so saving one keeps the score. */
    private Integer score;
    private String teaRevisionUrl;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTeaRevisionUrl() {
        return teaRevisionUrl;
    }

    public void setTeaRevisionUrl(String teaRevisionUrl) {
        this.teaRevisionUrl = teaRevisionUrl;
    }
}
