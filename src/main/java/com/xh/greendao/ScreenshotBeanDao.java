/*
 * Maps ScreenshotBean rows in SCREENSHOT_BEAN, keyed by a String id. Classroom id, task id, type,
 * load type, local path and remote image URL are also exposed as queryable Properties.
 */
package com.xh.greendao;

import com.xh.business_module.db.ScreenshotBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SCREENSHOT_BEAN" (ScreenshotBean entities).
 */
public class ScreenshotBeanDao extends EntityDao<ScreenshotBean, String> {

    public static final String TABLENAME = "SCREENSHOT_BEAN";

    public static class Properties {
        /**
         * The key is a String, even though its column keeps the "_id" name that the Long-keyed
         * tables use. The DAO's key type is String to match.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "_id");
        public static final Property ClassRoomId = new Property(1, String.class, "classRoomId", false, "CLASS_ROOM_ID");
        public static final Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        /**
         * Type and load type are separate int columns, at ordinals 3 and 4.
         */
        public static final Property Type = new Property(3, int.class, "type", false, "TYPE");
        public static final Property LoadType = new Property(4, int.class, "loadType", false, "LOAD_TYPE");
        public static final Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public static final Property RemoteImgUrl = new Property(6, String.class, "remoteImgUrl", false, "REMOTE_IMG_URL");
    }

    public ScreenshotBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ScreenshotBean.class);
    }
}
