/*
 * Drives the teacher's reading in HostActivity through TutorReadingManager and TeaReadingManager.
 * The app's RelayClient is connected as teacher 1 and a second RelayClient as student 101, both in
 * classroom cr1. Type 615 messages are collected in studentReceived, status callbacks as
 * "readingId:status" in statuses, count callbacks as submitted and not-submitted pairs in
 * submitNums, and the list callback's two lists in readingList. Each step awaits received()
 * reaching the next count before the test reads that message. tearDown clears the managers'
 * singleton state and listeners and resets the view pager position set in setUp.
 */
package com.xh.reading.tea.manager;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.arouter.OnReadingStatusListener;
import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.util.GsonUtil;
import com.xh.handwritingtool.HostActivity;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.networkclient.HttpRequest;
import com.xh.reading.R;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/**
 * The teacher's reading on the class desktop d2 of classroom cr1 (students 101 and 102): started,
 * a student's level counted, paused, resumed, listed and closed, through TutorReadingManager, the
 * stand-in and its relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTeaTest {

    private SchoolServer server;
    private ActivityController<HostActivity> controller;
    private final RelayClient student = new RelayClient();
    /**
     * Written by studentListener and read through received(), both under the same lock.
     */
    private final List<SynReadingStatusBean> studentReceived = new ArrayList<>();
    private final List<String> statuses = new ArrayList<>();
    /**
     * Each entry is {submittedNum, noSubmittedNum}; the reviewed count and network status are
     * dropped.
     */
    private final List<int[]> submitNums = new ArrayList<>();
    /**
     * Two entries per list callback, the submitted beans and then the ids not submitted, kept as
     * Object because their types differ.
     */
    private final List<Object> readingList = new ArrayList<>();

    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener studentListener = message -> {
        // Claims type 615 and returns true for it; every other type returns false.
        if (message.getType() == 615) {
            synchronized (studentReceived) {
                studentReceived.add(GsonUtil.fromJson(SynReadingStatusBean.class, message.getData()));
            }
            return true;
        }
        return false;
    };

    private final OnReadingStatusListener statusListener = new OnReadingStatusListener() {
        @Override
        public void doStatus(String readingId, int status) {
            statuses.add(readingId + ":" + status);
        }

        @Override
        public void onSubmitNum(int submittedNum, int noSubmittedNum, int reviewdNum, String readingId, int networkStatus) {
            submitNums.add(new int[]{submittedNum, noSubmittedNum});
        }
    };

    private final OnTeaReadingListener teaListener = new OnTeaReadingListener() {
        @Override
        public void onShowReadingList(String readingId, List<StuReadingBean> list, List<Long> noSubmitStuIds) {
            readingList.add(list);
            readingList.add(noSubmitStuIds);
        }

        @Override
        public void onForceCloseReading(boolean isCloseButton) {
        }

        @Override
        public void onStartReadingFailed(int code, String msg) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // Teacher 1, classroom cr1, desktop d2; the student URLs below use the same d2.
        config.setUserId(1);
        config.setClassRoomId("cr1");
        config.setBeginClassRoomDeskTopId("d2");
        // Set to 1 here and back to 0 in tearDown, since ClassRoomConfig is a singleton that
        // outlives the test.
        config.setClassRoomViewpagerDefaultPosition(1);
        ReadingStatusHelper.getInstance().addSyncStatusReadingListener(statusListener);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(studentListener);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
    }

    @After
    public void tearDown() {
        // The managers are singletons, so their data, their listeners and the status helper's list
        // are cleared to keep one test's reading out of the next.
        TutorReadingManager.getInstance().clearData();
        TutorReadingManager.getInstance().teaClearAll();
        TutorReadingManager.getInstance().removeTeaReadingListener();
        ReadingStatusHelper.getInstance().clearReadingListenerList();
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(studentListener);
        controller.pause().stop().destroy();
        student.disconnect();
        // Both the student client and the app's shared client are disconnected, because each test
        // connects them itself.
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(0);
    }

    @Test
    public void theReadingGoesThroughItsStatusesAndCountsTheStudentsLevels() throws Exception {
        RelayClient.getInstance().connect(1, true, "cr1");
        student.connect(101, false, "cr1");
        await(() -> RelayClient.getInstance().isOnline() && student.isOnline());
        TutorReadingManager reading = TutorReadingManager.getInstance();
        // Both tests call managerReading before requestOpenReading; the listener is set here,
        // before the list is requested.
        reading.managerReading();
        reading.setOnTeaReadingListener(teaListener);

        // started: the students are told, with the class's 2 students; the teacher's chart shows
        reading.requestOpenReading();
        // The first 615 is the open, and the readingId is taken from it.
        await(() -> received() == 1);
        SynReadingStatusBean start = studentReceived.get(0);
        String readingId = start.getReadingId();
        assertNotNull(readingId);
        assertEquals(SynReadingStatusBean.STATUS_OPEN, start.getReadingStatus());
        // 2 is the class's students, 101 and 102.
        assertEquals(2, start.getTotalNum());
        // Status callbacks run 3, 2, 1, 0 for open, pause, resume and close, as the check after
        // closing shows.
        assertEquals(Collections.singletonList(readingId + ":3"), statuses);
        assertNotNull(controller.get().findViewById(R.id.circular_chart_view));

        // student 101 submits "hard" on the stand-in and tells the teacher (616)
        HttpRequest.execute(HttpRequest.RequestMethod.POST, server.getUrl() + "/api/v1/students/101/classroom/cr1/desktops/d2/readings/" + readingId,
                "{\"level\":3,\"time\":5000,\"studentName\":\"王小明\"}", null, HttpRequest.READ_TIMEOUT);
        StuReadingBean level = new StuReadingBean();
        level.setReadingId(readingId);
        level.setStuId(101);
        level.setLevel(StuReadingBean.LEVEL_HARD);
        student.send(SocketMessage.getInstance().setDataBean(level).setMessageType(616).setMessageCreateBYSimple(false), "1");
        await(() -> received() == 2);
        SynReadingStatusBean counts = studentReceived.get(1);
        assertEquals(SynReadingStatusBean.STATUS_NUM_CHANGED, counts.getReadingStatus());
        assertEquals(2, counts.getTotalNum());
        assertEquals(1, counts.getSubmitNum());
        assertEquals(1, counts.getHardNum());
        assertEquals(0, counts.getEasyNum());
        // The last counts pair is {1, 1}: 101 has submitted and 102 has not.
        assertTrue(Arrays.equals(new int[]{1, 1}, submitNums.get(submitNums.size() - 1)));

        // Pause and resume go through TeaReadingManager rather than TutorReadingManager, and each
        // sends exactly one more 615.
        TeaReadingManager.getInstance().requestPauseReading();
        await(() -> received() == 3);
        assertEquals(SynReadingStatusBean.STATUS_PAUSE, studentReceived.get(2).getReadingStatus());
        TeaReadingManager.getInstance().requestResumeReading();
        await(() -> received() == 4);
        assertEquals(SynReadingStatusBean.STATUS_RESUME, studentReceived.get(3).getReadingStatus());
        // Resume carries the start time of the open, not a new one.
        assertEquals(start.getStartTime(), studentReceived.get(3).getStartTime());

        // the list: 101's level, 102 not submitted
        reading.showReadingList();
        // The callback adds two entries at once, so a size of 2 means one call.
        await(() -> readingList.size() == 2);
        @SuppressWarnings("unchecked")
        List<StuReadingBean> list = (List<StuReadingBean>) readingList.get(0);
        assertEquals(1, list.size());
        assertEquals(101, list.get(0).getStuId());
        assertEquals(StuReadingBean.LEVEL_HARD, list.get(0).getLevel());
        // 102 is the only student of the class without a level.
        assertEquals(Collections.singletonList(102L), readingList.get(1));

        reading.requestCloseReading();
        await(() -> received() == 5);
        assertEquals(SynReadingStatusBean.STATUS_CLOSE, studentReceived.get(4).getReadingStatus());
        // One status per step in order; the submit and the list added none.
        assertEquals(Arrays.asList(readingId + ":3", readingId + ":2", readingId + ":1", readingId + ":0"), statuses);
        // Close takes the teacher's chart out of the activity.
        assertNull(controller.get().findViewById(R.id.circular_chart_view));
    }

    /**
     * The counts: every student of the class is submitted or not, easy (1) apart from the rest,
     * and a student who submits again is counted once, with the new level.
     */
    @Test
    public void aStudentWhoSubmitsAgainIsCountedOnceWithTheNewLevel() throws Exception {
        RelayClient.getInstance().connect(1, true, "cr1");
        student.connect(101, false, "cr1");
        await(() -> RelayClient.getInstance().isOnline() && student.isOnline());
        TutorReadingManager.getInstance().managerReading();
        TutorReadingManager.getInstance().requestOpenReading();
        await(() -> received() == 1);
        String readingId = studentReceived.get(0).getReadingId();

        // Each submit is answered by one 615, so the count grows by one per submit.
        submit(readingId, 101, StuReadingBean.LEVEL_HARD);
        await(() -> received() == 2);
        submit(readingId, 102, StuReadingBean.LEVEL_EASY);
        await(() -> received() == 3);
        // After 101 hard and 102 easy: submitted 2, easy 1, hard 1.
        SynReadingStatusBean both = studentReceived.get(2);
        assertEquals(2, both.getSubmitNum());
        assertEquals(1, both.getEasyNum());
        assertEquals(1, both.getHardNum());

        // 101 resubmits easy. Submitted stays 2 rather than 3, easy becomes 2, hard drops to 0,
        // and {2, 0} leaves nobody still to submit.
        submit(readingId, 101, StuReadingBean.LEVEL_EASY);
        await(() -> received() == 4);
        SynReadingStatusBean again = studentReceived.get(3);
        assertEquals(2, again.getTotalNum());
        assertEquals(2, again.getSubmitNum());
        assertEquals(2, again.getEasyNum());
        assertEquals(0, again.getHardNum());
        assertTrue(Arrays.equals(new int[]{2, 0}, submitNums.get(submitNums.size() - 1)));
    }

    /** A student's level, on the stand-in and to the teacher (616). */
    private void submit(String readingId, int stuId, int level) throws Exception {
        // The server's body also carries a time and the name "S" plus the id; the relay bean
        // carries only readingId, stuId and level.
        HttpRequest.execute(HttpRequest.RequestMethod.POST, server.getUrl() + "/api/v1/students/" + stuId + "/classroom/cr1/desktops/d2/readings/" + readingId,
                "{\"level\":" + level + ",\"time\":5000,\"studentName\":\"S" + stuId + "\"}", null, HttpRequest.READ_TIMEOUT);
        StuReadingBean bean = new StuReadingBean();
        bean.setReadingId(readingId);
        bean.setStuId(stuId);
        bean.setLevel(level);
        // Addressed to "1", the teacher's user id, rather than to "all".
        student.send(SocketMessage.getInstance().setDataBean(bean).setMessageType(616).setMessageCreateBYSimple(false), "1");
    }

    private int received() {
        synchronized (studentReceived) {
            return studentReceived.size();
        }
    }
}
