/*
 * Holds the single list of DAO classes that defines the database. The constructor registers each
 * of them so that sessions can build their DAOs, and createAllTables builds one table per class
 * from the same list. OpenHelper opens a named database file at SCHEMA_VERSION and calls
 * createAllTables the first time the file is created. The session methods then hand the registered
 * configs to DaoSession with an identity scope.
 */
package com.xh.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Knows every table of the app's database: creates them in a new database and starts sessions on
 * an open one.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed both to the base master and to OpenHelper, so the opened file and the registered
     * schema report the same version.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Registration and table creation both walk this list, so a DAO added here gets both a table
     * and a session config; leaving a class out drops both.
     */
    private static final List<Class<? extends AbstractDao<?, ?>>> DAO_CLASSES = Arrays.asList(
            ChoiceAnswerSheetEntityDao.class,
            ClassDetailDao.class,
            ClassStudentRelationDao.class,
            CloudBeanDetailEntityDao.class,
            CollectAnswerBeanDao.class,
            CompletionAnswerEntityDao.class,
            CompletionAnswerSheetEntityDao.class,
            CompletionContentEntityDao.class,
            CompletionStuAnswerEntityDao.class,
            CoverListEntityDao.class,
            CustomSelectionEntityDao.class,
            CwpPlayTimeDbBeanDao.class,
            FileMD5Dao.class,
            FileUrlEntityDao.class,
            MaterialInfoDetailEntityDao.class,
            MaterialInfoEntityDao.class,
            MenuDetailDao.class,
            MicroRecordCourseEntityDao.class,
            MicroRestoreEntityDao.class,
            NoteCacheDao.class,
            PhraseInfoDao.class,
            RecordDetailDataBeanDao.class,
            ResourceInfoDao.class,
            ScreenshotBeanDao.class,
            SelectionEntityDao.class,
            ShortAnswerSheetBeanDao.class,
            SimpleAnswerInfoBeanDao.class,
            SimpleAnswerUrlBeanDao.class,
            SimpleStuAnswersBeanDao.class,
            SimpleTeaAnswerBeanDao.class,
            SimpleTempAnswerBeanDao.class,
            SingleQuestionAnswerDetailBeanDao.class,
            SingleQuestionAnswerReplyBeanDao.class,
            SingleStuChoiceAnswerEntityDao.class,
            SingleStuCompletionAnswerEntityDao.class,
            StudentDao.class,
            TableVersionDao.class,
            TaskDetailDao.class,
            WordRecordEntityDao.class,
            CollectStuAnswerDao.class);

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // registerDaoClass builds one DaoConfig per class into daoConfigMap, and the sessions
        // below take that map.
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            registerDaoClass(daoClass);
        }
    }

    /**
     * Creates every table.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DaoConfig reads the DAO's TABLENAME and Properties by reflection; with ifNotExists
        // false, any table that already exists makes the CREATE fail.
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            EntityDao.createTable(db, ifNotExists, new DaoConfig(db, daoClass));
        }
    }

    /**
     * A session whose DAOs keep one object per loaded row until DaoSession.clear().
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * The caller chooses the identity scope; IdentityScopeType.None, for example, gives a new
     * object on every load instead of reusing one.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file of the given name, creating its tables when the file is new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Called only when the file is new, so the tables cannot exist yet and the plain
            // CREATE TABLE is used.
            createAllTables(db, false);
        }
    }
}
