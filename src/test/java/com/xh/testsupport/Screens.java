package com.xh.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xh.common.util.QuickClickCheckHelper;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.networkclient.HttpRequest;
import com.xh.pdfmaterial.common.ImageMaterialPagerAdapter;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/**
 * What the screen tests share: running the main thread, taps, drags, swipes and image pages, the texts a list shows,
 * dialogs, the home screen's classrooms, the activity last started and starting,
 * reading and stopping the server stand-in.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main thread's work that is due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A click the quick-click check lets through: the clock starts again with each test while the
     * check keeps the time of the last click, so the clock goes on until the check passes, and
     * then past its interval.
     */
    public static void click(View view) {
        awaitClickable();
        view.performClick();
        idle();
    }

    private static void awaitClickable() {
        while (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Drags the seek bar to this value of its maximum and lets go. */
    public static void drag(android.widget.SeekBar bar, int value) {
        View root = bar.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        int available = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + available * (float) value / bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The colour at the middle of the page's image, 0 while it has none. */
    public static int pageColour(ViewPager pager, int page) {
        ImageView image = find(((ImageMaterialPagerAdapter) pager.getAdapter()).getHandwritingViewPagerGroup(page), ImageView.class);
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A finger's swipe from right to left across the pager. */
    public static void swipe(ViewPager pager) {
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = pager.getWidth() * (0.9f - 0.08f * i);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, x, y, 0));
        }
        idle();
    }

    /** Measures and lays the list out at 640 x 800, so that its rows are there. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 800);
    }

    /** Adds the texts the view and its visible children show, empty ones left out. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The rows of the list, each the texts it shows joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        return rows(list, " | ");
    }

    /** The rows of the list, each the texts it shows joined by the separator. */
    public static List<String> rows(RecyclerView list, String separator) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(String.join(separator, texts));
        }
        return rows;
    }

    /** The first view of this type in the tree under the view (the view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the text view of this id under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's text view of this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The fragment of that tag on the activity, once the main thread has run. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T dialog(FragmentActivity activity, String tag) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (T) fragment;
    }

    /** Starts the server stand-in on a free port and points the client at it (HttpRequest.SERVER_URL_KEY). */
    public static SchoolServer startServer() throws java.io.IOException {
        SchoolServer server = SchoolServer.start(0);
        System.setProperty(HttpRequest.SERVER_URL_KEY, server.getUrl());
        return server;
    }

    /** Stops the server stand-in and takes its address from the client. */
    public static void stopServer(SchoolServer server) {
        server.stop();
        System.clearProperty(HttpRequest.SERVER_URL_KEY);
    }

    /** Destroys the activities of the list, the last started first. */
    public static void destroy(List<ActivityController<?>> controllers) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /** What the server stand-in the tests set (HttpRequest.SERVER_URL_KEY) answers a GET of the path. */
    public static String get(String path) {
        try {
            URL url = new URL(System.getProperty(HttpRequest.SERVER_URL_KEY) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the home screen as the launcher does and waits for this many tiles in its class
     * list, laid out; the controller goes to the list.
     */
    public static TeaHomePageActivity home(List<ActivityController<?>> controllers, int tileCount) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TeaHomePageActivity> home = Robolectric.buildActivity(TeaHomePageActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        controllers.add(home);
        home.setup().visible();
        RecyclerView tiles = tiles(home.get());
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == tileCount);
        layout(tiles);
        return home.get();
    }

    /** The home screen's classroom tiles. */
    public static RecyclerView tiles(TeaHomePageActivity home) {
        ClassListFragment list = (ClassListFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_class_list);
        return list.getView().findViewById(R.id.recycleClassroom);
    }

    /**
     * Taps the tile with this name once; opens the classroom screen the sent intent names. A tile
     * changed since the last layout is shown twice while it fades over: the tap waits that out, and
     * nothing runs between the choice of the tile and the tap.
     */
    public static ClassRoomDetailActivity enter(List<ActivityController<?>> controllers, TeaHomePageActivity home, String name) {
        RecyclerView tiles = tiles(home);
        awaitClickable();
        layout(tiles);
        while (tiles.isAnimating()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> rows = rows(tiles);
        for (int i = 0; i < rows.size(); i++) {
            View tile = tiles.getChildAt(i);
            if (rows.get(i).startsWith(name + " |") && tiles.getChildAdapterPosition(tile) != RecyclerView.NO_POSITION) {
                tile.performClick();
                idle();
                break;
            }
        }
        return start(controllers, ClassRoomDetailActivity.class);
    }

    /** Runs the activity the last started intent names, as this type; the controller goes to the list. */
    public static <T extends FragmentActivity> T start(List<ActivityController<?>> controllers, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] sent = new Intent[1];
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(sent[0]).setClass(app, type));
        controllers.add(controller);
        return controller.setup().visible().get();
    }
}
