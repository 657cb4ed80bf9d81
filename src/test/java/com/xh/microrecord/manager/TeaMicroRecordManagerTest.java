/*
 * Drives the teacher's sound-recording screen under Robolectric, with the Microphone shadow
 * standing in for audio input. setUp opens the classroom "数学 第一课" from home, taps its third
 * desktop task and picks up TeaRecordSoundActivity. Recording is toggled with tvRecord. The tests
 * advance time with DotTestSupport.idleFor, poll with waitFor, and check both the on-screen
 * MicroRecordListLayout and the list of micro-courses the server holds at COURSES, which courses()
 * reads over HTTP. touch() builds the MotionEvents for drags and long presses. tearDown destroys
 * the activities, disconnects the relay client and stops the server, in that order.
 */
package com.xh.microrecord.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.microrecord.R;
import com.xh.microrecord.ui.MicroRecordListLayout;
import com.xh.microrecord.ui.TeaRecordSoundActivity;
import com.xh.microrecord.ui.adapter.MicroRecordListAdapter;
import com.xh.networkclient.HttpRequest;
import com.xh.player.util.CwpCourse;
import com.xh.teasynplayer.DotTestSupport;
import com.xh.teasynplayer.Microphone;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * The teacher opens the sound recording task of a classroom from the home screen, whose
 * screen shows the task's micro-course list, records two courses (the first paused halfway), plays
 * the first, drags it below the second and deletes one; the stand-in keeps the task's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Microphone.class)
public class TeaMicroRecordManagerTest {
    /**
     * The task's micro-course list on the server: teacher 1, classroom cr2, desktop d3, task rs1.
     */
    private static final String COURSES = "/api/v1/teachers/1/classrooms/cr2/desktops/d3/tasks/rs1/micro_courses";
    private SchoolServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The recording screen opened in setUp; each test reads its record button and list from it.
     */
    private TeaRecordSoundActivity host;

    @Before
    public void setUp() throws IOException {
        server = Screens.startServer();
        // Every media source reports 3,000 ms of duration and no preparation delay, so playback
        // has a known length whatever the file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_000, 0));
        // 数学 第一课's class desktop: its sound recording task rs1 (type 4) opens its screen
        ClassRoomDetailActivity classroom = Screens.enter(controllers, Screens.home(controllers, 4), "数学 第一课");
        RecyclerView desk = classroom.findViewById(com.xh.smartclasstch.R.id.rvDesktopTasks);
        // Waits for all three tasks, then lays the list out so that child 2, task rs1, exists to
        // be clicked.
        Screens.await(() -> desk.getAdapter().getItemCount() == 3);
        Screens.layout(desk);
        Screens.click(desk.getChildAt(2));
        host = Screens.start(controllers, TeaRecordSoundActivity.class);
    }

