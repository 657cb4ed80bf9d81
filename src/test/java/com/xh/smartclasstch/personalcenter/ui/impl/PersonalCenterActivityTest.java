package com.xh.smartclasstch.personalcenter.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.app.TeacherApplication;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class)
public class PersonalCenterActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty(HttpRequest.SERVER_URL_KEY, server.getUrl());
        // the account stand-in's user: teacher 1 of the seed
        RuntimeEnvironment.getApplication().getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("userId", 1).putString("username", "Li Hua").putString("schoolName", "No. 1 Middle School").commit();
        ClassRoomConfig.getInstance().setNickName("Mr Li");
    }

    @After
    public void tearDown() {
        ClassRoomConfig.getInstance().setNickName(null);
        server.stop();
        System.clearProperty(HttpRequest.SERVER_URL_KEY);
    }

    @Test
    public void showsTheSignedInTeacherAndSavesTheEditedNicknameOnTheServer() {
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView nickName = activity.findViewById(R.id.tvNickName);
        assertEquals("Li Hua", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("No. 1 Middle School", ((TextView) activity.findViewById(R.id.tvSchoolName)).getText().toString());
        assertEquals("Mr Li", nickName.getText().toString());

        activity.findViewById(R.id.ivEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.common_dialog_input);
        assertEquals("Mr Li", input.getText().toString());
        input.setText("Teacher Li");
        dialog.findViewById(R.id.common_dialog_sec_btn).performClick();

        // the shown nickname is the one the server replies it keeps
        long end = System.currentTimeMillis() + 10000;
        while (!"Teacher Li".contentEquals(nickName.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("Teacher Li", nickName.getText().toString());
        assertEquals("Teacher Li", ClassRoomConfig.getInstance().getNickName());
    }
}
