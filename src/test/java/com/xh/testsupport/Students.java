package com.xh.testsupport;

import android.content.Context;

import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.ws.socketrelation.RelayClient;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * What the student client's tests share: the account of student 101, the teacher's sign message
 * that puts the student in classroom cr1, and forgetting that classroom again.
 */
public final class Students {

    private Students() {
    }

    /**
     * The account stand-in's user is student 101 of the seed ("王小明", in class 11 of cr1), in
     * the student client, and in this app variant when one is given.
     */
    public static void signIn(String appVariant) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("userId", 101).putString("username", "王小明").commit();
        app.getSharedPreferences("xh_sp", Context.MODE_PRIVATE).edit()
                .putString("client_role", "student").putString("app_variant", appVariant).commit();
    }

    /** The teacher 1's sign message (400) of cr1, with this task on this desktop, to all its students. */
    public static void sendSign(RelayClient teacher, String taskId, String desktopId) {
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("taskId", taskId);
        sign.put("desktopId", desktopId);
        sign.put("classroomId", "cr1");
        sign.put("teacherId", 1);
        teacher.send(SocketMessage.getInstance().setDataBean(sign).setMessageType(400).setMessageCreateOnline(), "all");
    }

    /** Forgets the classroom, desktop and teacher the sign message gave the student, and the classroom's settings. */
    public static void leaveClassroom() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setClassRoomId(null);
        config.setClassroomName(null);
        config.setStuClassName(null);
        config.setFormalToOne(false);
        config.setFormalToClass(false);
        config.setAutoClass(false);
        config.setCurrentClassRoomDeskTopId(null);
        config.setTeacherId(0);
        config.setStuSyncStatus(false);
    }
}
