/*
 * Forwards reading-feature calls to the teacher or student reading manager. managerReading chooses
 * the side from the client role when it runs. The other methods, apart from stuClearAll, go only
 * to the teacher manager. No state is kept here beyond the single instance.
 */
package com.xh.moduleconfig.reading;

import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.reading.stu.manager.StuReadingManager;
import com.xh.reading.tea.manager.TeaReadingManager;

public class TutorReadingManager {

    private static TutorReadingManager instance;
    private TutorReadingManager(){}


    /**
     * Double-checked locking: the inner null test keeps racing threads from creating two
     * instances.
     */
    public static TutorReadingManager getInstance() {

        if (instance == null) {
            synchronized (TutorReadingManager.class) {
                if (instance == null) {
                    instance = new TutorReadingManager();
                }
            }
        }
        return instance;
    }


    /**
     * A teacher client starts the teacher reading manager; any other client starts the student
     * one.
     */
    public void managerReading() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            TeaReadingManager.getInstance().init();
        } else {
            StuReadingManager.getInstance().init();
        }
    }


    /**
     * Maps to the teacher manager's clear; the teacher manager's clearAll is reached through
     * removeTeaReadingListener instead.
     */
    public void teaClearAll() {
        TeaReadingManager.getInstance().clear();
    }

    public void teaMessageInit() {
        TeaReadingManager.getInstance().messageInit();
    }


    public void stuClearAll() {
        StuReadingManager.getInstance().clearAll();
    }


    /**
     * The close-button flag passes through unchanged.
     */
    public void requestForceCloseReading(boolean isCloseButton) {
        TeaReadingManager.getInstance().requestForceCloseReading(isCloseButton);
    }
    public void autoOpenReadingWithMaterial(boolean isTakePhoto) {
        TeaReadingManager.getInstance().autoOpenReadingWithMaterial(isTakePhoto);
    }

    public void setOnTeaReadingListener(OnTeaReadingListener onTeaReadingListener) {
        TeaReadingManager.getInstance().setOnTeaReadingListener(onTeaReadingListener);
    }
    /**
     * Drops the listener by calling the teacher manager's clearAll, so any other state that call
     * resets goes with it.
     */
    public void removeTeaReadingListener() {
        TeaReadingManager.getInstance().clearAll();
    }


    public void requestCloseReading() {
        TeaReadingManager.getInstance().requestCloseReading();
    }

    public void requestOpenReading() {
        TeaReadingManager.getInstance().requestOpenReading();
    }

    public void showReadingList() {
        TeaReadingManager.getInstance().showReadingList();
    }

    public void clearData() {
        TeaReadingManager.getInstance().clearData();
    }
}
