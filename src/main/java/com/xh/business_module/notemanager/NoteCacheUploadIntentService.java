/*
 * Runs one note upload-and-report pass per intent on the IntentService worker thread, and keeps
 * that thread busy until the pass ends. onHandleIntent reads the task id and drawing parameters
 * from the intent and asks NoteCacheDaoHelper for caches still needing upload, which it hands to
 * NoteFileUploadManager. When every file succeeds, or when nothing needs uploading but some caches
 * still need reporting, reportToBusiness sends the report and marks the caches synced. The
 * volatile flag thisOnceUploadHasFinshed is cleared at the start and set by whichever callback,
 * dialog choice or onDestroy ends the pass, while onHandleIntent polls it every 200 ms.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.R;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;

/**
 * @Description: 这个服务专门提供给笔记上传使用,同步地执行上传和上报
 */
public class NoteCacheUploadIntentService extends IntentService {
    public final static String NOTE_CACHE_UPLOAD_ACTION = "note_cache_upload_action";
    //上传任务的taskId
    public final static String PPT_UPLOAD_TASKID = "ppt_upload_taskid";
    //发送网络请求上报接口需要用的-教室名称
    public final static String PPT_CURRENT_CLASSROOMNAME = "ppt_current_classroomname";
    //获取高宽
    public final static String PPT_TEAAREAHEIGHT = "teaAreaHeight";
    /**
     * Missing width and height extras fall back to 0 and a missing pdf scale to 1, and these
     * values go unchanged into the report request.
     */
    public final static String PPT_TEAAREAWIDTH = "teaAreaWidth";
    //获取缩放比例
    public final static String PDF_SCALE = "pdf_scale";
    //获取收藏夹id
    public final static String NOTE_UP_FAVOID = "note_up_favoid";
    //来自收藏夹的判断开关
    public final static String NOTE_UP_FROM = "note_up_from";
    //需要上报的classId
    public final static String CLASS_ID = "class_id";
    /**
     * Key for the desktop id extra; like CLASS_ID, its value is copied into a field so that
     * reportToBusiness and its dialog retry can reach it.
     */
    public final static String DESKTOP_ID = "desktop_id";

    /**
     * Written from upload and report callbacks, from dialog listeners on the main thread and from
     * onDestroy, and read by the polling loop on the worker thread, so it is volatile to keep each
     * write visible to that loop.
     */
    volatile boolean thisOnceUploadHasFinshed = false;
    //等待上传和上报流程完成所用的累计时间
    long executeTime = 0;

    /**
     * These are kept as fields so the report retry in the dialog sends the same class and desktop
     * ids; each new intent overwrites them.
     */
    String classId;
    String deskTopId;

    /**
     * Android creates services through a public no-argument constructor; this one gives the worker
     * thread an empty name.
     */
    public NoteCacheUploadIntentService() {
        super("");
    }

    public NoteCacheUploadIntentService(String name) {
        super(name);
    }

