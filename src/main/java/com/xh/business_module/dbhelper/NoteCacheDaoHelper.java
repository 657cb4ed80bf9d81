package com.xh.business_module.dbhelper;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.NoteCacheDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The note files of the tasks: first uploaded (uploadStatus 1), then reported to the server
 * (hasSync).
 */
public class NoteCacheDaoHelper {

    private static final NoteCacheDaoHelper INSTANCE = new NoteCacheDaoHelper();

    public static NoteCacheDaoHelper getInstance() {
        return INSTANCE;
    }

    private NoteCacheDao getDao() {
        return DaoManager.getInstance().getDaoSession().getNoteCacheDao();
    }

    /**
     * The task's note files not uploaded yet.
     */
    public ArrayList<NoteCache> queryAllNeedUploadNoteCache(String taskId) {
        return new ArrayList<>(getDao().queryBuilder().where(NoteCacheDao.Properties.TaskId.eq(taskId),
                NoteCacheDao.Properties.UploadStatus.notEq(1)).list());
    }

    /**
     * The task's note files uploaded but not reported yet.
     */
    public ArrayList<NoteCache> queryAllNeedReportNoteCache(String taskId) {
        return new ArrayList<>(getDao().queryBuilder().where(NoteCacheDao.Properties.TaskId.eq(taskId),
                NoteCacheDao.Properties.UploadStatus.eq(1), NoteCacheDao.Properties.HasSync.eq(false)).list());
    }

    /**
     * The note file of the task, written anew: to be uploaded and reported again.
     */
    public void saveNoteCache(String taskId, String localPath) {
        NoteCache cache = getDao().queryBuilder().where(NoteCacheDao.Properties.TaskId.eq(taskId),
                NoteCacheDao.Properties.LocalPath.eq(localPath)).unique();
        if (cache == null) {
            cache = new NoteCache();
            cache.setTaskId(taskId);
            cache.setLocalPath(localPath);
        }
        cache.setUploadStatus(0);
        cache.setHasSync(false);
        getDao().insertOrReplace(cache);
    }

    public void updateNoteCache(NoteCache noteCache) {
        getDao().update(noteCache);
    }

    /**
     * Marks all the task's uploaded note files as reported.
     */
    public void updateNoteCacheHasSyncByTaskId(String taskId) {
        updateNoteCacheHasSyncByTaskId(taskId, null);
    }

    /**
     * Marks all the task's uploaded note files as reported to the favourite favoId.
     */
    public void updateNoteCacheHasSyncByTaskId(String taskId, String favoId) {
        List<NoteCache> caches = getDao().queryBuilder().where(NoteCacheDao.Properties.TaskId.eq(taskId),
                NoteCacheDao.Properties.UploadStatus.eq(1)).list();
        for (NoteCache cache : caches) {
            cache.setHasSync(true);
            if (favoId != null) {
                cache.setFavoId(favoId);
            }
        }
        getDao().updateInTx(caches);
    }
}
