package com.xh.teasynplayer;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The microphone in the tests: a recorder that, once stopped, leaves a sound file where it was
 * told to record.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private String outputPath;

    @Implementation
    @Override
    protected void setOutputFile(String path) {
        super.setOutputFile(path);
        outputPath = path;
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            out.write("the teacher speaking".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
