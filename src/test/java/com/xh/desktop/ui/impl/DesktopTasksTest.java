/*
 * Drives the teacher app under Robolectric on a 1280 by 800 dp landscape screen, against a
 * SchoolServer that is started anew for each test. Each test opens classrooms from the home screen
 * and taps rows of the desktop task list by their position. Every activity a test starts goes into
 * the controllers list, which tearDown destroys before the server stops. The relay and sign
 * singletons are reset there too. Results are checked on screen and also by reading the server's
 * JSON back through its API paths, so the order of a desktop's rows and the server's field order
 * are part of what the tests rely on.
 */
package com.xh.desktop.ui.impl;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.classevaluation.tea.ui.TeaClassEvaluationActivity;
import com.xh.classrecord.tea.ui.TeaClassRecordActivity;
import com.xh.pdfmaterial.stu.manager.ScreenDisplay;
import com.xh.sign.CreateSignDialog;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign.tea.ui.impl.TeaSignPreViewActivity;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * Tasks of 语文 第一课 (cr1) opened from the home screen: the class record and the class evaluation
 * on the class desktop, the image task and a new sign-out on the prepare desktop; the left panel's
 * names in 英语 第一课 (cr3); the maker desktop's school-mode menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ScreenDisplay.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTasksTest {

    /**
     * Started afresh in setUp and stopped last in tearDown. The toast test stops it earlier itself
     * through server::stop.
     */
    private SchoolServer server;
    /**
     * Holds every activity controller a test opens, whether through the Screens helpers or
     * directly, so tearDown can destroy them all. A controller left out of this list is not
     * destroyed by tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set only by the class evaluation test and null in all the others, which is why tearDown
     * checks it.
     */
    private SignTestSupport.Student student;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        // The activities are destroyed before the server is stopped. The relay connection and the
        // current sign are singletons, so they are reset here or they would carry over into the
        // next test.
        Screens.destroy(controllers);
        if (student != null) {
            student.stop();
        }
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        Screens.stopServer(server);
    }

    /** The class record rec2: a score left empty is not sent, a score given is kept by the server. */
    @Test
    public void theClassRecordOpensFromTheClassDesktopAndScores() {
        // Row 1 of the class desktop is 课堂记录, in the order enterChinese has already checked.
        RecyclerView desk = enterChinese().findViewById(R.id.rvDesktopTasks);
        click(desk.getChildAt(1));
        TeaClassRecordActivity record = start(controllers, TeaClassRecordActivity.class);
        LinearLayout records = record.findViewById(com.xh.classrecord_module.R.id.ll_records);
        // ev3 with the answers of 101 and 102
        await(() -> records.getChildCount() == 3);
        // Of the 3 children, row 1 is the first answer, from student 101 with answer a5, as the
        // final assertion shows.
        View answer = records.getChildAt(1);
        // Tapping the score while its field is still empty must send nothing, so the overview has
        // no score key at all.
        click(answer.findViewById(com.xh.classrecord_module.R.id.tv_score));
        String overview = "/api/v4/teachers/1/classroom/cr1/desktops/d1/tasks/rec2/class_record/overview";
        assertFalse(get(overview).contains("\"score\""));

        ((EditText) answer.findViewById(com.xh.classrecord_module.R.id.et_score)).setText("9");
        click(answer.findViewById(com.xh.classrecord_module.R.id.tv_score));
        // The server's JSON is matched as a plain substring, so this depends on the fields being
        // written in this order with no spaces.
        await(() -> get(overview).contains("\"stuId\":101,\"answerId\":\"a5\",\"score\":9"));
    }

    /** The class evaluation eva2 turns the students' evaluation on (630). */
    @Test
    public void theClassEvaluationOpensFromTheClassDesktopAndTellsTheStudents() {
        // The student is made before the classroom is entered, so message 630, sent on the tap,
        // has a receiver.
        student = new SignTestSupport().student(101);
        RecyclerView desk = enterChinese().findViewById(R.id.rvDesktopTasks);
        // Row 2 of the class desktop is 课堂评价.
        click(desk.getChildAt(2));
        // The evaluation screen learns which task it shows from the taskId extra of its intent.
        assertEquals("eva2", start(controllers, TeaClassEvaluationActivity.class).getIntent().getStringExtra("taskId"));
        // The data field is itself a JSON string, so it is parsed a second time before
        // showClassEvaluate is read.
        String data = student.await(630).get("data").getAsString();
        assertTrue(JsonParser.parseString(data).getAsJsonObject().get("showClassEvaluate").getAsBoolean());
    }

    /** The image task pt3: its two images, red then blue after a swipe. */
    @Test
    public void theImageTaskOpensFromThePrepareDesktop() {
        // No step is needed before the tap in this test.
        TeacherImageActivity images = openImageTask(() -> { });
        assertEquals("第一课插图", text(images, R.id.tvTaskName));
        ViewPager pager = images.findViewById(R.id.vpTeacherImages);
        // The adapter must be set and both pages must report a non-zero colour before any colours
        // are compared.
        await(() -> pager.getAdapter() != null && pageColour(pager, 0) != 0 && pageColour(pager, 1) != 0);
        assertEquals(2, pager.getAdapter().getCount());
        int first = pageColour(pager, 0);
        assertTrue(Color.red(first) > Color.blue(first));
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        int second = pageColour(pager, 1);
        assertTrue(Color.blue(second) > Color.red(second));
    }

    @Test
    public void theImageTaskToastsWhenTheServerIsGone() {
        // The server stops after the prepare desktop is laid out but before pt3 is tapped, so the
        // image detail request is the call that fails.
        openImageTask(server::stop);
        // String.valueOf turns a missing toast into "null" rather than throwing, so the condition
        // stays false until a toast with this text appears.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取图片详情失败! code: -1"));
    }

    /** The image task pt3 tapped on the prepare desktop, after the step given. */
    private TeacherImageActivity openImageTask(Runnable beforeTap) {
        ClassRoomDetailActivity classroom = enterChinese();
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        // Switches the task list to the prepare desktop.
        click(classroom.findViewById(R.id.tvPrepareDesk));
        // Laid out again so the prepare desktop's rows exist as children before one is tapped.
        layout(desk);
        // Runs after the layout and just before the tap, so a step such as stopping the server
        // affects only what the tap starts.
        beforeTap.run();
        // Row 2 of the prepare desktop is pt3.
        click(desk.getChildAt(2));
        return start(controllers, TeacherImageActivity.class);
    }

    /** The sign tool's 课后反馈 made on the prepare desktop is previewed as a sign-out at once. */
    @Test
    public void aNewSignOutIsPreviewedAsSignOut() {
        ClassRoomDetailActivity classroom = enterChinese();
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        click(classroom.findViewById(R.id.tvPrepareDesk));
        RecyclerView tools = classroom.findViewById(R.id.rvToolMenu);
        // The tool menu must be laid out before its children can be tapped.
        layout(tools);
        // Tool 1 opens the create-sign dialog.
        click(tools.getChildAt(1));
        // The dialog is a child fragment of the fragment in flClassroom, and it is found there by
        // its tag.
        CreateSignDialog dialog = (CreateSignDialog) classroom.getSupportFragmentManager().findFragmentById(R.id.flClassroom)
                .getChildFragmentManager().findFragmentByTag("CreateSignDialog");
        RecyclerView types = dialog.getDialog().findViewById(com.xh.business_module.R.id.recycleList);
        layout(types);
        // Choosing type 2 creates the sign straight away. The prepare desktop then lists 4 rows,
        // with the new one last.
        types.getChildAt(2).performClick();
        await(() -> rows(desk).size() == 4);

        // Row 3 is the new sign. Its preview is built from the intent that the tap started and is
        // registered so tearDown destroys it.
        click(desk.getChildAt(3));
        ActivityController<TeaSignPreViewActivity> preview = Robolectric.buildActivity(TeaSignPreViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        controllers.add(preview);
        assertEquals("签退", text(preview.setup().get(), com.xh.sign_module_new.R.id.signTitleTv));
    }

    /** The cloud bean task cb26 prepared for 英语 第一课 is named by its tool. */
    @Test
    public void theLeftPanelNamesACloudBeanTaskByItsTool() {
        // Home tile 1 is the folder that holds 英语 第一课, and tile 1 inside that folder is the
        // classroom itself.
        click(tiles(home(controllers, 4)).getChildAt(1));
        RecyclerView tiles = start(controllers, ClassPackageActivity.class).findViewById(R.id.recycleClassroom);
        await(() -> rows(tiles).size() == 2);
        click(tiles.getChildAt(1));
        RecyclerView preTasks = start(controllers, ClassRoomDetailActivity.class).findViewById(R.id.rvPreTask);
        await(() -> rows(preTasks).size() == 1);
        // The single row must read 云豆 followed by its tool's name, 单词云豆.
        assertEquals("[云豆 单词云豆]", rows(preTasks, " ").toString());
    }

    /** In the course maker centre, the school-mode menu of 识字课程 (cr9) sets its mode; the class list shows it. */
    @Test
    public void theSchoolModeMenuSetsTheModeOnTheServerAndTheClassList() {
        // The app variant, the stored user id and ClassRoomConfig's user id are all set to user 2
        // before the home screen opens. That matches the teacher 2 in the server path checked
        // below.
        XHSPUtil.put("app_variant", "course_maker_center");
        // commit, unlike apply, writes the preference before the next line runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().putLong("userId", 2).commit();
        ClassRoomConfig.getInstance().setUserId(2);
        TeaHomePageActivity home = home(controllers, 2);
        ClassRoomDetailActivity classroom = enter(controllers, home, "识字课程");
        // Tile 1 of the home list is 识字课程, and its school-mode tag starts hidden.
        View tag = tiles(home).getChildAt(1).findViewById(R.id.tv_school_mode);
        assertEquals(View.GONE, tag.getVisibility());

        click(classroom.findViewById(R.id.tvisOpen));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("开启校园模式", menu.getMenu().getItem(0).getTitle().toString());
        // The popup menu is not clicked through its view here, so the item's listener is called
        // directly with item 0.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // The server's copy of cr9 must show schoolMode 1 before the home list is checked.
        await(() -> get("/api/v2/teachers/2/classrooms/cr9").contains("\"schoolMode\":1"));
        await(() -> {
            // The home list is laid out on each try so that a refreshed list is bound again before
            // the tag is read.
            layout(tiles(home));
            return tiles(home).getChildAt(1).findViewById(R.id.tv_school_mode).getVisibility() == View.VISIBLE;
        });
    }

    /** 语文 第一课 entered from the home screen, its class desktop loaded. */
    private ClassRoomDetailActivity enterChinese() {
        // The 语文 第一课 tile is found on the home screen by its name.
        ClassRoomDetailActivity classroom = enter(controllers, home(controllers, 4), "语文 第一课");
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        // Waits for the 3 rows and checks their order, which the tests rely on when they tap rows
        // 1 and 2.
        await(() -> rows(desk).size() == 3);
        assertEquals("[点到, 课堂记录, 课堂评价]", rows(desk, " ").toString());
        return classroom;
    }
}
