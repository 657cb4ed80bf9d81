/*
 * Robolectric tests of the personal centre screen, each run against a school server started for
 * that test. setUp writes the signed-in user to the "cpvd_user" preferences and sets a nickname on
 * the ClassRoomConfig singleton, and tearDown clears that nickname before stopping the server. The
 * two navigation tests open the screen from the home screen through the user name and keep every
 * started activity in a controllers list, which the finally block tears down. The nickname test
 * builds the screen alone and follows an edit from the dialog through to the server's reply.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.app.TeacherApplication;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.comm.UploadTestSupport;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.testsupport.Screens;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class)
public class PersonalCenterActivityTest {

    /**
     * Assigned in setUp before each test and stopped in tearDown.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // the account stand-in's user: teacher 1 of the seed
        RuntimeEnvironment.getApplication().getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("userId", 1).putString("username", "Li Hua").putString("schoolName", "No. 1 Middle School").commit();
        // The nickname test expects this value both on the screen and prefilled in the edit
        // dialog.
        ClassRoomConfig.getInstance().setNickName("Mr Li");
    }

    @After
    public void tearDown() {
        // The singleton outlives a single test, so the nickname is cleared here so that it does
        // not reach the next test.
        ClassRoomConfig.getInstance().setNickName(null);
        Screens.stopServer(server);
    }

    @Test
    public void theLogUploadFromTheHomeScreenSendsTheAudioAndPptLogsToo() throws Exception {
        List<ActivityController<?>> controllers = new ArrayList<>();
        // The two logs are written before any screen starts, one under the audio folder and one
        // under the ppt folder of this directory.
        File log = RuntimeEnvironment.getApplication().getExternalFilesDir("log");
        UploadTestSupport.write(new File(log, "audio/cr1_r1.log"), "audio log");
        UploadTestSupport.write(new File(log, "ppt/lesson.log"), "ppt log");
        // The finally block destroys every activity recorded in controllers, even when an
        // assertion fails.
        try {
            TeaHomePageActivity home = Screens.home(controllers, 4);
            Screens.click(home.findViewById(R.id.tv_user_name));
            PersonalCenterActivity centre = Screens.start(controllers, PersonalCenterActivity.class);
            Screens.click(centre.findViewById(R.id.llUploadLog));
            // The secondary button of the dialog that the upload row opened confirms the upload.
            Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_sec_btn));
            // Waits for the toast "日志已上传" before it asks the server what arrived.
            Screens.await(() -> "日志已上传".equals(ShadowToast.getTextOfLatestToast()));
            String logs = Screens.get("/api/v1/users/1/logs");
            // The closing quote in each search makes a path match only when it ends in that file
            // name, so both the audio log and the ppt log must be listed for user 1.
            assertTrue(logs, logs.contains("/cr1_r1.log\"") && logs.contains("/lesson.log\""));
        } finally {
            Screens.destroy(controllers);
        }
    }

    @Test
    public void aTeacherOfTwoSubjectsSeesTheFirstAndThatThereAreMore() {
        List<ActivityController<?>> controllers = new ArrayList<>();
        // Only userId is overwritten, so the username and school written in setUp stay.
        RuntimeEnvironment.getApplication().getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("userId", 2).commit();
        // ClassRoomConfig gets the same user so that both sources agree on teacher 2.
        ClassRoomConfig.getInstance().setUserId(2);
        try {
            TeaHomePageActivity home = Screens.home(controllers, 2);
            Screens.click(home.findViewById(R.id.tv_user_name));
            PersonalCenterActivity centre = Screens.start(controllers, PersonalCenterActivity.class);
            // The first subject is followed by "..." because this teacher has two subjects.
            assertEquals("语文...", ((TextView) centre.findViewById(R.id.tvSubjectName)).getText().toString());
        } finally {
            Screens.destroy(controllers);
        }
    }

    @Test
    public void showsTheSignedInTeacherAndSavesTheEditedNicknameOnTheServer() {
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView nickName = activity.findViewById(R.id.tvNickName);
        assertEquals("Li Hua", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("No. 1 Middle School", ((TextView) activity.findViewById(R.id.tvSchoolName)).getText().toString());
        assertEquals("Mr Li", nickName.getText().toString());

        activity.findViewById(R.id.ivEdit).performClick();
        // Runs pending main-thread work so the edit dialog exists before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.common_dialog_input);
        // The input is prefilled with the nickname set in setUp.
        assertEquals("Mr Li", input.getText().toString());
        input.setText("Teacher Li");
        dialog.findViewById(R.id.common_dialog_sec_btn).performClick();

        // the shown nickname is the one the server replies it keeps
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper every 10 ms until the label shows the new name or 10 seconds pass;
        // after a timeout the assertions below report the failure.
        while (!"Teacher Li".contentEquals(nickName.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting the loop go on.
                throw new AssertionError(e);
            }
        }
        assertEquals("Teacher Li", nickName.getText().toString());
        // The saved nickname also reaches the ClassRoomConfig singleton, not just the label.
        assertEquals("Teacher Li", ClassRoomConfig.getInstance().getNickName());
    }
}
