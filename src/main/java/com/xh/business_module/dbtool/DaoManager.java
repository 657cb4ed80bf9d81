package com.xh.business_module.dbtool;

import android.content.Context;

import com.xh.greendao.DaoMaster;
import com.xh.greendao.DaoSession;

/**
 * Holds the app's one database and the session every DAO helper works through.
 */
public class DaoManager {

    private static final String DB_NAME = "smartclass.db";

    private static final DaoManager INSTANCE = new DaoManager();

    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the database (creating its tables the first time) and starts a new session on it. The
     * Application calls this once when it starts.
     */
    public void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
