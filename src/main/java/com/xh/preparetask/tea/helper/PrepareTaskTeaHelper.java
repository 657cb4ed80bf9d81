/*
 * Singleton front over TaskDetailDaoHelper that reads task details for the class session. The list
 * queries are scoped by a desktop id read from ClassRoomConfig at call time, so results follow
 * whatever configuration is current and nothing is cached here.
 */
package com.xh.preparetask.tea.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;

import java.util.List;

/**
 * 开始上课任务管理
 */
public class PrepareTaskTeaHelper {
    private static PrepareTaskTeaHelper prepareTaskTeaHelper;
    private PrepareTaskTeaHelper(){

    }
    /**
     * Check, lock, then check again, so a single instance is created even when threads race on
     * first use.
     */
    public static PrepareTaskTeaHelper getInstance(){
        if (prepareTaskTeaHelper==null){
            synchronized (PrepareTaskTeaHelper.class){
                if (prepareTaskTeaHelper==null){
                    prepareTaskTeaHelper = new PrepareTaskTeaHelper();
                }
            }
        }
        return prepareTaskTeaHelper;
    }

    /**
     * 根据id获取task详情
     */
    public TaskDetail getCurrTask(String taskId){
        return TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
    }

    /**
     * 获取准备任务视频列表
     */
    public List<TaskDetail> getPrepareVideoTasks(){
        return TaskDetailDaoHelper.getInstance().queryVideoTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
    }

    /**
     * 获取准备任务PDF列表
     */
    public List<TaskDetail> getPreparePdfTasks(){
        return TaskDetailDaoHelper.getInstance().queryPdfTaskList(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
    }

    /**
     * 获取前置任务文件
     */
    public List<TaskDetail> getResourceTypeTask(){
        // Scoped by the prepare desktop id, unlike the two list queries above, which use the begin
        // desktop id.
        return TaskDetailDaoHelper.getInstance().getResourceTypeTask(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
    }



}
