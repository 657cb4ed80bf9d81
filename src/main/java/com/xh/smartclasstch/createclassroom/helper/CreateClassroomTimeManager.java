package com.xh.smartclasstch.createclassroom.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.xhcore.common.util.XHAppUtil;

import java.util.Locale;

/**
 * Creating a classroom: the time range last chosen for it (epoch milliseconds, 0 when none), the
 * server paths of creating and editing (config), and the way to the create page.
 */
public class CreateClassroomTimeManager {

    /**
     * The server paths of this app's classroom creation.
     */
    public static class CreateClassConfig {

        /**
         * POST path: a new classroom of the teacher when classRoomId is empty, else an edit of it.
         */
        public String getCreateClassUrl(String classRoomId, int userId) {
            if (TextUtils.isEmpty(classRoomId)) {
                return String.format(Locale.getDefault(), "/api/v2/teachers/%d/classroom", userId);
            }
            return String.format(Locale.getDefault(), "/api/v2/teachers/%d/classrooms/%s", userId, classRoomId);
        }
    }

    private static final CreateClassroomTimeManager INSTANCE = new CreateClassroomTimeManager();

    public final CreateClassConfig config = new CreateClassConfig();

    private long lastBeginTime;
    private long lastEndTime;

    public static CreateClassroomTimeManager getInstance() {
        return INSTANCE;
    }

    public long getLastBeginTime() {
        return lastBeginTime;
    }

    public long getLastEndTime() {
        return lastEndTime;
    }

    public void setLastBeginTime(long lastBeginTime) {
        this.lastBeginTime = lastBeginTime;
    }

    public void setLastEndTime(long lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    /**
     * Opens the create page (action main.classroom.create, within this app) with the bundle as
     * its "bundle" extra.
     */
    public void launchCreateClassActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setPackage(XHAppUtil.getPackageName());
        intent.setAction("main.classroom.create");
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
}
