/*
 * Drives a photo sign from start to finish. The PictureCamera shadow makes the camera produce a
 * JPEG whose left half is red and right half blue, and native graphics mode makes bitmaps hold
 * real pixels. The teacher's type 400 message makes the app start the sign screen, and its button
 * starts the camera screen. Taking and confirming the photo puts the sign on the server's roster.
 * The test then downloads the stored WebP file and checks that its colours are mirrored.
 */
package com.xh.sign.stu.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.xh.sign.stu.PictureCamera;
import com.xh.sign.stu.StuSignTestSupport;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign_module_new.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StuTakeCameraActivityTest {

    private final StuSignTestSupport support = new StuSignTestSupport();

    @After
    public void tearDown() {
        support.tearDown();
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Reads the whole response body in 8192-byte chunks until read returns -1, and disconnects
     * whether the read succeeds or throws.
     */
    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                bytes.write(chunk, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void thePhotoIsTakenConvertedUploadedAndSentWithTheSign() throws Exception {
        support.setUp(101, "st1", "一年级1班", "cr1", "d2");
        support.teacherStarts("cr1", "tk3");
        // The 400 message names task tk3 on d2 in cr1; openStarted then waits for the screen this
        // message makes the app start.
        support.teacherSends(101, 400, "{\"taskId\":\"tk3\",\"desktopId\":\"d2\",\"classroomId\":\"cr1\",\"teacherId\":1}");
        StuUnFinishSignActivity sign = support.openStarted(StuUnFinishSignActivity.class);
        // The camera icon shows once the screen knows the task is a photo sign, so the wait keeps
        // the click from landing on a different flow.
        SignTestSupport.waitFor("the photo sign button", () -> sign.findViewById(R.id.iv_camera) != null
                && sign.findViewById(R.id.iv_camera).getVisibility() == View.VISIBLE, 10000);
        click(sign.findViewById(R.id.stu_start_sign_ll));

        StuTakeCameraActivity camera = support.openStarted(StuTakeCameraActivity.class);
        click(camera.findViewById(R.id.btn_take_camera));
        // After the shot, the confirm bar must be visible before confirming.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_confirm).getVisibility());
        click(camera.findViewById(R.id.tv_confirm));

        JsonObject[] signed = new JsonObject[1];
        // The upload and sign run asynchronously, so the roster is polled until it has a member;
        // the first member is kept for the checks below.
        SignTestSupport.waitFor("the photo sign on the roster", () -> {
            try {
                JsonObject detail = support.teacher.signDetail("cr1", "d2", "tk3");
                if (detail.getAsJsonArray("signedMembers").size() == 0) {
                    return false;
                }
                signed[0] = detail.getAsJsonArray("signedMembers").get(0).getAsJsonObject();
                return true;
            } catch (IOException e) {
                // A BooleanSupplier cannot throw IOException, so it is rethrown as an
                // AssertionError to fail the test.
                throw new AssertionError(e);
            }
        }, 15000);
        // By the time the sign is on the roster, the camera screen has finished itself.
        assertTrue(camera.isFinishing());
        assertEquals(101, signed[0].get("userId").getAsInt());
        String url = signed[0].get("signUrl").getAsString();
        // The thumbnail URL is the sign URL plus a resize suffix with a 300 by 300 limit.
        assertEquals(url + "?x-oss-process=image/resize,m_mfit,h_300,w_300", signed[0].get("signThumbnailUrl").getAsString());

        // the converted picture is on the stand-in's file store at that URL, mirrored: its left
        // half is blue, its right half red
        assertTrue(url, url.startsWith(support.teacher.server.getUrl() + "/files/") && url.endsWith(".webp"));
        byte[] webp = download(url);
        Bitmap picture = BitmapFactory.decodeByteArray(webp, 0, webp.length);
        // Samples the middle row at a quarter and three quarters of the width, away from the seam
        // that lossy compression blurs; at a width of 640, for example, that is x 160 and x 480.
        int left = picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2);
        int right = picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2);
        // The 200 and 50 thresholds leave room for colour drift from JPEG and WebP compression
        // while still telling red from blue; a failure shows the pixel in hex.
        assertTrue(Integer.toHexString(left), Color.blue(left) > 200 && Color.red(left) < 50);
        assertTrue(Integer.toHexString(right), Color.red(right) > 200 && Color.blue(right) < 50);
    }
}
