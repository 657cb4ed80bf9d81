package com.xh.classevaluation.stu.viewmodel;

import static com.xh.comm.UploadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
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
 * Student 101 on cr1's desktop d2, whose class evaluation eva1 asks q1 (type 1), q2 (handwriting)
 * and q3 (type 3).
 */
@RunWith(RobolectricTestRunner.class)
public class StuClassEvaluationTest {

    private final UploadTestSupport support = new UploadTestSupport();
    private final List<String> results = new ArrayList<>();
    private final List<EvaluationDetailBean> details = new ArrayList<>();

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
    public void theStudentFillsInTheEvaluationAndReadsItBack() throws Exception {
        ClassRoomPermissionManager.SwitchInfo on = new ClassRoomPermissionManager.SwitchInfo();
        on.setShowClassEvaluate(true);
        ClassRoomPermissionManager.getInstance().setSwitchInfo(on);
        StuGetEvaluationTask.getEvaluationTaskId(callback());
        await(() -> !results.isEmpty());
        assertEquals("[eva1 true]", results.toString());

        StuClassEvaluationViewModel viewModel = new StuClassEvaluationViewModel("eva1");
        viewModel.setOnEvaluationSubmitListener(new StuClassEvaluationViewModel.OnEvaluationSubmitListener() {
            public void onSubmitSuc() { results.add("submitted"); }
            public void onSubmitFail(int code, String msg) { results.add("submit failed " + code); }
        });
        viewModel.setOnEvaluationDetailListener(new StuClassEvaluationViewModel.OnEvaluationDetailListener() {
            public void onEvaluationDetail(EvaluationDetailBean bean) { results.add("detail"); details.add(bean); }
            public void onEvaluationTemplate(EvaluationDetailBean bean) { results.add("template"); details.add(bean); }
            public void onEvaluationFail(int code, String msg) { results.add("detail failed " + code); }
        });
        viewModel.getEvaluationDetail();
        await(() -> results.size() == 2);
        assertEquals("template", results.get(1));
        assertEquals(3, details.get(0).getData().getList().size());

        EvaluationSubmitBean bean = new EvaluationSubmitBean();
        bean.getList().add(new EvaluationSubmitBean.EvaluateAnswer("q1", 1, "学会了"));
        bean.getList().add(new EvaluationSubmitBean.EvaluateAnswer("q2", 2, "100,100,2,2&1.0@3@1=1#ff000000#3#1,1,1;"));
        bean.getList().add(new EvaluationSubmitBean.EvaluateAnswer("q3", 3, "多做练习"));
        viewModel.commitEvaluation(bean);
        await(() -> results.size() == 4);
        assertEquals("[eva1 true, template, submitted, detail]", results.toString());
        List<EvaluationDetailBean.Question> answered = details.get(1).getData().getList();
        assertEquals("学会了", answered.get(0).getContent());
        assertEquals("100,100,2,2&1.0@3@1=1#ff000000#3#1,1,1;", UploadTestSupport.download(answered.get(1).getContent()));
        assertEquals("多做练习", answered.get(2).getContent());
    }

    @Test
    public void withTheSwitchOffNeitherCallbackIsCalledAndTheProgressIsHidden() throws Exception {
        StuGetEvaluationTask.getEvaluationTaskId(callback());
        Thread.sleep(300);
        await(() -> true);
        assertTrue(results.isEmpty());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress != null && progress.isShowing());
    }

    private StuGetEvaluationTask.EvaluationTaskIdCallback callback() {
        return new StuGetEvaluationTask.EvaluationTaskIdCallback() {
            public void onSuccess(String taskId, boolean enable) { results.add(taskId + " " + enable); }
            public void onFail(int code, String msg) { results.add("failed " + code); }
        };
    }
}
