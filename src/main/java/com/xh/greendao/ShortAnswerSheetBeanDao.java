package com.xh.greendao;

import com.xh.business_module.db.ShortAnswerSheetBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "SHORT_ANSWER_SHEET_BEAN" (ShortAnswerSheetBean entities).
 */
public class ShortAnswerSheetBeanDao extends EntityDao<ShortAnswerSheetBean, Long> {

    public static final String TABLENAME = "SHORT_ANSWER_SHEET_BEAN";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public ShortAnswerSheetBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, ShortAnswerSheetBean.class);
    }
}
