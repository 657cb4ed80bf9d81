/*
 * Shows a fixed-width, non-cancellable dialog that asks whether to record. The confirm button
 * reports to the RecordClickListener and then dismisses the dialog, while the cancel button only
 * reports onNoRecord.
 */
package com.xh.teasynplayer.tea.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.teasynplayer_module.R;
import com.xh.xhcore.common.util.DensityUtil;

public class RecordConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tvRecordConfirm;
    private TextView tvRecordCancel;

    /**
     * Stays null until setRecordClickListener is called; clicks are still handled when it is null,
     * just without a callback.
     */
    RecordClickListener mRecordClickListener;

    @Override
    protected int getRootViewLayout()  {
        return R.layout.layout_record_confirm;
    }

    @Override
    protected void initView()  {
        tvRecordConfirm = generateFindViewById(R.id.tv_record_confirm);
        tvRecordCancel = generateFindViewById(R.id.tv_record_cancel);
        tvRecordConfirm.setOnClickListener(this);
        tvRecordCancel.setOnClickListener(this);
    }

    @Override
    protected void netWorkChange(boolean isNetworkConnected, int networkType) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() can be null before the dialog is created, so the flags are only applied once
        // it exists; both flags together block dismissal by outside touches and by the back key.
        if(getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }
    @Override
    protected int getDialogWidth(){
        // The width is given in dp and converted to pixels here, so the dialog has the same
        // physical size at any screen density.
        return DensityUtil.dp2px(328f);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before dismiss(), so a listener that starts recording runs
        // while the dialog is still attached.
        if(v.getId() == R.id.tv_record_confirm){
            if(mRecordClickListener != null){
                mRecordClickListener.onConfirmRecord();
            }
            dismiss();
        }else if(v.getId() == R.id.tv_record_cancel){
            if(mRecordClickListener != null){
                mRecordClickListener.onNoRecord();
            }
        }
    }
    public void setRecordClickListener(RecordClickListener l){
        mRecordClickListener = l;
    }
    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    public interface RecordClickListener{
        void onConfirmRecord();
        void onNoRecord();
    }
}
