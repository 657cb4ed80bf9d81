/*
 * Robolectric test that TaskDetailDaoHelper stores TaskDetail rows and finds them again after
 * DaoManager is initialised a second time. The test expects the object read back to be a different
 * instance from the one saved. It checks lookup by task id, the stored sub-task id map, and the
 * split of one desktop's tasks by type: type 10 appears in the video list and type 14 in the
 * resource list. It also checks that the difficult-task lookup returns null when the desktop id
 * does not match.
 */
package com.xh.business_module.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbtool.DaoManager;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailDaoHelperTest {

    @Test
    public void savedTaskIsFoundByIdAndTypeFromANewSession() {
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        TaskDetail video = new TaskDetail();
        video.setTaskId("t1");
        video.setDesktopId("d1");
        video.setTaskType(10);
        video.setMemo("lesson");
        HashMap<String, String> subTasks = new HashMap<>();
        subTasks.put("a", "b");
        video.setSubTaskIdRelationMap(subTasks);
        TaskDetail pdf = new TaskDetail();
        pdf.setTaskId("t2");
        pdf.setDesktopId("d1");
        pdf.setTaskType(14);
        TaskDetailDaoHelper.getInstance().insert(video);
        TaskDetailDaoHelper.getInstance().insert(pdf);

        // The second init comes before any read, so the reads go through the newly initialised
        // session.
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        TaskDetail found = TaskDetailDaoHelper.getInstance().queryTaskDetailById("t1");
        assertNotSame(video, found);
        assertEquals("lesson", found.getMemo());
        // The type set with setTaskType(10) is read back through getItemType.
        assertEquals(10, found.getItemType());
        assertEquals(subTasks, found.getSubTaskIdRelationMap());
        List<TaskDetail> videos = TaskDetailDaoHelper.getInstance().queryVideoTaskList("d1");
        assertEquals(1, videos.size());
        assertEquals("t1", videos.get(0).getTaskId());
        assertEquals("t2", TaskDetailDaoHelper.getInstance().getResourceTypeTask("d1").get(0).getTaskId());
        // Task t1 was saved only under desktop d1, so asking with d2 finds nothing.
        assertNull(TaskDetailDaoHelper.getInstance().queryDIfficultTaskById("t1", "d2"));
    }
}
