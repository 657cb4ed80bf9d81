/*
 * Controls the single dot-marking editor overlay. It picks a layout for an event type, shows it,
 * and turns the layout's finish callbacks into uploads and broadcasts. openRecordDot and
 * openMaterialFile create a layout and a fresh NewDotModel. The layout reports back through
 * OnDotFinishListener, and the model reports upload results through UploadMicroRecordListener.
 * Results go out through ContextMessage as "action_new_dot_update" for edits or
 * "action_new_dot_screen_shot" for new markers. Preview paths download the recorded file first,
 * then hand its path to the layout. The fields type, width, height, progress and resList persist
 * between calls, so preview and material calls reuse the values from the most recent open.
 */
package com.xh.teasynplayer.tea.manager;

import android.text.TextUtils;

import com.xh.common.helper.FileDownLoadUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkAttacthmentReq;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;
import com.xh.teasynplayer.tea.model.DotRecordModel;
import com.xh.teasynplayer.tea.model.NewDotModel;
import com.xh.teasynplayer.tea.ui.view.BaseDotLayout;
import com.xh.teasynplayer.tea.ui.view.ExplainDotLayout;
import com.xh.teasynplayer.tea.ui.view.MaterialDotLayout;
import com.xh.teasynplayer.tea.ui.view.QuickChoiceDotLayout;
import com.xh.teasynplayer.tea.ui.view.QuickWriteAndAnswerDotLayout;

import java.util.List;

public class NewDotRecordManager implements MakerCenterManager.INewDotRecord, BaseDotLayout.OnDotFinishListener, NewDotModel.UploadMicroRecordListener, FileDownLoadUtils.LoadFileCallBack {
    private static String TAG = NewDotRecordManager.class.getSimpleName();
    private int type;
    private int width;
    private int height;
    BaseDotLayout dotLayout = null;
    int progress;
    NewDotModel mNewDotModel;
    MakerCenterManager.INewDotLayoutListener mINewDotLayoutListener;
    boolean isMaterialFile = false;
    private List<MarkpointRes> resList;

    /**
     * Registered in openRecordDot and removed in closeRecordDot. When a tool view is shown, it
     * confirms that tool with the module manager and re-shows the current layout, if one exists.
     */
    NewDotToolsStatusListener mNewDotToolsStatusListener = new NewDotToolsStatusListener() {
        @Override
        public void showView(int toolType) {
            super.showView(toolType);
            NewDotModuleManager.getInstance().enSureShowToolView(toolType);
            if (dotLayout != null) {
                dotLayout.showView();
            }
        }
    };

