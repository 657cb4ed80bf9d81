/*
 * Singleton that runs the teacher's prepared-material session. openPrepareTask shows the list, and
 * a click or autoOpenPrepareFile makes the picked task downLoadTask. That task then either starts
 * a download check or, for images, an HTTP detail request. When a matching download, decode or
 * response arrives, a PrepareTaskStatusBean is published through PrepareTaskStatusHelper and the
 * layout is dropped. currentStatus, downLoadTask, synTaskId and the auto-open flags are shared by
 * every path, and the message listener must be registered by an open call before results can be
 * handled.
 */
package com.xh.preparetask.tea.manager;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.DownloadSingleBtnDialogHelper;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.service.PrepareTaskDownLoadDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilePathCheckToos;
import com.xh.networkclient.HttpRequest;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.adapter.TeaPrepareTaskAdapter;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.preparetask.tea.helper.PrepareTaskTeaHelper;
import com.xh.preparetask.tea.ui.PrepareTaskTeaLayout;
import com.xh.tea.bean.req.BaseTeaReqBean;

import java.util.List;

/**
 * 老师端 资源文件管理类
 * 1.显示资源列表
 * 2.管理文件界面状态
 */
public class PrepareTaskTeaManager {
    private final String TAG = "PrepareTaskTeaManager";

    /**
     * Status codes passed to the PDF listener and carried in published beans; STATUS_CHANGED_IMGE
     * is spelled as it stands and callers compare against these exact values.
     */
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_FORCE_CLOSE = 3;
    public static final int STATUS_CHANGED_COURSE = 4;
    public static final int STATUS_CHANGED_PDF = 5;
    public static final int STATUS_CHANGED_IMGE = 6;
    public static final int STATUS_OPEN_FAILED = 7;
    /**
     * While this is STATUS_CLOSE, download, decode and image results are dropped, so closing the
     * session cancels any open that is still running.
     */
    private int currentStatus = STATUS_CLOSE;
    private TeaPdfMaterialManager.OnPdfTaskListener mOnPdfTaskListener;
    private PrepareTaskTeaLayout mPrepareTaskTeaLayout;
    /**
     * Set true only by autoOpenPrepareFile; it decides whether a download error or image failure
     * publishes STATUS_OPEN_FAILED.
     */
    private boolean isAutoOpen = false;
    /**
     * Copied into every PDF, image and open-failed bean so the receiver knows whether more
     * materials are still to be opened.
     */
    private boolean hasRest = false;
    /**
     * Cleared by init and handed to getCurrTask when the list is shown.
     */
    private String taskId;
    /**
     * Holds the task id of the last resource of type 3 that was opened; it is passed as the first
     * id of PDF and image beans and to the list layout.
     */
    private String synTaskId;
    /**
     * Task being opened right now: incoming messages are matched against its source id, it blocks
     * a repeat open of the same source, and it is nulled once a result is published or the session
     * closes.
     */
    private TaskDetail downLoadTask;
    /**
     * Not reset by init; its last value goes into every PDF and image bean.
     */
    private String lastReadingMsgId;

    private static PrepareTaskTeaManager instance;

    /**
     * Created lazily, with a second null check inside the class lock so that two threads racing
     * here build only one manager.
     */
    public static PrepareTaskTeaManager getInstance() {
        if (instance == null) {
            synchronized (PrepareTaskTeaManager.class) {
                if (instance == null) {
                    instance = new PrepareTaskTeaManager();
                }
            }
        }
        return instance;
    }

    private PrepareTaskTeaManager() {

    }

    /*
     * 初始化,清除之前的数据
     * */
    public void init() {
        setAutoOpen(false);
        setHasRest(false);
        currentStatus = STATUS_CLOSE;
        taskId = "";
        synTaskId = "";
        downLoadTask = null;
    }

    public void setLastReadingMsgId(String lastReadingMsgId) {
        this.lastReadingMsgId = lastReadingMsgId;
    }

