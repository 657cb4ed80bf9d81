/*
 * Drives the classroom screen's floating button bar, reached by tapping the home screen tile at
 * adapter position 3. Checks which buttons are shown, and that an open student list or survey
 * leaves only its own button and the recording button enabled. Also checks that the list button's
 * ring counts online students, and that the audio-answer button steps through its states and
 * refuses to start while the relay client is offline. The SurveyFeature shadow named in @Config
 * counts survey starts, and the test calls its captured listener to play the survey's show, hide
 * and close events.
 */
package com.xh.desktop.ui.impl;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;
import com.xh.hoverbtntea.view.btn.YindaBtnView;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * The classroom's floating buttons, entered from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = SurveyFeature.class)
public class ClassRoomFloatingButtonsTest {

    /**
     * Started for each test and stopped last in stopServer.
     */
    private SchoolServer server;
    /**
     * Every activity controller this test starts, so that Screens.destroy can tear them all down
     * afterwards.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // The statistics helper and the shadow's static counter outlive a single test, so both are
        // reset before each one.
        PersonStatisticsHelper.getInstance().clearData();
        SurveyFeature.starts = 0;
    }

    @After
    public void stopServer() {
        Screens.destroy(controllers);
        // The relay client is a singleton that the classroom connects. It is disconnected here so
        // that no test starts already online.
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        Screens.stopServer(server);
    }

    @Test
    public void theButtonsShowTheOnlineStudentsOpenTheListAndTheSurveyAndStartTheAudioAnswer() {
        ClassRoomDetailActivity classroom = enter(3);
        BtnLayout bar = find(classroom.findViewById(android.R.id.content), BtnLayout.class);
        assertEquals("[备课, 板书, 名单, 小调查, 抢答, 选择, 速写, 录屏]", shown(bar).toString());
        // The desktop's student total arrives asynchronously. Waiting for 2 keeps the ring's
        // maximum from being read before it is set.
        await(() -> PersonStatisticsHelper.getInstance().mCurrentDeskTopTotalStudentSize == 2);

        // student 101 comes online: 1 of the desktop's 2 on the list button
        StudentListBtnView studentList = find(bar, StudentListBtnView.class);
        PersonStatisticsHelper statistics = PersonStatisticsHelper.getInstance();
        ArrayList<ClassRoomStuListBean> students = statistics.getOutlineList();
        // Only user 101 is marked online against the offline list, so the ring's maximum is 2 and
        // its centre text is "1".
        statistics.setOnlineData(new CopyOnWriteArrayList<>(Arrays.asList(101)), students);
        CircleProgressBar ring = studentList.findViewById(R.id.circleCwpBar_content_student_list_button_view);
        assertEquals(2, ring.getMax());
        assertEquals("1", ring.getCenterText().toString());

        // the list opens over the desktop; while it is open only its button takes clicks (the
        // screen recording button is in no rule)
        click(studentList);
        assertEquals("名单 在线 1/2", ((TextView) classroom.findViewById(R.id.tvStudentListTitle)).getText().toString());
        assertEquals("[Student 1 在线, Student 2 离线]", texts(classroom.findViewById(R.id.llStudentListRows)).toString());
        assertEquals(BaseBtnView.BtnStatus.CLOSE, studentList.getStatus());
        // While the list is open, only its own button and the recording button stay enabled.
        // Closing the list restores all 8.
        assertEquals("[名单, 录屏]", enabled(bar).toString());
        click(studentList);
        assertNull(classroom.findViewById(R.id.tvStudentListTitle));
        assertEquals(BaseBtnView.BtnStatus.NORMAL, studentList.getStatus());
        assertEquals(8, enabled(bar).size());

        // the survey button starts the survey and follows it shown, hidden and closed
        SurveyBtnView survey = find(bar, SurveyBtnView.class);
        click(survey);
        assertEquals(1, SurveyFeature.starts);
        // Calls the listener the shadow captured when the survey started, just as the survey would
        // when it appears.
        SurveyFeature.listener.onShow();
        assertTrue(survey.isDoing());
        assertEquals(BaseBtnView.BtnStatus.NORMAL, survey.getStatus());
        assertEquals("[小调查, 录屏]", enabled(bar).toString());
        // Hiding keeps the survey running, with its button in HIDE. Only onClose ends the survey
        // and re-enables the whole bar.
        SurveyFeature.listener.onHide();
        assertEquals(BaseBtnView.BtnStatus.HIDE, survey.getStatus());
        assertTrue(survey.isDoing());
        SurveyFeature.listener.onClose();
        assertFalse(survey.isDoing());
        assertEquals(8, enabled(bar).size());

        // the audio answer's button: start, close, show again once hidden; not while the relay is down
        YindaBtnView yinda = new YindaBtnView(classroom);
        // This button is not among the bar's shown eight, so it is added by hand and cleared in
        // the finally block.
        bar.addView(yinda);
        try {
            // Starting it needs the relay online.
            await(() -> RelayClient.getInstance().isOnline());
            click(yinda);
            assertEquals(BaseBtnView.BtnStatus.CLOSE, yinda.getStatus());
            click(yinda);
            assertEquals(BaseBtnView.BtnStatus.NORMAL, yinda.getStatus());
            click(yinda);
            // After the third click, setAudioStatus(3) moves the button to HIDE, and the next
            // click brings it back as CLOSE.
            yinda.setAudioStatus(3);
            assertEquals(BaseBtnView.BtnStatus.HIDE, yinda.getStatus());
            click(yinda);
            assertEquals(BaseBtnView.BtnStatus.CLOSE, yinda.getStatus());
            click(yinda);
            // With the relay down, a click leaves the button in NORMAL and shows the reconnecting
            // toast instead.
            RelayClient.getInstance().disconnect();
            click(yinda);
            assertEquals(BaseBtnView.BtnStatus.NORMAL, yinda.getStatus());
            assertEquals("当前通道服务正在重新建立，请稍后重试...", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so the button's state does not carry over.
            yinda.clearAll();
        }
    }

    private ClassRoomDetailActivity enter(int position) {
        // Taps the tile at this adapter position; Screens.start then builds the
        // ClassRoomDetailActivity that was started and registers it in controllers.
        click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(position).itemView);
        return start(controllers, ClassRoomDetailActivity.class);
    }

    /** The names of the buttons shown on the bar. */
    private static List<String> shown(BtnLayout bar) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The cast requires every child of the bar to be a BaseBtnView; any other view throws
            // ClassCastException.
            BaseBtnView button = (BaseBtnView) bar.getChildAt(i);
            // INVISIBLE and GONE buttons are both left out.
            if (button.getVisibility() == View.VISIBLE) {
                names.add(button.getDescribe());
            }
        }
        return names;
    }

    /** The names of the enabled buttons of the bar. */
    private static List<String> enabled(BtnLayout bar) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            BaseBtnView button = (BaseBtnView) bar.getChildAt(i);
            // A button counts here whether or not it is visible.
            if (button.isEnabled()) {
                names.add(button.getDescribe());
            }
        }
        return names;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child must be a TextView. The texts come back in child order.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
