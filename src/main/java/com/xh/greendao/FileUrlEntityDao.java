/*
 * Maps FileUrlEntity entities onto the FILE_URL_ENTITY table with a Long key. Only the key is
 * declared here; the rest comes from EntityDao.
 */
package com.xh.greendao;

import com.xh.business_module.db.FileUrlEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "FILE_URL_ENTITY" (FileUrlEntity entities).
 */
public class FileUrlEntityDao extends EntityDao<FileUrlEntity, Long> {

    public static final String TABLENAME = "FILE_URL_ENTITY";

    public static class Properties {
        /**
         * The key is a boxed Long, so it can hold null. Its column is named "_id".
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public FileUrlEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, FileUrlEntity.class);
    }
}
