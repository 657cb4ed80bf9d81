/*
 * Runs four independent checks on the lesson screen opened by DotTestSupport. One toggles the
 * quick choice panel and reads the tool's selection and alpha. One seeks to just before the 00:25
 * quick choice, plays past it, and checks that the dot dialog holds and then resumes the lesson.
 * The other two call DotDialogManager's send-fail dialog and the ResouceListLayout picker
 * directly, with dots loaded through DotTask, and record what their callbacks receive.
 */
package com.xh.teasynplayer.tea.ui;

import static com.xh.teasynplayer.DotTestSupport.click;
import static com.xh.teasynplayer.DotTestSupport.dialog;
import static com.xh.teasynplayer.DotTestSupport.idleFor;
import static com.xh.teasynplayer.DotTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.DotTestSupport;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;
import com.xh.teasynplayer.tea.manager.DotDialogManager;
import com.xh.teasynplayer.tea.model.DotRecordModel;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer.tea.ui.view.ResouceListLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * On the lesson's screen: the dot tools follow the dot's panel (NewDotModuleManager's
 * events), the dot dialogs (a dot reached while playing, a task that failed to start) and the
 * resource picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DotToolsAndDialogsTest {
    private final DotTestSupport support = new DotTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp(0);
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void theToolsFollowTheDotsPanel() {
        TeaPreviewRecordActivity activity = support.openLesson();
        View tool = activity.findViewById(R.id.tv_tool_quick_choice);
        click(tool);
        // Alpha tells the folded state apart: 0.5 while the panel is GONE, back to 1 once a tap on
        // the tool shows it again.
        assertTrue(tool.isSelected());
        // the panel folded away: the tool shows it; a tap on the tool brings it back
        click(activity.findViewById(R.id.img_hide));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_quick_choice_dot).getVisibility());
        assertEquals(0.5f, tool.getAlpha(), 0.01f);
        click(tool);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_quick_choice_dot).getVisibility());
        assertEquals(1f, tool.getAlpha(), 0.01f);
    }

    @Test
    public void aDotReachedWhilePlayingPausesTheLessonOnItsDialog() {
        TeaPreviewRecordActivity activity = support.openLesson();
        SeekBar lesson = activity.findViewById(R.id.sb_lesson);
        lesson.setProgress(24_000);
        // SeekBar.setProgress does not call onStopTrackingTouch, so it is invoked by hand to make
        // the lesson seek to 24 s, and the looper is idled to apply it.
        shadowOf(lesson).getOnSeekBarChangeListener().onStopTrackingTouch(lesson);
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.iv_lesson_play));
        // 1.5 s of play from 24 s reaches 25.5 s, past the quick choice at 00:25, so its dialog is
        // up by now.
        idleFor(1_500);

        // the quick choice at 00:25 sends a file the desktop no longer has
        Dialog dot = dialog(activity, "DotDialogFragment").getDialog();
        assertEquals("发起快选 + 文件 + 课间休息", text(dot, R.id.tv_dot_title));
        assertEquals("第一课讲义", text(dot, R.id.tv_dot_content));
        assertEquals("备课材料已删除，请重新上传!", text(dot, R.id.tv_dot_content_sub));
        assertEquals("编辑", text(dot, R.id.tv_dot_left));
        // With the dialog open the progress stays put for a further second; once the right button
        // is pressed, a second of idling moves it past that value.
        int paused = lesson.getProgress();
        idleFor(1_000);
        assertEquals(paused, lesson.getProgress());
        click(dot.findViewById(R.id.tv_dot_right));
        idleFor(1_000);
        assertTrue(lesson.getProgress() > paused);
    }

    @Test
    public void aTaskThatFailedToStartOffersToStartItByHand() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        // The first loaded dot is the quick write; the callback records which button is pressed.
        MarkpointRes quickWrite = loadDots().get(0);
        final List<String> chosen = new ArrayList<>();
        DotDialogManager.getInstance().showSendFailDialog(quickWrite, new DotDialogFragment.IDotDialogCallback() {
            @Override
            public void leftClick() {
                chosen.add("left");
            }

            @Override
            public void rightClick() {
                chosen.add("right");
            }
        });
        Dialog failed = dialog(activity, "DotDialogFragment").getDialog();
        assertEquals("任务发起失败，请手动发起", text(failed, R.id.tv_dot_title));
        // This dialog hides its content line and labels the right button 立即发起; pressing it records
        // only right and dismisses the dialog.
        assertEquals(View.GONE, failed.findViewById(R.id.tv_dot_content).getVisibility());
        assertEquals("立即发起", text(failed, R.id.tv_dot_right));
        click(failed.findViewById(R.id.tv_dot_right));
        assertEquals("[right]", chosen.toString());
        assertFalse(failed.isShowing());
    }

    @Test
    public void theResourcePickerOffersTheDesktopsFilesNotSentYet() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        // the handout the quick choice sends is on the desktop too
        TaskDetail handout = new TaskDetail();
        handout.setTaskId("pt2");
        handout.setDesktopId("d4");
        handout.setTaskType(14);
        handout.setMemo("第一课讲义");
        // The handout gets the same memo as the file the quick choice already sends, so the picker
        // sees a desktop file that is also in use.
        TaskDetailDaoHelper.getInstance().insert(handout);
        List<MarkpointRes> dots = loadDots();
        ResouceListLayout picker = new ResouceListLayout();
        picker.show(0);
        final List<TaskDetail> picked = new ArrayList<>();
        // The callback collects picks, and its hide forwards to picker.hide so a hide request from
        // the picker closes it.
        picker.setDatas(dots, DotRecordModel.getInstance().getMaterials(), new ResouceListLayout.IResourceListCallback() {
            @Override
            public void hide() {
                picker.hide();
            }

            @Override
            public void cancel() {
            }

            @Override
            public void callback(TaskDetail taskDetail) {
                picked.add(taskDetail);
            }
        });
        assertEquals("添加资源", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView files = activity.findViewById(R.id.rc_tasks);
        shadowOf(Looper.getMainLooper()).idle();
        TextView image = (TextView) files.findViewHolderForAdapterPosition(0).itemView;
        TextView sent = (TextView) files.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("课文插图", image.getText().toString());
        assertEquals("第一课讲义", sent.getText().toString());
        // Row 0, the image, is selectable; row 1, the handout already in a dot, is drawn at alpha
        // 0.2, and a tap on it only shows the 该资源已被添加 toast and picks nothing.
        assertEquals(0.2f, sent.getAlpha(), 0.01f);
        click(sent);
        assertEquals("该资源已被添加", ShadowToast.getTextOfLatestToast());
        assertTrue(picked.isEmpty());
        click(image);
        // Picking the image passes its TaskDetail, task id im1, to callback, and afterwards
        // rc_tasks is gone from the activity.
        assertEquals(1, picked.size());
        assertEquals("im1", picked.get(0).getTaskId());
        assertTrue(activity.findViewById(R.id.rc_tasks) == null);
    }

    /** The lesson's dots from the stand-in. */
    private static List<MarkpointRes> loadDots() {
        // getDotList fills the list on its success callback while a failure throws; waitFor polls
        // until a dot arrives, and all dots are returned in the order received.
        final List<MarkpointRes> dots = new ArrayList<>();
        DotTask.getDotList("mv1", DotTestSupport.LESSON_MS, new DotTask.OnDotListListener() {
            @Override
            public void onDotListSuccess(DotListBean dotListBean) {
                dots.addAll(dotListBean.getData());
            }

            @Override
            public void onDotListFailed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor("the dots", () -> !dots.isEmpty());
        return dots;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
