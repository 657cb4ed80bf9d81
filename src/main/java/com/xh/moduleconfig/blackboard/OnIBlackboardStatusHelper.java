package com.xh.moduleconfig.blackboard;

/**
 * The blackboard's status, as its listeners hear it (IBlackboardTeaManager's STATUS_CLOSE,
 * STATUS_DOING, STATUS_PREPARE).
 */
public class OnIBlackboardStatusHelper {

    public interface OnBlackboardStatusListener {
        void onStatusChange(int status);
    }
}
