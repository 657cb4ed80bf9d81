package com.xh.common.base;

import android.app.Application;
import android.content.Context;

import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * Base of the app's Application: hands the application context to the xhcore utilities (settings,
 * app info) as soon as it exists.
 */
public class XHApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XHAppUtil.init(this);
    }

    /**
     * The id of the user signed in on the device, as text, or null when no user is signed in.
     */
    public static String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(XHAppUtil.getContext());
        return user == null ? null : String.valueOf(user.getUserId());
    }
}
