/*
 * Robolectric test, in a landscape 1280x800 dp configuration, of creating a classroom from the
 * home screen's first tile, run against a SchoolServer started for each test. It checks that the
 * tile's intent resolves to CreateClassRoomActivity, starts that page, and checks that a missing
 * name and then a missing time are refused. It then picks a subject, a day, a length of 45 minutes
 * and a class, confirms, and checks the new classroom both on the home list and on the server. The
 * Screens helpers do the clicking, dragging, waiting and reading; controllers collects every
 * screen they start, for Screens.destroy.
 */
package com.xh.smartclasstch.createclassroom;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.ui.impl.CreateClassRoomActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Screens;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * The create-classroom page from the home screen's 新建课堂 tile (teacher 1 of the seed, with the
 * subjects 语文, 数学, 英语 and the classes 11 and 12).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CreateClassRoomActivityTest {

    private SchoolServer server;
    /**
     * Filled by Screens.home and start; destroyed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        // The screens are destroyed before the server stops.
        Screens.destroy(controllers);
        Screens.stopServer(server);
    }

    @Test
    public void aClassroomIsCreatedWithItsSubjectTimeAndClassAndListedOnTheHomeScreen() {
        TeaHomePageActivity home = Screens.home(controllers, 4);
        RecyclerView tiles = tiles(home);
        click(tiles.getChildAt(0));
        // the action the tile starts is this app's create page
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in the queue; the intent is only resolved through the package
        // manager, and the page is then started separately by start.
        Intent sent = shadowOf(app).peekNextStartedActivity();
        assertEquals(CreateClassRoomActivity.class.getName(), app.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        CreateClassRoomActivity page = start(controllers, CreateClassRoomActivity.class);

        // a missing name, then a missing time, is refused
        click(page.findViewById(R.id.tv_sure));
        // With both fields empty, the name is reported first; with a name entered, the missing
        // time is reported next.
        assertEquals("请输入课堂名称", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etClassRoomName)).setText("数学 第二课");
        click(page.findViewById(R.id.tv_sure));
        assertEquals("请选择上课时段", ShadowToast.getTextOfLatestToast());

        // the subject from the teacher's subjects, 45 minutes two days on, the class 一年级2班
        assertEquals("语文", text(page, R.id.tvSubjectName));
        click(page.findViewById(R.id.tvSubjectName));
        // The subject menu opens as a popup window; child 1 is its second entry, 数学.
        ViewGroup subjects = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_filter_items);
        click(subjects.getChildAt(1));
        assertEquals("数学", text(page, R.id.tvSubjectName));
        click(page.findViewById(R.id.tvChooseDate));
        View picker = dialog(page, "ClassRoomTimePickerDialog").getView();
        LocalDate day = LocalDate.now().plusDays(2);
        // Day cells are found by their tag, compared by equality with the LocalDate two days
        // ahead.
        click(picker.findViewWithTag(day));
        // Dragging the length bar to 45 later reads back as "45分钟".
        drag(picker.findViewById(R.id.seek_bar_time), 45);
        click(picker.findViewById(R.id.ll_confirm));
        await(() -> text(page, R.id.tvChooseDate).length() > 0);
        // opened again, the picker keeps the chosen 45 minutes
        String chosen = text(page, R.id.tvChooseDate);
        click(page.findViewById(R.id.tvChooseDate));
        picker = dialog(page, "ClassRoomTimePickerDialog").getView();
        assertEquals("45分钟", text(picker, R.id.tv_time_long));
        click(picker.findViewById(R.id.ll_confirm));
        await(() -> page.getSupportFragmentManager().findFragmentByTag("ClassRoomTimePickerDialog") == null);
        assertEquals(chosen, text(page, R.id.tvChooseDate));
        RecyclerView classes = page.findViewById(R.id.recycleList);
        assertEquals("[一年级1班, 一年级2班]", rows(classes).toString());
        // Child 1 is 一年级2班, which the server later stores as classIds [12].
        click(classes.getChildAt(1));

        click(page.findViewById(R.id.tv_sure));
        await(page::isFinishing);
        // the home screen's list shows it; the server holds it with its class and day
        await(() -> tiles.getAdapter().getItemCount() == 5);
        assertTrue(rows(tiles).toString(), rows(tiles).get(2).startsWith("数学 第二课 | 数学 | " + day.toString("yyyy-MM-dd")));
        // Asks the server for teacher 1's classrooms with subjectId 2 on the chosen day and checks
        // both the name and the class.
        String held = get("/api/v2/teachers/1/classrooms?page=0&size=20&subjectId=2&classType=-1&date=" + day);
        assertTrue(held, held.contains("\"classroomName\":\"数学 第二课\"") && held.contains("\"classIds\":[12]"));
    }
}
