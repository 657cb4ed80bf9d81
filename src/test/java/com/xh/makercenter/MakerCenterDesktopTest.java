/*
 * Drives the course maker centre's classroom desktop in Robolectric with the course-maker variant
 * set and a SchoolServer started per test. enter signs in a given maker teacher through
 * preferences and ClassRoomConfig, then goes from the home screen into a named course.
 * openTaskMenu long-presses a desktop task and fires one of its popup items. The tests cover the
 * desktop's course check, the review button, saving new micro lesson settings, and replacing a
 * micro lesson with one downloaded from a web page. Results are checked on screen, in the local
 * TaskDetail table and in the server's JSON.
 */
package com.xh.makercenter;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.comm.UploadTestSupport;
import com.xh.desktop.review.ui.ClassReviewActivity;
import com.xh.desktop.ui.impl.ClassRoomDesktopFragment;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.makercenter.homepage.ui.dialog.MicroReplaceDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.NewMicroClassSettingDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.TaskCheckDialogFragment;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.yktwebview.ui.impl.WebViewActivity;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import server.SchoolServer;

/**
 * The course maker centre's classroom desktop, from the program's start in the course-maker
 * variant: the course check from the desktop (maker 2, course cr9), a micro lesson's settings and
 * its replacement from the task's menu by a lesson of the download page (maker 3, course cr10 with
 * the micro lesson mv9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MakerCenterDesktopTest {

    /**
     * A new server is started in setUp and stopped in tearDown for each test.
     */
    private SchoolServer server;
    /**
     * Each activity controller started here is added so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // Set before each test, so every screen it opens runs as the course-maker variant.
        XHSPUtil.put("app_variant", "course_maker_center");
    }

    @After
    public void tearDown() {
        // Teardown order: the screens first, then the relay connection, then the server.
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void theDesktopChecksTheCourseThenShowsTheLastCheck() {
        ClassRoomDetailActivity classroom = enter(2, "识字课程");
        ClassRoomDesktopFragment desktop = (ClassRoomDesktopFragment) classroom.getSupportFragmentManager().findFragmentById(R.id.flClassroom);
        // Waits for the desktop's tasks to reach the local database before the check button is
        // used.
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk3") != null);
        View check = desktop.getView().findViewById(R.id.iv_course_check);
        assertEquals(View.VISIBLE, check.getVisibility());

        // never checked (0): the check runs and its result shows; the desktop takes the status
        click(check);
        TaskCheckDialogFragment result = awaitResult(classroom);
        assertEquals("校验未通过", text(result.getView(), R.id.tv_title));
        // The desktop keeps the status 3 returned by the check, so the next tap shows that result
        // instead of checking again.
        assertEquals(3, desktop.getCheckClassroomStatus());
        result.dismiss();
        // Idling after dismiss lets the removal finish, so the second tap's result is a new
        // dialog.
        idle();

        // checked: the desktop shows the last check
        click(check);
        result = awaitResult(classroom);
        // The last check's result still lists cr9's three tasks.
        assertEquals(3, ((RecyclerView) result.getView().findViewById(R.id.rc_content)).getAdapter().getItemCount());
    }

    @Test
    public void theDesktopShowsTheSchoolModeAndReviewButtonsAndTheReviewOpens() {
        ClassRoomDetailActivity classroom = enter(2, "识字课程");
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.tvisOpen).getVisibility());
        // The review screen started by this tap opens on the course's name.
        click(classroom.findViewById(R.id.ivClassTemperature));
        ClassReviewActivity review = start(controllers, ClassReviewActivity.class);
        assertEquals("识字课程", text(review, R.id.tvTaskName));
    }

    @Test
    public void theNewMicroLessonSettingsTakeTheInteractionFromTheDotsAndAreSaved() {
        // a course of the new dot style (pointMode 1 on the stand-in)
        ClassRoomDetailActivity classroom = enter(3, "拼音微课课程");
        // User 3's course cr10 holds the micro lesson task mv9.
        openTaskMenu(classroom, "拼音微课", "任务设置");
        NewMicroClassSettingDialogFragment dialog = dialog(classroom, "NewMicroClassSettingDialogFragment");
        View view = dialog.getView();
        // 4 dots inserted, 20 s each: 2 minutes of interaction; no lesson length: the pause hint
        await(() -> view.findViewById(R.id.et_interaction_time).getVisibility() == View.VISIBLE);
        // 4 dots at 20 s each make 80 s, shown as 2, so a part minute counts as a whole minute.
        assertEquals("2", text(view, R.id.et_interaction_time));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_pause_time_hint).getVisibility());
        assertEquals("90%", text(view, R.id.et_student_percent));

        ((EditText) view.findViewById(R.id.et_student_percent)).setText("80");
        ((EditText) view.findViewById(R.id.et_time_second)).setText("30");
        ((EditText) view.findViewById(R.id.et_pause_time)).setText("3");
        click(view.findViewById(R.id.tv_save));
        // The test waits on pauseLength, the last field entered, then checks the other fields of
        // the same save.
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mv9").getPauseLength() == 3);
        TaskDetail saved = TaskDetailDaoHelper.getInstance().queryTaskDetailById("mv9");
        // interactionLength is saved as the value worked out from the dots, not as one entered by
        // hand.
        assertEquals(2, saved.getInteractionLength());
        assertEquals(80, saved.getPercent());
        assertEquals(30, saved.getWaitMaxTime());
        String onServer = get("/api/v1/maker/teachers/3/classrooms/cr10/desktop/x/task/mv9");
        assertTrue(onServer, onServer.contains("\"taskType\":10,\"percent\":80,\"waitMaxTime\":30")
                && onServer.contains("\"interactionLength\":2,\"pauseLength\":3"));
    }

    @Test
    public void aLessonDownloadedFromTheDownloadPageReplacesTheMicroLesson() {
        ClassRoomDetailActivity classroom = enter(3, "拼音微课课程");
        // enter adds the classroom's controller last. It is paused and resumed around the web page
        // the way a screen switch would.
        ActivityController<?> classroomScreen = controllers.get(controllers.size() - 1);
        // res10 has type 10 like the micro lesson. res1 has type 8 and must not appear in the
        // replace list.
        resource("res10", "拼音微课", 10, 1000);
        resource("res1", "语文 第一课 课件", 8, 3000);
        openTaskMenu(classroom, "拼音微课", "替换微课");
        MicroReplaceDialogFragment dialog = dialog(classroom, "MicroReplaceDialogFragment");
        RecyclerView list = dialog.getView().findViewById(R.id.rc_content);
        // the local lessons of its type; the lesson in use can't be chosen
        assertEquals("[拼音微课 | 正在使用]", rows(list).toString());

        // the download page: the lesson picked there is downloaded among the local lessons
        Application app = RuntimeEnvironment.getApplication();
        // Drains the services started on the way in, so the service run after the download is the
        // download's own.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started on the way in
        }
        click(dialog.getView().findViewById(R.id.rl_download));
        classroomScreen.pause();
        Intent[] sent = new Intent[1];
        // The tap on rl_download starts an activity. Its Intent builds the WebViewActivity, so the
        // page gets the extras it was sent.
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<WebViewActivity> pageScreen = Robolectric.buildActivity(WebViewActivity.class, sent[0]);
        controllers.add(pageScreen);
        // The WebView is the first child of the activity's content frame.
        WebView page = (WebView) ((ViewGroup) pageScreen.setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.getUrl() + WebViewActivity.CWP_RESOURCES_PATH, shadowOf(page).getLastLoadedUrl());
        // The regex keeps only the href of the anchor whose text is 拼音微课（新版）, cutting it out of
        // the page's HTML.
        String link = get(WebViewActivity.CWP_RESOURCES_PATH).replaceAll(".*<a download href=\"([^\"]*)\">拼音微课（新版）</a>.*", "$1");
        // The shadow's DownloadListener is called directly as if the page began a download.
        // runNextService then runs the service it started.
        shadowOf(page).getDownloadListener().onDownloadStart(server.getUrl() + link, "", "", "application/json", 0);
        UploadTestSupport.runNextService();
        pageScreen.get().finish();
        // Resuming the classroom lets the open replace list show the new local lesson above the
        // one in use.
        classroomScreen.resume();
        // newest first
        assertEquals("[拼音微课（新版） | 替换, 拼音微课 | 正在使用]", rows(list).toString());

        click(list.getChildAt(0).findViewById(R.id.tv_replace));
        // The downloaded lesson's id is res11. The test waits until task mv9 points at it locally,
        // then checks the server's desktop list.
        await(() -> "res11".equals(TaskDetailDaoHelper.getInstance().queryTaskDetailById("mv9").getSourceId()));
        assertTrue(get("/api/v2/teachers/3/classrooms/cr10/desktops").contains("\"taskId\":\"mv9\",\"desktopId\":\"d10\",\"taskType\":10,\"memo\":\"拼音微课\",\"sourceId\":\"res11\""));
        // Either condition is accepted, since the dialog may still be being removed when checked.
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null);

        // the task opens its new lesson (downloaded with no task) as the task's
        RecyclerView tasks = classroom.findViewById(R.id.rvDesktopTasks);
        click(tasks.getChildAt(rows(tasks).indexOf("拼音微课")));
        // A service is run only if one was queued by the tap.
        if (shadowOf(app).peekNextStartedService() != null) {
            UploadTestSupport.runNextService();
        }
        Intent[] player = new Intent[1];
        await(() -> (player[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("mv9", player[0].getStringExtra("taskId"));
        assertEquals("拼音微课", player[0].getStringExtra("name"));
        // The player gets the task id and name of mv9 but a path inside the new res11 folder.
        assertTrue(player[0].getStringExtra("path").endsWith("resource/res11/res11"));
    }

    /** The result of the course check shown on the classroom screen. */
    private static TaskCheckDialogFragment awaitResult(FragmentActivity activity) {
        Fragment[] shown = new Fragment[1];
        // The tag is shared with other dialogs, so the class check decides when the result is
        // shown.
        await(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentByTag("CheckingDialogFragment")) instanceof TaskCheckDialogFragment
                && shown[0].getView() != null);
        return (TaskCheckDialogFragment) shown[0];
    }

    /** Long-presses the desktop's task of this name and taps the menu item of this title. */
    private static void openTaskMenu(ClassRoomDetailActivity classroom, String task, String item) {
        ClassRoomDesktopFragment desktop = (ClassRoomDesktopFragment) classroom.getSupportFragmentManager().findFragmentById(R.id.flClassroom);
        RecyclerView tasks = desktop.getView().findViewById(R.id.rvDesktopTasks);
        await(() -> tasks.getAdapter().getItemCount() > 0);
        List<String> rows = rows(tasks);
        // indexOf gives -1 for a name not in the list, so getChildAt returns null and the
        // long-press throws.
        tasks.getChildAt(rows.indexOf(task)).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem menuItem = menu.getMenu().getItem(i);
            // contentEquals compares against the title CharSequence, and with no break every item
            // bearing this title is fired.
            if (item.contentEquals(menuItem.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menuItem);
            }
        }
        // Idling lets the dialog the item opens be shown before the caller looks it up.
        idle();
    }

    /** Starts the program as this maker teacher and enters the course with this name. */
    private ClassRoomDetailActivity enter(int userId, String name) {
        Application app = RuntimeEnvironment.getApplication();
        // The user is stored both in the cpvd_user preferences and in ClassRoomConfig before the
        // home screen is built.
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().putLong("userId", userId).commit();
        ClassRoomConfig.getInstance().setUserId(userId);
        return Screens.enter(controllers, Screens.home(controllers, 2), name);
    }

    /**
     * Inserts a local ResourceInfo with insertOrReplace; createTime is what the test relies on for
     * the replace list's newest-first order.
     */
    private static void resource(String sourceId, String name, int type, long createTime) {
        ResourceInfo info = new ResourceInfo();
        info.setSourceId(sourceId);
        info.setName(name);
        info.setType(type);
        info.setZipUrl("http://files.example/" + sourceId + ".zip");
        info.setCreateTime(createTime);
        DaoManager.getInstance().getDaoSession().getResourceInfoDao().insertOrReplace(info);
    }
}
