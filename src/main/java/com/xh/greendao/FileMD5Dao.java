/*
 * Maps FileMD5 entities onto the FILE_MD5 table, keyed by a Long id. The querying and storing work
 * is left to EntityDao.
 */
package com.xh.greendao;

import com.xh.business_module.db.FileMD5;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "FILE_MD5" (FileMD5 entities).
 */
public class FileMD5Dao extends EntityDao<FileMD5, Long> {

    public static final String TABLENAME = "FILE_MD5";

    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark this as the primary key, stored in the "_id" column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public FileMD5Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, FileMD5.class);
    }
}
