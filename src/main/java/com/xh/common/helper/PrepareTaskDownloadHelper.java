package com.xh.common.helper;

import android.content.Context;
import android.content.Intent;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;

/**
 * Gets a prepared task's course file ready to open. A resource whose file is already on this
 * device is reported downloaded at once (the message "notifi_doanload_resource_success" with its
 * source id, which the material managers wait for); any other becomes the current resource (the
 * setting "cur_resourceid", which a cancel must name) and is handed to
 * ResourceDownLoadIntentService to download.
 */
public class PrepareTaskDownloadHelper {

    private static final String DOWNLOAD_SERVICE = "com.xh.common.service.ResourceDownLoadIntentService";
    private static final String DOWNLOAD_RESOURCE_ACTION = "download_resource_action";

    private static final PrepareTaskDownloadHelper INSTANCE = new PrepareTaskDownloadHelper();

    public static PrepareTaskDownloadHelper getInstance() {
        return INSTANCE;
    }

    private PrepareTaskDownloadHelper() {
    }

    public void checkDownLoad(String taskId, String sourceId) {
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
        if (resourceInfo != null && resourceInfo.getDownloadFilePath() != null
                && new File(resourceInfo.getDownloadFilePath()).exists()) {
            ContextMessage.sendMsg("notifi_doanload_resource_success", sourceId);
            return;
        }
        XHSPUtil.put("cur_resourceid", sourceId);
        Context context = Utils.getContext();
        Intent intent = new Intent(DOWNLOAD_RESOURCE_ACTION);
        intent.setClassName(context, DOWNLOAD_SERVICE);
        intent.putExtra("taskId", taskId);
        intent.putExtra("resourceId", sourceId);
        context.startService(intent);
    }

    /**
     * The same for a prepared task of the teacher's list; isWord names a Word file (task type 11),
     * whose caller waits for the decode message rather than the download one.
     */
    public void checkDownLoad(String taskId, String sourceId, boolean isWord) {
        checkDownLoad(taskId, sourceId);
    }
}
