/*
 * Starts and tears down the quick-write and explain managers for a blackboard sync session.
 * initSyn acts only when the scene type is 15, passing the course and resource ids to both
 * managers. exitSyn clears both without looking at the scene type, so it also runs after an
 * initSyn that did nothing.
 */
package com.xh.teamoduleconfig.blackboard;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

public class TeaBlackboardModuleManager {

    /**
     * Holder idiom: INSTANCE is built by JVM class initialization on the first getInstance call,
     * which makes creation lazy and thread-safe without locking.
     */
    private static class TeaBlackboardStatusHelperHolder {
        private static TeaBlackboardModuleManager INSTANCE = new TeaBlackboardModuleManager();
    }

    public static TeaBlackboardModuleManager getInstance() {
        return TeaBlackboardStatusHelperHolder.INSTANCE;
    }

    /**
     * Any scene type other than 15 leaves both managers untouched; syncData is not read here.
     */
    public void initSyn(int mCourseId, int mCourseResourseId, int mSyncSceneType, String syncData) {
        switch (mSyncSceneType) {
            // blackboard sync scene
            case 15:
                QuickWriteTeaManger.getInstance().init(mCourseId, mCourseResourseId);
                ExplainTeaManager.getInstance().init("", mCourseId, mCourseResourseId);
                break;
            default:
                break;
        }
    }

    public void exitSyn() {
        QuickWriteTeaManger.getInstance().clearData();
        ExplainTeaManager.getInstance().clearData();
    }
}
