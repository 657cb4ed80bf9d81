/*
 * Records a micro course in stages: startRecord makes a hidden work folder under the record path,
 * starts microphone capture into it and starts the clock; pauseRecord and resumeRecord halt and
 * restart both the recorder and the clock. The stroke and scroll listeners it hands out add timed
 * events to the course only while running. stopRecord ends capture, draws the screen on the
 * calling thread, then a background thread writes the course, zips audio, course and picture into
 * the cwp file, copies the picture beside it and deletes the folder. Progress ticks and packing
 * results are posted to the main thread.
 */
package com.xh.microrecord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.xh.common.log.HLog;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.util.CwpCourse;
import com.xh.player.widget.MakerHandWritingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Records a micro course: the microphone with Android's MediaRecorder, and the handwriting and
 * scrolling made meanwhile (through the listeners it gives out), timed in ms of recording with
 * the pauses left out. Stopping packs them, with a picture of the activity's screen, into a cwp
 * file (see CwpCourse) in the micro-record folder, named by the time it stopped.
 */
public class MicroRecordController {
    private static final String TAG = "MicroRecordController";
    /**
     * Progress and amplitude are reported every 100 ms while running.
     */
    private static final long PROGRESS_MS = 100;
    /**
     * One packing thread shared by every controller, so cwp files are built one after another in
     * the order stopRecord was called.
     */
    private static final ExecutorService PACKER = Executors.newSingleThreadExecutor();

    private final Activity mActivity;
    private final String mMicroRecordPath;
    private final String mCourseType;
    /**
     * Main-thread handler: the progress ticks and every packing result are delivered through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MicroRecordListener mRecordListener;
    private MediaRecorder mMediaRecorder;
    private File mWorkDir;
    private CwpCourse mCourse;
    private boolean mRecording;
    private boolean mPaused;
    /** Recorded before the current run, and when the current run started (uptime). */
    private long mRecordedMillis;
    private long mRunStart;

    /**
     * Reposts itself only while running and not paused; pause, stop and onDestroy also remove it
     * so no tick stays queued. getMaxAmplitude gives the peak since the previous call.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecording && !mPaused) {
                if (mRecordListener != null) {
                    mRecordListener.onRecordProgress(getRecordMillis());
                    mRecordListener.onAmplitudeCallback(mMediaRecorder.getMaxAmplitude());
                }
                mHandler.postDelayed(this, PROGRESS_MS);
            }
        }
    };

    private MicroRecordController(Builder builder) {
        mActivity = builder.activity;
        mMicroRecordPath = builder.microRecordPath;
        mCourseType = builder.courseType;
    }

    public void setRecordListener(MicroRecordListener recordListener) {
        mRecordListener = recordListener;
    }

    /** For the handwriting view: its strokes are recorded as they change. */
    public MakerHandWritingView.OnHandWritingListener obtainHandWritingListener() {
        return strokes -> {
            // Strokes made during a pause or after stop are dropped; each event is stamped with
            // the recording clock, which leaves pauses out.
            if (mRecording && !mPaused) {
                CwpCourse.Event event = new CwpCourse.Event();
                event.type = CwpCourse.EVENT_STROKES;
                event.time = getRecordMillis();
                event.strokes = strokes;
                mCourse.events.add(event);
            }
        };
    }

    /** For the scroll view: its scrolling is recorded. */
    public RecordScrollView.OnScrollRecordListener obtainScrollRecordListener() {
        return (scrollX, scrollY) -> {
            // Same rule as strokes: scroll positions count only while running and use the same
            // clock.
            if (mRecording && !mPaused) {
                CwpCourse.Event event = new CwpCourse.Event();
                event.type = CwpCourse.EVENT_SCROLL;
                event.time = getRecordMillis();
                event.scrollX = scrollX;
                event.scrollY = scrollY;
                mCourse.events.add(event);
            }
        };
    }

    public void startRecord() {
        if (mRecording) {
            return;
        }
        // Each recording gets its own hidden folder named by the current ms, apart from any folder
        // still being packed.
        mWorkDir = new File(mMicroRecordPath, ".recording" + System.currentTimeMillis());
        // Without the folder nothing starts and the controller stays not recording.
        if (!mWorkDir.isDirectory() && !mWorkDir.mkdirs()) {
            HLog.d(TAG, "无法创建录制目录 " + mWorkDir);
            return;
        }
        // A fresh course object each time; the listeners' events go into it.
        mCourse = new CwpCourse();
        mCourse.courseType = mCourseType;
        mMediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare before start; out of order it throws.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(new File(mWorkDir, CwpCourse.AUDIO).getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            HLog.d(TAG, "录音启动失败: " + e);
            mMediaRecorder.release();
            mMediaRecorder = null;
            return;
        }
        mRecording = true;
        mPaused = false;
        // The clock starts at zero with this run beginning now.
        mRecordedMillis = 0;
        mRunStart = SystemClock.uptimeMillis();
        mHandler.postDelayed(mProgressRunnable, PROGRESS_MS);
    }

    public void pauseRecord() {
        if (!mRecording || mPaused) {
            return;
        }
        mMediaRecorder.pause();
        // The elapsed time must be saved before mPaused is set: once paused, getRecordMillis
        // returns only the saved value, so the other order would lose this run.
        mRecordedMillis = getRecordMillis();
        mPaused = true;
        mHandler.removeCallbacks(mProgressRunnable);
    }

