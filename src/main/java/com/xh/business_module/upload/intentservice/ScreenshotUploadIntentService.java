/*
 * Uploads one screenshot for a stored ScreenshotBean record and links the resulting remote URL to
 * a quick-write, quick-answer or quick-choice item. onHandleIntent reads the local path and record
 * id from the intent, looks the record up, and then reuses an existing remote URL, starts an
 * upload, or deletes the record when there is nothing to upload. The upload callbacks call
 * handleBackgroundImg, which saves the outcome on the record and then relates the image or
 * broadcasts "upload_fail". The executeTag flag is shared between the worker thread and those
 * callbacks: onHandleIntent polls it so the intent is not finished until a callback clears it.
 */
package com.xh.business_module.upload.intentservice;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.bean.UploadRemoteUrlBean;
import com.xh.business_module.upload.task.UploadTask;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.util.List;

public class ScreenshotUploadIntentService extends IntentService {
    public final static String SCREEN_SHOT_PATH="screen_shot_path";
    public final static String SCREEN_SHOT_PATH_KEY="screen_shot_path_key";

    private final String TAG = ScreenshotUploadIntentService.class.getSimpleName();
    /**
     * Volatile so that a write from the upload callbacks, on whatever thread they run, is seen by
     * the polling loop in onHandleIntent.
     */
    private volatile boolean executeTag;
    public ScreenshotUploadIntentService() {
        super("ScreenshotUploadIntentService");
    }

    /**
     * Runs on the IntentService worker thread and returns only when executeTag is false. Each
     * branch clears the flag, either directly or through handleBackgroundImg.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String localPath = intent.getStringExtra(SCREEN_SHOT_PATH);
        String key = intent.getStringExtra(SCREEN_SHOT_PATH_KEY);
        // Set before branching, so the wait loop below blocks until one of the paths clears it.
        executeTag = true;
        HLog.d(TAG,"开始上传快答快写截图  localPath: "+localPath+" id: "+key);
        ScreenshotBean screenshotBean= ScreenshotBeanDaoHelper.newInstance().getScreenshotBeanById(key);
        if (screenshotBean!=null){
            // A record that already holds a remote URL skips the upload and goes straight to
            // relating that URL.
            if (TextUtils.isEmpty(screenshotBean.getRemoteImgUrl())) {
                if(!TextUtils.isEmpty(localPath)){
                    UploadFileManager.getInstance().singleUpload(localPath, new UploadFileManager.UploadFileResultObserver() {
                        @Override
                        public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                            HLog.d(TAG, "上传快答快写截图成功 key: " + key + " onlineFilePathList：" + (onlineFilePathList == null ? " null" : onlineFilePathList.toString()));
                            // Only the first returned URL is used. A null or empty list is handled
                            // like a failure, so the local path is kept.
                            if (onlineFilePathList != null && !onlineFilePathList.isEmpty()) {
                                String imageUrl = onlineFilePathList.get(0);
                                HLog.d(TAG, "上传快答快写截图成功 key: " + key + " imageUrl：" + imageUrl);
                                handleBackgroundImg(new UploadRemoteUrlBean(key, imageUrl,"",true), screenshotBean);
                            } else {
                                handleBackgroundImg(new UploadRemoteUrlBean(key, "",localPath,false), screenshotBean);
                            }
                        }

                        @Override
                        public void onFailedCallBack(String localFilePath, int errorCode, String errorStr) {
                            HLog.d(TAG,"上传快答快写截图失败! errorCode : "+errorCode+" errorStr: "+errorStr+" key: "+key);
                            handleBackgroundImg(new UploadRemoteUrlBean(key, "",localPath,false), screenshotBean);
                        }
                    }, true);
                }else{
                    // The record has no remote URL and no local path: it is deleted and
                    // "upload_delete" is broadcast with its id.
                    ScreenshotBeanDaoHelper.newInstance().deleteById(key);
                    ContextMessage.sendMsg("upload_delete",key);
                    HLog.d(TAG,"阿里云 本地路径 都为空，id:"+key);
                    executeTag = false;
                }
            }else{
                handleBackgroundImg(new UploadRemoteUrlBean(key,screenshotBean.getRemoteImgUrl(),"",true),screenshotBean);
            }
        }else{
            // There is no stored record for this id, so nothing is uploaded, but "upload_delete"
            // is still broadcast.
            executeTag = false;
            ContextMessage.sendMsg("upload_delete",key);
        }
        // 等待上传回调结束，避免服务提前完成
        while (executeTag){
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        HLog.d(TAG,"service 完成 id: "+key);
    }

    /**
     * Stores the outcome on the record before acting on it. On success the local path is saved as
     * "", and on failure the remote URL is "" and the local path is kept, so a later intent for
     * this id takes the upload branch again. A record with no id is left untouched, but executeTag
     * is still cleared.
     */
    private void handleBackgroundImg(UploadRemoteUrlBean uploadRemoteUrlBean, ScreenshotBean screenshotBean){
        String remoteUrl = uploadRemoteUrlBean.getRemoteUrl();
        String localPath = uploadRemoteUrlBean.getLocalPath();
        HLog.d(TAG,"开始关联快写或者快答图片 uploadRemoteUrlBean: "+uploadRemoteUrlBean.toString()+" screenshotBean: "+(screenshotBean==null?" null ":screenshotBean.toString()));
        if (screenshotBean!=null&&!TextUtils.isEmpty(screenshotBean.getId())){
            screenshotBean.setRemoteImgUrl(remoteUrl);
            screenshotBean.setLocalPath(localPath);
            // The classroom id is filled in only when it is missing, using the current
            // ClassRoomConfig value.
            if (TextUtils.isEmpty(screenshotBean.getClassRoomId())){
                screenshotBean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
            }
            ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(screenshotBean);
            if (uploadRemoteUrlBean.isSuccess()){
                relationBackgroundImg(screenshotBean, remoteUrl);
            }else{
                ContextMessage.sendMsg("upload_fail",uploadRemoteUrlBean.getId());
            }
        }

        executeTag = false;
    }

    // 关联快写或快答图片
    public void relationBackgroundImg(ScreenshotBean screenshotBean,String remoteUrl){
        // Type 1 also passes the record's task id. Any type other than 0, 1 or 2 relates nothing.
        if (screenshotBean==null || TextUtils.isEmpty(remoteUrl)){
            return;
        }
        if (screenshotBean.getType()==1){// 快写
            UploadTask.quickWriteRelationBackgroundgImg(screenshotBean.getId(),screenshotBean.getTaskId(),remoteUrl);
        }else if (screenshotBean.getType()==0){// 快答
            UploadTask.quickAnswerRelationBackgroundgImg(screenshotBean.getId(),remoteUrl);
        }else if(screenshotBean.getType()==2){// 快速选择
            UploadTask.quickChoiceRelationBackgroundImg(screenshotBean.getId(),remoteUrl);
        }
    }


}
