/*
 * One upload runs as a chain of callbacks. showReportDialog leads to report, which gathers the
 * file paths, disables the view and shows progress. report then hands the paths to
 * UploadFileManager.batchUpload, and a successful batch goes to sendReport, which posts the URLs.
 * Every outcome after the view is disabled passes through finish, which hides the progress and
 * enables the view again. The view passed in is carried through the callbacks for this.
 */
package com.xh.business_module.log;

import android.view.View;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xuehai.provider.core.db.CPVDUserData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import frame.toast.UnifiedToast;

/**
 * Sends the app's log files (those ZhLog writes under the external files folder, log/, and
 * LogRecordService's audio and PPT logs in log/audio and log/ppt) to the server: after the
 * teacher confirms, the files go up through UploadFileManager and their URLs are reported as the
 * signed-in user's logs. The view that asked stays disabled meanwhile.
 */
public class LogReportHelper {
    private static final String TAG = "LogReportHelper";

    /** The report: the URLs of the uploaded log files. */
    public static class LogReportReqBean {
        private final List<String> urls;

        /**
         * Built only in sendReport, from the list that the batch upload returns.
         */
        LogReportReqBean(List<String> urls) {
            this.urls = urls;
        }
    }

    public static void showReportDialog(View v) {
        CommonDialogHelper.getInstance().setTitle("上传日志").setMsgContent("将本机日志上传到服务器？")
                .setFirstButtonText("取消").setSecButtonText("上传")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        // Only the upload button starts the report; the cancel handler is empty.
                        report(v);
                    }
                }).show();
    }

    private static void report(View v) {
        List<String> paths = new ArrayList<>();
        // getExternalFilesDir returns null when external storage is unavailable. The loop then
        // gets an empty array, paths stays empty, and the "no logs" toast is shown.
        File dir = Utils.getContext().getExternalFilesDir("log");
        // the logs in log/ and LogRecordService's audio and PPT logs in log/audio and log/ppt
        for (File folder : dir == null ? new File[0] : new File[]{dir, new File(dir, "audio"), new File(dir, "ppt")}) {
            // The filter keeps only regular files, so the audio and ppt folders are not listed as
            // entries of log/. listFiles returns null for a folder that does not exist, such as a
            // missing log/ppt, and that folder is skipped.
            File[] files = folder.listFiles(File::isFile);
            if (files != null) {
                for (File file : files) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // This check runs before the view is disabled, so an early return leaves the view enabled
        // and no progress showing.
        if (paths.isEmpty()) {
            UnifiedToast.showMsg("没有日志");
            return;
        }
        // The view stays disabled until finish, which both upload callbacks and both report
        // callbacks reach.
        v.setEnabled(false);
        CommonDialogHelper.getInstance().showProgress();
        UploadFileManager.getInstance().batchUpload(paths, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                sendReport(v, onlineFilePathList);
            }

            @Override
            public void onFailedCallBack(String localFilePath, int errorCode, String errorMsg) {
                // A failure on any one file ends the whole report; no URLs are sent.
                HLog.e(TAG, "upload of " + localFilePath + " failed: " + errorMsg);
                finish(v, "日志上传失败：" + errorMsg);
            }
        }, false);
    }

    private static void sendReport(View v, List<String> urls) {
        long userId = CPVDUserData.getUser(Utils.getContext()).getUserId();
        // Locale.ROOT keeps the digits ASCII whatever the device locale is. For example, user 1234
        // gives "/api/v1/users/1234/logs".
        String url = String.format(Locale.ROOT, "/api/v1/users/%d/logs", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, new LogReportReqBean(urls),
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        // A response that arrives but carries a code other than 200 goes through
                        // failedCallBack, so it is logged and shown the same way as a request
                        // failure.
                        if (resBean.getCode() != 200) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        finish(v, "日志已上传");
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "report failed: " + code + " " + msg);
                        finish(v, "日志上传失败：" + msg);
                    }
                });
    }

    private static void finish(View v, String msg) {
        // Progress is hidden and the view enabled before the toast, on success and failure alike.
        CommonDialogHelper.getInstance().hideProgress();
        v.setEnabled(true);
        UnifiedToast.showMsg(msg);
    }
}
