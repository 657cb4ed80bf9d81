/*
 * Drives PlayerTeaTeaQuickAnswerLayout inside a bare Robolectric Activity while the SchoolServer
 * runs. Answers are fed through setAnswerMsgList and addAnswerMsg, and the main looper is idled so
 * the RecyclerView binds its rows. Clicks on a row and on its call area are then checked against
 * selection, visibility and the start-speak listener. Authority 19 is written to the XHSPUtil
 * cache and AppPermissionManager is re-initialised before each layout is built. tearDown sets it
 * back to false so the shared settings start without it.
 */
package com.xh.quickanswertea.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.authority.AppPermissionManager;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.testsupport.Screens;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/**
 * The teacher's quick-answer list shows the students' answers as they come in; the selected
 * student gets the call button, which starts the call, and the one speaking is marked; without
 * authority 19 there is no call button.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTeaTeaQuickAnswerLayoutTest {

    private SchoolServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity.getApplication());
    }

    @After
    public void tearDown() {
        // Revoking here keeps a granted authority from carrying over through the cached settings
        // to whatever runs next.
        authority19(false);
        Screens.stopServer(server);
    }

    @Test
    public void answersComeInAndTheSelectedStudentIsCalledOnlyWithAuthority19() {
        // Granted before the layout is constructed; the second layout, built after revoking, shows
        // the difference.
        authority19(true);
        PlayerTeaTeaQuickAnswerLayout layout = new PlayerTeaTeaQuickAnswerLayout(activity);
        List<SubQuickAnswer.AnswerMsg> started = new ArrayList<>();
        // Each start-speak event appends its AnswerMsg, so started.get(0) is the first call made.
        layout.setOnStartSpeakListener(started::add);
        activity.setContentView(layout);
        layout.setAnswerMsgList(Collections.singletonList(answer(101, "Student 1", "A")));
        layout.addAnswerMsg(answer(102, "Student 2", "B"));
        // The row counts and texts below are read only after the looper has run the RecyclerView's
        // binding and layout.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = layout.findViewById(R.id.rv_quick_answer);
        // The list from setAnswerMsgList (Student 1) plus the added message (Student 2) gives two
        // rows in arrival order, so index 1 is Student 2.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Student 2", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("B", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // Before anything is selected the call text stays hidden, even with authority 19.
        assertEquals(View.GONE, row.findViewById(R.id.tea_quick_answer_speak_tv).getVisibility());

        // the teacher selects student 2 and calls
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read again from the list after the looper runs, so the checks see the row as bound after
        // the selection.
        row = list.getChildAt(1);
        assertTrue(row.isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        TextView speak = row.findViewById(R.id.tea_quick_answer_speak_tv);
        assertEquals(View.VISIBLE, speak.getVisibility());
        assertEquals("通话", speak.getText().toString());
        row.findViewById(R.id.tea_quick_stu_item_ll).performClick();
        // Clicking the container of the call text passes the selected student's message to the
        // listener; 102 is Student 2's userId.
        assertEquals(102, started.get(0).getUserId());
        // Marking 102 as speaking hides that row's call text and shows its speaking icon instead.
        layout.setStuIdOnSpeak(102);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tea_quick_answer_speak_tv).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.quick_item_speak_iv).getVisibility());

        // without the explain authority the selected student has no call button
        authority19(false);
        PlayerTeaTeaQuickAnswerLayout withoutAuthority = new PlayerTeaTeaQuickAnswerLayout(activity);
        activity.setContentView(withoutAuthority);
        // A single answer is added to an empty layout, so its row is index 0.
        withoutAuthority.addAnswerMsg(answer(101, "Student 1", "A"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plainList = withoutAuthority.findViewById(R.id.rv_quick_answer);
        plainList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plainList.getChildAt(0).isSelected());
        // Without authority 19 the row can still be selected, but the call container stays GONE
        // and there is nothing to click.
        assertEquals(View.GONE, plainList.getChildAt(0).findViewById(R.id.tea_quick_stu_item_ll).getVisibility());
    }

    /** The teacher's authority 19 as the cache holds it, read by AppPermissionManager.init(). */
    private static void authority19(boolean granted) {
        // The key is "AppPermission_" followed by the authority's number, the same form the
        // provider test reads as AppPermission_23. init() then rereads the cache.
        XHSPUtil.put("AppPermission_" + AppPermissionManager.AUTHORITY_TYPE_STU_EXPLAIN, granted);
        AppPermissionManager.getInstance().init();
    }

    private static SubQuickAnswer.AnswerMsg answer(long userId, String userName, String msg) {
        // Builds the message from a JSON literal in single quotes, so userName and msg must not
        // contain a single quote.
        return GsonUtil.fromJson(SubQuickAnswer.AnswerMsg.class,
                "{userId:" + userId + ",userName:'" + userName + "',msg:'" + msg + "'}");
    }
}
