package com.xh.smartclasstch.personalcenter.ui;

/**
 * View contract of the personal centre. PersonalCenterPresenter reports through it whether the
 * nickname and the agent voice mode were saved.
 */
public interface IPersonalCenterView {

    /**
     * The nickname was saved; it is in ClassRoomConfig now.
     */
    void updateSuccess();

    /**
     * The agent voice mode of the button checkId was saved.
     */
    void changeAgentModeSuccess(int checkId);

    /**
     * Saving the agent voice mode failed: the selection goes back to the last saved mode.
     */
    void resetAgentMode();

    /**
     * The answer to a permission request: its request code and whether it was allowed.
     */
    void callBackPermission(int requestCode, boolean isAllow);
}
