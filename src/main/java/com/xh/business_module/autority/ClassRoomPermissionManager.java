package com.xh.business_module.autority;

/**
 * The switches of the current classroom's functions (the class evaluation among them). Every
 * switch is off until the classroom's switch info is set.
 */
public class ClassRoomPermissionManager {

    /** The teacher's message giving the students the classroom's switch info (its data a SwitchInfo). */
    public static final int MSG_SWITCH_INFO = 630;

    private static final ClassRoomPermissionManager INSTANCE = new ClassRoomPermissionManager();

    private SwitchInfo switchInfo = new SwitchInfo();

    public static ClassRoomPermissionManager getInstance() {
        return INSTANCE;
    }

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public void setSwitchInfo(SwitchInfo switchInfo) {
        this.switchInfo = switchInfo == null ? new SwitchInfo() : switchInfo;
    }

    public static class SwitchInfo {
        private boolean showClassEvaluate;

        public boolean isShowClassEvaluate() {
            return showClassEvaluate;
        }

        public void setShowClassEvaluate(boolean showClassEvaluate) {
            this.showClassEvaluate = showClassEvaluate;
        }
    }
}