    /**
     * 逻辑:先上传需要上传的笔记文件,再上报;流程完成前阻塞,不让服务结束
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles queued intents one after another on the same instance, so the flag
        // is cleared below before anything else; a true value left over from the previous pass
        // would skip the wait.
        ZhLog.logForNoteCahe("ppt翻页 结束同步开启上传笔记服务");
        //当前网络操作全部完成,才可以结束该服务
        thisOnceUploadHasFinshed = false;
        String uploadTaskId = intent.getStringExtra(PPT_UPLOAD_TASKID);
        LogUtils.e("cb", "上报接口的taskId是：" + uploadTaskId);
        String currentClassRoomName = intent.getStringExtra(PPT_CURRENT_CLASSROOMNAME);
        int teaAreaHeight = intent.getIntExtra(PPT_TEAAREAHEIGHT, 0);
        int teaAreaWidth = intent.getIntExtra(PPT_TEAAREAWIDTH, 0);
        float pdfScale = intent.getFloatExtra(PDF_SCALE,1f);
        final String favoId = intent.getStringExtra(NOTE_UP_FAVOID);
        final boolean isFromCollect = intent.getBooleanExtra(NOTE_UP_FROM,false);
         classId = intent.getStringExtra(CLASS_ID);
         deskTopId = intent.getStringExtra(DESKTOP_ID);
        //查询是否有需要上报的数据
        if (!TextUtils.isEmpty(uploadTaskId)) {
            // Rows for this task id whose files still need uploading; when the list is empty, the
            // code checks for pending reports instead.
            ArrayList list = NoteCacheDaoHelper.getInstance().queryAllNeedUploadNoteCache(uploadTaskId);
            if (!Utils.isListEmpty(list)) {
                //执行到这里,说明还有需要上传的文件
                NoteFileUploadManager.getInstance().uploadFile(list, (failedUpCount) -> {
                    //分批上传完成的回调
                    if (failedUpCount == 0) {
                        //没有失败的,那就只需要上报
                        reportToBusiness(uploadTaskId, currentClassRoomName, teaAreaHeight, teaAreaWidth, pdfScale, favoId,isFromCollect);
                    } else {
                        // When any file fails, blocking ends right away. A retry from the dialog
                        // starts the service again with the same intent and does not come back
                        // into this loop.
                        thisOnceUploadHasFinshed = true;
                        //有失败的就弹框提示,可选择继续上传
                        CommonNewInstanceDialogHelper.getInstance().setMsgContent(Utils.getContext().getResources().getString(R.string.note_cache_dialog_uploaderror, currentClassRoomName, failedUpCount)).setFirstButtonText(Utils.getContext().getResources()
                                .getString(R.string.note_cache_firstbtn_value)).setSecButtonText(Utils.getContext().getResources().getString(R.string.note_cache_secbtn_value))
                                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                                    // The first button adds nothing more, because the wait already
                                    // ended before the dialog was shown.
                                    @Override
                                    public void firstButtonClick() {

                                    }

                                    // Restarting with the same intent queues a fresh
                                    // onHandleIntent call, which queries the database again for
                                    // this task id and starts a new pass.
                                    @Override
                                    public void secButtonClick() {
                                        //点击继续上传
                                        Utils.getContext().startService(intent);
                                    }
                                }).show(false);
                        ZhLog.logForNoteCahe("哎呀有失败的....失败数量:" + failedUpCount);
                    }

                });
            } else {
                //没有需要上传的数据,那么继续判断是否有需要上报的
                ArrayList reportNoteCaches = NoteCacheDaoHelper.getInstance().queryAllNeedReportNoteCache(uploadTaskId);
                // Caches with nothing left to upload but still listed as needing a report are
                // reported directly, skipping the upload step.
                if (!Utils.isListEmpty(reportNoteCaches)) {
                    //有未上报,那么开始上报
                    reportToBusiness(uploadTaskId, currentClassRoomName, teaAreaHeight, teaAreaWidth, pdfScale, favoId,isFromCollect);
                } else {
                    //进这里说明都是处理完毕了
                    thisOnceUploadHasFinshed = true;
                }
            }
        } else {
            //没有taskId,无可处理
            thisOnceUploadHasFinshed = true;
        }

        //上传和上报流程完成前不让循环结束
        while (!thisOnceUploadHasFinshed) {
            // Polls every 200 ms with no time limit, so the pass lasts until some path sets the
            // flag; executeTime keeps adding up on the instance and is only logged, and an
            // interrupt is printed while polling goes on.
            try {
                Thread.sleep(200);
                executeTime += 200;
                ZhLog.logNoToSave("保证同步检测" + executeTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the report through the collection call when isFromCollect is true, and otherwise
     * through the plain call, which is the only one that also takes pdfScale. It then installs the
     * result listener on the shared request manager, and that listener decides how the wait ends.
     */
    private void reportToBusiness(String uploadTaskId, String currentClassRoomName, int teaAreaHeight, int teaAreaWidth, float pdfScale, String favoId,boolean isFromCollect) {
        //全部文件都上传成功了才上报
        if(isFromCollect){
            //如果是收藏夹上报
            NoteCacheHttpRequestManager.getInstance().reportToCollectBusiness(uploadTaskId, favoId, teaAreaHeight, teaAreaWidth, classId, deskTopId);
        }else {
            NoteCacheHttpRequestManager.getInstance().reportToBusiness(uploadTaskId, teaAreaHeight, teaAreaWidth,pdfScale, classId, deskTopId);

        }
        //上报结果回调
        NoteCacheHttpRequestManager.getInstance().setReportNoteCacheListener((isSuccess) -> {
            // The database is updated before the flag is set, so the synced state is stored by the
            // time the wait ends and the service may stop.
            if (isSuccess) {
                //上报成功,先修改数据库中的同步状态,再结束阻塞
                if(isFromCollect){
                    NoteCacheDaoHelper.getInstance().updateNoteCacheHasSyncByTaskId(uploadTaskId, favoId);
                }else {
                    NoteCacheDaoHelper.getInstance().updateNoteCacheHasSyncByTaskId(uploadTaskId);
                }
                thisOnceUploadHasFinshed = true;

                ZhLog.logForNoteCahe("哈哈哈，全部上传成功并上报成功");
            } else {
                //弹框，上报失败，是否继续尝试
                CommonNewInstanceDialogHelper.getInstance().setMsgContent(Utils.getContext().getResources().getString(R.string.note_cache_dialog_reportcontent, currentClassRoomName)).setFirstButtonText(Utils.getContext().getResources()
                        .getString(R.string.note_cache_firstbtn_value)).setSecButtonText(Utils.getContext().getResources().getString(R.string.note_cache_secbtn_value))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            // Giving up ends the wait without any database change, so the caches
                            // stay unsynced for a later pass.
                            @Override
                            public void firstButtonClick() {
                                thisOnceUploadHasFinshed = true;
                            }

                            @Override
                            public void secButtonClick() {
                                // The retry resends the same report with the same ids; the
                                // listener installed above stays in place and handles the new
                                // result, and it may show this dialog again.
                                if(isFromCollect){
                                    NoteCacheHttpRequestManager.getInstance().reportToCollectBusiness(uploadTaskId, favoId, teaAreaHeight, teaAreaWidth, classId, deskTopId);
                                }
                                else {
                                    NoteCacheHttpRequestManager.getInstance().reportToBusiness(uploadTaskId, teaAreaHeight, teaAreaWidth, pdfScale, classId, deskTopId);
                                }
                            }
                        }).show(false).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            // Ends the wait whenever the dialog is dismissed, whichever way it
                            // closes.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                thisOnceUploadHasFinshed = true;
                            }
                        });
                ZhLog.logForNoteCahe("上传成功，但是上报接口错误");
            }
        });
    }

    /**
     * Setting the flag here lets a poll loop that is still running exit when the service is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        thisOnceUploadHasFinshed = true;
    }
}
