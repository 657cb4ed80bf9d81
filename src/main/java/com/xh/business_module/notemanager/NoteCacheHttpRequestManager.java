/*
 * Both public entry points build the same body through reportBody and post it through report. They
 * differ only in the URL path and in whether pdfScale is added. Each result, success or failure,
 * reaches whichever listener is set when the response arrives, through callBack. A listener set
 * later therefore also receives the results of reports already sent. The body maps are
 * LinkedHashMaps, so keys are serialized in the order they are put.
 */
package com.xh.business_module.notemanager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.networkclient.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports a task's uploaded note files to the server: each file's name (the page, "3.txt" or
 * "draft3.txt") and the URL it is served at, with the teacher's writing area and the PDF scale.
 * The collection form reports them to a favourite instead. The result goes to the one listener
 * set last, on the main thread.
 */
public class NoteCacheHttpRequestManager {

    /**
     * Created eagerly, so every caller shares one instance and one listener.
     */
    private static final NoteCacheHttpRequestManager INSTANCE = new NoteCacheHttpRequestManager();

    /**
     * With null, results are dropped: callBack checks for it.
     */
    private IReportNoteCacheListener reportNoteCacheListener;

    public interface IReportNoteCacheListener {
        void reportResult(boolean isSuccess);
    }

    public static NoteCacheHttpRequestManager getInstance() {
        return INSTANCE;
    }

    public void setReportNoteCacheListener(IReportNoteCacheListener reportNoteCacheListener) {
        this.reportNoteCacheListener = reportNoteCacheListener;
    }

    public void reportToBusiness(String taskId, int teaAreaHeight, int teaAreaWidth, float pdfScale, String classId, String deskTopId) {
        Map<String, Object> body = reportBody(taskId, teaAreaHeight, teaAreaWidth, classId, deskTopId);
        // Only the task report carries pdfScale; putting it last keeps it after the common keys.
        body.put("pdfScale", pdfScale);
        // For example, user 7 and task "t1" give "/api/v1/teachers/7/notes/tasks/t1".
        report(String.format("/api/v1/teachers/%d/notes/tasks/%s", ClassRoomConfig.getInstance().getUserId(), taskId), body);
    }

    public void reportToCollectBusiness(String taskId, String favoId, int teaAreaHeight, int teaAreaWidth, String classId, String deskTopId) {
        // For example, favourite "f2" gives "/api/v1/teachers/7/favorites/f2/notes/tasks/t1". This
        // body has no pdfScale.
        report(String.format("/api/v1/teachers/%d/favorites/%s/notes/tasks/%s", ClassRoomConfig.getInstance().getUserId(), favoId, taskId),
                reportBody(taskId, teaAreaHeight, teaAreaWidth, classId, deskTopId));
    }

    /**
     * The notes of the task that are uploaded and not reported yet.
     */
    private Map<String, Object> reportBody(String taskId, int teaAreaHeight, int teaAreaWidth, String classId, String deskTopId) {
        List<Map<String, String>> notes = new ArrayList<>();
        // With nothing to report, the body is still posted, with an empty notes list.
        for (NoteCache cache : NoteCacheDaoHelper.getInstance().queryAllNeedReportNoteCache(taskId)) {
            Map<String, String> note = new LinkedHashMap<>();
            // Only the last path segment is sent: a local path ending in "/draft3.txt" gives the
            // name "draft3.txt".
            note.put("name", new File(cache.getLocalPath()).getName());
            note.put("url", cache.getServerPath());
            notes.add(note);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("classId", classId);
        body.put("desktopId", deskTopId);
        body.put("teaAreaHeight", teaAreaHeight);
        body.put("teaAreaWidth", teaAreaWidth);
        body.put("notes", notes);
        return body;
    }

    private void report(String path, Map<String, Object> body) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // Success is decided by this callback alone; the response body is not read here.
                callBack(true);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Failures are written to the note-cache log with the code and message.
                ZhLog.logForNoteCahe("笔记上报失败 code:" + code + " msg:" + msg + " " + getHttpMsg());
                callBack(false);
            }
        });
    }

    private void callBack(boolean isSuccess) {
        if (reportNoteCacheListener != null) {
            reportNoteCacheListener.reportResult(isSuccess);
        }
    }
}
