package com.xh.common.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.xh.common.util.ContextMessage;

/**
 * Base of the dialogs. The dialog shows getRootViewLayout() (mRootView), set up by initView(), in
 * a window of getDialogWidth() x getDialogHeight() placed by getDialogGravity(); the window's own
 * title bar shows only when isNeedHeadView(). getOnCancelEnable() lets back cancel it and
 * getOnCancelTouchOutside() a tap outside it. While the view exists it receives the in-process
 * messages (onMsgEvent), and while it lives the network changes (netWorkChange).
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View mRootView;

    private final ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object value) {
            onMsgEvent(key, value);
        }
    };

    private final NetWorkStateReceiver mNetWorkStateReceiver = new NetWorkStateReceiver(
            new NetWorkStateReceiver.OnNetWorkChangeListener() {
                @Override
                public void onNetWorkChange(boolean isConnected, int type) {
                    netWorkChange(isConnected, type);
                }
            });

    protected abstract int getRootViewLayout();

    protected abstract void initView();

    protected abstract boolean isNeedHeadView();

    /**
     * Called when the network connects, disconnects or changes type (ConnectivityManager type, -1
     * when disconnected).
     */
    protected abstract void netWorkChange(boolean isConnected, int type);

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    /**
     * The window animation style; 0 keeps the default.
     */
    protected int getWindowAnimations() {
        return 0;
    }

    protected boolean getOnCancelEnable() {
        return true;
    }

    protected boolean getOnCancelTouchOutside() {
        return true;
    }

    /**
     * A message of the in-process bus (ContextMessage).
     */
    public void onMsgEvent(String key, Object value) {
    }

    protected <T extends View> T generateFindViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(getOnCancelEnable());
        mNetWorkStateReceiver.register(requireContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (!isNeedHeadView()) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setCanceledOnTouchOutside(getOnCancelTouchOutside());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getRootViewLayout(), container, false);
        initView();
        ContextMessage.addMessageListener(mMessageListener);
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        params.gravity = getDialogGravity();
        if (getWindowAnimations() != 0) {
            params.windowAnimations = getWindowAnimations();
        }
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        ContextMessage.removeMessageListener(mMessageListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mNetWorkStateReceiver.unregister();
        super.onDestroy();
    }
}
