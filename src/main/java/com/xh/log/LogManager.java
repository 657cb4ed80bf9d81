/*
 * Holds one panel at a time in logView. init removes any earlier panel, adds a TextView over the
 * bottom third of the activity's content view and starts the refresh loop on Utils.sHandler. Each
 * round reads the file on Utils.mostExecutor, posts the text back to the handler, sets it, and
 * schedules the next round a second later. The loop ends once the view leaves the window or
 * logView no longer points to it.
 */
package com.xh.log;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * The developers' log display: a panel over the bottom of a screen showing the last lines of the
 * app's newest log file (the files ZhLog writes under the external files folder, log/), read
 * again every second while the panel is on the screen. init shows it, clearAll takes it away.
 */
public class LogManager {
    /**
     * At most the last 4096 bytes are read each round, so a large log file costs no more than a
     * small one.
     */
    private static final int TAIL_BYTES = 4096;
    private static final long REFRESH_MS = 1000;

    private static final LogManager INSTANCE = new LogManager();

    private TextView logView;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The view is captured so that a round still reading the file can tell afterwards
            // whether logView has since changed.
            final TextView view = logView;
            // A detached view ends the loop; only init posts it again.
            if (view == null || !view.isAttachedToWindow()) {
                return;
            }
            Utils.mostExecutor.execute(() -> {
                final String tail = readTail();
                Utils.sHandler.post(() -> {
                    // Checked back on the handler after the read: if clearAll or a new init
                    // replaced logView in the meantime, the text is dropped and this round does
                    // not reschedule.
                    if (view == logView) {
                        view.setText(tail);
                        Utils.sHandler.postDelayed(refresh, REFRESH_MS);
                    }
                });
            });
        }
    };

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return logView != null;
    }

    public void init(Activity activity) {
        // Removes the previous panel and its pending refresh before a new one is added.
        clearAll();
        TextView view = new TextView(activity);
        view.setBackgroundColor(0xB3000000);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setGravity(Gravity.BOTTOM);
        int padding = Utils.getPixelsFromDp(8);
        view.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 3, Gravity.BOTTOM);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        logView = view;
        Utils.sHandler.post(refresh);
    }

    public void clearAll() {
        Utils.sHandler.removeCallbacks(refresh);
        if (logView != null && logView.getParent() != null) {
            ((ViewGroup) logView.getParent()).removeView(logView);
        }
        logView = null;
    }

    /**
     * The end of the newest log file, from its first whole line.
     */
    private static String readTail() {
        File dir = Utils.getContext().getExternalFilesDir("log");
        // dir is null when external storage is unavailable, and listFiles returns null on error;
        // both cases give an empty text.
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return "";
        }
        // Keeps the file with the latest lastModified; on a tie, the one listed first stays.
        File newest = files[0];
        for (File file : files) {
            if (file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        try (RandomAccessFile in = new RandomAccessFile(newest, "r")) {
            long start = Math.max(0, in.length() - TAIL_BYTES);
            // Example: a 10000-byte file gives start 5904 and reads 4096 bytes; a 1000-byte file
            // gives start 0 and reads all of it.
            byte[] bytes = new byte[(int) (in.length() - start)];
            in.seek(start);
            in.readFully(bytes);
            String text = new String(bytes, StandardCharsets.UTF_8);
            // When the read began mid-file, text up to the first newline is dropped as a partial
            // line; with no newline, indexOf gives -1, so firstLine is 0 and all the text is kept.
            int firstLine = start > 0 ? text.indexOf('\n') + 1 : 0;
            return newest.getName() + "\n" + text.substring(firstLine);
        } catch (IOException e) {
            // A read failure is shown in the panel in place of the log text instead of being
            // thrown.
            return newest.getName() + ": " + e.getMessage();
        }
    }
}
