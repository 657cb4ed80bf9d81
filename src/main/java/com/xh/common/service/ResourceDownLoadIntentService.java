/*
 * Runs one resource download per intent on the IntentService worker thread and keeps that thread
 * waiting until the download ends. onHandleIntent builds a PptProgressBean from the extras,
 * registers a message listener that can cancel the current resource, starts the download, then
 * polls the volatile executeTag every 200 ms. The download callbacks, the cancel listener,
 * downloadFail and onDestroy end the wait by clearing executeTag. Dialog work is posted to the
 * main thread, and ResourceHelper's downloading flag is set only while an intent is being handled.
 */
package com.xh.common.service;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceDownLoadService;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.commbean.MsgInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.DownloadSingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.xhcore.common.util.XHSPUtil;

public class ResourceDownLoadIntentService extends IntentService {
    public static final String DECODE_COMPLETE_ACTION = "decode_complete_action";//下载解码完成后发送的消息action
    public static final String DOWNLOAD_RESOURCE_ACTION = "download_resource_action";//下载课件
    static final String TAG = ResourceDownLoadService.class.getSimpleName();

    /**
     * Written by callbacks and the main thread and read by the polling loop, so it is volatile;
     * false ends the wait in onHandleIntent.
     */
    volatile boolean executeTag;//用于控制是否active
    public String curResourceId = "";
    private ContextMessage.IMessageListener mMessageListener = null;
    boolean isCancel = false;

    /**
     * Android creates the service through this no-argument constructor; the empty string only
     * names the worker thread.
     */
    public ResourceDownLoadIntentService() {
        super("");
    }

    public ResourceDownLoadIntentService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        HLog.d(TAG, "启动下载资源服务...");
        ResourceHelper.getInstance().setDownloading(true);
        executeTag = true;
        String taskId = intent.getStringExtra("taskId");
        String resourceId = intent.getStringExtra("resourceId");
        String deskTopId = intent.getStringExtra("desktopId");
        int teaAreaWidth = intent.getIntExtra("teaAreaWidth", 0);
        int teaAreaHeigth = intent.getIntExtra("teaAreaHeight", 0);
        boolean isSync = intent.getBooleanExtra("isSync", false);

        // The current resource id is read from shared preferences; cancel messages and error
        // dialogs apply only when their id matches it.
        curResourceId = XHSPUtil.getString("cur_resourceid");
        LLog.d("xhhyj", "curResourceId: "+curResourceId);

        PptProgressBean bean = new PptProgressBean();
        bean.setTaskId(taskId);
        bean.setSync(isSync);
        bean.setResourceId(resourceId);
        bean.setDeskTopId(deskTopId);
        bean.setTeaAreaHeight(teaAreaHeigth);
        bean.setTeaAreaWidth(teaAreaWidth);
        isCancel = false;
        // The previous intent's listener is removed first, so only one cancel listener is
        // registered at a time.
        if (mMessageListener != null) {
            ContextMessage.removeMessageListener(mMessageListener);
        }
        mMessageListener = (name, object) -> {
            if ("cancel_download".equals(name)) {
                String id = (String) object;
                // A cancel for any other resource id is ignored, e.g. cancelling "b" while "a" is
                // current leaves the download running.
                if (!TextUtils.isEmpty(curResourceId) && curResourceId.equals(id)) {
                    executeTag = false;
                    isCancel = true;
                    ViewHandler.runOnMain(() -> {
                        LLog.d("xhhyj", "取消下载：" + id);
                        ResourceHelper.getInstance().stopDownLoad();
                        PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                        DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
                    });
                }
            }
        };
        ContextMessage.addMessageListener(mMessageListener);
        // Skips the start if a cancel arrived between registering the listener and this check.
        if (!isCancel) {
            downloadStart(bean);
        }

