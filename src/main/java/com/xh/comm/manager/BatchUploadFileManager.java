/*
 * Uploads local files to one fixed file-server endpoint through a single shared instance.
 * batchUpload hands a list to UploadFileService and keeps the observer; batchUploadSuccess later
 * sorts the returned beans by index and passes their online URLs on. singleUploadWithIndex and
 * batchUploadWithIndex call HttpBaseUpload directly and return any extra objectParameter values to
 * the caller unchanged. Each can delete a local file once its upload has succeeded.
 */
package com.xh.comm.manager;

import android.text.TextUtils;

import com.xh.comm.bean.UploadFileBean;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 批量上传资源文件
 */
public class BatchUploadFileManager {
    private static final String TAG = BatchUploadFileManager.class.getSimpleName();

    private static BatchUploadFileManager instance;
    private BatchUploadFileManager(){

    }
    public static BatchUploadFileManager getInstance(){
        if (instance == null){
            instance = new BatchUploadFileManager();
        }
        return instance;
    }

    //> ---------------------------上传文件----------------------


    private UploadFileResultObserver mUploadFileResultObserver;
    /** 一、上传文件接口
     * @param list 上传文件的本地地址，以及索引（顺序）
     * @param mUploadFileResultObserver 回调接口
     */
    public void batchUpload(ArrayList<UploadFileBean> list, boolean isClearFile, UploadFileResultObserver mUploadFileResultObserver){
        // Only one observer is kept, so a second batchUpload before the first finishes sends both
        // results to the newer observer.
        this.mUploadFileResultObserver = mUploadFileResultObserver;
        UploadFileService.startUploadAction(isClearFile,list);
    }

    public void batchUploadSuccess(ArrayList<UploadFileBean> list){
        List<String> strings = new ArrayList<>();
        if (list != null){
            // Sorts the caller's list in place by ascending index, so beans with indexes 2, 0, 1
            // give URLs in the order 0, 1, 2. Beans with an empty online URL are then skipped.
            Collections.sort(list, (firstBean, secBean) ->{
                return firstBean.getIndex() - secBean.getIndex();
            });
            for (UploadFileBean bean : list){
                String onlineUrl = bean.getOnlineUrl();
                if (!TextUtils.isEmpty(onlineUrl)){
                    strings.add(onlineUrl);
                }
            }
        }
        // With no usable URL, which includes a null list, the observer gets a failure with an
        // empty path, code 0 and an empty message.
        if (strings.size() > 0){
            if (mUploadFileResultObserver != null){
                mUploadFileResultObserver.onBatchSuccessCallBack(strings);
            }
        }else {
            if (mUploadFileResultObserver != null){
                mUploadFileResultObserver.onFailedCallBack("",0,"");
            }
        }
    }


    public interface UploadFileResultObserver {
        // 批量上传成功后的回调 列表 :urls
        void onBatchSuccessCallBack(List<String> urls);
        void onFailedCallBack(String localPath, int code, String erroMsg);
    }


    //> ---------------------------单个上传文件带index----------------------


    /** 单个上传文件
     * @param localPath 本地文件地址
     * @param mUploadFileResultObserver 回调
     * @param objectParameter 任意参数
     */
    public void singleUploadWithIndex(String localPath,boolean isClearFile, UploadFileResultWithIndexObserver mUploadFileResultObserver ,Object ... objectParameter){
        HLog.d("singleUpload","singleUpload: " + localPath);
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", localPath, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String uploadUrl, String path, String onlineUrl, String... params) {
                // The local file is removed only after a successful upload; on failure it is kept.
                if (isClearFile){
                    boolean b = FileUtil.deleteFile(localPath);
                    HLog.d(TAG,"endConvert: 删除文件"+localPath + (b ? "成功" : "失败"));
                }
                if (mUploadFileResultObserver != null){
                    mUploadFileResultObserver.onSuccessCallBackWithIndex(onlineUrl,objectParameter);
                }
            }

            @Override
            public void onFailed(String path, int code, String msg) {

                if (mUploadFileResultObserver != null){
                    mUploadFileResultObserver.onFailedCallBack(path,code,msg,objectParameter);
                }
            }
        });
    }
    /** 批量上传文件带index
     * @param localPaths
     * @param isClearFile 是否删除文件
     * @param mBatchUploadResultObserver
     * @param objectParameter
     */
    public void batchUploadWithIndex(String localPaths[], boolean isClearFile, BatchUploadResultObserver mBatchUploadResultObserver , Object ... objectParameter){
        // Starts one upload per path without waiting. Each callback writes its URL into the slot
        // of its own path, so the array keeps input order whatever order the uploads finish in.
        int upLoadSize = localPaths.length;
        String[] upLoadUrls = new String[localPaths.length];
        // A single-element array serves as a counter the anonymous callbacks can change, since
        // captured locals must be effectively final.
        int[] sucUpLoadSize = new int[]{0};

        HLog.d("batchUploadWithIndex","batchUploadWithIndex: " + localPaths+" length="+upLoadSize);
        for (int i = 0 ;i <localPaths.length ;i++){
             String localPath=localPaths[i];
            int finalI = i;
            HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", localPath, new RequestCallBack.UploadListener() {
                @Override
                public void onProgress(double progress) {
                }
                @Override
                public void onSuccess(String uploadUrl, String path, String onlineUrl, String... params) {
                    if (isClearFile){
                        boolean b = FileUtil.deleteFile(localPath);
                        HLog.d(TAG,"endConvert: 删除文件"+localPath + (b ? "成功" : "失败"));
                    }
                    upLoadUrls[finalI] = onlineUrl;
                    sucUpLoadSize[0] = sucUpLoadSize[0]+1;
                    // Success fires once, when the count reaches the number of paths: with three
                    // paths finishing as 2, 0, 1, it fires on the third with [url0, url1, url2].
                    // Each failure is reported on its own and keeps the count short, so success
                    // then never fires. An empty array starts no upload and gives no callback.
                    if (sucUpLoadSize[0] == upLoadSize){
                        if (mBatchUploadResultObserver != null){
                            mBatchUploadResultObserver.onSuccessCallBack(upLoadUrls,objectParameter);
                        }
                    }
                }

                @Override
                public void onFailed(String path, int code, String msg) {
                    if (mBatchUploadResultObserver != null){
                        mBatchUploadResultObserver.onFailedCallBack(path,code,msg,objectParameter);
                    }
                }
            });
        }
    }

    /**
     * Observer for singleUploadWithIndex; both methods receive the objectParameter array given to
     * the upload call.
     */
    public interface UploadFileResultWithIndexObserver {
        void onSuccessCallBackWithIndex(String urlOrdPath,Object[] objectParameter);
        void onFailedCallBack(String localPath, int code, String erroMsg,Object[] objectParameter);
    }

    public interface BatchUploadResultObserver {
        void onSuccessCallBack(String urlOrdPaths[],Object[] objectParameter);
        void onFailedCallBack(String localPath, int code, String erroMsg,Object[] objectParameter);
    }
}
