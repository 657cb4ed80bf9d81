/*
 * Sets up student-list listeners for the teacher or student side and registers a sync-bridge
 * observer that sets up the same side's listener again when the bridge asks. Callers choose the
 * side by calling teaInit or stuInit. Each init fills in only its own side's observer callback and
 * leaves the other callback empty. The open, close and listener add/remove methods forward to the
 * teacher-side manager.
 */
package com.xh.moduleconfig.studentlist;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.studentlist.manager.StudentListStuManager;
import com.xh.studentlist.manager.StudentListTeaManager;
import com.xh.synchronous.manager.SyncBridgeManager;

public class StudentListModuleManager {

    private static StudentListModuleManager instance;
    private StudentListModuleManager(){}


    /**
     * Creates the instance on the first call with a plain null check and no locking.
     */
    public static StudentListModuleManager getInstance() {

        if (instance == null) {
            instance = new StudentListModuleManager();
        }
        return instance;
    }


    /**
     * Sets up the teacher listener now, then registers an observer so the bridge can set it up
     * again later; the student callback does nothing on this side.
     */
    public void teaInit() {
        StudentListTeaManager.getInstance().initListener();
        SyncBridgeManager.getInstance().setSyncBridgeObserver(new SyncBridgeManager.SyncBridgeObserver() {
            @Override
            public void initStudentListStuListener() {

            }

            @Override
            public void initStudentListTeaListener() {
                StudentListTeaManager.getInstance().initListener();
            }


        });
    }


    /**
     * Mirror of teaInit: only the student callback acts, and a teacher re-init request is ignored.
     */
    public void stuInit() {
        StudentListStuManager.getInstance().initListener();
        SyncBridgeManager.getInstance().setSyncBridgeObserver(new SyncBridgeManager.SyncBridgeObserver() {
            @Override
            public void initStudentListStuListener() {
                StudentListStuManager.getInstance().initListener();

            }

            @Override
            public void initStudentListTeaListener() {

            }

        });
    }

    public void requestOpenStudentList() {
        StudentListTeaManager.getInstance().requestOpen();
    }

    public void requestCloseStudentList() {
        StudentListTeaManager.getInstance().requestClose();
    }

    /**
     * A null listener is dropped here and never reaches the teacher manager.
     */
    public void addOnStudentListListener(IStudentListListener onStudentListListener) {
        if (onStudentListListener != null) {
            StudentListTeaManager.getInstance().addOnStudentListListener(onStudentListListener);
        }
    }

    /**
     * As with adding, a null listener is ignored rather than forwarded.
     */
    public void removeOnStudentListListener(IStudentListListener iStudentListListener) {
        if (iStudentListListener != null) {
            StudentListTeaManager.getInstance().removeOnStudentListListener(iStudentListListener);
        }
    }

}
