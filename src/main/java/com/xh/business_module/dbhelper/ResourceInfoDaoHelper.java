/*
 * Eager singleton that finds and removes downloaded-resource records by sourceId through
 * DaoManager's shared session.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.ResourceInfoDao;

/**
 * The downloaded resources, by source id.
 */
public class ResourceInfoDaoHelper {

    private static final ResourceInfoDaoHelper INSTANCE = new ResourceInfoDaoHelper();

    public static ResourceInfoDaoHelper getInstance() {
        return INSTANCE;
    }

    private ResourceInfoDao getDao() {
        return DaoManager.getInstance().getDaoSession().getResourceInfoDao();
    }

    public ResourceInfo getResourceById(String sourceId) {
        // load looks up by primary key and returns null when no row has that sourceId.
        return getDao().load(sourceId);
    }

    public void deleteResourceById(String sourceId) {
        // Deletes only the stored record, by key; a key with no row deletes nothing.
        getDao().deleteByKey(sourceId);
    }
}
