/*
 * Uploads note cache files in batches of at most five, one batch at a time, and reports the total
 * number of failures once at the end. uploadFile splits the list with Guava's Lists.partition,
 * starts batch 0 and installs a per-batch listener. uploadFileToFileServer starts every upload of
 * a batch at once and counts finished and failed answers, calling that listener when all have
 * answered. The listener adds the batch failures to a running total and either starts the next
 * batch or, after the last, gives the total to the caller; all counters live on the shared
 * singleton, so only one run should be active at a time.
 */
package com.xh.business_module.notemanager;

import com.google.common.collect.Lists;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.ZhLog;

import java.util.List;

/**
 * @Description: 上传笔记文件管理,使用了默认的上传地址,本模块不做其他多余处理
 */
public class NoteFileUploadManager<T> {
    private static NoteFileUploadManager noteFileUploadManager;
    //本批已完成(成功或失败)的文件个数
    private int onceExecuteFinshCount = 0;
    /**
     * Failures in the current batch; it is reset together with the finished count at the start of
     * each batch.
     */
    private int onceExecuteFailedCount = 0;
    //所有批次累计的失败个数
    private int uploadFinshAllFildCount = 0;
    //正在操作的索引
    private int uploadDefaultIndex = 0;
    //每次上传数量:最大5
    private static final int ONCE_MAX_UPLOAD_NUM = 5;

    /**
     * Replaced on every uploadFile call, so a newer run takes over batch callbacks from any
     * earlier run still in flight.
     */
    private void setUploadOnceFinshListener(IUploadOnceFinshListener uploadOnceFinshListener) {

        this.uploadOnceFinshListener = uploadOnceFinshListener;
    }

    private IUploadOnceFinshListener uploadOnceFinshListener;

    public static synchronized NoteFileUploadManager getInstance() {
        if (noteFileUploadManager == null) {
            synchronized (NoteFileUploadManager.class) {
                if (noteFileUploadManager == null) {
                    noteFileUploadManager = new NoteFileUploadManager<>();
                }
            }
        }
        return noteFileUploadManager;
    }

    /**
     * @param uploadInfos:需要上传的数据对象
     * @param listener:最终回调,failedUpCount:失败个数
     * @Description: 这里需要区分分开的后一个listener不能成为成员变量
     */
    public void uploadFile(List<T> uploadInfos, final IUploadAllFinshListener listener) {
        //总共的个数
        ZhLog.logForNoteCahe("总共要上传文件个数:" + uploadInfos.size());
        // For example, 12 files give batches of 5, 5 and 2, so executeSize is 3 and the caller
        // hears back after batch index 2 finishes.
        List<List<T>> partition = Lists.partition(uploadInfos, ONCE_MAX_UPLOAD_NUM);
        final int executeSize = partition.size();
        ZhLog.logForNoteCahe("分割文件size:" + partition.size());
        //初始化顺序
        uploadDefaultIndex = 0;
        uploadFinshAllFildCount = 0;
        // An empty list gives no batches, and then the caller's listener is never called.
        if (executeSize > 0) {
            uploadFileToFileServer(0, partition.get(0));
            setUploadOnceFinshListener((index, result) -> {
                //每批结束都累计失败的条数,最后一批结束时回调总结果,否则继续下一批
                uploadFinshAllFildCount += result;
                // The batch index passed back decides between finishing and continuing;
                // uploadDefaultIndex advances only here, so batches run strictly in order.
                if (index == executeSize - 1) {
                    if (listener != null) {
                        listener.callBackUploadLoadFileResult(uploadFinshAllFildCount);
                    }
                } else {
                    //继续下一波
                    uploadDefaultIndex++;
                    uploadFileToFileServer(uploadDefaultIndex, partition.get(uploadDefaultIndex));
                }

            });
        }
    }

    /**
     * 上传一批文件,全部结束后回调本批的失败个数
     *
     * @param uploadInfos 需要上传的文件列表
     */
    private void uploadFileToFileServer(int index, List<T> uploadInfos) {
        // Both counters go back to zero before any request of this batch is sent.
        final int executeSize = uploadInfos.size();
        //一批数据执行之前恢复默认值
        onceExecuteFinshCount = 0;
        onceExecuteFailedCount = 0;
        //开始上传
        for (int i = 0; i < executeSize; i++) {
            // Each item is cast to NoteCache, so the list must hold NoteCache objects whatever T
            // is.
            NoteCache cache = (NoteCache) uploadInfos.get(i);
            String localPath = cache.getLocalPath();
            // Requests are started without waiting for one another; answers may arrive in any
            // order, and the batch ends once the finished count reaches the batch size.
            HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", localPath, new RequestCallBack.UploadListener() {
                @Override
                public void onProgress(double currentProgress) {

                }

                @Override
                public void onSuccess(String url, String localPath, String serverPath, String... params) {
                    //记录服务器路径并标记为已上传
                    cache.setServerPath(serverPath);
                    // The server path and upload status 1 are saved to the database together
                    // before this answer is counted.
                    cache.setUploadStatus(1);
                    NoteCacheDaoHelper.getInstance().updateNoteCache(cache);
                    onceExecuteFinshCount++;
                    ZhLog.logNoToSave("上传文件成功: once: allsize-->"+onceExecuteFinshCount+":"+executeSize+"  路径:" + serverPath);
                    // Success and failure both add to the finished count, so whichever answer
                    // comes last fires the batch callback; for example, 5 files with 2 failures
                    // report 2 for that batch.
                    if (onceExecuteFinshCount == executeSize && uploadOnceFinshListener != null) {
                        uploadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                    }
                }

                @Override
                public void onFailed(String url, int errorCode, String errorStr) {
                    onceExecuteFailedCount++;
                    //失败了不更新数据库,只计数
                    onceExecuteFinshCount++;
                    if (onceExecuteFinshCount == executeSize && uploadOnceFinshListener != null) {
                        uploadOnceFinshListener.executeFinshCallBack(index, onceExecuteFailedCount);
                    }
                    ZhLog.logForNoteCahe("ppt翻页 上传文件失败不做更新: 路径:errorCode：" + errorCode + " errorStr:" + errorStr);
                }
            });
        }
    }


    /**
     * Internal per-batch hook that receives the batch index and the number of failures in that
     * batch.
     */
    private interface IUploadOnceFinshListener {
        /**
         * @param failedUpCount:本批失败的个数
         */
        void executeFinshCallBack(int currentIndex, int failedUpCount);
    }

    /**
     * Final callback given to callers; it receives the failure total across all batches, and zero
     * means every file uploaded.
     */
    public interface IUploadAllFinshListener {
        /**
         * @param failedUpCount:所有批次失败的总个数
         */
        void callBackUploadLoadFileResult(int failedUpCount);
    }

}
