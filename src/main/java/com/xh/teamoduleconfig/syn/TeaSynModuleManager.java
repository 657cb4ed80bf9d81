/*
 * Starts and stops the teacher-side modules of a synchronous class session. initSyn prepares quick
 * handwriting and explanation for the class and lesson, asks the Q&A module for unsent items using
 * the classroom and desktop from ClassRoomConfig, then registers a listener for prepare-task
 * status. That listener opens PDF or image material when the status reports a change. exitSyn
 * clears the modules' data and unregisters the same listener, so the two calls bracket a session.
 */
package com.xh.teamoduleconfig.syn;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.wenda.tea.manager.WendaTeaManager;

public class TeaSynModuleManager {

    private static volatile TeaSynModuleManager instance;

    public static TeaSynModuleManager getInstance() {
        if (instance == null) {
            synchronized (TeaSynModuleManager.class) {
                if (instance == null) {
                    instance = new TeaSynModuleManager();
                }
            }
        }
        return instance;
    }

    public void initSyn(int classId, int lessonId, int direction,
                        String classroomIdDesktopId) {
        QuickWriteTeaManger.getInstance().init(classId,lessonId);
        ExplainTeaManager.getInstance().init("",classId,lessonId);
        // The classroom and desktop come from ClassRoomConfig, not from this method's arguments,
        // so ClassRoomConfig must hold the current classroom before initSyn runs.
        WendaTeaManager.getInstance().getUnsendIds(ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());

        setCallbacks();
        addListeners();
    }

    public void exitSyn() {
        QuickWriteTeaManger.getInstance().clearData();
        ExplainTeaManager.getInstance().clearData();
        TutorReadingManager.getInstance().clearData();
        WendaModuleManager.getInstance().teaClearData();
        PreparetaskModuleManager.getInstance().teaButtonClear();
        // Removal works because the listener field is created once per manager, so it is the same
        // object that addListeners registered.
        removeListeners();
    }


    private void addListeners() {
        PrepareTaskStatusHelper.getInstance().addPrepareTaskStatusListener(
                mSynOnPrepareTaskStatusListener);
    }

    private void removeListeners() {
        PrepareTaskStatusHelper.getInstance().removePrepareTaskStatusListener(
                mSynOnPrepareTaskStatusListener);
    }

    private PrepareTaskStatusHelper.OnPrepareTaskStatusListener mSynOnPrepareTaskStatusListener = bean -> {
        HLog.d("SynTeaActivity", "备课任务状态: status: " + bean.toString());
        // Statuses other than the PDF and image changes fall through the switch and are only
        // logged.
        switch (bean.getStatus()) {
            case PrepareTaskStatusHelper.STATUS_CHANGED_PDF:
                //打开pdf资料
                TeaPdfMaterialManager.getInstance().openPdfMaterial(bean.getPdfLocalPath(),
                        bean.getSynCourseResourseId(), bean.getLastReadingMsgId(), bean.getMaterialType());
                break;
            case PrepareTaskStatusHelper.STATUS_CHANGED_IMGE:
                //打开图片资料
                TeaPdfMaterialManager.getInstance().openImageMaterial(bean.getLastReadingMsgId(),
                        bean.getMaterialInfoDetailEntities(), bean.getMaterialType());
                break;
        }
    };

    private void setCallbacks() {
    }

}
