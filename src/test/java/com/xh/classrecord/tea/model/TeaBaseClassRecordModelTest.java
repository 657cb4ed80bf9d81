package com.xh.classrecord.tea.model;

import static com.xh.comm.UploadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.comm.UploadTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The teacher's class record on the server stand-in: record task rec1 on cr1's desktop d2, whose
 * records ev1 and ev2 hold the answers of students 101 and 102.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaBaseClassRecordModelTest {

    private final UploadTestSupport support = new UploadTestSupport();
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private TeaBaseClassRecordModel model;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        ClassRoomConfig.getInstance().setBeginClassRoomDeskTopId("d2");
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(1);
        model = new TeaBaseClassRecordModel(new TeaBaseClassRecordModel.TeaClassRecord() {
            public void scoreSuccess() { results.add("score"); }
            public void scoreFail() { results.add("scoreFail"); }
            public void correctSuccess() { results.add("correct"); }
            public void correctFail() { results.add("correctFail"); }
            public void publicAllSuccess() { results.add("publicAll"); }
            public void publicAllFail() { results.add("publicAllFail"); }
            public void publicSingleSuccess() { results.add("publicSingle"); }
            public void publicSingleFail() { results.add("publicSingleFail"); }
        });
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void scorePublishAndCorrectionsReachTheServer() throws Exception {
        TeaCorrectBean score = bean(101, "ev1", "a1", null);
        score.setScore(8);
        model.teacherScore(Collections.singletonList(score), "rec1", "ev1");
        awaitResult("score");
        model.teacherPublicAllRecord("ev1", true);
        awaitResult("publicAll");
        model.teacherPublicSingleRecord(102, "ev1", false);
        awaitResult("publicSingle");
        model.saveCorrect(bean(102, "ev1", "a2", "stroke of 102"), "rec1", "ev1");
        awaitResult("correct");
        HashMap<String, TeaCorrectBean> all = new HashMap<>();
        all.put("a3", bean(101, "ev2", "a3", "stroke a3"));
        all.put("a4", bean(102, "ev2", "a4", "stroke a4"));
        model.saveAllCorrect(all, "rec1", "ev2");
        await(() -> results.size() == 5);
        assertEquals("[score, publicAll, publicSingle, correct, correct]", results.toString());

        JsonArray events = JsonParser.parseString(UploadTestSupport.download(model.getTaskUrl("rec1")))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("events");
        JsonObject ev1Of101 = answer(events, 0, 0);
        JsonObject ev1Of102 = answer(events, 0, 1);
        assertEquals(8, ev1Of101.get("score").getAsInt());
        assertTrue(ev1Of101.get("isPublic").getAsBoolean());
        assertFalse(ev1Of101.has("teaRevisionUrl"));
        assertFalse(ev1Of102.get("isPublic").getAsBoolean());
        assertFalse(ev1Of102.has("score"));
        assertEquals("stroke of 102", UploadTestSupport.download(ev1Of102.get("teaRevisionUrl").getAsString()));
        assertEquals("stroke a3", UploadTestSupport.download(answer(events, 1, 0).get("teaRevisionUrl").getAsString()));
        assertEquals("stroke a4", UploadTestSupport.download(answer(events, 1, 1).get("teaRevisionUrl").getAsString()));
    }

    private void awaitResult(String result) {
        await(() -> results.contains(result));
    }

    private static TeaCorrectBean bean(int stuId, String eventId, String answerId, String stroke) {
        TeaCorrectBean bean = new TeaCorrectBean();
        bean.setStuId(stuId);
        bean.setEventId(eventId);
        bean.setAnswerId(answerId);
        bean.setTeaRevisionUrl(stroke);
        return bean;
    }

    private static JsonObject answer(JsonArray events, int event, int index) {
        JsonElement answers = events.get(event).getAsJsonObject().get("answers");
        return answers.getAsJsonArray().get(index).getAsJsonObject();
    }
}
