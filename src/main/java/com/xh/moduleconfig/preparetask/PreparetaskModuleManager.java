/*
 * Routes preparation-task setup, teardown and control calls to the teacher or student task and
 * PDF-material managers. managerPreparetask picks the side from the client role at the moment it
 * runs. The remaining methods, apart from stuClear, forward straight to teacher-side managers or
 * to the status helper. The class holds no state of its own beyond its lazily created single
 * instance.
 */
package com.xh.moduleconfig.preparetask;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.pdfmaterial.stu.manager.StuPdfMaterialManager;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.preparetask.tea.manager.PrepareTaskTeaManager;

public class PreparetaskModuleManager {

    private static PreparetaskModuleManager instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from each building an instance.
     */
    public static PreparetaskModuleManager getInstance(){
        if (instance == null) {
            synchronized (PreparetaskModuleManager.class) {
                if (instance == null) {
                    instance = new PreparetaskModuleManager();
                }
            }
        }
        return instance;
    }

    private PreparetaskModuleManager(){}

    /**
     * A teacher client starts both the task manager and the teacher PDF-material manager; any
     * other client starts only the student PDF-material manager.
     */
    public void managerPreparetask() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            PrepareTaskTeaManager.getInstance().init();
            TeaPdfMaterialManager.getInstance().init();
        } else {
            StuPdfMaterialManager.getInstance().init();
        }
    }


    /**
     * Unlike teaClear, this closes the running task and then tells the PDF module to close its
     * prepare task, passing false.
     */
    public void teaButtonClear() {
        PrepareTaskTeaManager.getInstance().closePrepareTask();
        PdfModuleManager.getInstance().closePrepareTask(false);
    }


    public void teaInit(String arouterKey) {
        PrepareTaskTeaManager.getInstance().init();
    }

    /**
     * Clears all state in both teacher managers rather than just closing the task.
     */
    public void teaClear() {
        PrepareTaskTeaManager.getInstance().clearAll();
        TeaPdfMaterialManager.getInstance().clearAll();
    }

    public void stuClear() {
        StuPdfMaterialManager.getInstance().clearAll();
    }

    public void closePrepareTask(){
        PrepareTaskTeaManager.getInstance().closePrepareTask();
    }

    public void doReadingStatus(int status){
        // Only the status is carried; the bean's other three fields are passed as null.
        PrepareTaskStatusHelper.getInstance().doReadingStatus(new PrepareTaskStatusBean(status,null,null,null));
    }

    public void openPrepareTask(){
        PrepareTaskTeaManager.getInstance().openPrepareTask();
    }

    public void showList(){
        TeaPdfMaterialManager.getInstance().showList();
    }


}