    /**
     * Reports currentStatus to the registered PDF listener, if any; openPrepareTask and
     * closePrepareTask call it, the send methods do not.
     */
    private void doChangedStatus() {
        if (mOnPdfTaskListener != null) {
            mOnPdfTaskListener.onStatusChange(currentStatus);
        }
    }

    //注册事件监听
    public void setOnPdfTaskListener(TeaPdfMaterialManager.OnPdfTaskListener listener) {
        mOnPdfTaskListener = listener;
    }

    //打开预备文件 显示预备文件列表
    public void openPrepareTask() {
        setAutoOpen(false);
        setHasRest(false);
        currentStatus = STATUS_SHOW;
        PrepareTaskStatusHelper.getInstance().doReadingStatus(new PrepareTaskStatusBean(currentStatus, null, null, null));
        downLoadTask = null;
        BaseActivity context = AppManager.getAppManager().currentActivity();
        // The layout is reused between openings until a send method nulls it after a resource has
        // opened.
        if (mPrepareTaskTeaLayout == null) {
            mPrepareTaskTeaLayout = new PrepareTaskTeaLayout();
        }
        doChangedStatus();
        TeaPrepareTaskAdapter.ITeaPrepareTaskAdapterClick mAdapterClick = new TeaPrepareTaskAdapter.ITeaPrepareTaskAdapterClick() {
            //点击预备任务某一项
            @Override
            public void executeClick(TaskDetail detail) {
                PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
                // Image tasks (type 2) skip the repeat check, so every click sends a new detail
                // request.
                if (detail.getTaskType() == 2) {
                    //图片资源
                    downLoadTask = detail;
                    getImageTaskDetail(detail);
                } else {
                    //判断是否是重复点击，如果是重复点击，提示文件正在打开，请耐心等待
                    if (downLoadTask != null && detail.getSourceId().equals(downLoadTask.getSourceId())) {
                        ToastUtils.showLong("该资源正被打开！");
                        return;
                    }
                    downLoadTask = detail;
                    // The last argument is true only for type 11, which the download-success
                    // branch of the listener later ignores, leaving such tasks to the decode
                    // message.
                    PrepareTaskDownloadHelper.getInstance().checkDownLoad(detail.getTaskId(), detail.getSourceId(), detail.getTaskType() == 11);
                }
            }

            //点击关闭按钮
            @Override
            public void closeClick() {
                // Only the status changes here; the listener stays registered, but with
                // STATUS_CLOSE any later result is ignored.
                currentStatus = STATUS_CLOSE;
                PrepareTaskStatusHelper.getInstance().doReadingStatus(new PrepareTaskStatusBean(currentStatus, null, null, null));
            }
        };
        List<TaskDetail> courseList = PrepareTaskTeaHelper.getInstance().getPrepareVideoTasks();
        PrepareTaskTeaHelper.getInstance().getCurrTask(taskId);
        List<TaskDetail> pdfList = PrepareTaskTeaHelper.getInstance().getResourceTypeTask();
        ContextMessage.addMessageListener(mMessageListener);
        // The list gets the video-task list, the resource-type list and synTaskId, so the last
        // opened course can be shown against its task.
        mPrepareTaskTeaLayout.show(context, mAdapterClick, synTaskId, courseList, pdfList);
    }

