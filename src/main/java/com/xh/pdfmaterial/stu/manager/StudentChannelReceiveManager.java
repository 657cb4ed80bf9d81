/*
 * A single shared instance turns teacher socket messages, in-app broadcast messages and sync-play
 * status into open and close calls on one UI listener. Message type 620 stores the material bean,
 * then either starts a download for a PDF or opens an image at once. A PDF is opened only after a
 * download-success or decode-complete message arrives whose id matches the stored bean's source
 * id; a local path is then resolved from the resource record. Type 621 and teacher-offline or
 * no-connection actions clear the stored bean and close the material. init() must run before any
 * of this happens, and clearAll() undoes the three registrations it makes.
 */
package com.xh.pdfmaterial.stu.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.business_module.synchronous.synplayer.helper.StuSyncPlayerStatusHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.common.util.ViewUtils;
import com.xh.communits.FilePathCheckToos;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * description：学生端频道接受管理
 * <p>
 */
public class StudentChannelReceiveManager {

    /**
     * Created on the first getInstance() call and then reused, so every caller shares the stored
     * bean and the UI listener.
     */
    private static StudentChannelReceiveManager instance;

    private static final String TAG = StudentChannelReceiveManager.class.getSimpleName();

    /**
     * The material from the last 620 message, or null when none is pending; both completion
     * branches act only while this is non-null and its source id matches the incoming id.
     */
    private PdfMessageBean pdfMessageBean = null;
    /**
     * Each call to this listener is posted to the main thread and checked for null inside the
     * runnable, so a clearAll() between posting and running skips the UI call.
     */
    private IPdfMaterialMessageListener mIPdfMaterialMessageListener;
    /**
     * Written only by the sync-play status callback below.
     */
    private boolean isStartSyn = false;

    public static StudentChannelReceiveManager getInstance() {
        if (instance == null) {
            instance = new StudentChannelReceiveManager();
        }
        return instance;
    }

    private StudentChannelReceiveManager() {

    }

