/*
 * Checks that recording an audio line for a room and round appends it, timestamped, to a file
 * named after both under the app's external "log" directory. The write can finish after the call
 * returns, so the test polls the file.
 */
package com.xh.common.service;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.xh.app.TeacherApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogRecordServiceTest {

    @Test
    public void writesTheAudioLogUnderTheAppsStorage() throws Exception {
        // Storage is marked mounted first, because getExternalFilesDir returns null when external
        // storage is unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(TeacherApplication.getIns().getExternalFilesDir("log"), "audio/room1_r1.log");

        LogRecordService.recordAudio("room1", "r1", "joined");

        String text = "";
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms, for up to 5 s, until the text ends in a newline, which means the
        // whole line is written. A missing file counts as empty text.
        while (!text.endsWith("\n") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        // Expects two-digit pairs for the date and time, a three-digit millisecond field, two
        // spaces and then the message.
        assertTrue(text, text.matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3}  joined\n"));
    }
}
