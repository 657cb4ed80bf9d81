package com.xh.common.constants;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.xhcore.common.util.XHAppUtil;

/**
 * Opens a screen of this app by its name: the screen declared in the manifest with an intent
 * filter whose action is that name.
 */
public class ActivityLaunchHelper {

    public static void jump(String name, Intent intent) {
        intent.setAction(name);
        intent.setPackage(XHAppUtil.getPackageName());
        AppManager.getAppManager().currentActivity().startActivity(intent);
    }
}
