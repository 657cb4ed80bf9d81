package com.xh.pdf.ui.impl.tea;

import android.text.TextUtils;

import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.weiget.PdfOperationHelper;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.service.ResourceDownLoadIntentService;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.smartclasstch.R;
import com.xh.tea.weiget.SmartHandWritingToolView;
import com.xh.teamoduleconfig.pdf.TeaPdfModuleManager;
import com.xh.teasynplayer.tea.manager.MaterialManager;
import com.xh.teasynplayer.tea.ui.view.ZoomPDFView;

/**
 * The teacher's PDF screen of a file task (extra "bundle": taskId, taskType): the PDF scene (13),
 * whose tools TeaPdfModuleManager sets up while it is open. The teacher writes on the page with
 * the tool bar (SmartHandWritingToolView, kept as scene 13) and switches between handwriting and
 * gestures on the input-mode panel (PdfOperationHelper). The task's file (a PDF, or a Word task's,
 * type 11) is got ready (PrepareTaskDownloadHelper) and its pages shown under the handwriting
 * (ZoomPDFView, through MaterialManager).
 */
public class TeaPdfActivity extends TaskShowActivity {

    private static final int SYNC_SCENE_PDF = 13;

    private final PdfOperationHelper mPdfOperationHelper = new PdfOperationHelper();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_pdf;
    }

    @Override
    public void initView() {
        super.initView();
        // no extra carries the course and course resource ids yet
        TeaPdfModuleManager.getInstance().initSyn(0, 0, SYNC_SCENE_PDF, null);
        SmartHandWritingToolView toolView = generateFindViewById(R.id.pdfHandWritingToolView);
        toolView.setCacheScene(SYNC_SCENE_PDF);
        toolView.setHandWritingView(generateFindViewById(R.id.pdfHandWritingView));
        mPdfOperationHelper.show();
        if (task != null) {
            // posted: a file already here is reported at once, and the screen hears messages only
            // once it is set up
            Utils.sHandler.post(() -> PrepareTaskDownloadHelper.getInstance().checkDownLoad(task.getTaskId(),
                    task.getSourceId(), task.getTaskType() == 11));
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        String sourceId = "notifi_doanload_resource_success".equals(key) ? (String) value
                : ResourceDownLoadIntentService.DECODE_COMPLETE_ACTION.equals(key) ? ((PptProgressBean) value).getResourceId() : null;
        if (task != null && sourceId != null && TextUtils.equals(sourceId, task.getSourceId())) {
            MaterialManager.getInstance().loadPdfMaterial(task, (ZoomPDFView) generateFindViewById(R.id.pdfZoomView));
        }
    }

    @Override
    protected void onMyDestroy() {
        mPdfOperationHelper.remove();
        TeaPdfModuleManager.getInstance().exitSyn();
    }
}
