/*
 * Reports whether the device lacks a connected network, asking the system connectivity service
 * through the context that Utils.init stored, and tells the user by toast when it does.
 */
package com.xh.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkCheckHelper {
    private static final NetWorkCheckHelper INSTANCE = new NetWorkCheckHelper();

    public static NetWorkCheckHelper getInstance() {
        return INSTANCE;
    }

    /** True, with a toast telling the user, when the device has no connected network. */
    public boolean noNetWorkCheck() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, the same as having no active
        // network or one that is not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.showShortSafe("网络连接不可用，请检查网络后重试");
            return true;
        }
        return false;
    }
}
