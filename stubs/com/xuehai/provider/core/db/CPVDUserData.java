// Stand-in for the device account provider (com.xuehai.provider.core.db), a sign-in service that
// is not available here: the signed-in user comes from the "cpvd_user" shared preferences of the
// given context (keys userId, username, schoolName, environment), with a plain teacher user as
// the default for every key that is not set.
package com.xuehai.provider.core.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.xuehai.provider.core.dto.CPVDUser;

public class CPVDUserData {

    private static final String PREFS_NAME = "cpvd_user";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SCHOOL_NAME = "schoolName";
    private static final String KEY_ENVIRONMENT = "environment";

    private static final long DEFAULT_USER_ID = 1;
    private static final String DEFAULT_USERNAME = "Teacher";
    private static final String DEFAULT_SCHOOL_NAME = "School";
    private static final int DEFAULT_ENVIRONMENT = 1;

    public static CPVDUser getUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new CPVDUser(
                sp.getLong(KEY_USER_ID, DEFAULT_USER_ID),
                sp.getString(KEY_USERNAME, DEFAULT_USERNAME),
                sp.getString(KEY_SCHOOL_NAME, DEFAULT_SCHOOL_NAME),
                sp.getInt(KEY_ENVIRONMENT, DEFAULT_ENVIRONMENT));
    }
}
