package com.xh.business_module.upload.task;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Links uploaded screenshots to what they were taken for: a quick-write task, a quick answer or a
 * quick choice (by the screenshot's id). A single link that succeeds removes the record and sends
 * "upload_suc" with the id; one that fails sends "upload_fail" and leaves the record, with its
 * URL, for the retry list. The batch forms serve that list: they report all or nothing.
 */
public class UploadTask {

    private static final String TAG = UploadTask.class.getSimpleName();

    public interface IBatchUploadCallback {
        void callbackSuc(List<ScreenshotBean> screenshotBeanList);

        void callbackFail();
    }

    public static void quickWriteRelationBackgroundgImg(String id, String taskId, String remoteUrl) {
        relation(id, String.format("/api/v1/quick_write/tasks/%s/screenshots/%s", taskId, id), remoteUrl);
    }

    public static void quickAnswerRelationBackgroundgImg(String id, String remoteUrl) {
        relation(id, String.format("/api/v1/quick_answer/screenshots/%s", id), remoteUrl);
    }

    public static void quickChoiceRelationBackgroundImg(String id, String remoteUrl) {
        relation(id, String.format("/api/v1/quick_choice/screenshots/%s", id), remoteUrl);
    }

    private static void relation(String id, String path, String remoteUrl) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("imgUrl", remoteUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, path, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                HLog.d(TAG, "关联截图成功 id: " + id);
                ScreenshotBeanDaoHelper.newInstance().deleteById(id);
                ContextMessage.sendMsg("upload_suc", id);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "关联截图失败 id: " + id + " code: " + code + " msg: " + msg);
                ContextMessage.sendMsg("upload_fail", id);
            }
        });
    }

    /**
     * Links screenshots that are uploaded already (they have their remote URL), in one request.
     */
    public static void batchRelationBackgroundgImgs(List<ScreenshotBean> screenshotBeans, IBatchUploadCallback callback) {
        final List<ScreenshotBean> beans = new ArrayList<>(screenshotBeans);
        List<Map<String, Object>> screenshots = new ArrayList<>();
        for (ScreenshotBean bean : beans) {
            Map<String, Object> screenshot = new LinkedHashMap<>();
            screenshot.put("id", bean.getId());
            screenshot.put("taskId", bean.getTaskId());
            screenshot.put("type", bean.getType());
            screenshot.put("imgUrl", bean.getRemoteImgUrl());
            screenshots.add(screenshot);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("screenshots", screenshots);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/screenshots/relation", body,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        callback.callbackSuc(beans);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "批量关联截图失败 code: " + code + " msg: " + msg);
                        callback.callbackFail();
                    }
                });
    }

    /**
     * Uploads screenshots that never reached the file server, one after another, then links them.
     * Each one's remote URL is kept on its record (and the bean) as soon as its upload succeeded,
     * so after a failure a retry only links it.
     */
    public static void batchUpload(List<ScreenshotBean> screenshotBeans, IBatchUploadCallback callback) {
        uploadFrom(0, new ArrayList<>(screenshotBeans), callback);
    }

    private static void uploadFrom(int index, List<ScreenshotBean> beans, IBatchUploadCallback callback) {
        if (index == beans.size()) {
            batchRelationBackgroundgImgs(beans, callback);
            return;
        }
        ScreenshotBean bean = beans.get(index);
        UploadFileManager.getInstance().singleUpload(bean.getLocalPath(), new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                bean.setRemoteImgUrl(onlineFilePathList.get(0));
                bean.setLocalPath("");
                ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(bean);
                uploadFrom(index + 1, beans, callback);
            }

            @Override
            public void onFailedCallBack(String localFilePath, int errorCode, String errorMsg) {
                HLog.d(TAG, "批量上传截图失败 localPath: " + localFilePath + " msg: " + errorMsg);
                callback.callbackFail();
            }
        }, true);
    }
}
