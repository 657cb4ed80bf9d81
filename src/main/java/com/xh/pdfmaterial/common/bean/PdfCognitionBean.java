/*
 * Holds one student's difficulty rating with the student's id and name; TeaPdfMaterialManager
 * parses message 622 into it and keeps one rating per stuId.
 */
package com.xh.pdfmaterial.common.bean;

/**
 * A student's difficulty rating of the open study material, sent to the teacher (message 622).
 */
public class PdfCognitionBean {
    /**
     * The teacher stores this as the student's reading level.
     */
    private int cognitionScore;
    private int stuId;
    private String stuName;

    public int getCognitionScore() {
        return cognitionScore;
    }

    public void setCognitionScore(int cognitionScore) {
        this.cognitionScore = cognitionScore;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    @Override
    public String toString() {
        // Text for logging only.
        return "PdfCognitionBean{cognitionScore=" + cognitionScore + ", stuId=" + stuId + ", stuName='" + stuName + "'}";
    }
}