        // Interruption does not end the wait; only a cleared executeTag does.
        while (executeTag) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ResourceHelper.getInstance().setDownloading(false);
    }

    final void downloadStart(PptProgressBean bean) {
        // Read again here because a retry from the error dialog calls this method directly, later
        // than onHandleIntent.
        curResourceId = XHSPUtil.getString("cur_resourceid");
        LLog.d("xhhyj", "downloadStart curResourceId:" + curResourceId);
        ResourceHelper.getInstance().downloadResourceOnly(null, bean.getTaskId(), bean.getResourceId(), 1, new ICommDownLoadResourceListener() {
            @Override
            public void getResourceSuccess() {
                HLog.d(ResourceDownLoadIntentService.TAG, "通过资源id获取资源成功，现在开始下载.....");
            }

            @Override
            public void downLoadProgress(int progress) {
            }

            @Override
            public void showDownLoadDialog(int... totalSize) {
                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LLog.d("xhhyj", "showDownLoadDialog---");
                        // After a cancel, a late progress-dialog request is ignored so no dialog
                        // reopens.
                        if (!isCancel) {
                            PrepareTaskDownLoadDialogHelper.getInstance().showDownLoadDialog(totalSize);
                        }
                    }
                });


            }

            @Override
            public void setDecodeProgressMsg(MsgInfo msgInfo) {
            }

            @Override
            public void showDecodeProgress() {
            }

            @Override
            public void downLoadSuccess(boolean isLast) {
                try {
                    ViewHandler.runOnMain(() -> {
                        PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                        DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                LLog.d("xhhyj", "下载成功---");
                // Only a download that is not the last marks status 4 and ends the wait; when
                // isLast is true, the wait goes on until the decode or exception callback clears
                // the flag.
                if (!isLast) {
                    bean.setStatus(4);
                    executeTag = false;
                }
            }

            @Override
            public void downLoadHasError(int resultCode, String msg) {
                ToastUtils.showShort("下载失败：code: " + resultCode + " msg: " + msg);

                // Code 430 on the teacher client deletes the record, broadcasts the error and
                // returns without the retry dialog.
                if (resultCode == 430 && RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    downloadFail(bean.getResourceId());//删除资源信息，这个失败的资源不能redownload
                    ContextMessage.sendMsg("syn_player_source_download_error", "");
                    return;//不显示下载失败的弹窗
                }
                // The retry dialog appears only when the failed resource is the current one; retry
                // runs downloadStart again with the same bean, and dismissing deletes the record.
                if (!TextUtils.isEmpty(curResourceId) && curResourceId.equals(bean.getResourceId())) {
                    ViewHandler.runOnMain(() -> {
                        try {
                            PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                            DownloadSingleBtnDialogHelper.getInstance().setTitle("课件下载失败")
                                    .setMsgContent("请检查网络连接后重试")
                                    .setSecButtonText("重试")
                                    .setCallBackListener(() -> downloadStart(bean))
                                    .setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            downloadFail(bean.getResourceId());//删除资源信息，这个失败的资源不能redownload
                                        }
                                    })
                                    .show(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                // Deletes the record and ends the wait on this path whether or not the dialog is
                // showing.
                downloadFail(bean.getResourceId());//删除资源信息，这个失败的资源不能redownload
            }

            @Override
            public void resourceChangeUpdateSourceId(String sourceId) {

            }

            @Override
            public void resourceFileHasExit(ResourceInfo info) {
                //资源已存在，无需下载
                executeTag = false;
                ZhLog.log("资源已经下载了");

            }

            @Override
            public void callBackDecodeSuccessOrFaild(MsgInfo info) {
                ViewHandler.runOnMain(() -> {
                    PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                    DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
                });
                // Success and failure of decoding both set status 4 and broadcast the bean, so
                // receivers get its task, desktop and area values.
                bean.setStatus(4);
                ContextMessage.sendMsg(DECODE_COMPLETE_ACTION, bean);
                executeTag = false;
                ZhLog.log("callBackDecodeSuccessOrFaild---" + GsonUtil.toJsonStr(info));
            }

            @Override
            public void callBackException(String msg) {
                executeTag = false;
                ZhLog.log("callBackException---" + msg);
            }
        });
    }

    /**
     * Removes the stored record for the resource so it is not reused, then ends the wait.
     */
    final void downloadFail(String resourceId) {
        ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceId);
        executeTag = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag so a loop still waiting can exit, and unregisters the cancel listener so
        // it stops receiving messages.
        executeTag = false;
        ContextMessage.removeMessageListener(mMessageListener);
        mMessageListener = null;
        ZhLog.log("ppt下载服务停止了.................");
    }
}
