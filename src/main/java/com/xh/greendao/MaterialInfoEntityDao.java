/*
 * Maps MaterialInfoEntity rows in MATERIAL_INFO_ENTITY: a Long key and one image string.
 */
package com.xh.greendao;

import com.xh.business_module.db.MaterialInfoEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "MATERIAL_INFO_ENTITY" (MaterialInfoEntity entities).
 */
public class MaterialInfoEntityDao extends EntityDao<MaterialInfoEntity, Long> {

    public static final String TABLENAME = "MATERIAL_INFO_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1, not a key column; the field "image" maps to the IMAGE column.
         */
        public static final Property Image = new Property(1, String.class, "image", false, "IMAGE");
    }

    /**
     * Hands the config, the session and the entity class to EntityDao.
     */
    public MaterialInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MaterialInfoEntity.class);
    }
}
