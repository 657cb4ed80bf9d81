/*
 * Wires the teacher-side modules for a PPT sync session and tears them down again. For scene type
 * 12, initSyn initializes quick-write and explain with the course ids, requests unsent Wenda ids
 * for the current classroom and desktop, and registers a prepare-task status listener. exitSyn
 * clears five module managers and then unregisters the listener. The listener lives in a field, so
 * the add and remove calls pass the same object.
 */
package com.xh.teamoduleconfig.ppt;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.wenda.tea.manager.WendaTeaManager;

public class TeaPptModuleManager {

    /**
     * Holder idiom: the singleton is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static class SyncSceneStatusHelperHolder {
        private static TeaPptModuleManager INSTANCE = new TeaPptModuleManager();
    }

    public static TeaPptModuleManager getInstance() {
        return TeaPptModuleManager.SyncSceneStatusHelperHolder.INSTANCE;
    }

    /**
     * Only scene type 12 has an effect, and syncData is not read. A repeat call with 12 hands the
     * same listener to PrepareTaskStatusHelper again.
     */
    public void initSyn(int mCourseId, int mCourseResourseId, int mSyncSceneType, String syncData) {
        switch (mSyncSceneType) {
            // ppt sync scene
            case 12:
                QuickWriteTeaManger.getInstance().init(mCourseId, mCourseResourseId);
                ExplainTeaManager.getInstance().init("", mCourseId, mCourseResourseId);
                // The classroom id and the view-pager desktop id are read from ClassRoomConfig at
                // the moment of the call.
                WendaTeaManager.getInstance().getUnsendIds(ClassRoomConfig.getInstance().getClassRoomId(),
                        ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
                setCallbacks();
                addListeners();
                break;
            default:
                break;
        }
    }

    /**
     * Does not check the scene type, so after a non-12 initSyn it removes a listener that was
     * never added.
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

    }

    private void addListeners() {
        PrepareTaskStatusHelper.getInstance().addPrepareTaskStatusListener(mPptOnPrepareTaskStatusListener);
    }

    private void removeListeners() {
        PrepareTaskStatusHelper.getInstance().removePrepareTaskStatusListener(mPptOnPrepareTaskStatusListener);
    }

    /**
     * Stored once so that removeListeners can unregister exactly the instance that addListeners
     * registered.
     */
    private PrepareTaskStatusHelper.OnPrepareTaskStatusListener mPptOnPrepareTaskStatusListener = new PrepareTaskStatusHelper.OnPrepareTaskStatusListener() {
        @Override
        public void doStatus(PrepareTaskStatusBean prepareTaskStatusBean) {
            HLog.d("TeaPptDisplayActivity", "备课任务状态: status: " + prepareTaskStatusBean.toString());
            // STATUS_CHANGED_PDF opens a PDF from the bean's path, resource id, last message id
            // and material type. STATUS_CHANGED_IMGE opens the bean's image entity list. Every
            // other status is only logged.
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
                default:
                    break;
            }
        }
    };
}
