/*
 * Teacher-side class-record model that builds /api/v4 paths and posts scores, publish toggles and
 * handwritten corrections, reporting each result to a TeaClassRecord callback. Corrections take
 * two stages. First, on a ThreadManager worker, the stroke text is written to a local file and
 * uploaded through UploadFileManager. Then the returned remote path replaces the stroke in the
 * bean, and uploadCorrectMsg posts the bean list. In small-class mode the desktop id comes from
 * DivisionClassManager by student id; otherwise it comes from the deskTopId field.
 */
package com.xh.classrecord.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.classrecord.common.BaseClassRecordModel;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TeaBaseClassRecordModel extends BaseClassRecordModel {
    /**
     * Read once, when the object is built, from the classroom config's current pager position;
     * later pager changes take effect only through setDeskTopId. The publish calls use it
     * directly, and getDesktopId falls back to it.
     */
    private String deskTopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
    TeaClassRecord classRecordCallback;

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public TeaBaseClassRecordModel(TeaClassRecord callback) {
        this.classRecordCallback = callback;
    }


    /**
     * Posts the beans as the request body. Only the first bean's student picks the desktop, so the
     * list must not be empty in small-class mode, and every bean is sent under that one desktop.
     */
    public void teacherScore(List<TeaCorrectBean> beans, String taskId, String eventId) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        // This local shadows the deskTopId field. Outside small-class mode it still ends up equal
        // to the field, through getDesktopId(0).
        String deskTopId = getdesktopIdByStuId(beans);
        String url = String.format(Locale.getDefault(),
                "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s", userId, getClassRoomId(),
                deskTopId, taskId, eventId);
        HLog.d(TAG, "打分请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST, url, beans,
                new AbstractRequestCallBack<BaseResBean>() {
                    @Override
                    public void onSuccess(BaseResBean response) {
                        response.toString();
                        classRecordCallback.scoreSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        classRecordCallback.scoreFail();
                        HLog.d("TeaBaseClassRecordModel", " 打分失败 code: " + code + "msg: " + msg);
                    }
                }
        );
    }


    /**
     * optType is 1 to publish and 2 to withdraw, and the event id travels as the classrecordId
     * query value with no body. For example, eventId "e1" with isPublic false gives
     * "...publish_all?classrecordId=e1&optType=2". Values are appended without URL encoding.
     */
    public void teacherPublicAllRecord(String eventId, boolean isPublic) {
        String api = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/desktops/%s/class_record/publish_all",
                getClassRoomId(), deskTopId)
                + "?classrecordId=" + eventId + "&optType=" + (isPublic ? 1 : 2);
        HLog.d(TAG, "公开记录请求url: " + api);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST, api, null,
                new AbstractRequestCallBack<BaseResBean>() {
                    @Override
                    public void onSuccess(BaseResBean response) {
                        response.toString();
                        classRecordCallback.publicAllSuccess();

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        classRecordCallback.publicAllFail();
                        HLog.d("TeaBaseClassRecordModel", " 公开记录失败 code: " + code + "msg: " + msg);

                    }
                }
        );
    }


    /**
     * Same query scheme as the publish-all call, with stuId added. For example, stuId 7, eventId
     * "e1" and isPublic true end with "?eventId=e1&optType=1&stuId=7".
     */
    public void teacherPublicSingleRecord(int stuId, String eventId, boolean isPublic) {
        String api = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/desktops/%s/class_record/publish_event",
                getClassRoomId(), deskTopId) +
                "?eventId=" + eventId + "&optType=" + (isPublic ? 1 : 2) + "&stuId=" + stuId;
        HLog.d(TAG, "公开单独记录请求url: " + api);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST, api, null,
                new AbstractRequestCallBack<BaseResBean>() {
                    @Override
                    public void onSuccess(BaseResBean response) {
                        response.toString();
                        classRecordCallback.publicSingleSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        classRecordCallback.publicSingleFail();
                        HLog.d("TeaBaseClassRecordModel", " 公开记录失败 code: " + code + "msg: " + msg);
                    }
                }
        );
    }


    /**
     * In small-class mode this calls beans.get(0), so an empty list throws
     * IndexOutOfBoundsException there. Otherwise getDesktopId(0) returns the field, because a
     * stuId of 0 skips the lookup.
     */
    private String getdesktopIdByStuId(List<TeaCorrectBean> beans) {
        return DivisionClassManager.getInstance().isSmallClass()
                ? DivisionClassManager.getInstance().getDesktopIdByStuId(beans.get(0).getStuId())
                : getDesktopId(0);
    }


    /**
     * On entry the bean's teaRevisionUrl holds raw stroke data, not a URL. The local file is keyed
     * by the bean's own event id and answer id, while the taskId and eventId parameters only shape
     * the final post URL. The caller's bean is changed in place once the upload succeeds.
     */
    public void saveCorrect(TeaCorrectBean teaCorrectBean, String taskId, String eventId) {

        String classRecordId = teaCorrectBean.getEventId();
        String answerId = teaCorrectBean.getAnswerId();
        String stroke = teaCorrectBean.getTeaRevisionUrl();

        ThreadManager.getInstance().execute(() -> {
            String path = FilePathUtil.getCorrectStrokeFile(classRecordId, answerId + ".txt");
            if (FileUtil.writeFile(path, stroke)) {

                UploadFileManager.getInstance().singleUpload(path, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onBatchSuccessCallBack(List<String> filePathList) {
                        List<TeaCorrectBean> list = new ArrayList<>();
                        // A single upload is read as yielding one path, which overwrites the
                        // stroke text so that the later post carries the remote file location.
                        teaCorrectBean.setTeaRevisionUrl(filePathList.get(0));
                        list.add(teaCorrectBean);
                        uploadCorrectMsg(list, taskId, eventId);
                    }

                    @Override
                    public void onFailedCallBack(String filePath, int errorCode, String errorMsg) {
                        classRecordCallback.correctFail();
                        HLog.d("TeaBaseClassRecordModel", " 上传学生笔记失败 code: " + errorCode + "msg: " + errorMsg);
                    }
                }, true);

            } else {
                // The write failed, so nothing is uploaded. correctFail fires from the worker
                // thread, not from the caller's thread.
                classRecordCallback.correctFail();
            }

        });


    }

    /**
     * Same endpoint as teacherScore, but success is reported as correctSuccess. Both correction
     * flows end here after their uploads.
     */
    final void uploadCorrectMsg(List<TeaCorrectBean> list, String taskId, String eventId) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        String url = String.format(Locale.getDefault(),
                "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s",
                userId, getClassRoomId(), getdesktopIdByStuId(list), taskId, eventId);
        HLog.d(TAG, "上传笔记打分请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, url, list, new AbstractRequestCallBack<BaseResBean>() {
                    @Override
                    public void onSuccess(BaseResBean response) {
                        response.toString();
                        classRecordCallback.correctSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        classRecordCallback.correctFail();
                        HLog.d("TeaBaseClassRecordModel", " 上传学生笔记信息失败 code: " + code + "msg: " + msg);
                    }
                });
    }


    /**
     * Map keys are ignored, and entries are visited in HashMap order. A failed write skips only
     * that entry and fires correctFail each time, and the rest still go to batchUpload. For
     * example, with three entries where one write fails, correctFail fires once, two files are
     * uploaded, and correctSuccess can follow.
     */
    public void saveAllCorrect(HashMap<String, TeaCorrectBean> infoMap, String taskId, String eventId) {
        ThreadManager.getInstance().execute(() -> {
            List<String> strList = new ArrayList<>();
            List<TeaCorrectBean> list = new ArrayList<>();
            for (Map.Entry<String, TeaCorrectBean> entry : infoMap.entrySet()) {
                TeaCorrectBean value = entry.getValue();
                String classRecordId = value.getEventId();
                String answerId = value.getAnswerId();
                String stroke = value.getTeaRevisionUrl();

                String path = FilePathUtil.getCorrectStrokeFile(classRecordId, answerId + ".txt");
                if (FileUtil.writeFile(path, stroke)) {
                    strList.add(path);
                    list.add(value);
                } else {
                    classRecordCallback.correctFail();
                }
            }
            UploadFileManager.getInstance().batchUpload(strList, new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> filePathList) {
                    List<TeaCorrectBean> batchList = new ArrayList<>();
                    TeaCorrectBean item;
                    // strList and list are filled together, so index i refers to the same bean in
                    // both. This pairing relies on the upload returning paths in the order they
                    // were sent. The loop runs over the returned paths, not over list.
                    for (int i = 0; i < filePathList.size(); i++) {
                        item = list.get(i);
                        item.setTeaRevisionUrl(filePathList.get(i));
                        batchList.add(item);
                    }
                    uploadCorrectMsg(batchList, taskId, eventId);
                }
                @Override
                public void onFailedCallBack(String filePath, int errorCode, String errorMsg) {
                    // Any failure reported by the batch upload aborts the metadata post for the
                    // whole batch.
                    classRecordCallback.correctFail();
                    HLog.d("TeaBaseClassRecordModel", " 上传多学生笔记失败 code: " + errorCode + "msg: " + errorMsg);
                }
            }, true);
        });
    }

    @Override
    public String getClassRoomId() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }

    @Override
    public String getDesktopId(int stuId) {
        // A stuId of 0 means no particular student, so it always yields the field. For example, in
        // small-class mode getDesktopId(5) asks DivisionClassManager for student 5's desktop,
        // while getDesktopId(0) returns deskTopId.
        return DivisionClassManager.getInstance().isSmallClass() && stuId != 0
                ? DivisionClassManager.getInstance().getDesktopIdByStuId(stuId) : deskTopId;
    }
    @Override
    public String getTaskUrl(String taskId) {
        // Uses getDesktopId(0), so the overview URL always uses the field's desktop, even in
        // small-class mode. Its path segments are "classroom" and "class_record/overview", unlike
        // the scoring path.
        return String.format(Locale.getDefault(),
                "/api/v4/teachers/%s/classroom/%s/desktops/%s/tasks/%s/class_record/overview",
                ClassRoomConfig.getInstance().getUserId(),
                getClassRoomId(), getDesktopId(0), taskId);
    }
    @Override
    public ClassRecordCallback getCallBack() {
        return classRecordCallback;
    }

    /**
     * Each request method reports through one success/fail pair. The correct pair is shared by
     * saveCorrect, saveAllCorrect and uploadCorrectMsg, so a listener cannot tell which stage
     * failed.
     */
    public interface TeaClassRecord extends ClassRecordCallback {
        void scoreSuccess();

        void scoreFail();

        void correctSuccess();

        void correctFail();

        void publicAllSuccess();

        void publicAllFail();

        void publicSingleSuccess();

        void publicSingleFail();

    }
}
