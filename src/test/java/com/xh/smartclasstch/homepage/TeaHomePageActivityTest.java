package com.xh.smartclasstch.homepage;

import static com.xh.testsupport.Screens.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class TeaHomePageActivityTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty(HttpRequest.SERVER_URL_KEY, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpRequest.SERVER_URL_KEY);
    }

    @Test
    public void theLauncherShowsTheHomeScreenWithTheClassroomsOfTheServer() throws Exception {
        TeaHomePageActivity activity = launch();

        List<String> texts = await(activity, "语文 第一课");
        assertEquals("全部课堂", ((TextView) activity.findViewById(R.id.tv_title_filter)).getText().toString());
        assertTrue(texts.toString(), texts.contains("Teacher"));
        assertTrue(texts.toString(), texts.contains("数学 第一课"));
        assertTrue(texts.toString(), texts.contains("第一单元"));
    }

    @Test
    public void backOnceShowsTheHintAndTwiceExits() {
        TeaHomePageActivity activity = launch();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Starts the home screen with the app's launcher intent, which names it. */
    private static TeaHomePageActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TeaHomePageActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(TeaHomePageActivity.class, launcher).setup().visible().get();
    }

    /** Runs the main thread until the screen shows the text (at most 10 s); the screen's texts. */
    private static List<String> await(TeaHomePageActivity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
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
