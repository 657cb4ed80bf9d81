/*
 * Wires the teacher-side modules for a PDF sync session and tears them down again. For scene type
 * 13, initSyn first initializes quick-write and explain with the course ids and asks Wenda for
 * unsent ids for the current classroom and desktop. It then installs a TeaPdfModuleHelper callback
 * that forwards PDF-screen requests to the prepare-task and material managers, and registers a
 * prepare-task status listener. exitSyn clears five module managers and unregisters that same
 * listener, which is held in a field so that the add and remove calls share one object.
 */
package com.xh.teamoduleconfig.pdf;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.common.log.HLog;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdf.manager.TeaPdfModuleHelper;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.preparetask.tea.manager.PrepareTaskTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.wenda.tea.manager.WendaTeaManager;

import java.util.List;

public class TeaPdfModuleManager {

    /**
     * Holder idiom: the singleton is created on the first getInstance call through thread-safe JVM
     * class initialization.
     */
    private static class SyncSceneStatusHelperHolder {
        private static TeaPdfModuleManager INSTANCE = new TeaPdfModuleManager();
    }

    public static TeaPdfModuleManager getInstance() {
        return TeaPdfModuleManager.SyncSceneStatusHelperHolder.INSTANCE;
    }

    /**
     * Only scene type 13 has an effect. Calling it twice with 13 hands the same listener object to
     * PrepareTaskStatusHelper twice, and whether that creates a duplicate depends on that helper.
     */
    public void initSyn(int mCourseId, int mCourseResourseId, int mSyncSceneType, String syncData) {
        switch (mSyncSceneType) {
            // pdf sync scene
            case 13:
                QuickWriteTeaManger.getInstance().init(mCourseId, mCourseResourseId);
                ExplainTeaManager.getInstance().init("", mCourseId, mCourseResourseId);
                // The classroom id and the desktop id for the current view-pager position are read
                // from ClassRoomConfig at call time, not cached.
                WendaTeaManager.getInstance().getUnsendIds(ClassRoomConfig.getInstance().getClassRoomId(),
                        ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
                // The callback is installed before the listener is added, so helper requests can
                // be forwarded by the time status events start arriving.
                setCallbacks();
                addListeners();
                break;
            default:
                break;
        }
    }

    /**
     * Runs without checking the scene type, so after a non-13 initSyn it asks the helper to remove
     * a listener that was never added.
     */
    public void exitSyn() {
        QuickWriteTeaManger.getInstance().clearData();
        ExplainTeaManager.getInstance().clearData();
        TutorReadingManager.getInstance().clearData();
        WendaModuleManager.getInstance().teaClearData();
        PreparetaskModuleManager.getInstance().teaButtonClear();
        removeListeners();
    }

    private void setCallbacks() {

        // Adapts the helper's requests. The coursewareName argument of both open methods is
        // dropped, and doReadingStatus wraps its int in a status bean.
        TeaPdfModuleHelper.getInstance().setTeaPdfCallback(new TeaPdfModuleHelper.TeaPdfCallback() {
            @Override
            public void closePrepareTask() {
                PrepareTaskTeaManager.getInstance().closePrepareTask();
            }

            @Override
            public void doReadingStatus(int i) {
                // For example, doReadingStatus(2) builds a PrepareTaskStatusBean with status 2 and
                // its other three fields null.
                PrepareTaskStatusHelper.getInstance().doReadingStatus(new PrepareTaskStatusBean(i, null, null, null));
            }

            @Override
            public void openTeaPdfMaterial(String coursewareName, String pdfLocalPath, String synCourseResourseId, String lastReadingMsgId, int materialType) {
                TeaPdfMaterialManager.getInstance().openPdfMaterial(pdfLocalPath, synCourseResourseId, lastReadingMsgId, materialType);
            }

            @Override
            public void openTeaImageMaterial(String coursewareName, String lastReadingMsgId, List<MaterialInfoDetailEntity> materialInfoDetailEntities, int materialType) {
                TeaPdfMaterialManager.getInstance().openImageMaterial(lastReadingMsgId, materialInfoDetailEntities, materialType);
            }
        });
    }

    private void addListeners() {
        PrepareTaskStatusHelper.getInstance().addPrepareTaskStatusListener(mPdfOnPrepareTaskStatusListener);
    }

    private void removeListeners() {
        PrepareTaskStatusHelper.getInstance().removePrepareTaskStatusListener(mPdfOnPrepareTaskStatusListener);
    }

    /**
     * Kept in a field so that removeListeners passes the exact object that addListeners
     * registered.
     */
    private PrepareTaskStatusHelper.OnPrepareTaskStatusListener mPdfOnPrepareTaskStatusListener = new PrepareTaskStatusHelper.OnPrepareTaskStatusListener() {
        @Override
        public void doStatus(PrepareTaskStatusBean prepareTaskStatusBean) {
            HLog.d("TeaPdfActivity", "备课任务状态: status: " + prepareTaskStatusBean.toString());
            // STATUS_CHANGED_PDF opens a PDF from the bean's local path, resource id, last message
            // id and material type. STATUS_CHANGED_IMGE opens the bean's image entity list with
            // its last message id and material type. Any other status is only logged.
            switch (prepareTaskStatusBean.getStatus()) {
                // open pdf material
                case PrepareTaskStatusHelper.STATUS_CHANGED_PDF:

                    TeaPdfMaterialManager.getInstance().openPdfMaterial(
                            prepareTaskStatusBean.getPdfLocalPath(),
                            prepareTaskStatusBean.getSynCourseResourseId(),
                            prepareTaskStatusBean.getLastReadingMsgId(),
                            prepareTaskStatusBean.getMaterialType());
                    break;
                // open image material
                case PrepareTaskStatusHelper.STATUS_CHANGED_IMGE:
                    TeaPdfMaterialManager.getInstance().openImageMaterial(
                            prepareTaskStatusBean.getLastReadingMsgId(),
                            prepareTaskStatusBean.getMaterialInfoDetailEntities(),
                            prepareTaskStatusBean.getMaterialType());
                    break;
                default:
                    break;
            }
        }
    };
}
