/*
 * Shows how the student's class screen follows the teacher's detail messages. Each message is
 * posted locally through ContextMessage.sendMsg under an action key, with a bean that Gson parses
 * from a JSON string. Each send idles the main looper so the screen has reacted before the
 * assertions. The choice detail is opened, clicked, scrolled, switched to another topic and
 * removed. The fill-in detail is then recovered mid-view, clicked and removed. Both run inside the
 * fl_syn_detail container, and only the server and the "cpvd_user" account for student 101 are set
 * up.
 */
package com.xh.synchronous.ui.impl.stu;

import static com.xh.testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.app.TeacherApplication;
import com.xh.business_module.R;
import com.xh.business_module.synchronous.bean.SynChoiceChartClickBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailAnswerBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.business_module.synchronous.bean.SynRecoveryCompletionDetailBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.view.ChoiceAnswerChartView;
import com.xh.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.SchoolServer;

/**
 * The teacher's detail messages show the choice and fill-in detail screens on the student's
 * class screen, which follow the teacher's clicks, scrolls and switches and close with the
 * teacher's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class)
public class SynStuDetailFragmentsTest {

    private SchoolServer server;
    /**
     * Assigned inside the test, and tearDown assumes that it was.
     */
    private ActivityController<SynStuActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        RuntimeEnvironment.getApplication().getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("userId", 101).putString("username", "Student 1").commit();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Screens.stopServer(server);
    }

    @Test
    public void theTeachersDetailMessagesOpenMoveAndCloseTheDetailScreens() {
        controller = Robolectric.buildActivity(SynStuActivity.class).setup();
        SynStuActivity activity = controller.get();

        // the choice question's detail: 60 names of option B's students
        StringBuilder names = new StringBuilder();
        // Builds 60 single-quoted names separated by commas: i=1 adds 'Student 1' and i=2 adds
        // ,'Student 2'.
        for (int i = 1; i <= 60; i++) {
            names.append(i == 1 ? "'" : ",'").append("Student ").append(i).append('\'');
        }
        // 60 students answered and 2 did not, and all 60 chose B.
        send("action_select_choice_detail", SynChoiceDetailAnswerBean.class, "{choiceDetailAnswerData:{completeNumber:60,uncompleteNumber:2,"
                + "options:[{option:A,number:0},{option:B,number:60}]},choiceStudentNameDataBean:{first:true,content:[" + names + "]}}");
        assertTrue(detail(activity) instanceof SynStuChoiceDetailAnswerFragment);
        // The count line is built from completeNumber 60 and uncompleteNumber 2.
        assertEquals("已作答 60 人，未作答 2 人", text(activity, R.id.tv_syn_choice_count));
        send("action_click_chart_choice_detail", SynChoiceChartClickBean.class, "{selectIndex:1,switchChoice:true}");
        // selectIndex 1 selects option B, so the chart shows B's 60.
        assertEquals(60, ((ChoiceAnswerChartView) activity.findViewById(R.id.chart_syn_choice)).getCurrentNumber());
        send("action_choice_recycler_detail", SynCommonDetailBean.SynScrollBean.class, "{position:30,offset:0}");
        RecyclerView nameList = activity.findViewById(R.id.rv_syn_choice_names);
        // Scrolling to position 30 with offset 0 puts item 30 at the top of the name grid.
        assertEquals(30, ((GridLayoutManager) nameList.getLayoutManager()).findFirstVisibleItemPosition());
        send("action_switch_choice_detail", SynCommonDetailBean.SynSwitchBean.class, "{topicIndex:2,topicSize:3,next:true}");
        // topicIndex 2 of 3 is shown as the third question, and the chart count drops back to 0
        // for the new topic.
        assertEquals("第3题", text(activity, R.id.tv_syn_choice_topic_number));
        assertEquals(0, ((ChoiceAnswerChartView) activity.findViewById(R.id.chart_syn_choice)).getCurrentNumber());
        // Remove messages carry no bean; send passes null.
        send("action_remove_choice_detail", null, null);
        assertNull(detail(activity));

        // the fill-in detail is taken up where the teacher is, then follows a click
        send("action_recover_completion_detail", SynRecoveryCompletionDetailBean.class, "{topicIndex:1,topicSize:3,rightStuNumber:'1人',"
                + "wrongStuNumber:'1人',rightAnswers:['3'],rightAnswerStuName:['Student 1'],wrongAnswersStuName:['Student 2'],"
                + "wrongAnswers:['4'],unFilledAnswerStuName:[],expandState:expandRight}");
        // The recovery message opens the fill-in detail directly, in the state the teacher is in.
        assertTrue(detail(activity) instanceof SynStuCompletionDetailFragment);
        // topicIndex 1 with topicSize 3 shows as question 2 of 3.
        assertEquals("第2题（共3题）", text(activity, R.id.tv_syn_completion_title));
        assertEquals("3", text(activity, R.id.tv_syn_completion_right_answer));
        assertTrue(activity.findViewById(R.id.rc_syn_completion_right).getHeight() > 0);
        // expandState expandRight opens only the right-answer list, so the wrong-answer list has
        // no height.
        assertEquals(0, activity.findViewById(R.id.rc_syn_completion_wrong).getHeight());
        send("action_click_completion_detail", SynCompletionDetailClickBean.class, "{type:2,show:true}");
        // A click of type 2 with show true expands the wrong-answer list, and the right answers
        // stay visible.
        assertTrue(activity.findViewById(R.id.rc_syn_completion_wrong).getHeight() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_syn_completion_right_answers).getVisibility());
        send("action_remove_completion_detail", null, null);
        assertNull(detail(activity));
    }

    /**
     * A null type sends a null payload. Idling afterwards lets the screen's response run before
     * the caller asserts.
     */
    private static void send(String key, Class<?> type, String json) {
        ContextMessage.sendMsg(key, type == null ? null : GsonUtil.fromJson(type, json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whichever detail fragment is in fl_syn_detail, or null after a remove.
     */
    private static Fragment detail(SynStuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_syn_detail);
    }
}
