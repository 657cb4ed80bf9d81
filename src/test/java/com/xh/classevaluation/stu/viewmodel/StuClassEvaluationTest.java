/*
 * Checks that asking for the evaluation's task id calls neither callback when the class evaluation
 * switch is off, and that it leaves no progress dialog showing. Setup starts the shared upload
 * support and sets the student configuration to student 101 in cr1 on desktop d2. tearDown clears
 * the permission manager's switch info before stopping the support.
 */
package com.xh.classevaluation.stu.viewmodel;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.classevaluation.stu.viewmodel.task.StuGetEvaluationTask;
import com.xh.comm.UploadTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Student 101 on cr1's desktop d2, which has the class evaluation eva1.
 */
@RunWith(RobolectricTestRunner.class)
public class StuClassEvaluationTest {

    private final UploadTestSupport support = new UploadTestSupport();
    /**
     * Each callback appends one line: "taskId enable" on success or "failed code" on failure. An
     * empty list means neither was called.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        StudentClassRoomConfig.getInstance().setStudentId(101);
        StudentClassRoomConfig.getInstance().setClassRoomId("cr1");
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId("d2");
    }

    @After
    public void tearDown() {
        ClassRoomPermissionManager.getInstance().setSwitchInfo(null);
        support.tearDown();
    }

    @Test
    public void withTheSwitchOffNeitherCallbackIsCalledAndTheProgressIsHidden() throws Exception {
        StuGetEvaluationTask.getEvaluationTaskId(callback());
        // The sleep gives any background request time to finish. The await that follows lets
        // pending main-thread work run before the checks.
        Thread.sleep(300);
        await(() -> true);
        assertTrue(results.isEmpty());
        Dialog progress = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever shown or when the latest one has been dismissed.
        assertFalse(progress != null && progress.isShowing());
    }

    private StuGetEvaluationTask.EvaluationTaskIdCallback callback() {
        return new StuGetEvaluationTask.EvaluationTaskIdCallback() {
            public void onSuccess(String taskId, boolean enable) { results.add(taskId + " " + enable); }
            public void onFail(int code, String msg) { results.add("failed " + code); }
        };
    }
}
