package com.xh.business_module.arouter;

/**
 * Hears the teacher's student list (名单) open and close.
 */
public interface IStudentListListener {

    void onOpenOrCloseStatusChange(boolean isOpen);

    /**
     * Whether a student is taken out to talk with the class.
     */
    void onCommunicateStatusChange(boolean isOut);
}