    /**
     * 自动打开预备文件, 返回是否已发起打开
     *
     * @param hasRest 是否还有文件未打开
     */
    public boolean autoOpenPrepareFile(boolean hasRest, TaskDetail task) {
        setAutoOpen(true);
        setHasRest(hasRest);
        currentStatus = STATUS_SHOW;
        // Buttons stay disabled until publishImageOpenFailed re-enables them.
        BtnHelper.getInstance().setCanClick(false);
        Log.d(TAG, "setStatus: btnStatus:不能点击 文件 false");
        ContextMessage.addMessageListener(mMessageListener);
        PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
        DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
        long taskType = task.getTaskType();
        if (taskType == 2) {
            HLog.d(TAG, "自动发起图片材料!");
            //图片资源
            downLoadTask = task;
            getImageTaskDetail(task);
            return true;
        } else if (taskType == 11 || taskType == 14 || taskType == 18 || taskType == 19) {
            HLog.d(TAG, "自动发起其他材料! taskType " + taskType);
            //判断是否是重复打开同一资源
            if (downLoadTask != null && task.getSourceId().equals(downLoadTask.getSourceId())) {
                return false;
            }
            downLoadTask = task;
            PrepareTaskDownloadHelper.getInstance().checkDownLoad(task.getTaskId(), task.getSourceId(), task.getTaskType() == 11);
            return true;
        }
        return false;
    }

    public boolean isAutoOpen() {
        return isAutoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        isAutoOpen = autoOpen;
    }

    /**
     * 设置是否还有别的材料
     */
    public void setHasRest(boolean hasRest) {
        this.hasRest = hasRest;
    }

    //关闭上课文件
    public void closePrepareTask() {
        setAutoOpen(false);
        setHasRest(false);
        downLoadTask = null;
        currentStatus = STATUS_CLOSE;
        doChangedStatus();
        ContextMessage.removeMessageListener(mMessageListener);
        // the overlay, when it is open, goes with it
        if (mPrepareTaskTeaLayout != null) {
            mPrepareTaskTeaLayout.hide();
        }
    }

    //广播消息通知
    private void sendChangedSynCourse(String id, String url, String sourceId) {
        currentStatus = STATUS_CHANGED_COURSE;
        PrepareTaskStatusHelper.getInstance().doReadingStatus(new PrepareTaskStatusBean(currentStatus, id, url, sourceId));
        if (mPrepareTaskTeaLayout != null) {
            mPrepareTaskTeaLayout.hide();
        }
        downLoadTask = null;
        mPrepareTaskTeaLayout = null;
    }


    //广播消息通知
    private void sendPdfFile(String synPdfId, String sourceId, String url, String pdfId, int type) {
        currentStatus = STATUS_CHANGED_PDF;
        PrepareTaskStatusBean bean = new PrepareTaskStatusBean(STATUS_CHANGED_PDF, synPdfId, sourceId, pdfId, url, lastReadingMsgId, type);
        bean.setHasRest(hasRest);
        PrepareTaskStatusHelper.getInstance().doReadingStatus(bean);
        if (mPrepareTaskTeaLayout != null) {
            mPrepareTaskTeaLayout.hide();
        }
        downLoadTask = null;
        mPrepareTaskTeaLayout = null;
    }


    //图片材料广播通知
    private void sendImageFile(String synPdfId, String sourceId, List<MaterialInfoDetailEntity> imageUrls) {
        currentStatus = STATUS_CHANGED_IMGE;
        PrepareTaskStatusBean bean = new PrepareTaskStatusBean(STATUS_CHANGED_IMGE, synPdfId, sourceId, lastReadingMsgId, imageUrls, 3);
        bean.setHasRest(hasRest);
        PrepareTaskStatusHelper.getInstance().doReadingStatus(bean);
        if (mPrepareTaskTeaLayout != null) {
            mPrepareTaskTeaLayout.hide();
        }
        downLoadTask = null;
        mPrepareTaskTeaLayout = null;
    }

