package com.xh.pdf.manager;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

/**
 * How the teacher's PDF scene reaches the prepared tasks and the study material: the scene's
 * module manager sets the callback when the scene opens.
 */
public class TeaPdfModuleHelper {

    private static final TeaPdfModuleHelper INSTANCE = new TeaPdfModuleHelper();

    private TeaPdfCallback teaPdfCallback;

    public static TeaPdfModuleHelper getInstance() {
        return INSTANCE;
    }

    private TeaPdfModuleHelper() {
    }

    public void setTeaPdfCallback(TeaPdfCallback teaPdfCallback) {
        this.teaPdfCallback = teaPdfCallback;
    }

    public interface TeaPdfCallback {
        void closePrepareTask();

        void doReadingStatus(int i);

        void openTeaPdfMaterial(String coursewareName, String pdfLocalPath, String synCourseResourseId, String lastReadingMsgId, int materialType);

        void openTeaImageMaterial(String coursewareName, String lastReadingMsgId, List<MaterialInfoDetailEntity> materialInfoDetailEntities, int materialType);
    }
}
