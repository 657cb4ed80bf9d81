package com.xh.teasynplayer.tea.manager.narrator;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.networkclient.HttpRequest;

import java.io.File;

/**
 * Where the narrator clips of a dot are kept once downloaded: a folder per dot under the
 * micro-record folder, named by the clip's file name in its URL.
 */
public class AudioDownloadHelpter {

    /**
     * The clip's file when it has been downloaded for that dot, else its URL (played from the
     * server).
     */
    public static String getSuccessFileName(String markpointId, String asideUrl) {
        if (asideUrl == null) {
            return null;
        }
        String path = asideUrl.contains("?") ? asideUrl.substring(0, asideUrl.indexOf('?')) : asideUrl;
        File file = new File(FilePathUtil.getMicroRecordPath() + File.separator + "narrator" + File.separator + markpointId,
                path.substring(path.lastIndexOf('/') + 1));
        return file.isFile() ? file.getAbsolutePath() : HttpRequest.resolveUrl("", asideUrl);
    }
}
