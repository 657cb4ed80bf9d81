/*
 * Maps MenuDetail rows in MENU_DETAIL: a Long key, a tool type, a name and an is-title flag. Each
 * is declared as a Property for queries.
 */
package com.xh.greendao;

import com.xh.business_module.db.MenuDetail;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "MENU_DETAIL" (MenuDetail entities).
 */
public class MenuDetailDao extends EntityDao<MenuDetail, Long> {

    public static final String TABLENAME = "MENU_DETAIL";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The tool type is a primitive long, so unlike the boxed key it can never be null.
         */
        public static final Property ToolType = new Property(1, long.class, "toolType", false, "TOOL_TYPE");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * The title flag is held as an int, not a boolean, so queries on it compare integer
         * values.
         */
        public static final Property IsTitle = new Property(3, int.class, "isTitle", false, "IS_TITLE");
    }

    public MenuDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, MenuDetail.class);
    }
}
