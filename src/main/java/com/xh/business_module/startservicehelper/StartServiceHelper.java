package com.xh.business_module.startservicehelper;

import android.content.Context;
import android.content.Intent;

import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Sends the teacher's and the students' messages through the relay and starts the services the
 * classroom needs, with the application context.
 */
public class StartServiceHelper {

    private static final String NOTE_CACHE_UPLOAD_SERVICE = "com.xh.business_module.notemanager.NoteCacheUploadIntentService";

    private static final StartServiceHelper INSTANCE = new StartServiceHelper();

    public static StartServiceHelper getInstance() {
        return INSTANCE;
    }

    private StartServiceHelper() {
    }

    /** To every student of the teacher's classroom. */
    public void sendMsgTeacherToAll(SocketMessage message) {
        RelayClient.getInstance().send(message, "all");
    }

    /**
     * @param studentIds one student id or several, comma-separated
     */
    public void sendSocketMsgTeacherToMoreStudent(SocketMessage message, String studentIds) {
        RelayClient.getInstance().send(message, studentIds);
    }

    public void sendSocketMsgStudentToTeacher(SocketMessage message, int teacherId) {
        RelayClient.getInstance().send(message, String.valueOf(teacherId));
    }

    /**
     * Keeps the classroom's message channel, which carries the students' sync replies, running:
     * restarts it if it stopped.
     */
    public void startKeepSyncIntentService() {
        RelayClient.getInstance().keepConnected();
    }

    /**
     * Starts NoteCacheUploadIntentService, which uploads and reports the notes of the task that
     * are still only on this device.
     */
    public void startStopSyncUploadCacheService(String uploadTaskId, String deskTopId, String currentClassRoomName,
                                                int teaAreaHeight, int teaAreaWidth) {
        Context context = Utils.getContext();
        Intent intent = new Intent("note_cache_upload_action");
        intent.setClassName(context, NOTE_CACHE_UPLOAD_SERVICE);
        intent.putExtra("ppt_upload_taskid", uploadTaskId);
        intent.putExtra("desktop_id", deskTopId);
        intent.putExtra("ppt_current_classroomname", currentClassRoomName);
        intent.putExtra("teaAreaHeight", teaAreaHeight);
        intent.putExtra("teaAreaWidth", teaAreaWidth);
        context.startService(intent);
    }
}
