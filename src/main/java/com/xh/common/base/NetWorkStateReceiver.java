/*
 * Keeps the last known connection state and type, reads them at register() and again on each
 * connectivity broadcast, and calls the listener only when either one differs. register() must
 * come first, because readState() uses the context it stores.
 */
package com.xh.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the connectivity broadcasts for a screen and reports each change of the connection
 * (connected or not, and the ConnectivityManager network type, -1 when none).
 */
class NetWorkStateReceiver extends BroadcastReceiver {

    interface OnNetWorkChangeListener {
        void onNetWorkChange(boolean isConnected, int type);
    }

    private final OnNetWorkChangeListener mListener;
    private Context mContext;
    private boolean mConnected;
    private int mType;

    NetWorkStateReceiver(OnNetWorkChangeListener listener) {
        mListener = listener;
    }

    void register(Context context) {
        mContext = context;
        // Reading before any broadcast arrives gives isConnected() a value and sets the baseline
        // that later changes are compared with.
        readState();
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void unregister() {
        // Clearing mContext makes a second call, or a call before register(), do nothing.
        if (mContext != null) {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
    }

    boolean isConnected() {
        return mConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wasConnected = mConnected;
        int oldType = mType;
        readState();
        // A broadcast that repeats the same connected state and type is ignored.
        if (wasConnected != mConnected || oldType != mType) {
            mListener.onNetWorkChange(mConnected, mType);
        }
    }

    private void readState() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        mConnected = info != null && info.isConnected();
        // The type is -1 whenever there is no connection, so a disconnect changes mType as well as
        // mConnected.
        mType = mConnected ? info.getType() : -1;
    }
}
