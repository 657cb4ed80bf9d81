package com.xh.business_module.resourcehelper;

import com.xh.business_module.db.ResourceInfo;
import com.xh.commbean.MsgInfo;

/**
 * What a courseware download tells its caller, on the main thread, in this order: the resource
 * is known, the download starts (its size) and progresses, it succeeded (isLast: decoding
 * follows), decoding starts, progresses and ends. A failure ends it with downLoadHasError; a
 * resource on the device already with resourceFileHasExit.
 */
public interface ICommDownLoadResourceListener {

    void getResourceSuccess();

    void downLoadProgress(int progress);

    void showDownLoadDialog(int... totalSize);

    void setDecodeProgressMsg(MsgInfo msgInfo);

    void showDecodeProgress();

    void downLoadSuccess(boolean isLast);

    void downLoadHasError(int resultCode, String msg);

    void resourceChangeUpdateSourceId(String sourceId);

    void resourceFileHasExit(ResourceInfo info);

    void callBackDecodeSuccessOrFaild(MsgInfo info);

    void callBackException(String msg);
}
