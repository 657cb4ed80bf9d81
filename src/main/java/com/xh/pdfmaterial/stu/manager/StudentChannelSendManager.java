/*
 * A single shared instance packs a student's PDF reading score into a socket message of type 622
 * and sends it to the teacher id currently held in the classroom config.
 */
package com.xh.pdfmaterial.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * description：学生端频道发送
 * <p>
 */
public class StudentChannelSendManager {


    private static StudentChannelSendManager instance;

    private static final String TAG = StudentChannelSendManager.class.getSimpleName();

    public static StudentChannelSendManager getInstance() {
        if (instance == null) {
            instance = new StudentChannelSendManager();
        }
        return instance;
    }

    private StudentChannelSendManager() {

    }

    /**
     * 学生发送 PDF 阅读评分
     */
    public void sendPdfCogintionScoreMsg(PdfCognitionBean resultMsg) {
        // toString() is called directly, so a null resultMsg throws here before anything is sent.
        HLog.d(TAG, "sendRecordStateMsg 发:" + resultMsg.toString());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(resultMsg);
        socketMessage.setMessageType(622);
        // The message is marked as not created by the simple-teacher side before it is sent.
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

}
