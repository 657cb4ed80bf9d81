package com.xh.schoolmodel;

import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

/**
 * The school mode: a classroom taught through a server of the school on its own network instead
 * of the school server the app is set to. The server this program talks to runs no classroom in
 * that mode, so checkSchoolMode(), asked as a classroom is entered, finds it off: the classroom
 * goes through the app's server, which it logs.
 */
public class SchoolModelManager {
    private static final String TAG = "SchoolModelManager";
    private static final SchoolModelManager INSTANCE = new SchoolModelManager();

    public static SchoolModelManager getInstance() {
        return INSTANCE;
    }

    public void checkSchoolMode() {
        HLog.d(TAG, "checkSchoolMode: school mode off, classroom through " + HttpRequest.getServerUrl());
    }
}
