/*
 * Checks two CommonReqManager requests against the local server: one student's answer to task qt1
 * on desktop d2, and then qt1's material. Every callback appends one entry to results, so waiting
 * on the list's size orders the requests. Student 102 has answered and 103 has not. The material
 * request runs after the prepare desktop id is set to d2.
 */
package com.xh.comm;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonReqManagerTest {

    private final UploadTestSupport support = new UploadTestSupport();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void studentsAnswerAndTheTasksMaterialAreFetched() {
        CommonReqManager.GetSingleStuAnswerObserver answers = new CommonReqManager.GetSingleStuAnswerObserver() {
            @Override
            public void successCallBack(ShortAnswerSheetBean sheet) {
                results.add(new Gson().toJson(sheet));
            }

            @Override
            public void failedCallBack(int code, String msg) {
                results.add("failed " + code);
            }

            @Override
            public void canNotFoundStudentAnswerCallBack(String msg) {
                results.add("not found");
            }
        };
        // Student 102 has an answer, so its sheet arrives through successCallBack and is recorded
        // as JSON.
        CommonReqManager.getInstance().querySingleStudentAnswer(new QuerySingleAnswerReqBean(1, "cr1", "d2", "qt1", 102), answers);
        await(() -> results.size() == 1);
        // student 103 has not answered
        CommonReqManager.getInstance().querySingleStudentAnswer(new QuerySingleAnswerReqBean(1, "cr1", "d2", "qt1", 103), answers);
        await(() -> results.size() == 2);
        // Gson leaves out null fields by default, so the recorded sheet holds only the three
        // fields that are set.
        assertEquals("[{\"taskId\":\"qt1\",\"stuId\":102,\"isCorrected\":0}, failed 200]", results.toString());

        ClassRoomConfig.getInstance().setPrepareClassRoomDeskTopId("d2");
        CommonReqManager.getInstance().getMaterialInfo("qt1", true, 1, new CommonReqManager.GetMaterialInfoObserver() {
            @Override
            public void successCallBack(MaterialInfoEntity material, int materialType) {
                // Records the material type, the number of images and the URL of the second image.
                results.add(materialType + " " + material.getImage().size() + " " + material.getImage().get(1).getImageUrl());
            }

            @Override
            public void failedCallBack(int code, String erroMsg) {
                results.add("failed " + code);
            }
        });
        await(() -> results.size() == 3);
        assertEquals("1 2 http://files.example/material/qt1-2.png", results.get(2));
    }
}
