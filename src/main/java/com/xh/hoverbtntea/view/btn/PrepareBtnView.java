package com.xh.hoverbtntea.view.btn;

import android.content.Context;

import com.xh.business_module.helper.BtnHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.preparetask.tea.manager.PrepareTaskTeaManager;

/**
 * The floating button of the prepared tasks (备课). A click opens the prepared-file overlay
 * (PreparetaskModuleManager.openPrepareTask); a click while it is open, or while a file sent from
 * it is shown to the students, closes both (teaButtonClear). The button follows the overlay: open
 * (CLOSE) and closed (NORMAL) through PrepareTaskTeaManager's listener and PrepareTaskStatusHelper,
 * and a PDF or image set sent from it hides the overlay while the file is shown (HIDE).
 */
public class PrepareBtnView extends WordBtnView {

    private final PrepareTaskStatusHelper.OnPrepareTaskStatusListener mStatusListener = this::onPrepareTaskStatus;

    public PrepareBtnView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        PrepareTaskTeaManager.getInstance().setOnPdfTaskListener(status ->
                setStatus(status == PrepareTaskTeaManager.STATUS_SHOW ? BtnStatus.CLOSE : BtnStatus.NORMAL, true));
        PrepareTaskStatusHelper.getInstance().addPrepareTaskStatusListener(mStatusListener);
        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || !BtnHelper.getInstance().isCanClick()) {
                return;
            }
            childClick(btnStatus);
            if (btnStatus == BtnStatus.NORMAL) {
                if (mOnBtnBeforeStatusListener != null) {
                    mOnBtnBeforeStatusListener.onBeforeStatus(true);
                }
                PreparetaskModuleManager.getInstance().openPrepareTask();
            } else {
                PreparetaskModuleManager.getInstance().teaButtonClear();
            }
        });
    }

    private void onPrepareTaskStatus(PrepareTaskStatusBean bean) {
        switch (bean.getStatus()) {
            case PrepareTaskStatusHelper.STATUS_SHOW:
                setStatus(BtnStatus.CLOSE, true);
                break;
            case PrepareTaskStatusHelper.STATUS_CLOSE:
            case PrepareTaskStatusHelper.STATUS_CHANGED_COURSE:
                setStatus(BtnStatus.NORMAL, true);
                break;
            case PrepareTaskStatusHelper.STATUS_CHANGED_PDF:
            case PrepareTaskStatusHelper.STATUS_CHANGED_IMGE:
                setStatus(BtnStatus.HIDE, true);
                break;
            default:
                break;
        }
    }

    /**
     * Lets go of the overlay's listeners; the bar is taken down when the classroom is left.
     */
    @Override
    public void clearAll() {
        PrepareTaskTeaManager.getInstance().setOnPdfTaskListener(null);
        PrepareTaskStatusHelper.getInstance().removePrepareTaskStatusListener(mStatusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAll();
    }

    @Override
    public String getDescribe() {
        return "备课";
    }
}
