package com.xh.pdfmaterial.tea.bean;

import com.xh.pdfmaterial.common.bean.PdfMessageBean;

import java.util.List;

/**
 * The teacher's study-material status: the status (TeaPdfMaterialManager.STATUS_*), the open
 * material's message and the students' difficulty ratings received so far.
 */
public class PdfMaterialStatusBean {
    private int status;
    private PdfMessageBean material;
    private List<ReadFeedbackBean> feedbackList;

    public PdfMaterialStatusBean(int status, PdfMessageBean material, List<ReadFeedbackBean> feedbackList) {
        this.status = status;
        this.material = material;
        this.feedbackList = feedbackList;
    }

    public int getStatus() {
        return status;
    }

    public PdfMessageBean getMaterial() {
        return material;
    }

    public List<ReadFeedbackBean> getFeedbackList() {
        return feedbackList;
    }
}
