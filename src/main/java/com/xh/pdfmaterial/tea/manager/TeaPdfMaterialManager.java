package com.xh.pdfmaterial.tea.manager;

/**
 * The teacher's study-material manager. Only the listener PrepareTaskTeaManager tells of its
 * panel's status is written so far; the manager itself belongs to the study-material part.
 */
public class TeaPdfMaterialManager {

    public interface OnPdfTaskListener {
        /**
         * The prepared-file panel's status (PrepareTaskTeaManager.STATUS_SHOW or STATUS_CLOSE).
         */
        void onStatusChange(int status);
    }
}
