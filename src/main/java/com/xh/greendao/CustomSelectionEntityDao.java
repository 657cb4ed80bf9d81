/*
 * Maps CustomSelectionEntity rows through EntityDao; DaoConfig reads TABLENAME and Properties
 * reflectively, and only the id field is stored.
 */
package com.xh.greendao;

import com.xh.business_module.db.CustomSelectionEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "CUSTOM_SELECTION_ENTITY" (CustomSelectionEntity entities).
 */
public class CustomSelectionEntityDao extends EntityDao<CustomSelectionEntity, Long> {

    public static final String TABLENAME = "CUSTOM_SELECTION_ENTITY";

    public static class Properties {
        /**
         * The single "_id" column is an INTEGER PRIMARY KEY that gets the row id on insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public CustomSelectionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, CustomSelectionEntity.class);
    }
}
