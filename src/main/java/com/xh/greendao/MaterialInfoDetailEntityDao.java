/*
 * Maps MaterialInfoDetailEntity rows in MATERIAL_INFO_DETAIL_ENTITY: a Long key plus an int index
 * and an image URL string. Each column is exposed as a greenDAO Property for building queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "MATERIAL_INFO_DETAIL_ENTITY" (MaterialInfoDetailEntity entities).
 */
public class MaterialInfoDetailEntityDao extends EntityDao<MaterialInfoDetailEntity, Long> {

    public static final String TABLENAME = "MATERIAL_INFO_DETAIL_ENTITY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Java field "index" is stored in the INDEX column. The ordinals run 0 to 2 in column
         * order.
         */
        public static final Property Index = new Property(1, int.class, "index", false, "INDEX");
        public static final Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
    }

    public MaterialInfoDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MaterialInfoDetailEntity.class);
    }
}