    public static NewDotRecordManager getInstance() {
        return NewDotManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when the JVM first initialises this class, which happens on
     * the first getInstance call.
     */
    private static class NewDotManagerHolder {
        private static NewDotRecordManager INSTANCE = new NewDotRecordManager();
    }

    @Override
    public void openRecordDot(int type, int progress, List<MarkpointRes> resList, int width, int height) {
        // Reset first because an earlier openMaterialFile may have left it true, which would make
        // uploadMicroRecordSuccess reopen a material layout instead of broadcasting the marker.
        isMaterialFile = false;
        this.type = type;
        this.width = width;
        this.height = height;
        this.progress = progress;
        this.resList = resList;
        NewDotModuleManager.getInstance().addNewDotToolsStatusListener(mNewDotToolsStatusListener);
        // initLayout reads resList for type 3, so resList has to be assigned before this call.
        initLayout(type);
        if (dotLayout == null) return;
        dotLayout.show(width, height,null , type);
        dotLayout.setOnDotFinishListener(this);
        mNewDotModel = new NewDotModel();
        mNewDotModel.setUploadMicroRecordListener(this);
    }


    /**
     * 根据打点类型初始化布局
     */
    private void initLayout(int eventType) {
        // Event type 4 gives quick choice, 3 gives material, 0 and 1 share the quick write/answer
        // layout, and 6 gives explain; any other value leaves dotLayout unchanged.
        switch (eventType) {
            case 4:
                dotLayout = new QuickChoiceDotLayout();
                break;
            case 3:
                dotLayout = new MaterialDotLayout(DotRecordModel.getInstance().getMaterials(), resList);
                break;
            case 0:
            case 1:
                dotLayout = new QuickWriteAndAnswerDotLayout();
                break;
            case 6:
                dotLayout = new ExplainDotLayout();
                break;
        }
    }

    @Override
    public void previewRecordDot(MarkpointRes res) {
        dotLayout = null;
        initLayout(res.getEventType());
        // dotLayout is cleared just above because initLayout does not touch it for unmatched
        // types; an event type of 2, for example, returns here without showing anything.
        if (dotLayout == null) return;
        dotLayout.show(width, height, res, res.getEventType());
        // A layout with a micro recording fetches the explain file first, and loadFileSuccess
        // later disables the tool view and starts the preview; without a recording, the tool view
        // is disabled at once.
        if (dotLayout.hasMicroRecord()) {
            FileDownLoadUtils.downLoadFile(res.getExplainUrl(), FileDownLoadUtils.TYPE_CWP, this);
        } else {
            NewDotModuleManager.getInstance().setEnableShowToolsView(false);
        }
        dotLayout.setOnDotFinishListener(this);
    }

    @Override
    public void setOnLayoutListener(MakerCenterManager.INewDotLayoutListener mINewDotLayoutListener) {
        this.mINewDotLayoutListener = mINewDotLayoutListener;
    }

    @Override
    public void openMaterialFile(MarkpointRes res, List<MarkpointRes> resList, int width, int height) {
        // Blocks a switch to a file while the current layout is unfinished: a shown quick-choice
        // layout (type 4) that is not recording, or a quick write/answer layout that is paused and
        // not yet submitted. Both checks use type from the last openRecordDot.
        if (type == 4 && isRecordDotShow() && !dotLayout.isRecording()) {
            ToastUtils.showShort("请先完成快选设置");
            return;
        }
        //如果当前是答题暂停状态并且没有提交过答案，禁止进入其他快捷按钮
        if (((type == 1) || (type == 0)) &&
                isRecordDotShow() && dotLayout instanceof QuickWriteAndAnswerDotLayout && ((QuickWriteAndAnswerDotLayout) dotLayout).isPause() && !((QuickWriteAndAnswerDotLayout) dotLayout).isSubmit()) {
            ToastUtils.showShort("请先恢复到继续答题的状态");
            return;
        }
        this.resList = resList;
        isMaterialFile = true;
        // A null res only asks the current layout to stop recording and opens nothing; resList and
        // isMaterialFile have already been updated above either way.
        if (res == null) {
            if (dotLayout != null && !dotLayout.stopRecord()) {
                return;
            }
        } else {
            this.width = width;
            this.height = height;
            openMaterial(res2Req(res));
        }
    }


    /**
     * Copies the scalar fields one by one; the attachment list is not carried over, and a null res
     * yields an empty request.
     */
    private MarkpointReq res2Req(MarkpointRes res) {
        MarkpointReq req = new MarkpointReq();
        if (res != null) {
            req.setName(res.getName());
            req.setCwpMarkpointId(res.getCwpMarkpointId());
            req.setEventType(res.getEventType());
            req.setMaterialTaskId(res.getMaterialTaskId());
            req.setMaterialName(res.getMaterialName());
            req.setOffset(res.getOffset());
            req.setExtend(res.getExtend());
            req.setUseType(res.getUseType());
            req.setExplainUrl(res.getExplainUrl());
            req.setExplainRule(res.getExplainRule());
            req.setMicroRecordLength(res.getMicroRecordLength());
            req.setPointMode(res.getPointMode());
            req.setBackgroundUrl(res.getBackgroundUrl());
        }
        return req;
    }

    /**
     * Always builds a new MaterialDotLayout flagged as a material file, shown with no res and the
     * last type. It also replaces mNewDotModel, so later uploads report through the new model.
     */
    private void openMaterial(MarkpointReq req) {
        dotLayout = new MaterialDotLayout(DotRecordModel.getInstance().getMaterials(), resList);
        dotLayout.setMarkpointReq(req);
        ((MaterialDotLayout) dotLayout).setMaterialFile(true);
        dotLayout.show(width, height,null, type);
        dotLayout.setOnDotFinishListener(this);
        mNewDotModel = new NewDotModel();
        mNewDotModel.setUploadMicroRecordListener(this);
    }


    @Override
    public boolean isRecordDotShow() {
        // Counts as shown only when a layout exists and is attached to a parent view.
        return dotLayout != null && dotLayout.hasParent();
    }

    @Override
    public void closeRecordDot(int type) {
        // Drops the layout, clears the model's state and unregisters the tools listener. The model
        // reference itself stays assigned.
        if (dotLayout != null) {
            dotLayout.hide();
            dotLayout = null;
        }
        if (mNewDotModel != null) {
            mNewDotModel.clear();
        }
        NewDotModuleManager.getInstance().removeNewDotToolsStatusListener(mNewDotToolsStatusListener);
    }

    /**
     * 微课录制完成时,上传文件
     *
     * @param isScreenShot 是否是截屏
     */
    @Override
    public void onMicroRecordFinish(String url, long length, boolean isScreenShot) {
        // Uploads only while both a model and a layout exist. The result comes back in
        // uploadMicroRecordSuccess, carrying the layout's current request.
        if (mNewDotModel != null && dotLayout != null) {
            MarkpointReq markPointReq = dotLayout.getMarkPointReq();
            mNewDotModel.uploadMicroClass(url, markPointReq, length, isScreenShot);
        }
    }

    /**
     * 没有微课
     */
    @Override
    public void onNoRecord() {
        if (dotLayout == null)
            return;
        MarkpointReq markPointReq = dotLayout.getMarkPointReq();
        // A non-empty marker id means an existing marker is being edited, so an update is sent. A
        // new marker gets the stored playback progress as its offset and is sent as a screen-shot
        // action.
        if (!TextUtils.isEmpty(markPointReq.getCwpMarkpointId())) {
            ContextMessage.sendMsg("action_new_dot_update", markPointReq);
            return;
        }
        markPointReq.setOffset(progress);
        ContextMessage.sendMsg("action_new_dot_screen_shot", markPointReq);
    }

    @Override
    public void exitPreview(boolean isSuccess, MarkpointRes markPointReq) {
        //true: 重新打开文件打点预览; false: 通知关闭
        if (isSuccess) {
            // On success, rebuilds a material layout in preview mode from the given marker. Its
            // first attachment's explain URL is downloaded when the layout has a material
            // recording; otherwise the tool view is disabled.
            dotLayout = new MaterialDotLayout(DotRecordModel.getInstance().getMaterials(), resList);
            ((MaterialDotLayout) dotLayout).setMaterialFilePreview(true);
            dotLayout.show(width, height, markPointReq, type);
            if (dotLayout.hasMaterialRecord()) {
                FileDownLoadUtils.downLoadFile(((MarkpointRes.MarkAttacthmentRes) markPointReq.getCwpMarkAttacthmentResList().get(0)).getExplainUrl(), FileDownLoadUtils.TYPE_CWP, this);
            } else {
                NewDotModuleManager.getInstance().setEnableShowToolsView(false);
            }
            dotLayout.setOnDotFinishListener(this);
        } else {
            if (mINewDotLayoutListener != null) {
                mINewDotLayoutListener.onClose();
            }
        }
    }

    @Override
    public void uploadMicroRecordSuccess(MarkpointReq markPointReq, String url, long length, boolean isScreenShot) {
        // Edit path: the uploaded URL and length (narrowed to int) go onto the first attachment,
        // if there is one; then an update is broadcast.
        if (!TextUtils.isEmpty(markPointReq.getCwpMarkpointId())) {
            //编辑
            List<MarkAttacthmentReq> markAttacthmentReqs = markPointReq.getCwpMarkAttacthmentReqList();
            if (markAttacthmentReqs != null && markAttacthmentReqs.size() > 0) {
                MarkAttacthmentReq markAttacthmentReq = markAttacthmentReqs.get(0);
                markAttacthmentReq.setMicroRecordLength((int) length);
                markAttacthmentReq.setExplainUrl(url);
            }
            ContextMessage.sendMsg("action_new_dot_update", markPointReq);
            return;
        }
        // New markers take progress captured by the last openRecordDot as their offset.
        markPointReq.setOffset(progress);
        //新增
        if (isScreenShot) {//截屏保存打点点击
            // For screenshots, the URL and length go on the first attachment rather than the
            // request, and its explain rule is cleared.
            MarkAttacthmentReq markAttacthmentReq = markPointReq.getCwpMarkAttacthmentReqList().get(0);
            markAttacthmentReq.setExplainRule("");
            markAttacthmentReq.setExplainUrl(url);
            markAttacthmentReq.setMicroRecordLength((int) length);
            ContextMessage.sendMsg("action_new_dot_screen_shot", markPointReq);
            return;
        }
        markPointReq.setMicroRecordLength((int) length);
        markPointReq.setExplainUrl(url);
        // In the material flow, the layout is closed, the file button state is refreshed, and a
        // material layout is reopened with the uploaded request; otherwise the new marker is
        // broadcast.
        if (isMaterialFile) {
            closeRecordDot(type);
            HLog.d(TAG, "文件按钮点击时，检测其他按钮是否关闭");
            NewDotModuleManager.getInstance().enableDoFileBtnOpenStatus();
            openMaterial(markPointReq);
        } else {
            ContextMessage.sendMsg("action_new_dot_screen_shot", markPointReq);
        }
    }

    @Override
    public void uploadMicroRecordFail() {

    }

    @Override
    public void loadFileSuccess(final String path) {
        // Posts the work to Utils.sHandler so the layout is touched on that handler's thread.
        // dotLayout is checked again inside because the layout may be closed before the post runs.
        Utils.sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dotLayout != null) {
                    NewDotModuleManager.getInstance().setEnableShowToolsView(false);
                    dotLayout.initPreview(path);
                }
            }
        });
    }

    @Override
    public void loadFileFail(String errorMsg) {

    }
}
