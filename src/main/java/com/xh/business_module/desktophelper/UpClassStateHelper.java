package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * Whether a class is on: a classroom is entered and its class has not been ended (the end-of-class
 * sign marks it over, a class sign starts it again).
 */
public class UpClassStateHelper {

    public static boolean isUpClass() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        return config.getClassRoomId() != null && !config.isActiveClassOver();
    }
}
