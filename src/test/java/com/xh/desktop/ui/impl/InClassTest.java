/*
 * Plays whole in-class flows on a 1280 by 800 dp landscape screen against a SchoolServer started
 * for each test, entering classrooms from the home screen by tile position. The micro lesson tests
 * tap a desktop row and run the service the tap started. They then take the started intent, open
 * the player with it through open, and move the main looper's clock forward in 100 ms steps with
 * playUntil, so that timed dots, dialogs and narrator bubbles come due. Dialogs and popups are
 * found through Robolectric's shadows: by fragment tag, as the latest alert dialog, or among the
 * views held by the window manager. Every controller is kept in controllers and destroyed in
 * stopServer, which also resets the relay, sign and statistics singletons so no test sees
 * another's state.
 */
package com.xh.desktop.ui.impl;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.comm.UploadTestSupport;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.util.GsonUtil;
import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import server.SchoolServer;

/**
 * In class from the home screen: the zipped micro lesson with its sync panels and
 * narrator, the quick choice button, the response messages and the reading's controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class InClassTest {

    /**
     * Started before each test and stopped only after everything else has been torn down.
     */
    private SchoolServer server;
    /**
     * Every activity controller opened, whether by the Screens helpers or by open, so it can be
     * destroyed after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        // The activities are destroyed first. Then the singletons the tests fill (the relay
        // connection, the current sign and the online statistics) are reset, because they live on
        // across tests in the same process.
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        PersonStatisticsHelper.getInstance().clearData();
        Screens.stopServer(server);
    }

    /**
     * 英语 第一课 (cr3, in the folder 第一单元): its micro lesson mv1 is a zipped cwp, unpacked and
     * opened as its folder on the first tap (and again so on the second). The lesson starts from
     * the sync panel, plays on after its quick write (00:10) from the reset panel, and at its
     * quick choice (00:25) the dot's first narrator clip plays 3 s on.
     */
    @Test
    public void aZippedMicroLessonOpensAtOnceAndPlaysItsDotsWithTheSyncPanelsAndTheNarrator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClassRoomDetailActivity classroom = enterEnglish();
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        // The desktop of cr3 has 2 tasks, and the micro lesson is row 0.
        await(() -> desk.getAdapter() != null && desk.getAdapter().getItemCount() == 2);
        layout(desk);
        // Takes every service start recorded while the classroom opened, so the next recorded
        // start is the one made by the tap.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started on the way in
        }
        click(desk.getChildAt(0));
        // Runs the service the tap started; the player's intent is read after it has run.
        UploadTestSupport.runNextService();
        Intent started = startedActivity();
        // The cwp is unpacked into filesDir/resource/cw26/cw26. That is the path the player
        // receives, and the unpacked audio.m4a holds the packed text.
        File folder = new File(app.getFilesDir(), "resource/cw26/cw26");
        assertEquals(folder.getAbsolutePath(), started.getStringExtra("path"));
        assertEquals("the micro lesson", UploadTestSupport.read(new File(folder, "audio.m4a").getPath()));
        // No service is run for the second tap, yet it still starts the player on the same folder.
        click(desk.getChildAt(0));
        assertEquals(folder.getAbsolutePath(), startedActivity().getStringExtra("path"));

        // the desktop's 2 students, 1 online
        PersonStatisticsHelper statistics = PersonStatisticsHelper.getInstance();
        // Student 103 is the one online, and the offline list is passed back unchanged.
        statistics.setOnlineData(new CopyOnWriteArrayList<>(Collections.singletonList(103)), statistics.getOutlineList());
        DataSource lesson = DataSource.toDataSource(new File(folder, "audio.m4a").getAbsolutePath());
        // The lesson's audio reports 60 000 ms and every other source 4 000 ms, so the narrator
        // clips are short. 60 000 ms is the 01:00 that the player shows as the total.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lesson.equals(source) ? 60_000 : 4_000, 0));
        // Opened from the started intent, which carries the path extra.
        SynTeaPlayerActivity player = open(SynTeaPlayerActivity.class, started);
        await(() -> "01:00".equals(text(player, R.id.tv_lesson_total)));
        CircleProgressBar ring = player.findViewById(R.id.progress_bar);
        // On the sync panel the ring shows 1 online over the 2 students.
        assertEquals("1 of 2", ring.getCenterText() + " of " + ring.getMax());
        click(player.findViewById(R.id.syn_common_start_tv));
        // Starting the lesson removes the sync panel, and its ring with it, from the layout.
        assertNull(player.findViewById(R.id.progress_bar));

        // The lesson runs until the quick write's dot dialog is showing.
        playUntil(() -> dotDialog(player) != null);
        assertEquals("发起快写", dialogText(dotDialog(player), R.id.tv_dot_title));
        // Its right button starts the quick write, after which the panel counts 1 of the 2
        // students as online.
        click(dotDialog(player).findViewById(R.id.tv_dot_right));
        assertEquals("1/2人", text(player, R.id.stu_online_syn_num_tv));
        SeekBar bar = player.findViewById(R.id.sb_lesson);
        // The position where the lesson stopped, read before the reset panel's play button is
        // tapped.
        int paused = bar.getProgress();
        click(player.findViewById(R.id.tea_start_play_tv));
        playUntil(() -> dotDialog(player) != null);
        assertEquals("发起快选 + 文件 + 课间休息", dialogText(dotDialog(player), R.id.tv_dot_title));
        // Shows that the lesson had stopped before 25 000 ms and then ran on past that point to
        // the quick choice.
        assertTrue(bar.getProgress() >= 25_000 && paused < 25_000);
        // The narrator's bubble is not up at the moment the dot arrives.
        assertNull(bubbleText(player));
        playUntil(() -> bubbleText(player) != null);
        assertEquals("停留00:03", bubbleText(player));
        click(dotDialog(player).findViewById(R.id.tv_dot_right));
        // Closing the dot dialog takes the bubble away as well.
        assertNull(bubbleText(player));
    }

    /**
     * 语文 第一课 (cr1): the 选择 button starts the quick choice (its panel; the other tools wait),
     * a tap on an option shows the statistics of that answer, 收起 hides the panel, the button shows
     * it again and closes it, and so does the panel's 结束.
     */
    @Test
    public void theQuickChoiceButtonStartsHidesShowsAgainAndClosesTheQuickChoice() {
        // Home tile 3 is 语文 第一课. It is reached by adapter position rather than by child index.
        click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(3).itemView);
        ClassRoomDetailActivity classroom = start(controllers, ClassRoomDetailActivity.class);
        // The floating button bar is found inside the activity's content by its type.
        BtnLayout bar = find(classroom.findViewById(android.R.id.content), BtnLayout.class);
        QuickChoiceBtnView button = find(bar, QuickChoiceBtnView.class);

        click(button);
        // While the quick choice runs the button reports CLOSE, and its next tap does close it.
        assertEquals(BaseBtnView.BtnStatus.CLOSE, button.getStatus());
        ViewGroup options = classroom.findViewById(R.id.llQuickChoiceOptions);
        // The panel is the parent of the options, and it is the panel's visibility that hide and
        // show change.
        View panel = (View) options.getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The student list button is disabled for as long as the quick choice runs.
        assertFalse(find(bar, StudentListBtnView.class).isEnabled());
        // Option 1 is B.
        click(options.getChildAt(1));
        assertEquals("正确答案：B", text(classroom, R.id.tvQuickChoiceStatistic));
        // Tapping the statistic line hides that line.
        click(classroom.findViewById(R.id.tvQuickChoiceStatistic));
        assertEquals(View.GONE, classroom.findViewById(R.id.tvQuickChoiceStatistic).getVisibility());

        click(classroom.findViewById(R.id.tvQuickChoiceHide));
        // Once hidden the button reports HIDE, so its next tap shows the panel again rather than
        // closing it.
        assertEquals(BaseBtnView.BtnStatus.HIDE, button.getStatus());
        assertEquals(View.GONE, panel.getVisibility());
        click(button);
        assertEquals(BaseBtnView.BtnStatus.CLOSE, button.getStatus());
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(button);
        assertEquals(BaseBtnView.BtnStatus.NORMAL, button.getStatus());
        // Closing takes the options out of the layout, rather than only hiding them.
        assertNull(classroom.findViewById(R.id.llQuickChoiceOptions));
        assertTrue(find(bar, StudentListBtnView.class).isEnabled());

        // Started again so that the panel's own close button can be checked.
        click(button);
        click(classroom.findViewById(R.id.tvQuickChoiceClose));
        assertEquals(BaseBtnView.BtnStatus.NORMAL, button.getStatus());
        assertNull(classroom.findViewById(R.id.llQuickChoiceOptions));
    }

    /** A cloud bean task prepared for cr3, tapped in the left panel and given a time, is sent: its response message. */
    @Test
    public void aCloudBeanTaskSentShowsTheCloudBeanResponseMessage() {
        ClassRoomDetailActivity classroom = enterEnglish();
        RecyclerView preTasks = classroom.findViewById(R.id.rvPreTask);
        // cr3 has a single prepared task, the cloud bean task.
        await(() -> preTasks.getAdapter() != null && preTasks.getAdapter().getItemCount() == 1);
        layout(preTasks);
        click(preTasks.getChildAt(0));
        // The tap opens a list of times. Choosing item 0 sends the task.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The response dialog counts as found once the latest dialog holds tv_response_content.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_response_content) != null);
        assertEquals("云豆发放成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_response_content)).getText().toString());
    }

    /**
     * 数学 第一课 (cr2): its micro lesson reaches the reading dot, the reading starts with its bar:
     * paused and resumed (the students told 2, then 1), its list, closed (0), and the lesson offers
     * to play on.
     */
    @Test
    public void theTeacherPausesResumesListsAndClosesTheReadingInClass() throws Exception {
        // Holds the reading status of each 615 message, in arrival order. It is synchronized
        // because the listener fills it while the test reads it.
        List<Integer> received = Collections.synchronizedList(new ArrayList<>());
        // The && stops non-615 messages from ever reaching add.
        MessageHelperFromSimpleTeacher.OnMessageHandlerListener reading = message -> message.getType() == 615
                && received.add(GsonUtil.fromJson(SynReadingStatusBean.class, message.getData()).getReadingStatus());
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(reading);
        // A second relay client joins cr2 as student 101, so the class has a connected student
        // when the reading starts.
        RelayClient student = new RelayClient();
        student.connect(101, false, "cr2");
        // The finally block removes the listener, disconnects the student and clears the reading
        // manager even when an assertion fails, since stopServer resets none of these.
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Home tile 2 is 数学 第一课.
            click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(2).itemView);
            ClassRoomDetailActivity classroom = start(controllers, ClassRoomDetailActivity.class);
            RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
            // cr2's desktop has 3 tasks, and row 1 is the micro lesson.
            await(() -> desk.getAdapter() != null && desk.getAdapter().getItemCount() == 3);
            layout(desk);
            // Drops the service starts recorded on the way in, so the tap's start is the next one.
            while (shadowOf(app).getNextStartedService() != null) {
                // the services started on the way in
            }
            click(desk.getChildAt(1));
            UploadTestSupport.runNextService();
            // In this test every source reports 60 000 ms.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
            SynTeaPlayerActivity player = open(SynTeaPlayerActivity.class, startedActivity());
            // Both relay clients must be online before play starts.
            await(() -> student.isOnline() && RelayClient.getInstance().isOnline());
            click(player.findViewById(R.id.iv_lesson_play));
            // The reading dot shows the reading tools and sends the first status, 3.
            playUntil(() -> player.findViewById(R.id.ll_reading_tools).getVisibility() == View.VISIBLE && received.size() == 1);

            click(player.findViewById(R.id.tv_reading_pause));
            await(() -> "继续研读".equals(text(player, R.id.tv_reading_pause)));
            click(player.findViewById(R.id.tv_reading_pause));
            await(() -> "暂停研读".equals(text(player, R.id.tv_reading_pause)));
            click(player.findViewById(R.id.tv_reading_list));
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "研读名单".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            // All 4 students are listed under 未提交.
            assertEquals("[未提交 4人]", Arrays.toString(shadowOf(list).getItems()));
            click(player.findViewById(R.id.tv_reading_close));
            await(() -> player.findViewById(R.id.ll_reading_tools).getVisibility() == View.GONE);
            // With the reading closed, the reset panel's play button is there to play on.
            assertNotNull(player.findViewById(R.id.tea_start_play_tv));
            await(() -> received.size() == 4);
            // The statuses in order: start sends 3, pause 2, resume 1 and close 0.
            assertEquals("[3, 2, 1, 0]", received.toString());
        } finally {
            MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(reading);
            student.disconnect();
            TutorReadingManager.getInstance().clearData();
        }
    }

    /** The lesson's clock runs (what is due meanwhile is done) until the condition holds. */
    private static void playUntil(BooleanSupplier condition) {
        // Each try moves the main looper's clock forward 100 ms and runs the tasks due by then, so
        // the lesson's timers advance only while this is polling. Getting from 00:10 to 00:25, for
        // example, takes at least 150 tries.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static Dialog dotDialog(SynTeaPlayerActivity player) {
        // The dot dialog is looked up by its fragment tag.
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("DotDialogFragment");
        // Returns null when the fragment is absent, when its dialog has not been created, or when
        // the dialog is not showing. A kept but dismissed dialog therefore counts as gone.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the narrator's bubble shown now, or null. */
    private static String bubbleText(SynTeaPlayerActivity player) {
        // The bubble is added to the window manager rather than to the activity's layout, so it is
        // searched for among the shadow's views.
        WindowManager windowManager = (WindowManager) player.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // The bubble is the view that holds tv_save_and_close; a view with no parent is passed
            // over.
            if (view.findViewById(R.id.tv_save_and_close) != null && view.getParent() != null) {
                return ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
            }
        }
        return null;
    }

    private Intent startedActivity() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity hands out each start only once. The one-element array lets the
        // lambda keep the intent it found.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private <T extends androidx.fragment.app.FragmentActivity> T open(Class<T> type, Intent intent) {
        // Registered before setup, so tearDown destroys it even if setup throws. It is also made
        // visible, not only created, started and resumed.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().visible().get();
    }

    /** 英语 第一课 (cr3) entered through its folder 第一单元 on the home screen. */
    private ClassRoomDetailActivity enterEnglish() {
        // Home tile 1 is the folder 第一单元. Its classroom list sits in the ClassListFragment in
        // fl_container.
        click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(1).itemView);
        ClassPackageActivity folder = start(controllers, ClassPackageActivity.class);
        ClassListFragment list = (ClassListFragment) folder.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        RecyclerView tiles = list.getView().findViewById(R.id.recycleClassroom);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 2);
        // Laid out so that the view holder at position 1 exists before it is tapped.
        layout(tiles);
        // Tile 1 of the folder is 英语 第一课.
        click(tiles.findViewHolderForAdapterPosition(1).itemView);
        return start(controllers, ClassRoomDetailActivity.class);
    }
}
