package com.xh.pdfmaterial.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackBean;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.preparetask.tea.manager.PrepareTaskTeaManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The teacher's study material: opens a prepared PDF or image set on the students' screens
 * (message 620), closes it (621) and collects the students' difficulty ratings (622), reported
 * through PdfMaterialtatusHelper.
 */
public class TeaPdfMaterialManager {

    private static final String TAG = TeaPdfMaterialManager.class.getSimpleName();

    /** The material was sent to the students. */
    public static final int STATUS_OPEN = 1;
    /** A student's rating arrived; the bean holds every rating so far. */
    public static final int STATUS_FEEDBACK = 2;
    /** The rating list is asked for (showList). */
    public static final int STATUS_SHOW_LIST = 3;
    /** The material was closed on the students' screens. */
    public static final int STATUS_CLOSE = 0;

    private static volatile TeaPdfMaterialManager instance;

    private PdfMessageBean currentMaterial;
    private final List<ReadFeedbackBean> feedbackList = new ArrayList<>();

    public static TeaPdfMaterialManager getInstance() {
        if (instance == null) {
            synchronized (TeaPdfMaterialManager.class) {
                if (instance == null) {
                    instance = new TeaPdfMaterialManager();
                }
            }
        }
        return instance;
    }

    private TeaPdfMaterialManager() {
    }

    public void init() {
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Sends a prepared PDF: the students download it by its resource id.
     */
    public void openPdfMaterial(String pdfLocalPath, String synCourseResourseId, String lastReadingMsgId, int materialType) {
        PdfMessageBean bean = new PdfMessageBean();
        bean.setMaterialType(PdfMessageBean.TYPE_PDF);
        bean.setLocalPath(pdfLocalPath);
        bean.setSourceId(synCourseResourseId);
        bean.setReadFeedbackId(lastReadingMsgId);
        bean.setSingle(true);
        open(bean);
    }

    /**
     * Sends a prepared set of images, in their order.
     */
    public void openImageMaterial(String lastReadingMsgId, List<MaterialInfoDetailEntity> materialInfoDetailEntities, int materialType) {
        List<ImageMessageBean> images = new ArrayList<>();
        if (materialInfoDetailEntities != null) {
            for (MaterialInfoDetailEntity entity : materialInfoDetailEntities) {
                images.add(new ImageMessageBean(entity.getImageUrl(), entity.getIndex()));
            }
        }
        PdfMessageBean bean = new PdfMessageBean();
        bean.setMaterialType(PdfMessageBean.TYPE_IMAGE);
        bean.setReadFeedbackId(lastReadingMsgId);
        bean.setImageMessageBeanList(images);
        bean.setSingle(images.size() == 1);
        open(bean);
    }

    /**
     * A prepared PDF (PrepareTaskStatusHelper status 5) or image set (6) sent from the classroom's
     * prepared-file overlay: the server gives the file's read feedback in this classroom (the same
     * one each time the file is opened, so the students' ratings show again), PrepareTaskTeaManager
     * keeps it as its last reading message id, and the material opens with it. Other statuses are
     * not material.
     */
    public void openPreparedMaterial(PrepareTaskStatusBean prepared) {
        int status = prepared.getStatus();
        if (status != PrepareTaskStatusHelper.STATUS_CHANGED_PDF && status != PrepareTaskStatusHelper.STATUS_CHANGED_IMGE) {
            return;
        }
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String url = "/api/v1/teachers/" + config.getUserId() + "/classroom/" + config.getClassRoomId() + "/read_feedbacks";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                Collections.singletonMap("taskId", prepared.getTaskId()), new BaseRequestCallBack<ReadFeedbackResBean>() {
                    @Override
                    public void successCallBack(ReadFeedbackResBean res) {
                        String readFeedbackId = String.valueOf(res.data.readFeedbackId);
                        PrepareTaskTeaManager.getInstance().setLastReadingMsgId(readFeedbackId);
                        if (status == PrepareTaskStatusHelper.STATUS_CHANGED_PDF) {
                            openPdfMaterial(prepared.getPdfLocalPath(), prepared.getSynCourseResourseId(), readFeedbackId, prepared.getMaterialType());
                        } else {
                            openImageMaterial(readFeedbackId, prepared.getMaterialInfoDetailEntities(), prepared.getMaterialType());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ToastUtils.showShortSafe("打开学习资料失败 code: " + code + " msg: " + msg);
                    }
                });
    }

    static class ReadFeedbackResBean extends BaseResBean {
        ReadFeedback data;

        static class ReadFeedback {
            long readFeedbackId;
        }
    }

    private void open(PdfMessageBean bean) {
        currentMaterial = bean;
        feedbackList.clear();
        HLog.d(TAG, "open material: " + bean);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(bean);
        socketMessage.setMessageType(620);
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        PdfMaterialtatusHelper.getInstance().doReadingStatus(new PdfMaterialStatusBean(STATUS_OPEN, bean, new ArrayList<>(feedbackList)));
    }

    /**
     * Closes the open material on the students' screens.
     */
    public void closeMaterial() {
        if (currentMaterial == null) {
            return;
        }
        PdfMessageBean closed = currentMaterial;
        currentMaterial = null;
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(621);
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        PdfMaterialtatusHelper.getInstance().doReadingStatus(new PdfMaterialStatusBean(STATUS_CLOSE, closed, new ArrayList<>(feedbackList)));
    }

    /**
     * Reports the ratings received for the open material.
     */
    public void showList() {
        PdfMaterialtatusHelper.getInstance().doReadingStatus(new PdfMaterialStatusBean(STATUS_SHOW_LIST, currentMaterial, new ArrayList<>(feedbackList)));
    }

    public void clearAll() {
        closeMaterial();
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        feedbackList.clear();
    }

    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = new MessageHelperFromSimpleTeacher.OnMessageHandlerListener() {
        @Override
        public boolean onHandleMessage(SocketMessage socketMessage) {
            if (socketMessage.getType() != 622) {
                return false;
            }
            PdfCognitionBean cognition = GsonUtil.fromJson(PdfCognitionBean.class, socketMessage.getData());
            if (cognition == null || currentMaterial == null) {
                return true;
            }
            // a student who rates again replaces the earlier rating
            ReadFeedbackBean feedback = null;
            for (ReadFeedbackBean bean : feedbackList) {
                if (bean.getStudentId() == cognition.getStuId()) {
                    feedback = bean;
                }
            }
            if (feedback == null) {
                feedback = new ReadFeedbackBean();
                feedback.setStudentId(cognition.getStuId());
                feedbackList.add(feedback);
            }
            feedback.setStudentName(cognition.getStuName());
            feedback.setReadingLevel(cognition.getCognitionScore());
            PdfMaterialtatusHelper.getInstance().doReadingStatus(new PdfMaterialStatusBean(STATUS_FEEDBACK, currentMaterial, new ArrayList<>(feedbackList)));
            return true;
        }
    };

    public interface OnPdfTaskListener {
        /**
         * The prepared-file panel's status (PrepareTaskTeaManager.STATUS_SHOW or STATUS_CLOSE).
         */
        void onStatusChange(int status);
    }
}
