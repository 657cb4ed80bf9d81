/*
 * Checks, for every DAO in the session, that loading the same key twice returns the same cached
 * object until session.clear() is called, after which a fresh object is loaded.
 */
package com.xh.greendao;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.xh.business_module.dbtool.DaoManager;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    @SuppressWarnings("unchecked")
    public void clearDropsTheCacheOfEveryTable() {
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        DaoSession session = DaoManager.getInstance().getDaoSession();
        for (AbstractDao<?, ?> table : session.getAllDaos()) {
            AbstractDao<Object, Object> dao = (AbstractDao<Object, Object>) table;
            // The key matches the primary key's type: a String key gets "k", any other type gets
            // 1L.
            Object key = dao.getPkProperty().type == String.class ? "k" : (Object) 1L;
            // Raw SQL inserts only the key column and goes around the DAO, so the first load has
            // to read the row itself.
            session.getDatabase().execSQL("INSERT INTO \"" + dao.getTablename() + "\" (\""
                    + dao.getPkProperty().columnName + "\") VALUES (?)", new Object[]{key});
            Object first = dao.load(key);
            assertSame(dao.getTablename(), first, dao.load(key));
            session.clear();
            // After clear, the same key yields a different object.
            assertNotSame(dao.getTablename(), first, dao.load(key));
        }
    }
}
