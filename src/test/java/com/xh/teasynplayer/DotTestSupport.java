/*
 * Gives the dot tests a shared fixture. setUp seeds the database and the classroom configuration,
 * writes the lesson and image files, and gives ShadowMediaPlayer their lengths. openLesson then
 * launches the preview screen through TaskActLaunchHelper. The remaining helpers advance the main
 * looper, tap views, find shown dialogs and read the dots back through the server's HTTP API. A
 * test calls setUp before openLesson, and tearDown at the end destroys the opened screen, if any,
 * and stops the server.
 */
package com.xh.teasynplayer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.HostActivity;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.tea.SignTestSupport;
import com.xh.teasynplayer.tea.ui.TeaPreviewRecordActivity;
import com.xh.testsupport.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.SchoolServer;

/**
 * What the dot tests share: the server stand-in, teacher 1 in classroom cr3 on its desktop d4
 * with the micro lesson mv1 (60 s) and an image file there, the lesson opened through
 * TaskActLaunchHelper.jumpCwpActivity, the clock, taps and the stand-in's dots.
 */
public final class DotTestSupport {
    /**
     * The lesson's length in milliseconds. The player reports it for the lesson file, and dots
     * asks for marks up to this time.
     */
    public static final int LESSON_MS = 60_000;
    /** What MediaPlayer makes of a recording's sound. */
    public static final int RECORDING_MS = 4_000;

    public SchoolServer server;
    public File lessonFile;
    /**
     * Set by openLesson. It stays null if a test never opens the lesson, and tearDown allows for
     * that.
     */
    private ActivityController<TeaPreviewRecordActivity> controller;

    public void setUp(int dotStyle) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        DaoManager.getInstance().init(app);
        server = Screens.startServer();
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // The configuration is cleared first, so only the values set here are in effect.
        config.clearAllConfig();
        config.setUserId(1);
        config.setClassRoomId("cr3");
        config.setPrepareClassRoomDeskTopId("d4");
        config.setBeginClassRoomDeskTopId("d4");
        config.setClassRoomViewpagerDefaultPosition(1);
        config.setDotStyle(dotStyle);
        // The lesson file sits in the micro record folder. Its content is a few bytes of text, and
        // its 60 s length comes from the media info provider below.
        lessonFile = new File(FilePathUtil.getMicroRecordPath(), "mv1.mp4");
        try (FileOutputStream out = new FileOutputStream(lessonFile)) {
            out.write("the micro lesson".getBytes());
        }
        // The lesson is stored as type 10 and the image task as type 2. The image task also names
        // source res9, which the ResourceInfo row below ties to the saved PNG.
        store("mv1", 10, "第一课微课", null);
        // the image of the desktop, downloaded
        File image = new File(FilePathUtil.getMicroRecordPath(), "map.png");
        // A 40 by 30 bitmap filled with green, written out as a PNG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        store("im1", 2, "课文插图", "res9");
        ResourceInfo resource = new ResourceInfo();
        resource.setSourceId("res9");
        resource.setTaskId("im1");
        resource.setDownloadFilePath(image.getAbsolutePath());
        DaoManager.getInstance().getDaoSession().getResourceInfoDao().insertOrReplace(resource);
        final DataSource lesson = DataSource.toDataSource(lessonFile.getAbsolutePath());
        // The lesson's own data source plays for 60 000 ms, and any other source, such as a
        // recorded sound, plays for 4 000 ms. The second argument is a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lesson.equals(source) ? LESSON_MS : RECORDING_MS, 0));
        // The last-click record is cleared here, and again before every tap in click.
        SignTestSupport.forgetLastClick();
    }

    /**
     * Inserts a task on desktop d4, with the shown name stored as its memo.
     */
    private static void store(String taskId, long type, String name, String sourceId) {
        TaskDetail task = new TaskDetail();
        task.setTaskId(taskId);
        task.setDesktopId("d4");
        task.setTaskType(type);
        task.setMemo(name);
        task.setSourceId(sourceId);
        TaskDetailDaoHelper.getInstance().insert(task);
    }

    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Screens.stopServer(server);
    }

    /** The micro lesson opened as the desktop opens it, for the teacher's preview; its dots loaded. */
    public TeaPreviewRecordActivity openLesson() {
        // A host activity with an added fragment gives jumpCwpActivity the fragment it is called
        // from. commitNow attaches the fragment before that call is made.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "desktop").commitNow();
        ResourceInfo resource = new ResourceInfo();
        resource.setTaskId("mv1");
        resource.setSourceId("src-mv1");
        resource.setType(10);
        resource.setDownloadFilePath(lessonFile.getAbsolutePath());
        // The helper only records the start. The recorded intent is then used to build the preview
        // screen, which is made visible so that its views are laid out.
        TaskActLaunchHelper.jumpCwpActivity(resource, false, 0, false, null, fragment);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(TeaPreviewRecordActivity.class, started).setup().visible();
        TeaPreviewRecordActivity activity = controller.get();
        // The screen counts as ready once tv_content exists.
        waitFor("the lesson's dots", () -> activity.findViewById(com.xh.smartclasstch.R.id.tv_content) != null);
        return activity;
    }

    /** Lets the clock run (the main thread's work due meanwhile is done). */
    public static void idleFor(long millis) {
        // Advances the main looper's clock by millis, running each task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        SignTestSupport.waitFor(what, condition, 10_000);
    }

    public static void click(View view) {
        // A disabled view fails the test, with its own description, instead of the tap being
        // ignored. idle then runs whatever the click posted to the main looper.
        SignTestSupport.forgetLastClick();
        assertTrue(view + " can be tapped", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog fragment of that tag. */
    public static DialogFragment dialog(TeaPreviewRecordActivity activity, String tag) {
        // Idles first, so pending fragment transactions have run. The test fails unless the
        // fragment exists, has its dialog, and that dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            fail("no " + tag + " shown");
        }
        return dialog;
    }

    /** The lesson's dots as the stand-in keeps them. */
    public JsonArray dots() throws IOException {
        // Asks for the marks of mv1 with mediaTime set to LESSON_MS, that is mediaTime=60000. A
        // failed response fails the test with the body as the message. Otherwise the reply's data
        // array is returned.
        HttpRequest.Response response = HttpRequest.execute(HttpRequest.RequestMethod.GET, server.getUrl()
                + "/api/v1/teachers/1/classrooms/cr3/desktops/d4/tasks/mv1/cwp_mark_points?mediaTime=" + LESSON_MS, null, null, HttpRequest.READ_TIMEOUT);
        assertTrue(response.body, response.isSuccessful());
        return JsonParser.parseString(response.body).getAsJsonObject().getAsJsonArray("data");
    }

    /** The dots made in the test (those the seed does not have). */
    public List<JsonObject> newDots() throws IOException {
        List<JsonObject> made = new ArrayList<>();
        for (JsonElement dot : dots()) {
            // dt1 to dt4 are the dots the server starts with, so every other id was made during
            // the test.
            if (!Arrays.asList("dt1", "dt2", "dt3", "dt4").contains(dot.getAsJsonObject().get("cwpMarkpointId").getAsString())) {
                made.add(dot.getAsJsonObject());
            }
        }
        return made;
    }

    /** The stand-in's dot of that id, or null. */
    public JsonObject dot(String id) throws IOException {
        // Fetches the full list again on each call and returns the first dot whose cwpMarkpointId
        // equals id.
        for (JsonElement dot : dots()) {
            if (id.equals(dot.getAsJsonObject().get("cwpMarkpointId").getAsString())) {
                return dot.getAsJsonObject();
            }
        }
        return null;
    }
}
