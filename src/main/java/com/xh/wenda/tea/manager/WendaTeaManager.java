package com.xh.wenda.tea.manager;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's question-and-answer tool in a scene: keeps the ids of the classroom desktop's
 * tasks not sent yet (sentMark 0), taken from the stored tasks when the scene opens, and forgets
 * them when it closes.
 */
public class WendaTeaManager {

    private static volatile WendaTeaManager instance;

    private String classroomId;
    private String desktopId;
    private final List<String> unsendIds = new ArrayList<>();

    public static WendaTeaManager getInstance() {
        if (instance == null) {
            synchronized (WendaTeaManager.class) {
                if (instance == null) {
                    instance = new WendaTeaManager();
                }
            }
        }
        return instance;
    }

    private WendaTeaManager() {
    }

    public void getUnsendIds(String classroomId, String desktopId) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        unsendIds.clear();
        if (desktopId == null) {
            return;
        }
        for (TaskDetail task : TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(desktopId)) {
            if (task.getSentMark() == 0) {
                unsendIds.add(task.getTaskId());
            }
        }
    }

    public void clearData() {
        classroomId = null;
        desktopId = null;
        unsendIds.clear();
    }
}
