package com.xh.moduleconfig.pdf;

import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;

/**
 * The PDF module as the prepared tasks see it: closing a prepared task closes the material it
 * opened on the students' screens. (The PDF module's own screens belong to its part.)
 */
public class PdfModuleManager {

    private static final PdfModuleManager INSTANCE = new PdfModuleManager();

    public static PdfModuleManager getInstance() {
        return INSTANCE;
    }

    private PdfModuleManager() {
    }

    /**
     * @param flag the PDF module's own flag (false from the prepared tasks); not read here
     */
    public void closePrepareTask(boolean flag) {
        TeaPdfMaterialManager.getInstance().closeMaterial();
    }
}
