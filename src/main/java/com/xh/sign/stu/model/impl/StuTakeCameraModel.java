/*
 * Uploads a local file to a fixed file-server endpoint and hands the outcome to the presenter.
 * onUpFileSuccess gets only the server-side URL, and onUpFileError gets the local path, code and
 * message.
 */
package com.xh.sign.stu.model.impl;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.sign.stu.model.IStuTakeCameraModel;
import com.xh.sign.stu.presenter.IStuTakeCameraPresenter;

public class StuTakeCameraModel implements IStuTakeCameraModel {
    private IStuTakeCameraPresenter  mPresenter;

    public StuTakeCameraModel(IStuTakeCameraPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void doUploadFileService(String path) {
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", path, new RequestCallBack.UploadListener() {
                    // Upload progress is ignored, so the presenter hears nothing until the upload
                    // succeeds or fails.
                    @Override
                    public void onProgress(double v) {
                    }

                    @Override
                    public void onFailed(String localPath, int code, String msg) {
                        mPresenter.onUpFileError(localPath, code, msg);
                    }

                    @Override
                    public void onSuccess(String uploadUrl, String localPath, String onlineUrl, String... params) {
                        ZhLog.log("获得服务器临时地址:" + onlineUrl);
                        // The local path and the other callback arguments are dropped; only the
                        // online URL is passed on.
                        mPresenter.onUpFileSuccess(onlineUrl);
                    }
                });
    }
}
