/*
 * Robolectric tests of the teacher's home screen, run against a SchoolServer started for each
 * test. The tests launch it through the package's launcher intent and read the classroom texts,
 * check that a single back press shows a hint and a second one exits, and switch the title filter
 * between folders only, one day's classrooms and the full list. chooseInTitleMenu opens the popup
 * under the title and clicks an entry by its text. await polls the main looper, collecting every
 * text in the window until a given text appears or 10 s pass.
 */
package com.xh.smartclasstch.homepage;

import static com.xh.testsupport.Screens.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Screens;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class TeaHomePageActivityTest {

    private SchoolServer server;
    /**
     * Filled by Screens.home; destroyed in stopServer before the server stops.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        Screens.destroy(controllers);
        Screens.stopServer(server);
    }

    @Test
    public void theLauncherShowsTheHomeScreenWithTheClassroomsOfTheServer() throws Exception {
        TeaHomePageActivity activity = launch();

        // Waits until 语文 第一课 shows; the texts returned then hold the other seed entries and the
        // teacher name.
        List<String> texts = await(activity, "语文 第一课");
        assertEquals("全部课堂", ((TextView) activity.findViewById(R.id.tv_title_filter)).getText().toString());
        assertTrue(texts.toString(), texts.contains("Teacher"));
        assertTrue(texts.toString(), texts.contains("数学 第一课"));
        assertTrue(texts.toString(), texts.contains("第一单元"));
    }

    @Test
    public void backOnceShowsTheHintAndTwiceExits() {
        TeaHomePageActivity activity = launch();

        // The first back press only shows the hint and leaves the screen open; the second one
        // finishes it and kills the process, which ShadowProcess records.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theTitleMenuShowsFoldersOnlyThenADaysClassroomsThenTheWholeListAgain() {
        TeaHomePageActivity home = Screens.home(controllers, 4);
        RecyclerView tiles = Screens.tiles(home);
        // Waits until the helper holds the class-type filter items before the title menu is used.
        Screens.await(() -> FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems() != null);
        chooseInTitleMenu(home, "只看文件夹");
        // Folders only leaves 2 tiles: the new-classroom tile and the folder with its count of 1.
        Screens.await(() -> tiles.getAdapter().getItemCount() == 2);
        assertEquals("[新建课堂, 第一单元 | 1个课堂]", Screens.rows(tiles).toString());

        // tomorrow's classrooms (英语 第一课, in the folder) under the title
        chooseInTitleMenu(home, "按日期查看");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // DatePicker months start at 0 while joda's start at 1, hence the -1; for example, March
        // (3) is passed as 2.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
        Screens.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The title then shows the chosen day as M月d日, for example 3月5日.
        assertEquals(tomorrow.toString("M月d日"), Screens.text(home, R.id.tv_title_filter));
        // One day's classrooms appear in a separate fragment in fl_day_list, which lists the one
        // classroom for tomorrow while the main tiles are hidden.
        View day = home.getSupportFragmentManager().findFragmentById(R.id.fl_day_list).getView();
        RecyclerView dayTiles = day.findViewById(R.id.recycleClassroom);
        Screens.await(() -> dayTiles.getAdapter().getItemCount() == 1);
        assertTrue(Screens.rows(dayTiles).toString(), Screens.rows(dayTiles).get(0).startsWith("英语 第一课 | 英语"));
        assertFalse(tiles.isShown());

        chooseInTitleMenu(home, "课堂和文件夹");
        // Choosing the full list shows the 4 tiles again and removes the day fragment.
        Screens.await(() -> tiles.isShown() && tiles.getAdapter().getItemCount() == 4);
        assertEquals(null, home.getSupportFragmentManager().findFragmentById(R.id.fl_day_list));
    }

    private static void chooseInTitleMenu(TeaHomePageActivity home, String item) {
        Screens.click(home.findViewById(R.id.tv_title_filter));
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_filter_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Entries are matched by exact text; if none matches, an AssertionError names the
            // missing entry.
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                Screens.click(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** Starts the home screen with the app's launcher intent, which names it. */
    private static TeaHomePageActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the launcher intent names the home screen before building it; visible()
        // attaches the window so that its decor view holds the laid-out texts.
        assertEquals(TeaHomePageActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(TeaHomePageActivity.class, launcher).setup().visible().get();
    }

    /** Runs the main thread until the screen shows the text (at most 10 s); the screen's texts. */
    private static List<String> await(TeaHomePageActivity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // The deadline uses wall-clock time. Each round runs the queued main-thread tasks, sleeps
        // 20 ms so that work on other threads can post back, and then collects the texts from
        // scratch so that earlier rounds do not count.
        long end = System.currentTimeMillis() + 10000;
        while (!texts.contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }
}
