/*
 * Drives the maker centre's trial-course form end to end under Robolectric on a landscape tablet
 * screen, with a SchoolServer started fresh for each test. setUp signs user 2 in as the
 * maker-centre variant, both in shared preferences and in ClassRoomConfig. Each test reaches
 * TestCourseActivity in one of two ways: through the classroom desktop's more-operations menu, or
 * built directly by form() with a chosen check status. The test then fills the form and reads back
 * what the server recorded at /api/v1/publish/testCourse. Every activity built goes into
 * controllers, so tearDown can destroy them all before the relay client disconnects and the server
 * stops.
 */
package com.xh.makercenter;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.desktop.ui.impl.ClassRoomDesktopFragment;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.makercenter.homepage.ui.activity.impl.TestCourseActivity;
import com.xh.makercenter.homepage.ui.widget.calendar.SimpleMonthAdapter;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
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
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * The maker centre's trial course, from the program's start: the maker teacher (user 2 of the
 * seed, course cr9, classes 21-23) publishes a trial course of a course.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TrialCourseTest {

    /**
     * Started in setUp and stopped in tearDown, so each test sees only its own publishes.
     */
    private SchoolServer server;
    /**
     * Every ActivityController the helpers build is added here, and tearDown destroys them all; an
     * activity built without being added would stay alive into the next test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started first, because home() and the form fetch subjects, classes and students from it.
        server = Screens.startServer();
        Application app = RuntimeEnvironment.getApplication();
        XHSPUtil.put("app_variant", "course_maker_center");
        // commit() writes synchronously, so the user id and name are stored before the first
        // screen of the test is built.
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().putLong("userId", 2).putString("username", "Maker").commit();
        // The in-memory config carries the same user id; the second test switches both stores to
        // user 3 together.
        ClassRoomConfig.getInstance().setUserId(2);
    }

    @After
    public void tearDown() {
        // RelayClient is reached through getInstance(), so it is disconnected here rather than
        // left connected to a server that is about to stop.
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void aTrialCourseIsPublishedForAClassAndAStudentAtAChosenTime() {
        // enter() waits on home() for the subjects and the three classes to be stored, then opens
        // this classroom's desktop.
        ClassRoomDetailActivity classroom = enter(home(), "识字课程");
        // the desktop's more-operations menu (ivMoreOper) offers the trial course
        click(classroom.findViewById(R.id.ivMoreOper));
        // The shadow gives the menu last shown; its listener is called directly with item 0, which
        // opens the form.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Picks up the activity the app started and builds it under controllers.
        TestCourseActivity form = start(TestCourseActivity.class);
        // the course's name, the teacher's first subject, the only mode of an unchecked course
        assertEquals("识字课程", text(form, R.id.etClassRoomName));
        assertEquals("语文", text(form, R.id.tvSubjectName));
        assertEquals("实时课", text(form, R.id.tv_class_schema));
        ((EditText) form.findViewById(R.id.etClassRoomName)).setText("识字试课");
        ((CheckBox) form.findViewById(R.id.cb_small_class)).setChecked(true);

        // tomorrow, 45 minutes from the time the picker offers
        click(form.findViewById(R.id.tvChooseDate));
        // The time picker is the DialogFragment with tag "ClassRoomTimePickerDialog"; its root
        // view holds the day cells and the seek bar.
        View picker = dialog(form, "ClassRoomTimePickerDialog").getView();
        // Day cells are tagged with their LocalDate, so findViewWithTag picks out tomorrow's cell.
        click(picker.findViewWithTag(LocalDate.now().plusDays(1)));
        drag(picker.findViewById(R.id.seek_bar_time), 45);
        assertEquals("45分钟", text(picker, R.id.tv_time_long));
        // The confirm label is read before confirming, for comparison with the date text the form
        // then shows.
        String confirm = text(picker, R.id.tv_confirm);
        click(picker.findViewById(R.id.ll_confirm));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String shown = text(form, R.id.tvChooseDate);
        // Calendar.MONTH counts from zero, so month index 2 becomes "3" before "月". The second
        // half cuts confirm from just past its first space to before its last character, and
        // requires the form's date text to end with that piece.
        assertTrue(shown + " / " + confirm, confirm.contains((tomorrow.get(Calendar.MONTH) + 1) + "月" + tomorrow.get(Calendar.DAY_OF_MONTH) + "日 ")
                && shown.endsWith(confirm.substring(confirm.indexOf(' ') + 1, confirm.length() - 1)));

        // the classes with students; one chosen, and one student of another class
        RecyclerView classes = form.findViewById(R.id.recycleList);
        // home() waited for three stored classes, but only these two rows appear.
        assertEquals("[二年级1班, 二年级2班]", rows(classes).toString());
        // Clicking a row copies it into recycleSelectList.
        click(classes.getChildAt(0));
        assertEquals("[二年级1班]", rows(form.findViewById(R.id.recycleSelectList)).toString());
        click(form.findViewById(R.id.tvChoiceStudent));
        ManageStudentActivity students = start(ManageStudentActivity.class);
        ((CheckBox) box(students, "Student 3")).setChecked(true);
        click(students.findViewById(R.id.tv_sure));
        // The chosen-student block turns visible only once the student screen's result reaches the
        // form, so this polls instead of asserting at once.
        await(() -> form.findViewById(R.id.rlChooseStudentLayout).getVisibility() == View.VISIBLE);
        assertEquals("[Student 3]", rows(form.findViewById(R.id.recycleStuList)).toString());

        click(form.findViewById(R.id.tv_sure));
        // The form finishes after a successful publish; the toast is checked only after that.
        await(form::isFinishing);
        assertEquals("成功生成，请去百分云课查看", ShadowToast.getTextOfLatestToast());
        String published = get("/api/v1/publish/testCourse?targetUserId=2");
        // Substrings are matched with their fields in this exact order: the renamed course, class
        // 21 picked as the first row, student 103 ticked as "Student 3", and origin cr9 of user 2.
        assertTrue(published, published.contains("\"classroomName\":\"识字试课\",\"subject\":1,\"classroomFrom\":0,\"classroomMode\":1")
                && published.contains("\"classIds\":[21],\"stuIds\":[103],\"originClassroomId\":\"cr9\",\"originUserId\":2,\"targetUserId\":2"));
        // The leading .* is greedy, so if "startTime" appeared more than once, the digits of the
        // last one would be captured.
        long start = Long.parseLong(published.replaceAll(".*\"startTime\":(\\d+).*", "$1"));
        long end = Long.parseLong(published.replaceAll(".*\"endTime\":(\\d+).*", "$1"));
        // 45 minutes is 45 × 60,000 = 2,700,000 ms between start and end.
        assertEquals(45 * 60000L, end - start);
        // new LocalDate(millis) reads the instant in the default time zone, the same zone
        // LocalDate.now() uses.
        assertEquals(new LocalDate(start), LocalDate.now().plusDays(1));
    }

    @Test
    public void aCheckPassedInTheSameVisitOffersTheTimedModesOfACourseOfTheNewDotStyle() {
        // maker 3's course cr10 (dot style 1) entered unchecked: a trial of it would offer no mode
        RuntimeEnvironment.getApplication().getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().putLong("userId", 3).commit();
        ClassRoomConfig.getInstance().setUserId(3);
        // Screens.home is called directly, so the wait on subjects and classes in home() is
        // skipped here.
        ClassRoomDetailActivity classroom = enter(Screens.home(controllers, 2), "拼音微课课程");
        // The desktop fragment in flClassroom is kept so its check status can be polled after the
        // check button is pressed.
        ClassRoomDesktopFragment desktop = (ClassRoomDesktopFragment) classroom.getSupportFragmentManager().findFragmentById(R.id.flClassroom);
        // The check button is pressed only after task mk9 has reached the local task database.
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk9") != null);
        click(classroom.findViewById(R.id.iv_course_check));
        // Status 1 is the value form(1) passes when it builds a form for a checked course.
        await(() -> desktop.getCheckClassroomStatus() == 1);

        click(classroom.findViewById(R.id.ivMoreOper));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        TestCourseActivity form = start(TestCourseActivity.class);
        assertEquals("定时课", text(form, R.id.tv_class_schema));
    }

    @Test
    public void eachMissingFieldIsNamedAndNothingIsPublished() {
        TestCourseActivity form = form(0);
        EditText name = form.findViewById(R.id.etClassRoomName);
        // Missing fields are reported one at a time in a fixed order, name, time slot, then class
        // or student, so each click here fixes one and shows the next.
        name.setText("");
        click(form.findViewById(R.id.tv_sure));
        assertEquals("请输入课堂名称", ShadowToast.getTextOfLatestToast());
        name.setText("试课");
        click(form.findViewById(R.id.tv_sure));
        assertEquals("请选择上课时段", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.tvChooseDate)).setText("12月17日");
        click(form.findViewById(R.id.tv_sure));
        assertEquals("请选择班级或者学生", ShadowToast.getTextOfLatestToast());
        // The regex keeps only the "data" array; [^]]* stops at its first closing bracket, which
        // for an empty list gives "[]".
        assertEquals("[]", get("/api/v1/publish/testCourse?targetUserId=2").replaceAll(".*\"data\":(\\[[^]]*]).*", "$1"));
    }

    @Test
    public void anUncheckedCourseHasOnlyTheLiveModeWhichKeepsTheSmallClassOption() {
        TestCourseActivity form = form(0);
        TextView schema = form.findViewById(R.id.tv_class_schema);
        click(schema);
        // A course with status 0 opens no mode popup at all; its one mode stays selected.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("实时课", schema.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_small_class).getVisibility());
    }

    @Test
    public void aSelfPacedLessonOfACheckedCourseRunsOverWholeDaysChosenInTheCalendar() {
        TestCourseActivity form = form(1);
        TextView schema = form.findViewById(R.id.tv_class_schema);
        click(schema);
        List<String> modes = menu();
        // A checked course offers five modes, in this order, in the popup's texts.
        assertEquals("[实时课, 一班一课, 定时课, 自主课, 自习课]", modes.toString());
        chooseInMenu("自主课");
        assertEquals("自主课", schema.getText().toString());
        // Switching to "自主课" hides the small-class row, which the live mode keeps.
        assertEquals(View.GONE, form.findViewById(R.id.ll_small_class).getVisibility());

        click(form.findViewById(R.id.tvChooseDate));
        // This mode opens a calendar dialog tagged "calendarSelectDialogFragment" in place of the
        // time picker.
        DialogFragment calendar = dialog(form, "calendarSelectDialogFragment");
        RecyclerView months = calendar.getView().findViewById(R.id.dpv_calendar);
        LocalDate first = LocalDate.now().plusDays(3);
        LocalDate last = LocalDate.now().plusDays(5);
        // A day before today is rejected with a toast and starts no range.
        click(day(months, LocalDate.now().minusDays(1)));
        assertEquals("所选日期范围内有无效的日期", ShadowToast.getTextOfLatestToast());
        // Picking the later day and then the earlier one is rejected as an end before its start.
        click(day(months, last));
        click(day(months, first));
        assertEquals("结束日期不能在开始日期之前", ShadowToast.getTextOfLatestToast());
        // After the rejected pair, these three clicks leave the range from first to last, as the
        // label check below shows.
        click(day(months, last));
        click(day(months, first));
        click(day(months, last));
        // Closing with iv_close writes the chosen range into the form's date label.
        click(calendar.getView().findViewById(R.id.iv_close));
        // Joda's getMonthOfYear counts from one, so unlike Calendar no 1 is added; the label has
        // no zero padding, giving for example "3" for the third month.
        assertEquals(first.getYear() + "." + first.getMonthOfYear() + "." + first.getDayOfMonth() + "~"
                + last.getYear() + "." + last.getMonthOfYear() + "." + last.getDayOfMonth(), text(form, R.id.tvChooseDate));

        // The second class row sends class 22.
        click(((RecyclerView) form.findViewById(R.id.recycleList)).getChildAt(1));
        click(form.findViewById(R.id.tv_sure));
        await(form::isFinishing);
        String published = get("/api/v1/publish/testCourse?targetUserId=2");
        // LocalDate.toDate() gives midnight at the start of the day, so the end is the midnight
        // after the last day, three whole days after the start, and classroomFrom is 3 for this
        // mode.
        assertTrue(published, published.contains("\"classroomFrom\":3,\"startTime\":" + first.toDate().getTime()
                + ",\"endTime\":" + last.plusDays(1).toDate().getTime() + ",\"classIds\":[22]"));
    }

    /** The form opened on course cr9 with this course check status. */
    private TestCourseActivity form(int checkClassroomStatus) {
        // home() stores the subjects and classes the form lists before it is built.
        home();
        // The course id and name are set in ClassRoomConfig here because this form is built
        // directly, without passing through the classroom desktop as the first test does.
        ClassRoomConfig.getInstance().setClassRoomId("cr9");
        ClassRoomConfig.getInstance().setClassroomName("识字课程");
        Bundle bundle = new Bundle();
        // The status goes in a Bundle under the "bundle" extra; the tests pass 0 for an unchecked
        // course and 1 for a checked one.
        bundle.putInt("checkClassroomStatus", checkClassroomStatus);
        ActivityController<TestCourseActivity> form = Robolectric.buildActivity(TestCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestCourseActivity.class).putExtra("bundle", bundle));
        controllers.add(form);
        form.setup().visible();
        RecyclerView classes = form.get().findViewById(R.id.recycleList);
        // Returns only once both class rows are loaded, so callers can click a row at once.
        await(() -> classes.getAdapter().getItemCount() == 2);
        return form.get();
    }

    private TeaHomePageActivity home() {
        TeaHomePageActivity home = Screens.home(controllers, 2);
        // the teacher's subjects, and classes with their students, as the start fetched them
        await(() -> FilterItemsAbilitiesHelper.getInstance().getAbilities().size() == 2
                && ClassDetailDaoHelper.getInstance().queryClassList().size() == 3);
        return home;
    }

    private ClassRoomDetailActivity enter(TeaHomePageActivity home, String name) {
        return Screens.enter(controllers, home, name);
    }

    private <T extends FragmentActivity> T start(Class<T> type) {
        return Screens.start(controllers, type);
    }

    /** The day's cell in the month list, scrolled to. */
    private static View day(RecyclerView months, LocalDate day) {
        // CalendarDay takes a month counted from zero, hence the -1; the day cells are tagged with
        // it.
        SimpleMonthAdapter.CalendarDay tag = new SimpleMonthAdapter.CalendarDay(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        Calendar now = Calendar.getInstance();
        // Months from the current one: with the current month at index 11 and the day in the next
        // year's first month, this gives 1 × 12 + 0 - 11 = 1.
        int position = (day.getYear() - now.get(Calendar.YEAR)) * 12 + day.getMonthOfYear() - 1 - now.get(Calendar.MONTH);
        // A day in an earlier month gives a negative position, clamped to 0; the null check below
        // then fails if that day's cell is not shown.
        months.scrollToPosition(Math.max(position, 0));
        // Lays the list out after scrolling, so the target month's cells exist before the tag
        // search.
        layout(months);
        View cell = months.findViewWithTag(tag);
        assertNotNull(day.toString(), cell);
        return cell;
    }

    private static View box(FragmentActivity activity, String text) {
        ViewGroup list = activity.findViewById(R.id.ll_students);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof CheckBox && text.equals(((CheckBox) child).getText().toString())) {
                return child;
            }
        }
        // Fails the test with the label it looked for.
        throw new AssertionError("no " + text);
    }

    private static List<String> menu() {
        List<String> texts = new ArrayList<>();
        collectTexts(popup().getContentView(), texts);
        return texts;
    }

    private static void chooseInMenu(String text) {
        ViewGroup items = popup().getContentView().findViewById(R.id.ll_filter_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each child of ll_filter_items is cast to TextView, so a child of any other kind
            // would throw here.
            if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                click(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static PopupWindow popup() {
        // Fails with a null check if no popup window has been shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }
}
