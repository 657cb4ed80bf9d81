package com.xh.player.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A recorded course as a cwp file holds it (a zip): the sound (AUDIO), this description
 * (COURSE: type, length and what was done while recording, by time) and a picture of the screen
 * at the end (THUMBNAIL).
 */
public class CwpCourse {
    public static final String AUDIO = "audio.m4a";
    public static final String COURSE = "course.json";
    public static final String THUMBNAIL = "thumbnail.png";

    public static final int EVENT_STROKES = 1;
    public static final int EVENT_SCROLL = 2;

    public String courseType;
    /** Length in ms. */
    public long duration;
    public List<Event> events = new ArrayList<>();

    /**
     * At time (ms): the handwriting became strokes (a stroke string), or the page was scrolled to
     * scrollX, scrollY.
     */
    public static class Event {
        public int type;
        public long time;
        public String strokes;
        public int scrollX;
        public int scrollY;
    }

    public static CwpCourse read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            CwpCourse course = new Gson().fromJson(reader, CwpCourse.class);
            if (course == null) {
                throw new IOException("empty " + file);
            }
            return course;
        }
    }

    public void write(File file) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(this, writer);
        }
    }
}
