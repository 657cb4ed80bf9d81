/*
 * Maps PhraseInfo rows in PHRASE_INFO, declaring only the Long key as a Property.
 */
package com.xh.greendao;

import com.xh.business_module.db.PhraseInfo;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "PHRASE_INFO" (PhraseInfo entities).
 */
public class PhraseInfoDao extends EntityDao<PhraseInfo, Long> {

    public static final String TABLENAME = "PHRASE_INFO";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    /**
     * Forwards the config and session to EntityDao with the PhraseInfo class.
     */
    public PhraseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, PhraseInfo.class);
    }
}
