/*
 * Drives the course maker centre end to end in Robolectric. Each test starts a SchoolServer
 * through Screens and sets the course-maker variant and user 2 in preferences and ClassRoomConfig.
 * It then opens the teacher home screen and goes on to a classroom or a dialog. Assertions read
 * both the screens and the server's JSON through get, so a save is checked where it lands. Every
 * activity controller the helpers start is kept in controllers, so tearDown can destroy them
 * before it disconnects the relay and stops the server.
 */
package com.xh.makercenter;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.testsupport.Screens;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.makercenter.homepage.bean.CourseCheckResBean;
import com.xh.makercenter.homepage.ui.dialog.CloudBeanTaskSettingDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.CreateCourseDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.MaterialTaskSettingDialogFragment;
import com.xh.makercenter.homepage.ui.dialog.MicroClassSettingDialogfragment;
import com.xh.makercenter.homepage.ui.dialog.TaskCheckDialogFragment;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.ws.socketrelation.RelayClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.SchoolServer;

/**
 * The course maker centre from the program's start: the maker teacher (user 2 of the seed, course
 * cr9) in the course-maker variant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MakerCenterCourseTest {

    /**
     * A new server is started in setUp and stopped in tearDown for each test.
     */
    private SchoolServer server;
    /**
     * Each activity controller the helpers start is added here, so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Set before any screen is built, so every screen a test opens runs as the course-maker
        // variant and as user 2.
        XHSPUtil.put("app_variant", "course_maker_center");
        // The user is stored both in the cpvd_user preferences and in ClassRoomConfig.
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().putLong("userId", 2).putString("username", "Maker").commit();
        ClassRoomConfig.getInstance().setUserId(2);
    }

    @After
    public void tearDown() {
        // Teardown order: the screens first, then the relay connection, then the server.
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void aCourseIsCreatedFromTheClassListAndItsEditSavedAndChecked() {
        TeaHomePageActivity home = home();
        RecyclerView tiles = tiles(home);
        // The first tile opens the create-course dialog instead of a course.
        click(tiles.getChildAt(0));
        CreateCourseDialogFragment create = dialog(home, CreateCourseDialogFragment.TAG);
        ((EditText) create.getView().findViewById(R.id.et_course_name)).setText("拼音课程");
        assertEquals("语文", text(create.getView(), R.id.tv_subject));
        click(create.getView().findViewById(R.id.tv_create_course));
        // The create request finishes after the click returns, so await polls until the list holds
        // three tiles.
        await(() -> tiles.getAdapter().getItemCount() == 3);
        // The assertion message carries all rows, so a failure shows what the list held.
        assertTrue(rows(tiles).toString(), rows(tiles).toString().contains("拼音课程 | 语文"));

        // edit mode from the course's classroom screen (更多, 编辑课程) on the course as it is: the
        // new name and subject are saved and shown, the course check runs again (cr9 has a text
        // task with no text: failed)
        ClassRoomDetailActivity classroom = enter(home, "识字课程");
        // editCourse reopens CreateCourseDialogFragment, this time filled from the course and with
        // its action button labelled 保存.
        CreateCourseDialogFragment edit = editCourse(classroom);
        assertEquals("识字课程", text(edit.getView(), R.id.et_course_name));
        assertEquals("语文", text(edit.getView(), R.id.tv_subject));
        assertEquals("旧方式", text(edit.getView(), R.id.tv_dot_style));
        assertEquals("保存", text(edit.getView(), R.id.tv_create_course));
        ((EditText) edit.getView().findViewById(R.id.et_course_name)).setText("识字课程（二）");
        // The drop-down shows the subject list in a window of its own rather than in the
        // fragment's view. The test therefore takes the last view the shadow window manager holds.
        click(edit.getView().findViewById(R.id.iv_drop_down));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(classroom.getSystemService(Context.WINDOW_SERVICE))).getViews();
        RecyclerView subjects = windows.get(windows.size() - 1).findViewById(R.id.rv_subject);
        // The new window has not been laid out yet, so layout runs before getChildAt can return
        // rows.
        layout(subjects);
        // Row 1 picks the second subject, which the server stores as subjectId 2 and the reopened
        // dialog shows as 数学.
        click(subjects.getChildAt(1));
        click(edit.getView().findViewById(R.id.tv_create_course));
        // Saving runs the course check again. The test waits until the server reports status 3,
        // the failed status, since cr9's text task has no text.
        await(() -> get("/api/v1/tea/classroom/cr9/checkClassroomStatus").contains("\"data\":3"));
        String saved = get("/api/v2/teachers/2/classrooms/cr9");
        assertTrue(saved, saved.contains("\"classroomName\":\"识字课程（二）\"") && saved.contains("\"subjectId\":2"));
        assertEquals("识字课程（二）", text(classroom, R.id.tvClassroomName));
        // Reopening checks that the dialog takes the saved name and subject, not the values from
        // its first opening.
        edit = editCourse(classroom);
        assertEquals("识字课程（二）", text(edit.getView(), R.id.et_course_name));
        assertEquals("数学", text(edit.getView(), R.id.tv_subject));
    }

    /** The course's edit, from its classroom's more-operations menu. */
    private static CreateCourseDialogFragment editCourse(ClassRoomDetailActivity classroom) {
        // The more-operations button shows a PopupMenu whose item 1 must be 编辑课程. Its click
        // listener is called directly through the shadow menu.
        click(classroom.findViewById(R.id.ivMoreOper));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("编辑课程", menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        return dialog(classroom, CreateCourseDialogFragment.TAG);
    }

    @Test
    public void theCourseNameIsRequiredAndHoldsAtMost50Characters() {
        TeaHomePageActivity home = home();
        click(tiles(home).getChildAt(0));
        CreateCourseDialogFragment create = dialog(home, CreateCourseDialogFragment.TAG);
        // Saving with an empty name only shows a toast.
        click(create.getView().findViewById(R.id.tv_create_course));
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());

        EditText name = create.getView().findViewById(R.id.et_course_name);
        // Sixty different characters counted up from 一, so the cut at 50 can be checked by content
        // as well as by length.
        StringBuilder sixty = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            sixty.append((char) ('一' + i));
        }
        name.setText(sixty);
        // setText with 60 characters keeps the first 50, so the limit truncates the text instead
        // of rejecting it.
        assertEquals(sixty.substring(0, 50), name.getText().toString());
        // Appending at the limit leaves the length at 50 and raises the limit toast.
        name.append("多");
        assertEquals(50, name.getText().length());
        assertEquals("最多只能输入50个文字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkingACourseShowsEachTaskWithItsStatusAndChecksAgain() {
        TeaHomePageActivity home = home();
        ClassRoomDetailActivity classroom = enter(home, "识字课程");
        // The checking dialog is requested from the MakerCenterManager singleton, not by a click.
        // It appears on the classroom screen under the tag CheckingDialogFragment.
        MakerCenterManager.getInstance().showCheckingDialog();
        Fragment[] result = new Fragment[1];
        // The loop also checks the class, because the tag alone does not tell which dialog holds
        // it. It waits for a TaskCheckDialogFragment whose view has been created.
        await(() -> (result[0] = classroom.getSupportFragmentManager().findFragmentByTag("CheckingDialogFragment")) != null
                && result[0].getView() != null && result[0].getClass().getSimpleName().equals("TaskCheckDialogFragment"));
        View check = result[0].getView();
        assertEquals("校验未通过", text(check, R.id.tv_title));
        // 0xFFF56C6C is the same failed red used for the third row's mark.
        assertEquals(0xFFF56C6C, ((TextView) check.findViewById(R.id.tv_title)).getCurrentTextColor());
        RecyclerView list = check.findViewById(R.id.rc_content);
        // cr9's three tasks give three outcomes: the first passes, the second warns that its name
        // is over 20 characters, and the third fails for a text task without content.
        assertEquals("[认读生字, 看图说话：说一说图中的小朋友们在校园里做什么 | 任务名称超过20个字。, 写一写 | 文本任务没有内容。]",
                rows(list).toString());
        // each row's mark: passed green, warning yellow, failed red
        assertEquals(0xFF22A565, statusColour(list, 0));
        assertEquals(0xFFE6A23B, statusColour(list, 1));
        assertEquals(0xFFF56C6C, statusColour(list, 2));

        // the criteria, and the check once more
        click(check.findViewById(R.id.iv_hint));
        // iv_hint opens the criteria dialog, found by the tag CourseCheckHintFragment.
        assertNotNull(dialog(classroom, "CourseCheckHintFragment"));
        click(check.findViewById(R.id.tv_check));
        // While the second check runs, the hint reads 重新校验中. The test then waits until the list is
        // visible again.
        assertEquals("重新校验中", text(check, R.id.tv_hint));
        await(() -> check.findViewById(R.id.rc_content).getVisibility() == View.VISIBLE);
        // The list's adapter shows all three tasks after the second check.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void theCheckStatusSetsTheTitleItsColourAndTheCriteriaButton() {
        TeaHomePageActivity home = home();
        // Each row holds a status, its title colour and the criteria button's visibility. Only
        // status 3, failed, shows the criteria button.
        int[][] expected = {{1, 0xFF22A565, View.GONE}, {2, 0xFFE6A23B, View.GONE}, {3, 0xFFF56C6C, View.VISIBLE}};
        for (int[] status : expected) {
            // CourseCheckBean is an inner class, so it is built through an outer
            // CourseCheckResBean instance.
            CourseCheckResBean.CourseCheckBean bean = new CourseCheckResBean().new CourseCheckBean();
            bean.setCheckClassroomStatus(status[0]);
            TaskCheckDialogFragment dialog = new TaskCheckDialogFragment();
            dialog.setCourseCheckBean(bean);
            View view = show(home, dialog, null);
            // Statuses 1 and 2 both read as passed. Only the colour tells them apart, green for 1
            // and yellow for 2.
            assertEquals(status[0] == 3 ? "校验未通过" : "校验通过", text(view, R.id.tv_title));
            assertEquals(status[1], ((TextView) view.findViewById(R.id.tv_title)).getCurrentTextColor());
            assertEquals(status[2], view.findViewById(R.id.iv_hint).getVisibility());
            // The dialog is dismissed and the looper idled so each round starts with no dialog
            // shown.
            dialog.dismiss();
            idle();
        }
    }

    @Test
    public void taskSettingsAreSavedOnTheStandInAndInTheLocalTask() {
        ClassRoomDetailActivity classroom = enter(home(), "识字课程");
        // Waits until the classroom's tasks are in the local database before the dialogs read and
        // write them.
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk1") != null);

        // a cloud bean task: 25 minutes, no auto pass, early sign-out kept
        Bundle args = new Bundle();
        args.putString("taskId", "mk1");
        args.putLong("taskType", 18);
        // 1500 seconds is 25 minutes, as the limit label shows.
        args.putInt("taskMaxTime", 1500);
        View cloud = show(classroom, new CloudBeanTaskSettingDialogFragment(), args);
        assertEquals("任务限时25分钟", text(cloud, R.id.tv_limit_time));
        ((CheckBox) cloud.findViewById(R.id.switch_auto_pass)).setChecked(false);
        click(cloud.findViewById(R.id.tv_save));
        // The save lands after the click returns, so await polls the local row before the fields
        // are read.
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk1").getTaskMaxTime() == 1500);
        TaskDetail saved = TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk1");
        assertEquals(false, saved.isHomeworkAutoPass());
        // Early sign-out was not touched, so it stays true.
        assertEquals(true, saved.isAdvanceSignOut());
        String onServer = get("/api/v1/maker/teachers/2/classrooms/cr9/desktop/x/task/mk1");
        // For the cloud bean task, the server record carries percent and waitMaxTime as 0 beside
        // the saved limit and switches.
        assertTrue(onServer, onServer.contains("\"taskType\":18,\"percent\":0,\"waitMaxTime\":0,\"taskMaxTime\":1500,\"homeworkAutoPass\":false,\"advanceSignOut\":true"));

        // a micro lesson: 80% of the students, then 45 s of waiting
        args = new Bundle();
        args.putString("taskId", "mk2");
        args.putLong("taskType", 10);
        View micro = show(classroom, new MicroClassSettingDialogfragment(), args);
        // The student share shows 90% before any edit.
        assertEquals("90%", text(micro, R.id.et_student_percent));
        ((EditText) micro.findViewById(R.id.et_student_percent)).setText("80");
        ((EditText) micro.findViewById(R.id.et_time_second)).setText("45");
        click(micro.findViewById(R.id.tv_save));
        // The test waits on waitMaxTime and then reads percent, because both come from the same
        // save.
        await(() -> TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk2").getWaitMaxTime() == 45);
        assertEquals(80, TaskDetailDaoHelper.getInstance().queryTaskDetailById("mk2").getPercent());
        onServer = get("/api/v1/maker/teachers/2/classrooms/cr9/desktop/x/task/mk2");
        assertTrue(onServer, onServer.contains("\"taskType\":10,\"percent\":80,\"waitMaxTime\":45"));
    }

    @Test
    public void theTimeLimitIsOneTo30Minutes() {
        ClassRoomDetailActivity classroom = enter(home(), "识字课程");
        // a stored limit over 30 minutes shows the material's default of 3
        Bundle args = new Bundle();
        args.putString("taskId", "mk2");
        // 3600 seconds is 60 minutes, over the bar's maximum of 30.
        args.putInt("taskMaxTime", 3600);
        View material = show(classroom, new MaterialTaskSettingDialogFragment(), args);
        SeekBar bar = material.findViewById(R.id.common_seekBar);
        assertEquals(30, bar.getMax());
        // Progress 3 shows the limit fell back to 3 minutes instead of being clamped to 30.
        assertEquals(3, bar.getProgress());
        assertEquals("任务限时3分钟", text(material, R.id.tv_limit_time));
        click(material.findViewById(R.id.iv_dialog_cancel));

        // dragged to 0, the cloud bean limit stays at 1 minute
        CloudBeanTaskSettingDialogFragment cloudDialog = new CloudBeanTaskSettingDialogFragment();
        // An empty Bundle holds no stored limit, so the cloud bean dialog opens at 20 minutes.
        View cloud = show(classroom, cloudDialog, new Bundle());
        SeekBar cloudBar = cloud.findViewById(R.id.common_seekBar);
        assertEquals(20, cloudBar.getProgress());
        cloudBar.setProgress(0);
        // The dialog's handler is called directly with fromUser true, as a drag would report it,
        // and it moves the bar back up to 1.
        cloudDialog.onProgressChanged(cloudBar, 0, true);
        assertEquals(1, cloudBar.getProgress());
        assertEquals("任务限时1分钟", text(cloud, R.id.tv_limit_time));
    }

    /** Shows the dialog with these arguments on the screen; its view. */
    private static View show(FragmentActivity activity, androidx.fragment.app.DialogFragment dialog, Bundle args) {
        // Arguments are set before show so the fragment has them when it is created. idle runs the
        // pending transaction so getView is not null.
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        idle();
        return dialog.getView();
    }

    /**
     * Builds the home screen for user 2 through Screens and records its controller.
     */
    private TeaHomePageActivity home() {
        return Screens.home(controllers, 2);
    }

    private ClassRoomDetailActivity enter(TeaHomePageActivity home, String name) {
        return Screens.enter(controllers, home, name);
    }

    /**
     * The status mark is a GradientDrawable or else a ColorDrawable; any other drawable type fails
     * the cast.
     */
    private static int statusColour(RecyclerView list, int row) {
        Drawable mark = ((ImageView) list.getChildAt(row).findViewById(R.id.iv_status)).getDrawable();
        return mark instanceof GradientDrawable ? ((GradientDrawable) mark).getColor().getDefaultColor()
                : ((ColorDrawable) mark).getColor();
    }
}
