package com.xh.common.base;

import android.app.Application;

import com.xh.common.util.Utils;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * Base of the app's Application: hands the application context to Utils (settings, resources, the
 * activity list) as soon as it is created.
 */
public class XHApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

    /**
     * The id of the user signed in on the device, as text, or null when no user is signed in.
     */
    public static String getXHUserId() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        return user == null ? null : String.valueOf(user.getUserId());
    }
}
