/*
 * Lazily created singleton that loads the resource-type task details of the desktop at the current
 * view-pager position from the local database.
 */
package com.xh.teasynplayer.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;

import java.util.List;

/**
 * 获得本地文本资料
 */

public class DotRecordModel {
    private static DotRecordModel instance = null;

    public static DotRecordModel getInstance() {
        if (instance == null) {
            synchronized (DotRecordModel.class) {
                if (instance == null) {
                    instance = new DotRecordModel();
                }
            }
        }
        return instance;
    }

    /**
     * 从数据库里面获取文本资料
     */
    public List<TaskDetail> getMaterials() {
        // The desktop id is read on each call, so the list follows whichever page is current at
        // that moment.
        return TaskDetailDaoHelper.getInstance().getResourceTypeTask(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
    }
}
