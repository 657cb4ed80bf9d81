package com.xh.pdf.ui.impl.tea;

import com.xh.business_module.weiget.PdfOperationHelper;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.smartclasstch.R;
import com.xh.tea.weiget.SmartHandWritingToolView;
import com.xh.teamoduleconfig.pdf.TeaPdfModuleManager;

/**
 * The teacher's PDF screen of a file task (extra "bundle": taskId, taskType): the PDF scene (13),
 * whose tools TeaPdfModuleManager sets up while it is open. The teacher writes on the page with
 * the tool bar (SmartHandWritingToolView, kept as scene 13) and switches between handwriting and
 * gestures on the input-mode panel (PdfOperationHelper).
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
    }

    @Override
    protected void onMyDestroy() {
        mPdfOperationHelper.remove();
        TeaPdfModuleManager.getInstance().exitSyn();
    }
}