    /**
     * Reacts to three broadcast keys; both dialogs are dismissed even when the session is already
     * closed.
     */
    private ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object obj) {
            if (TextUtils.equals(key, "notifi_doanload_resource_success")) {
                PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
                if (currentStatus == STATUS_CLOSE) {
                    return;
                }
                if (downLoadTask != null) {
                    // For this key the payload is the downloaded source id as a String.
                    String sourceId = (String) obj;
                    // Type 11 tasks are skipped here and wait for the decode message, whose branch
                    // has no such type check.
                    if (sourceId.equals(downLoadTask.getSourceId()) && (downLoadTask.getTaskType() != 11)) {
                        HLog.d("xhhyj", "收到下载完成广播 " + sourceId);
                        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(downLoadTask.getSourceId());
                        if (resourceInfo != null) {
                            String localPath = resourceInfo.getDownloadFilePath();
                            if (FilePathCheckToos.getInstance().needDecode(localPath)) {
                                // When the stored file needs decoding, the path is built from the
                                // file path without its extension plus the record's local path;
                                // for example, "/d/r.zip" with "/p" gives "/d/r/p".
                                localPath = localPath.substring(0, localPath.lastIndexOf(".")) + resourceInfo.getLocalPath();
                            }
                            int resourceType = resourceInfo.getType();
                            HLog.d(TAG, "点击信息localPath: " + localPath + " ResourceType: " + resourceType + " taskId: " + downLoadTask.getTaskId());
                            // Type 3 records synTaskId even when the path is empty, but it opens
                            // the course only for a non-empty path.
                            if (resourceType == 3) {
                                synTaskId = downLoadTask.getTaskId();
                                if (!TextUtils.isEmpty(localPath)) {
                                    sendChangedSynCourse(downLoadTask.getTaskId(), localPath, downLoadTask.getSourceId());
                                }
                            } else {
                                // Resource types other than 3, 6 and 8 publish nothing and leave
                                // downLoadTask set, so the same source stays blocked as a repeat.
                                if (!TextUtils.isEmpty(localPath) && (resourceType == 6 || resourceType == 8)) {
                                    sendPdfFile(synTaskId, downLoadTask.getTaskId(), localPath, downLoadTask.getSourceId(), resourceType == 8 ? 0 : 1);
                                }
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(key, "decode_complete_action")) {
                PrepareTaskDownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                DownloadSingleBtnDialogHelper.getInstance().dissmissDialog();
                if (currentStatus == STATUS_CLOSE) {
                    return;
                }
                if (downLoadTask != null) {
                    // For the decode key the payload is a PptProgressBean, matched by its resource
                    // id.
                    PptProgressBean pptProgressBean = (PptProgressBean) obj;
                    if (pptProgressBean.getResourceId().equals(downLoadTask.getSourceId())) {
                        HLog.d("xhhyj", "收到解压完成广播 " + pptProgressBean.getResourceId());
                        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(downLoadTask.getSourceId());
                        if (resourceInfo != null) {
                            String localPath = resourceInfo.getDownloadFilePath();
                            if (FilePathCheckToos.getInstance().needDecode(localPath)) {
                                localPath = localPath.substring(0, localPath.lastIndexOf(".")) + resourceInfo.getLocalPath();
                            }
                            int resourceType = resourceInfo.getType();
                            HLog.d(TAG, "点击信息localPath: " + localPath + " ResourceType: " + resourceType + " taskId: " + downLoadTask.getTaskId());
                            if (resourceType == 3) {
                                synTaskId = downLoadTask.getTaskId();
                                if (!TextUtils.isEmpty(localPath)) {
                                    sendChangedSynCourse(downLoadTask.getTaskId(), localPath, downLoadTask.getSourceId());
                                }
                            } else {
                                if (!TextUtils.isEmpty(localPath) && (resourceType == 6 || resourceType == 8)) {
                                    sendPdfFile(synTaskId, downLoadTask.getTaskId(), localPath, downLoadTask.getSourceId(), resourceType == 8 ? 0 : 1);
                                }
                            }
                        }
                    }
                }
            } else if ("syn_player_source_download_error".equals(key)) {
                //资源下载出错 自动打开的时候通知打开失败
                downLoadTask = null;
                // Clearing downLoadTask first lets the same source be tried again; a manual open
                // only loses the guard and reports nothing.
                if (isAutoOpen()) {
                    PrepareTaskStatusBean prepareTaskStatusBean = new PrepareTaskStatusBean(STATUS_OPEN_FAILED, "", "", "", null, 3);
                    prepareTaskStatusBean.setHasRest(hasRest);
                    PrepareTaskStatusHelper.getInstance().doReadingStatus(prepareTaskStatusBean);
                }
            }
        }
    };

    //获取图片材料详情
    public void getImageTaskDetail(TaskDetail detail) {
        // The progress dialog is hidden on every outcome of the request below.
        CommonDialogHelper.getInstance().showProgress(false);
        BaseTeaReqBean baseTeaReqBean = new BaseTeaReqBean(detail.getTaskId());
        HLog.d(TAG, "老师获取任务详情 请求url: /api/v1/tea/classroom/taskDetail 请求参数: " + baseTeaReqBean.toString());
        String mToken = "";
        // A GET with an empty token and the task id as its only parameter.
        HttpBusinessBaseReq.baseHttpBusinessRequest(mToken, HttpRequest.RequestMethod.GET, "/api/v1/tea/classroom/taskDetail", baseTeaReqBean, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String o) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "课件同步 图片详情成功s： " + o);
                SimpleTaskDetailBean taskDetailBean = null;
                try {
                    // A parse failure leaves the bean null and is treated the same as an empty
                    // reply.
                    taskDetailBean = GsonUtil.fromJson(SimpleTaskDetailBean.class, o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (taskDetailBean == null) {
                    ToastUtils.showShortSafe("获取图片详情失败! 返回data数据为空! ");
                    publishImageOpenFailed();
                    return;
                }
                if (taskDetailBean.getCode() == 200) {
                    SimpleTaskDataBean data = taskDetailBean.getData();
                    // Any missing level, or an empty image list, counts as a failed open.
                    if (data == null || data.getMaterial() == null || data.getMaterial().getImage() == null ||
                            data.getMaterial().getImage().size() == 0) {
                        ToastUtils.showShortSafe("获取图片详情失败! 返回data数据为空! ");
                        HLog.d(TAG, "课件同步 图片材料为空!");
                        publishImageOpenFailed();
                        return;
                    }
                    MaterialInfoEntity material = data.getMaterial();
                    // If the session closed or the task was cleared while the request ran, the
                    // valid result is dropped without publishing anything.
                    if (currentStatus == STATUS_CLOSE || downLoadTask == null) {
                        return;
                    }
                    sendImageFile(PrepareTaskTeaManager.this.synTaskId, downLoadTask.getTaskId(), material.getImage());
                } else {
                    // A reply code other than 200 is shown to the user and reported as a failed
                    // open.
                    HLog.d(TAG, "课件同步 获取图片详情失败： code: " + taskDetailBean.getCode() + " msg: " + taskDetailBean.getMsg());
                    ToastUtils.showShortSafe("获取图片详情失败! code: " + taskDetailBean.getCode() + " msg: " + taskDetailBean.getMsg());
                    publishImageOpenFailed();
                    Log.d(TAG, "setStatus: btnStatus:不能点击 文件 true");
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "课件同步failedCallBack  获取图片详情失败： code: " + code + " msg: " + message);
                ToastUtils.showShortSafe("获取图片详情失败! code: " + code + " msg: " + message);
                //自动打开文件失败，请求用户进行下一步操作
                publishImageOpenFailed();
            }
        });
    }

    /**
     * The failure bean goes out only when auto-opening, with empty ids and a null list. Buttons
     * are re-enabled in every case.
     */
    private void publishImageOpenFailed() {
        if (isAutoOpen()) {
            PrepareTaskStatusBean prepareTaskStatusBean = new PrepareTaskStatusBean(STATUS_OPEN_FAILED, "", "", "", null, 3);
            prepareTaskStatusBean.setHasRest(hasRest);
            PrepareTaskStatusHelper.getInstance().doReadingStatus(prepareTaskStatusBean);
        }
        BtnHelper.getInstance().setCanClick(true);
    }

    /**
     * 清除数据
     */
    public void clearAll() {
        HLog.d("xhhyj", "文件clearAll");
        closePrepareTask();
    }
}
