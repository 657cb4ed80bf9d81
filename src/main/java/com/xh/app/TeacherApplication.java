package com.xh.app;

import com.xh.common.base.XHApplication;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The teacher app's Application.
 */
public class TeacherApplication extends XHApplication {
    public static TeacherApplication teacherApplication;

    public static TeacherApplication getIns() {
        return teacherApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        teacherApplication = this;
    }

    /**
     * The user signed in on the device.
     */
    public CPVDUser getCpvdUser() {
        return CPVDUserData.getUser(this);
    }
}