    public void resumeRecord() {
        if (!mRecording || !mPaused) {
            return;
        }
        mMediaRecorder.resume();
        mPaused = false;
        // A new run starts now, so the time spent paused is not counted.
        mRunStart = SystemClock.uptimeMillis();
        mHandler.postDelayed(mProgressRunnable, PROGRESS_MS);
    }

    /** Stops and packs the recording; the listener hears when the cwp file is ready. */
    public void stopRecord() {
        if (!mRecording) {
            return;
        }
        // Read while still running so the last stretch counts.
        final long duration = getRecordMillis();
        mRecording = false;
        mHandler.removeCallbacks(mProgressRunnable);
        try {
            // stop() throws when nothing was captured; the recorder is still released and packing
            // goes on with whatever audio file exists.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            HLog.d(TAG, "停止录音失败: " + e);
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        mCourse.duration = duration;
        // Copied to locals so the packing job keeps this recording's folder, course and listener
        // even if another recording starts or onDestroy clears the listener.
        final File workDir = mWorkDir;
        final CwpCourse course = mCourse;
        final File thumbnail = new File(workDir, CwpCourse.THUMBNAIL);
        // Drawn here, on the calling thread, before anything goes to the packer.
        final Bitmap screen = captureScreen();
        // The cwp and its picture share one name, the stop time in ms, with .cwp and .png.
        final File cwp = new File(mMicroRecordPath, System.currentTimeMillis() + ".cwp");
        final File thumbnailOut = new File(mMicroRecordPath, cwp.getName().replace(".cwp", ".png"));
        final MicroRecordListener listener = mRecordListener;
        if (listener != null) {
            listener.onPackageCourseStart();
        }
        PACKER.execute(() -> {
            // Order on the packer thread: picture when there is one, course data, zip, copy of the
            // picture beside the cwp, then the work folder is removed; an IOException at any step
            // removes the folder and reports failure.
            try {
                if (screen != null) {
                    try (OutputStream out = new FileOutputStream(thumbnail)) {
                        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                course.write(new File(workDir, CwpCourse.COURSE));
                File[] files = {new File(workDir, CwpCourse.AUDIO), new File(workDir, CwpCourse.COURSE), thumbnail};
                zip(files, cwp, progress -> mHandler.post(() -> {
                    if (listener != null) {
                        listener.onPackageCourseProgress(progress);
                    }
                }));
                copy(thumbnail, thumbnailOut);
                deleteDir(workDir);
                mHandler.post(() -> {
                    if (listener != null) {
                        listener.onPackageCourseComplete(cwp.getAbsolutePath(), thumbnailOut.getAbsolutePath(), duration);
                    }
                });
            } catch (IOException e) {
                HLog.d(TAG, "打包微课失败: " + e);
                deleteDir(workDir);
                mHandler.post(() -> {
                    if (listener != null) {
                        // String.valueOf turns a null message into the text "null".
                        listener.onPackageCourseFailed(String.valueOf(e.getMessage()));
                    }
                });
            }
        });
    }

    /** Stops everything without packing. */
    public void onDestroy() {
        // Nothing is packed here; the work folder is deleted only while a recorder still exists,
        // so a recording already handed to the packer is left to finish.
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                HLog.d(TAG, "停止录音失败: " + e);
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            deleteDir(mWorkDir);
        }
        mRecording = false;
        // Clearing the listener stops progress reports; packing results still go to the listener
        // captured at stop.
        mRecordListener = null;
    }

    private long getRecordMillis() {
        // While running: saved time plus this run. Example: 5000 ms saved, resumed at uptime
        // 20000, read at 23000 gives 8000; while paused the saved 5000 is returned unchanged.
        return mPaused ? mRecordedMillis : mRecordedMillis + SystemClock.uptimeMillis() - mRunStart;
    }

    private Bitmap captureScreen() {
        View view = mActivity.getWindow().getDecorView();
        // Before the window is laid out there is nothing to draw, so no picture is made and none
        // is packed.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private interface Progress {
        void onProgress(int percent);
    }

    /**
     * Entries are flat, named by file name only; a file that is not there is skipped.
     */
    private static void zip(File[] files, File cwp, Progress progress) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cwp))) {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isFile()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(files[i].getName()));
                try (InputStream in = new FileInputStream(files[i])) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, n);
                    }
                }
                zip.closeEntry();
                // Percent of files done: with three files 33, 66, 100; a skipped file makes no
                // call, so without a picture progress ends at 66.
                progress.onProgress((i + 1) * 100 / files.length);
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        // Nothing is copied when there is no picture, so the .png path given to the listener may
        // not exist.
        if (!from.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Removes the files directly inside, then the folder itself; a null folder is ignored.
     */
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        if (dir != null) {
            dir.delete();
        }
    }

    public static class Builder {
        /**
         * The activity whose window is drawn into the picture at stop.
         */
        private final Activity activity;
        private String microRecordPath;
        private String courseType;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The folder the cwp files go to. */
        public Builder setMicroRecordPath(String microRecordPath) {
            this.microRecordPath = microRecordPath;
            return this;
        }

        /** What the course shows ("IMAGE": handwriting over a still screen). */
        public Builder setCourseType(String courseType) {
            this.courseType = courseType;
            return this;
        }

        public MicroRecordController build() {
            return new MicroRecordController(this);
        }
    }
}