    @After
    public void tearDown() {
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void recordedCoursesArePlayedReorderedAndDeleted() throws IOException {
        View record = host.findViewById(com.xh.smartclasstch.R.id.tvRecord);
        MicroRecordListLayout layout = listLayout();
        RecyclerView list = layout.findViewById(R.id.rv_micro_courses);
        // rows change without animations here: the test host keeps animating a row rebound every
        // 100 ms (the recording's time) without end
        list.setItemAnimator(null);
        // The loading dialog closing marks the end of the list fetch.
        DotTestSupport.waitFor("the list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());

        // the first course: 1.5 s, paused for 1 s (the row says so), 1.5 s more
        record.performClick();
        DotTestSupport.idleFor(1_500);
        // Reads "00:01" after 1.5 s.
        assertEquals("00:01", text(list, 0, R.id.tv_micro_course_time));
        // Tapping the row while recording pauses it; the tap at 1 s later resumes it.
        DotTestSupport.click(list.getChildAt(0));
        assertEquals("已暂停录制", text(list, 0, R.id.tv_micro_course_status));
        DotTestSupport.idleFor(1_000);
        DotTestSupport.click(list.getChildAt(0));
        DotTestSupport.idleFor(1_500);
        record.performClick();
        // The second tvRecord click stops recording; this polls the server until the course is
        // there.
        waitForCourses(1);
        // the second: 1 s
        record.performClick();
        DotTestSupport.idleFor(1_000);
        record.performClick();
        List<String> ids = waitForCourses(2);
        // the pause is left out
        assertEquals(3_000, course(0).get("duration").getAsLong(), 100);
        assertEquals(1_000, course(1).get("duration").getAsLong(), 100);
        assertTrue(course(0).get("url").getAsString().endsWith(".cwp"));
        assertTrue(course(0).get("thumbnail").getAsString().endsWith(".png"));
        // Both the adapter count and the laid-out children must be 2 before getChildAt(0) is used.
        DotTestSupport.waitFor("the list", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // the first is selected, then downloaded and played; a second later less time is left
        DotTestSupport.click(list.getChildAt(0));
        DotTestSupport.click(list.getChildAt(0));
        DotTestSupport.waitFor("the course playing", () -> "播放中".equals(text(list, 0, R.id.tv_micro_course_status)));
        String left = text(list, 0, R.id.tv_micro_course_time);
        DotTestSupport.idleFor(1_000);
        String later = text(list, 0, R.id.tv_micro_course_time);
        // Times are compared as strings, which orders them correctly while both have the same
        // fixed width, as "00:01" does.
        assertTrue(left + " then " + later, later.compareTo(left) < 0);
        // stopped by its right button
        DotTestSupport.click(list.getChildAt(0).findViewById(R.id.iv_right));
        assertEquals("", text(list, 0, R.id.tv_micro_course_status));

        // dragged below the second
        View first = list.getChildAt(0);
        // The press starts at the middle of the first row; the 1 s hold before moving starts the
        // drag.
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        DotTestSupport.idleFor(1_000);
        for (int step = 1; step <= 6; step++) {
            // Six moves of a quarter row height each carry the press 1.5 rows down; with 100 px
            // rows that is 25, 50, … 150 px, past the second row's middle.
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() * 0.25f);
            DotTestSupport.idleFor(20);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f);
        DotTestSupport.waitFor("the new order", () -> {
            try {
                // The IOException is turned into an AssertionError because the polled lambda
                // cannot throw checked exceptions.
                return courseIds().equals(reversed(ids));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });

        // the list reloaded numbers them again
        DotTestSupport.waitFor("the list reloaded", () -> "微课1".equals(text(list, 0, R.id.tv_micro_course_name))
                && ids.get(1).equals(((MicroRecordListAdapter) list.getAdapter()).getData().get(0).getId()));

        // held without moving, the first row offers its delete button; "是" deletes it
        DotTestSupport.idleFor(1_000);
        View top = list.getChildAt(0);
        // Down and up at the same point 1 s apart, with no move between, is a long press, which
        // shows the row's delete button.
        touch(list, MotionEvent.ACTION_DOWN, x, top.getTop() + top.getHeight() / 2f);
        DotTestSupport.idleFor(1_000);
        touch(list, MotionEvent.ACTION_UP, x, top.getTop() + top.getHeight() / 2f);
        DotTestSupport.idleFor(500);
        View delete = list.getChildAt(0).findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, delete.getVisibility());
        DotTestSupport.click(delete);
        // The dialog's second button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(com.xh.smartclasstch.R.id.common_dialog_sec_btn).performClick();
        DotTestSupport.waitFor("the deletion", () -> {
            try {
                // Only the first recorded course is left; it is the one dragged to second place,
                // so the deleted top row was the second recorded.
                return courseIds().equals(ids.subList(0, 1));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        DotTestSupport.waitFor("the list", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCourseThatCannotBePackedIsDroppedAndTheProgressCloses() throws IOException {
        View record = host.findViewById(com.xh.smartclasstch.R.id.tvRecord);
        ((RecyclerView) listLayout().findViewById(R.id.rv_micro_courses)).setItemAnimator(null);
        DotTestSupport.waitFor("the list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        record.performClick();
        DotTestSupport.idleFor(1_000);
        // the course file can't be written: a folder stands in its place
        File[] work = new File(FilePathUtil.getMicroRecordPath()).listFiles((dir, name) -> name.startsWith(".recording"));
        // A directory created at the course file's path makes writing that file fail when
        // recording stops.
        assertTrue(new File(work[0], CwpCourse.COURSE).mkdir());
        record.performClick();
        // String.valueOf turns a missing toast into "null", so startsWith never meets a null.
        DotTestSupport.waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("微课打包失败"));
        // After the failure the progress dialog is closed, the work folder is deleted, and the
        // server holds no course.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !work[0].exists() && courseIds().isEmpty());
    }

    private MicroRecordListLayout listLayout() {
        ViewGroup content = host.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MicroRecordListLayout) {
                return (MicroRecordListLayout) content.getChildAt(i);
            }
        }
        throw new AssertionError("no micro-course list shown");
    }

    private static String text(RecyclerView list, int row, int id) {
        // Runs pending main-looper work first, so the row shows its latest text.
        DotTestSupport.idleFor(0);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets the current uptime as both its down time and its event time, with no
        // meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, since obtain() takes the event from a shared pool.
        event.recycle();
        // Runs the main looper's due tasks, so handlers posted while handling the touch run before
        // the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<String> reversed(List<String> ids) {
        // Reverses a copy, so the caller's list keeps the recorded order.
        List<String> reversed = new ArrayList<>(ids);
        java.util.Collections.reverse(reversed);
        return reversed;
    }

    private List<String> waitForCourses(int count) {
        List<String> ids = new ArrayList<>();
        DotTestSupport.waitFor(count + " courses on the server", () -> {
            try {
                // Refilled on every poll, so the returned list is the last read, whose size equals
                // count.
                ids.clear();
                ids.addAll(courseIds());
                return ids.size() == count;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        return ids;
    }

    private com.google.gson.JsonObject course(int index) throws IOException {
        return courses().get(index).getAsJsonObject();
    }

    private List<String> courseIds() throws IOException {
        List<String> ids = new ArrayList<>();
        for (JsonElement course : courses()) {
            ids.add(course.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private JsonArray courses() throws IOException {
        HttpRequest.Response response = HttpRequest.execute(HttpRequest.RequestMethod.GET, server.getUrl() + COURSES,
                null, null, HttpRequest.READ_TIMEOUT);
        // A failed request fails the test with the response body as its message.
        assertTrue(response.body, response.isSuccessful());
        return JsonParser.parseString(response.body).getAsJsonObject().getAsJsonArray("data");
    }
}
