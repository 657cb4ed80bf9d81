package com.xh.sign.stu.model;

/**
 * Uploads the sign photo to the file server.
 */
public interface IStuTakeCameraModel {
    void doUploadFileService(String path);
}
