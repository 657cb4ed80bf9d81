/*
 * Builds open and close messages locally, as if a teacher had sent them, and feeds them straight
 * into MessageHelperFromSimpleTeacher. Each message is flagged as created by the simulator. Start
 * and recover both send type 620 carrying a PdfMessageBean, and close sends type 621 with no data.
 * These pass through the same handling path that real teacher commands take.
 */
package com.xh.pdfmaterial.stu.manager;

import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.log.HLog;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟老师
 */

public class PdfFileStuSendHelper {

   public static void sendStartToStuSelf(String readFeedbackId,String sourceId,int materialType, List<String> imagePaths){
        PdfMessageBean pdfMessageBean = new PdfMessageBean();
        pdfMessageBean.setReadFeedbackId(readFeedbackId);
        pdfMessageBean.setSourceId(sourceId);
        pdfMessageBean.setMaterialType(materialType);

        if (materialType == PdfMessageBean.TYPE_IMAGE){
            // For TYPE_IMAGE with null paths, the image list stays null. For TYPE_PDF, imagePaths
            // is ignored and no localPath is set here.
            if (imagePaths != null ){
                List<ImageMessageBean> imageMessageBeanList = new ArrayList<>();

                // Indices are 1-based. For example, three paths become indices 1, 2 and 3, so the
                // last index equals the list size, which is what the pager adapter checks to
                // signal load success.
                for (int i = 0; i < imagePaths.size();i++){
                    String path = imagePaths.get(i);
                    imageMessageBeanList.add(new ImageMessageBean(path,i+1));
                }
                pdfMessageBean.setImageMessageBeanList(imageMessageBeanList);
            }
        }

        HLog.d("wwz","一人一课 开启文件：pdfMessageBean ： "+pdfMessageBean.toString() );

        SocketMessage simpleSocketMessage = new SocketMessage();
        simpleSocketMessage.setDataBean(pdfMessageBean);
        simpleSocketMessage.setMessageType(620);
        simpleSocketMessage.setMessageCreateBYSimple(true);
        MessageHelperFromSimpleTeacher.getInstance().doHandleMsg(simpleSocketMessage);
    }

    /**
     * Recovery sends exactly the same start message. The receiver restores rating state from
     * storage keyed by readFeedbackId.
     */
    public static void sendRecoverToStuSelf(String readFeedbackId,String sourceId,int materialType, List<String> imagePaths){
       sendStartToStuSelf(readFeedbackId,sourceId,materialType,imagePaths);
    }

    /**
     * Close carries no data bean. The receiver closes whichever material type is open.
     */
    public static void sendCloseToStuSelf(){
        SocketMessage simpleSocketMessage = new SocketMessage();
        simpleSocketMessage.setMessageType(621);
        simpleSocketMessage.setMessageCreateBYSimple(true);
        MessageHelperFromSimpleTeacher.getInstance().doHandleMsg(simpleSocketMessage);
    }
}
