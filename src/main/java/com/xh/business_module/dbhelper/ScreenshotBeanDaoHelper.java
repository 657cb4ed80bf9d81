/*
 * Stores, reads and deletes pending screenshot records by their String id through DaoManager's
 * shared session. newInstance returns a new helper on each call, but no instance holds state and
 * all go through the same session.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.ScreenshotBeanDao;

import java.util.List;

/**
 * The screenshots waiting to be uploaded, by id.
 */
public class ScreenshotBeanDaoHelper {

    public static ScreenshotBeanDaoHelper newInstance() {
        return new ScreenshotBeanDaoHelper();
    }

    private ScreenshotBeanDao getDao() {
        return DaoManager.getInstance().getDaoSession().getScreenshotBeanDao();
    }

    public void insertOrReplaceData(ScreenshotBean screenshotBean) {
        // Replaces any stored row with the same id, so saving a bean again overwrites its earlier
        // fields.
        getDao().insertOrReplace(screenshotBean);
    }

    public ScreenshotBean getScreenshotBeanById(String id) {
        return getDao().load(id);
    }

    public void deleteById(String id) {
        getDao().deleteByKey(id);
    }

    public void deleteDatas(List<ScreenshotBean> screenshotBeans) {
        // Deletes the whole list in one transaction.
        getDao().deleteInTx(screenshotBeans);
    }
}