    /**
     * Registers the sync-status, local-message and teacher-socket listeners; clearAll() removes
     * the same three objects.
     */
    public void init() {
        StuSyncPlayerStatusHelper.getInstance().addSyncStatusPlayListener(mOnPlaySyncStatusListener);
        //监听本地消息
        ContextMessage.addMessageListener(mMessageListener);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 重要： 重置
     */
    public void reset() {
        // Only the stored bean is dropped and the listeners stay registered, so later download or
        // decode completions find no match and open nothing.
        pdfMessageBean = null;
    }

    /**
     * 清除所有连接
     */
    public void clearAll() {
        // Nulling the UI listener here also makes any runnable that is already queued do nothing.
        ContextMessage.removeMessageListener(mMessageListener);
        mIPdfMaterialMessageListener = null;
        StuSyncPlayerStatusHelper.getInstance().removeSyncPlayStatusListener(mOnPlaySyncStatusListener);
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 不处理
     */
    private boolean ignore() {
        // Offline actions are skipped entirely in formal one-to-one or auto-class mode, leaving
        // any open material as it is.
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        return studentClassRoomConfig.isFormalToOne() || studentClassRoomConfig.isAutoClass();
    }

    private StuSyncPlayerStatusHelper.OnPlaySyncStatusListener mOnPlaySyncStatusListener = new StuSyncPlayerStatusHelper.OnPlaySyncStatusListener() {
        @Override
        public void onPlaySyncStatusMsg(boolean isSysncStart) {
            isStartSyn = isSysncStart;
        }
    };

    /**
     * Socket 从老师端发送的消息
     */
    private MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = new MessageHelperFromSimpleTeacher.OnMessageHandlerListener() {
        @Override
        public boolean onHandleMessage(SocketMessage socketMessage) {
            // The return value reports whether the message was consumed: true only for types 620
            // and 621, and only while both conditions below hold.
            boolean hasHandle = true;
            boolean mIsStudentStatus = StudentClassRoomConfig.getInstance().isStuSyncStatus();
            // Outside that app, or when the student is not in sync status, every message type
            // returns false untouched.
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && mIsStudentStatus) {
                switch (socketMessage.getType()) {
                    case 620:
                        try {
                            HLog.d(TAG, "开启pdf 材料: " + socketMessage.getData());
                            // This replaces any earlier bean, so a completion message for a
                            // previous source id no longer matches.
                            pdfMessageBean = GsonUtil.fromJson(PdfMessageBean.class, socketMessage.getData());
                            if (pdfMessageBean != null && pdfMessageBean.getMaterialType() == PdfMessageBean.TYPE_PDF) {
                                // Nothing opens here; the PDF opens later in mMessageListener,
                                // once a download or decode completion carrying this source id
                                // arrives.
                                PrepareTaskDownloadHelper.getInstance().checkDownLoad("", pdfMessageBean.getSourceId());
                            } else if (pdfMessageBean != null && pdfMessageBean.getMaterialType() == PdfMessageBean.TYPE_IMAGE) {
                                //打开PDF
                                final PdfMessageBean openBean = pdfMessageBean;
                                ViewHandler.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mIPdfMaterialMessageListener != null) {
                                            mIPdfMaterialMessageListener.openPdfMaterialLayout(openBean);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 621:
                        try {
                            HLog.d(TAG, "关闭pdf 材料: " + pdfMessageBean);
                            if (pdfMessageBean != null) {
                                //发送取消下载
                                ContextMessage.sendMsg("cancel_download", pdfMessageBean.getSourceId());
                            }
                            reset();
                            ViewUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    //关闭pdf
                                    if (mIPdfMaterialMessageListener != null) {
                                        mIPdfMaterialMessageListener.closePdfMaterial();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Unknown types inside the app and sync-status condition are reported as
                        // not handled.
                        hasHandle = false;
                        break;
                }
            } else {
                hasHandle = false;

            }
            return hasHandle;
        }
    };

    private ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            // The data for this action is compared with the stored source id through data.equals,
            // so null data throws and is swallowed by the catch, and nothing opens.
            if (TextUtils.equals(action, "notifi_doanload_resource_success")) {
                try {
                    if (pdfMessageBean != null) {
                        String resourceId = pdfMessageBean.getSourceId();
                        if (!TextUtils.isEmpty(resourceId)) {
                            if (data.equals(resourceId)) {
                                HLog.d("xhhyj", "pdf 收到下载完成广播 sourceId: " + pdfMessageBean.getSourceId());
                                //判断下本地文件，开启播放
                                ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(pdfMessageBean.getSourceId());
                                // Only resource records of type 8 or 6 are opened; a missing
                                // record or any other type leaves the material unopened without
                                // closing it.
                                if (resourceInfo != null && (resourceInfo.getType() == 8 || resourceInfo.getType() == 6)) {
                                    String localPath = resourceInfo.getDownloadFilePath();
                                    // 如果源文件未解码，存在加密文件，则使用加密的本地path ==//
                                    if (FilePathCheckToos.getInstance().needDecode(localPath)) {
                                        // When decoding is still needed, the extension is replaced
                                        // with the record's local path. For example, "/d/book.enc"
                                        // becomes "/d/book" followed by that value. A path without
                                        // a dot makes substring throw, which the catch below
                                        // absorbs.
                                        localPath = localPath.substring(0, localPath.lastIndexOf(".")) + resourceInfo.getLocalPath();
                                    }
                                    //设置本地路径
                                    pdfMessageBean.setLocalPath(localPath);
                                    final PdfMessageBean openBean = pdfMessageBean;
                                    ViewUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            //打开PDF
                                            if (mIPdfMaterialMessageListener != null) {
                                                mIPdfMaterialMessageListener.openPdfMaterialLayout(openBean);
                                            }
                                        }
                                    });
                                }


                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(action, "decode_complete_action")) {
                try {
                    if (pdfMessageBean != null) {
                        String resourceId = pdfMessageBean.getSourceId();
                        if (!TextUtils.isEmpty(resourceId)) {
                            // For this action the data is expected to be a PptProgressBean; any
                            // other type makes the cast throw, and the catch ignores the message.
                            PptProgressBean pptProgressBean = (PptProgressBean) data;
                            if (pptProgressBean.getResourceId().equals(resourceId)) {
                                HLog.d("xhhyj", "pdf 收到解压完成广播 sourceId: " + pdfMessageBean.getSourceId());
                                //判断下本地文件，开启播放
                                ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(pdfMessageBean.getSourceId());
                                // From here on the lookup, path resolution and open follow the
                                // same steps as the download-success branch.
                                if (resourceInfo != null && (resourceInfo.getType() == 8 || resourceInfo.getType() == 6)) {
                                    String localPath = resourceInfo.getDownloadFilePath();
                                    // 如果源文件未解码，存在加密文件，则使用加密的本地path ==//
                                    if (FilePathCheckToos.getInstance().needDecode(localPath)) {
                                        localPath = localPath.substring(0, localPath.lastIndexOf(".")) + resourceInfo.getLocalPath();
                                    }
                                    //设置本地路径
                                    pdfMessageBean.setLocalPath(localPath);
                                    final PdfMessageBean openBean = pdfMessageBean;
                                    ViewUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            //打开PDF
                                            if (mIPdfMaterialMessageListener != null) {
                                                mIPdfMaterialMessageListener.openPdfMaterialLayout(openBean);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("teacher_outline_action".equals(action) || "update_student_noconnection_status".equals(action)) {
                HLog.d(TAG, "收到掉线 action: " + action);
                if (ignore()) {
                    return;
                }
                try {
                    // Unlike message 621, this path sends no cancel_download before clearing, so a
                    // download that is already running is not cancelled from here.
                    reset();
                    ViewUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            //关闭pdf
                            if (mIPdfMaterialMessageListener != null) {
                                mIPdfMaterialMessageListener.closePdfMaterial();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 设置IPdfMaterialMessageListener
     *
     * @param IPdfMaterialMessageListener IPdfMaterialMessageListener
     */
    public void setIPdfMaterialMessageListener(IPdfMaterialMessageListener IPdfMaterialMessageListener) {
        // Only one listener is kept; each call replaces the previous one, and passing null
        // silences every open and close.
        this.mIPdfMaterialMessageListener = IPdfMaterialMessageListener;
    }


    /**
     * pdf 教材监听
     */
    public static class IPdfMaterialMessageListener {

        /******************PDF 教材*************************/
        /**
         * 开启pdf教材
         *
         * @param pdfMessageBean pdfMessageBean
         */
        protected void openPdfMaterialLayout(PdfMessageBean pdfMessageBean) {

        }

        /**
         * 关闭 pdf 教材
         */
        protected void closePdfMaterial() {

        }


    }
}
