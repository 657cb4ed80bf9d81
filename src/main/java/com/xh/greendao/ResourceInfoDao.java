/*
 * Maps ResourceInfo rows in RESOURCE_INFO, keyed by a String source id rather than a number. Task
 * id, name, type, download and local paths, zip URL and creation time are also exposed as
 * queryable Properties.
 */
package com.xh.greendao;

import com.xh.business_module.db.ResourceInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "RESOURCE_INFO" (ResourceInfo entities).
 */
public class ResourceInfoDao extends EntityDao<ResourceInfo, String> {

    public static final String TABLENAME = "RESOURCE_INFO";

    public static class Properties {
        /**
         * The primary key is the String SOURCE_ID column, which matches the String key type given
         * to EntityDao. This table has no "_id" column.
         */
        public static final Property SourceId = new Property(0, String.class, "sourceId", true, "SOURCE_ID");
        public static final Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Type = new Property(3, int.class, "type", false, "TYPE");
        public static final Property DownloadFilePath = new Property(4, String.class, "downloadFilePath", false, "DOWNLOAD_FILE_PATH");
        public static final Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public static final Property ZipUrl = new Property(6, String.class, "zipUrl", false, "ZIP_URL");
        /**
         * The creation time is a primitive long, so every row holds a value for it.
         */
        public static final Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
    }

    public ResourceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ResourceInfo.class);
    }
}
