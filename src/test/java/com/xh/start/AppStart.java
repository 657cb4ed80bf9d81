package com.xh.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.testsupport.Screens;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.SchoolServer;

/**
 * Starts the program: the school-server stand-in on a free loopback port, then the launcher (the
 * teacher's home screen) in Robolectric on a 1280x800 landscape tablet. Prints the texts the first
 * screen shows (those outside the class list, then the list's tiles, one line each) and saves it
 * as target/screen-teacher.png. With -Dxh.role=student it starts the student client instead: the
 * role setting and the account (student 101 of the seed), then SynStuActivity, saved as
 * target/screen-student.png.
 *
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dxh.role=student]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        boolean student = "student".equals(System.getProperty("xh.role"));
        String png = student ? "target/screen-student.png" : "target/screen-teacher.png";
        SchoolServer server = Screens.startServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Activity activity;
            if (student) {
                app.getSharedPreferences("xh_sp", Context.MODE_PRIVATE).edit().putString("client_role", "student").commit();
                app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                        .putLong("userId", 101).putString("username", "Student 1").commit();
                activity = Robolectric.buildActivity(SynStuActivity.class).setup().visible().get();
            } else {
                activity = Robolectric.buildActivity(TeaHomePageActivity.class,
                        app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                        .setup().visible().get();
            }
            View root = activity.getWindow().getDecorView();
            List<String> lines = settle(root);

            System.out.println("School server stand-in at " + server.getUrl());
            System.out.println((student ? "Student" : "Teacher") + " client, first screen ("
                    + activity.getClass().getSimpleName() + "):");
            for (String line : lines) {
                System.out.println("  " + line);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        } finally {
            Screens.stopServer(server);
        }
    }

    /**
     * Runs the main thread until what the screen shows has stayed the same for a second (the
     * server's answers are in), at most 15 seconds; returns it.
     */
    private static List<String> settle(View root) throws InterruptedException {
        List<String> lines = new ArrayList<>();
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 15000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> now = describe(root);
            if (!now.equals(lines)) {
                lines = now;
                stableSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return lines;
    }

    /**
     * The texts shown outside the lists on one line, then each list's rows (the tiles of the
     * class list), one line each.
     */
    private static List<String> describe(View root) {
        List<String> screen = new ArrayList<>();
        List<String> lists = new ArrayList<>();
        collect(root, screen, lists);
        List<String> lines = new ArrayList<>();
        lines.add(String.join(" | ", screen));
        lines.addAll(lists);
        return lines;
    }

    private static void collect(View view, List<String> texts, List<String> lists) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            lists.add("list, " + list.getChildCount() + " rows:");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getChildAt(i), row, lists);
                lists.add("  " + String.join(" | ", row));
            }
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, lists);
            }
        }
    }
}
