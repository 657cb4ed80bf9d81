package com.xh.makercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.desktop.ui.impl.ClassRoomDesktopFragment;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.makercenter.homepage.ui.dialog.MicroReplaceDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.NewMicroClassSettingDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.TaskCheckDialogFragment;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
 * its replacement from the task's menu (maker 3, course cr10 with the micro lesson mv9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MakerCenterDesktopTest {

    private SchoolServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty(HttpRequest.SERVER_URL_KEY, server.getUrl());
        XHSPUtil.put("app_variant", "course_maker_center");
    }

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        RelayClient.getInstance().disconnect();
        server.stop();
        System.clearProperty(HttpRequest.SERVER_URL_KEY);
    }

    @Test
    public void theDesktopChecksTheCourseThenShowsTheLastCheck() {
        ClassRoomDetailActivity classroom = enter(2, "识字课程");
        ClassRoomDesktopFragment desktop = (ClassRoomDesktopFragment) classroom.getSupportFragmentManager().findFragmentById(R.id.flClassroom);
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk3") != null);
        View check = desktop.getView().findViewById(R.id.iv_course_check);
        assertEquals(View.VISIBLE, check.getVisibility());

        // never checked (0): the check runs and its result shows; the desktop takes the status
        click(check);
        TaskCheckDialogFragment result = awaitResult(classroom);
        assertEquals("校验未通过", text(result.getView(), R.id.tv_title));
        assertEquals(3, desktop.getCheckClassroomStatus());
        result.dismiss();
        idle();

        // checked: the desktop shows the last check
        click(check);
        result = awaitResult(classroom);
        assertEquals(3, ((RecyclerView) result.getView().findViewById(R.id.rc_content)).getAdapter().getItemCount());
    }

    @Test
    public void theNewMicroLessonSettingsTakeTheInteractionFromTheDotsAndAreSaved() {
        // a course of the new dot style (pointMode 1 on the stand-in)
        ClassRoomDetailActivity classroom = enter(3, "拼音微课课程");
        openTaskMenu(classroom, "拼音微课", "任务设置");
        NewMicroClassSettingDialogFragment dialog = dialog(classroom, "NewMicroClassSettingDialogFragment");
        View view = dialog.getView();
        // 4 dots inserted, 20 s each: 2 minutes of interaction; no lesson length: the pause hint
        await(() -> view.findViewById(R.id.et_interaction_time).getVisibility() == View.VISIBLE);
        assertEquals("2", text(view, R.id.et_interaction_time));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_pause_time_hint).getVisibility());
        assertEquals("90%", text(view, R.id.et_student_percent));

        ((EditText) view.findViewById(R.id.et_student_percent)).setText("80");
        ((EditText) view.findViewById(R.id.et_time_second)).setText("30");
        ((EditText) view.findViewById(R.id.et_pause_time)).setText("3");
        click(view.findViewById(R.id.tv_save));
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mv9").getPauseLength() == 3);
        TaskDetail saved = TaskDetailDaoHelper.getInstance().queryTaskDetailById("mv9");
        assertEquals(2, saved.getInteractionLength());
        assertEquals(80, saved.getPercent());
        assertEquals(30, saved.getWaitMaxTime());
        String onServer = get("/api/v1/maker/teachers/3/classrooms/cr10/desktop/x/task/mv9");
        assertTrue(onServer, onServer.contains("\"taskType\":10,\"percent\":80,\"waitMaxTime\":30")
                && onServer.contains("\"interactionLength\":2,\"pauseLength\":3"));
    }

    @Test
    public void aMicroLessonIsReplacedByALocalLessonOfItsType() {
        ClassRoomDetailActivity classroom = enter(3, "拼音微课课程");
        resource("res10", "拼音微课", 10, 1000);
        resource("res11", "拼音微课（新版）", 10, 2000);
        resource("res1", "语文 第一课 课件", 8, 3000);
        openTaskMenu(classroom, "拼音微课", "替换微课");
        MicroReplaceDialogFragment dialog = dialog(classroom, "MicroReplaceDialogFragment");
        RecyclerView list = dialog.getView().findViewById(R.id.rc_content);
        // newest first; the lesson in use can't be chosen
        assertEquals("[拼音微课（新版） | 替换, 拼音微课 | 正在使用]", rows(list).toString());

        click(list.getChildAt(0).findViewById(R.id.tv_replace));
        await(() -> "res11".equals(TaskDetailDaoHelper.getInstance().queryTaskDetailById("mv9").getSourceId()));
        assertTrue(get("/api/v2/teachers/3/classrooms/cr10/desktops").contains("\"taskId\":\"mv9\",\"desktopId\":\"d10\",\"taskType\":10,\"memo\":\"拼音微课\",\"sourceId\":\"res11\""));
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null);
    }

    /** The result of the course check shown on the classroom screen. */
    private static TaskCheckDialogFragment awaitResult(FragmentActivity activity) {
        Fragment[] shown = new Fragment[1];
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
        tasks.getChildAt(rows.indexOf(task)).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem menuItem = menu.getMenu().getItem(i);
            if (item.contentEquals(menuItem.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menuItem);
            }
        }
        idle();
    }

    private static void resource(String sourceId, String name, int type, long createTime) {
        ResourceInfo info = new ResourceInfo();
        info.setSourceId(sourceId);
        info.setName(name);
        info.setType(type);
        info.setZipUrl("http://files.example/" + sourceId + ".zip");
        info.setCreateTime(createTime);
        DaoManager.getInstance().getDaoSession().getResourceInfoDao().insertOrReplace(info);
    }

    /** Starts the program as this maker teacher and enters the course with this name. */
    private ClassRoomDetailActivity enter(int userId, String name) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().putLong("userId", userId).commit();
        ClassRoomConfig.getInstance().setUserId(userId);
        ActivityController<TeaHomePageActivity> home = Robolectric.buildActivity(TeaHomePageActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        controllers.add(home);
        home.setup().visible();
        ClassListFragment list = (ClassListFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fl_class_list);
        RecyclerView tiles = list.getView().findViewById(R.id.recycleClassroom);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 2);
        List<String> rows = rows(tiles);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name + " |")) {
                click(tiles.getChildAt(i));
            }
        }
        Intent[] sent = new Intent[1];
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<ClassRoomDetailActivity> classroom = Robolectric.buildActivity(ClassRoomDetailActivity.class,
                new Intent(sent[0]).setClass(app, ClassRoomDetailActivity.class));
        controllers.add(classroom);
        return classroom.setup().visible().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T dialog(FragmentActivity activity, String tag) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (T) fragment;
    }

    private String get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of the list, each the texts it shows joined by " | ". */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A click the quick-click check lets through. */
    private static void click(View view) {
        while (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, at most 10 s. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
