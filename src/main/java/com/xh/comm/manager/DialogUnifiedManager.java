package com.xh.comm.manager;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * The dialogs several screens show alike. The reload dialog asks whether to load what failed
 * again: its first button loads again, its second gives up.
 */
public class DialogUnifiedManager {

    private static final DialogUnifiedManager INSTANCE = new DialogUnifiedManager();

    public static DialogUnifiedManager getInstance() {
        return INSTANCE;
    }

    private DialogUnifiedManager() {
    }

    public interface ReLoadDataDialogClickObserver {
        void onConfirmClick();

        void onCancelClick();
    }

    public void showReLoadDataDialog(final ReLoadDataDialogClickObserver observer) {
        CommonDialogHelper.getInstance()
                .setMsgContent("数据加载失败，是否重新加载？")
                .setFirstButtonText("重新加载")
                .setSecButtonText("退出")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        observer.onConfirmClick();
                    }

                    @Override
                    public void secButtonClick() {
                        observer.onCancelClick();
                    }
                }).show();
    }
}
