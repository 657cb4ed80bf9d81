/*
 * Maps NoteCache rows in NOTE_CACHE. Each row ties a task id to a local path, a server path, an
 * upload status, a sync flag and a favo id. The Properties give queries a typed handle on each of
 * these columns.
 */
package com.xh.greendao;

import com.xh.business_module.db.NoteCache;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "NOTE_CACHE" (NoteCache entities).
 */
public class NoteCacheDao extends EntityDao<NoteCache, Long> {

    public static final String TABLENAME = "NOTE_CACHE";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public static final Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public static final Property ServerPath = new Property(3, String.class, "serverPath", false, "SERVER_PATH");
        /**
         * The upload status is an int column; the ordinals 0 to 6 follow column order.
         */
        public static final Property UploadStatus = new Property(4, int.class, "uploadStatus", false, "UPLOAD_STATUS");
        /**
         * The sync flag is a primitive boolean, so it can never hold null, unlike the boxed Long
         * key.
         */
        public static final Property HasSync = new Property(5, boolean.class, "hasSync", false, "HAS_SYNC");
        public static final Property FavoId = new Property(6, String.class, "favoId", false, "FAVO_ID");
    }

    public NoteCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, NoteCache.class);
    }
}
