/*
 * Builds a classroom screen with Robolectric against the server from Screens.startServer, then
 * checks that calls made on one module manager reach the listeners registered on another. Every
 * listener appends a line to the shared heard list, so each step asserts on the text of that list.
 * The quick choice, response message and new dot steps run in that order inside one test. The
 * classroom is destroyed last, so the final step can show that quick choice events stop once it is
 * gone. The heard list is cleared before the new dot step and before the leaving step, so each of
 * those assertions sees only its own entries.
 */
package com.xh.moduleconfig;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.business_module.response.MessageType;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.moduleconfig.response.ResponseMessageModuleManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/**
 * Inside a classroom, the quick choice's events and requests, the response messages and the new
 * dot player's events reach their managers through the module managers; leaving the classroom
 * stops the quick choice's events.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomModuleEventsTest {

    /**
     * Started before each test and stopped after it; the classroom screen and the response
     * template fetch talk to it.
     */
    private SchoolServer server;
    /**
     * Records every listener call in arrival order as short text, for example "status 2" or "all
     * false", so a whole sequence can be checked with one toString comparison.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    /**
     * Clears the new dot manager's state and disconnects the shared relay client before the server
     * stops, so singletons carry nothing into the next test.
     */
    @After
    public void tearDown() {
        NewDotTeaPlayerModuleManager.getInstance().clearAll();
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void eventsReachTheirManagersThroughTheModuleManagers() {
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", "cr1");
        bundle.putString("classroomName", "语文 第一课");
        // setup() runs create, start and resume, so the classroom is live before any manager call.
        // Its ids arrive inside a Bundle stored under the "bundle" extra, not as separate extras.
        ActivityController<ClassRoomDetailActivity> classroom = Robolectric.buildActivity(ClassRoomDetailActivity.class,
                new Intent().putExtra("bundle", bundle)).setup();

        // quick choice: the requests change its state, the events show and clear its statistics
        QuickChoiceTeaModuleManager quickChoice = QuickChoiceTeaModuleManager.getInstance();
        quickChoice.addOnQuickChoiceStateListener(status -> heard.add("status " + status));
        quickChoice.addOnQuickChoiceViewStatusListener(new OnQuickChoiceViewStatusListener() {
            @Override
            public void onViewShow(boolean isShow) {
                heard.add("show " + isShow);
            }

            @Override
            public void onStatisticShow(String answer) {
                heard.add("statistic " + answer);
            }

            @Override
            public void onStatisticClear() {
                heard.add("statistic cleared");
            }
        });
        // The expected list below traces the four calls. requestToStart gives "status 2, show
        // true", the statistic show gives "statistic B", the clear gives "statistic cleared", and
        // requestToClose gives a second "statistic cleared", then "show false, status 1".
        quickChoice.requestToStart();
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow("B");
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
        quickChoice.requestToClose();
        assertEquals("[status 2, show true, statistic B, statistic cleared, statistic cleared, show false, status 1]",
                heard.toString());

        // the response message: the given text, or the template the classroom fetched
        ResponseMessageModuleManager responses = ResponseMessageModuleManager.getInstance();
        // With explicit text, the dialog shows that text as given, so it can be read back at once
        // without waiting.
        responses.showResponseMessageDialog(classroom.get(), MessageType.SUCCESS, 0, "已发布",
                ResponseMessageModuleManager.TYPE_NEW_CLASS_RECORD);
        assertEquals("已发布", shownResponse());
        // With null text the content comes from a template the classroom fetches from the server.
        // The lambda shows a new dialog on each evaluation, so a later try can pick up the
        // template once it has arrived.
        await(() -> {
            responses.showResponseMessageDialog(classroom.get(), MessageType.SUCCESS, 0, null,
                    ResponseMessageModuleManager.TYPE_CLOUD_BEAN);
            return "云豆发放成功".equals(shownResponse());
        });

        // the new dot player's events reach the tools listening to it
        NewDotTeaPlayerModuleManager.getInstance().init();
        NewDotTeaPlayerModuleManager.getInstance().addNewDotIsEnableListener(new NewDotTeaPlayerModuleManager.NewDotIsEnableListener() {
            @Override
            public void setAllEnable(boolean isAllEnable) {
                heard.add("all " + isAllEnable);
            }

            @Override
            public void setEnableShowToolsView(boolean enableShowView) {
                heard.add("tools " + enableShowView);
            }

            @Override
            public void setIsNewDot(boolean isNewDot) {
                heard.add("new dot " + isNewDot);
            }
        });
        // Drops the quick choice entries and anything the registration itself produced, so the
        // assertion below sees exactly the three calls that follow.
        heard.clear();
        // These calls go to NewDotModuleManager, yet the listener was registered on
        // NewDotTeaPlayerModuleManager; the expected list shows each one forwarded, in order.
        NewDotModuleManager.getInstance().setAllBtnEnable(false);
        NewDotModuleManager.getInstance().setEnableShowToolsView(true);
        NewDotModuleManager.getInstance().setIsNewDot(true);
        assertEquals("[all false, tools true, new dot true]", heard.toString());

        // leaving the classroom: the quick choice hears no more events
        classroom.pause().stop().destroy();
        heard.clear();
        // Registered after the classroom is destroyed. It records only statistic shows, so an
        // empty heard list below means the "C" event did not reach it.
        quickChoice.addOnQuickChoiceViewStatusListener(new OnQuickChoiceViewStatusListener() {
            @Override
            public void onViewShow(boolean isShow) {
            }

            @Override
            public void onStatisticShow(String answer) {
                heard.add("statistic " + answer);
            }

            @Override
            public void onStatisticClear() {
            }
        });
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow("C");
        assertTrue(heard.isEmpty());
    }

    /**
     * Reads the content text of the most recently created dialog. With no dialog shown at all,
     * getLatestDialog returns null and this throws.
     */
    private static String shownResponse() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_response_content)).getText().toString();
    }
}
