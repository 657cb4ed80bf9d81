package com.xh.business_module.db;

/**
 * The data of a task detail: its material and a student's answer sheet.
 */
public class SimpleTaskDataBean {

    private MaterialInfoEntity material;
    private int materialType;
    private ShortAnswerSheetBean answerSheet;

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public int getMaterialType() {
        return materialType;
    }

    public ShortAnswerSheetBean getAnswerSheet() {
        return answerSheet;
    }
}
