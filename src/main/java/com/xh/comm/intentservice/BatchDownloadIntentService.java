/*
 * Runs a batch download of the URLs passed in an Intent on the IntentService worker thread and
 * keeps that thread waiting until the batch ends. On success it posts a success message. On any
 * failure it shows a retry dialog: retry starts the whole batch again, and giving up posts a
 * failure message.
 */
package com.xh.comm.intentservice;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.R;
import com.xh.comm.manager.BatchDownloadManager;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.util.List;

/**
 * 批量下载
 */
public class BatchDownloadIntentService extends IntentService {

    public static final String BATCH_DOWNLOAD_ACTION="batch_download_action";
    public static final String BATCH_DOWNLOAD_URLS="batch_download_urls";
    public static final String BATCH_DOWNLOAD_SUC="batch_download_suc";
    public static final String BATCH_DOWNLOAD_FAIL="batch_download_fail";
    public BatchDownloadIntentService() {
        super("BatchDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<String> urls = intent.getStringArrayListExtra(BATCH_DOWNLOAD_URLS);
        if (urls!=null && urls.size()>0){
            startDownload(urls);
            // Polls every 200 ms. The flag is set only by the success branch or by the dialog's
            // first button, so the worker keeps waiting while a retry is pending. An interrupt is
            // logged and the loop goes on.
            while(!downloadFinished) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Volatile because the download and dialog callbacks write it while the polling loop reads it
     * on the worker thread.
     */
    volatile boolean downloadFinished=false;
    final void startDownload(List<String> urls){
        downloadFinished=false;
        BatchDownloadManager.getInstance().batchDownload(urls, (msg, errCount) -> {
            if (errCount==0){
                downloadFinished=true;
                ContextMessage.sendMsg(BATCH_DOWNLOAD_SUC,msg);
            }else {
                CommonNewInstanceDialogHelper.getInstance().setMsgContent("批量下载失败，有 "+errCount+" 个下载失败，是否重试？")
                        .setFirstButtonText(Utils.getContext().getResources().getString(R.string.note_cache_firstbtn_value))
                        .setSecButtonText(Utils.getContext().getResources().getString(R.string.note_cache_secbtn_value))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override public void firstButtonClick() {
                                downloadFinished=true;
                                // Only the first URL of the batch is sent with the failure
                                // message.
                                ContextMessage.sendMsg(BATCH_DOWNLOAD_FAIL,urls.get(0));
                            }

                            @Override public void secButtonClick() {
                                startDownload(urls);
                            }
                        }).show(false);
                HLog.d("xhhyj","哎呀有失败的....失败数量:"+errCount);
            }
        });
    }
}
