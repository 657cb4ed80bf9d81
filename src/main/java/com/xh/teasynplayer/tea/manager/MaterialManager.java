package com.xh.teasynplayer.tea.manager;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.common.log.HLog;
import com.xh.communits.FilePathCheckToos;
import com.xh.teasynplayer.tea.ui.view.ZoomPDFView;

import java.io.File;

/**
 * Shows a file task of the desktop (its downloaded file, unpacked when it came packed, found
 * through the task's source id) in a dot: a PDF (or Word, kept as PDF) in the PDF view, an image
 * in the image view.
 */
public class MaterialManager {
    private static final String TAG = "MaterialManager";
    private static final MaterialManager INSTANCE = new MaterialManager();

    public static MaterialManager getInstance() {
        return INSTANCE;
    }

    private MaterialManager() {
    }

    public void loadPdfMaterial(TaskDetail taskDetail, ZoomPDFView pdfView) {
        File file = getLocalFile(taskDetail);
        if (file != null) {
            pdfView.setPdfFile(file);
        }
    }

    public void loadImgMaterial(TaskDetail taskDetail, ImageView imageView) {
        File file = getLocalFile(taskDetail);
        if (file != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    private File getLocalFile(TaskDetail taskDetail) {
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (resourceInfo == null || resourceInfo.getDownloadFilePath() == null) {
            HLog.d(TAG, "资料未下载 taskId: " + taskDetail.getTaskId());
            return null;
        }
        String path = resourceInfo.getDownloadFilePath();
        if (FilePathCheckToos.getInstance().needDecode(path)) {
            // a packed download: its unpacked file
            path = path.substring(0, path.lastIndexOf('.')) + resourceInfo.getLocalPath();
        }
        return new File(path);
    }
}
