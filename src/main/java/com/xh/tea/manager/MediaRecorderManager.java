/*
 * Records microphone audio as AMR-NB in segments and joins them into one file at compoundFilePath.
 * Each startRecord starts a MediaRecorder. If a non-empty recording already exists at the compound
 * path, it is moved aside as the first segment and the new audio goes to the second segment file.
 * While recording, UpdateMicStatus runs on a scheduled pool, polling amplitude about every 16 ms
 * and sending a dB value, index and audio time to the RecordObserver. stopRecord sets the status
 * that ends that loop, releases the recorder, pads the segment to the wall-clock time, then has
 * CompoundFileManager build the final file and reports its duration.
 */
package com.xh.tea.manager;

import android.media.MediaRecorder;

import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.tea.bean.other.UpdateDbEvent;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * <pre>
 *      describe:录音文件(分段录制，最终会拼接起来形成一个新文件)
 * </pre>
 */
public class MediaRecorderManager {

    private static final String TAG = MediaRecorderManager.class.getSimpleName();
    private static final int MIC_PARAM = 1000000;
    private final String FIRST_AUDIO_NAME = "first_maker_audio.amr";
    private final String TEMP_AUDIO_NAME = "temp_maker_audio.amr";
    private final String SECOND_AUDIO_NAME = "second_maker_audio.amr";
    /** 第一段录音文件路径 */
    private String firstFilePath;
    /** 第二段录音文件路径 */
    private String secondFilePath;
    /** 本次录音文件唯一标识路径 */
    private String compoundFilePath;
    /** 当前录音时长 */
    private long currentRecordTime;
    /** 当前录音段落文件路径 */
    private String recordFilePath;
    /** 当前已获取到的录音数组下标 */
    private int currentRecordIndex;
    /** 录音会话 */
    private MediaRecorder mMediaRecorder;
    private UpdateDbEvent mUpdateDbEvent = new UpdateDbEvent();
    /** 统计音量线程池 */
    private ScheduledExecutorService mScheduledExecutorService;
    /** 当前录制状态 0-释放状态；1-录制完成释放管理器；3-正在录制; */
    private int currentRecordStatus = 0;
    /** 当前音频文件在系统内的毫秒时间 */
    private long systemMilliSecondTimeWhenStartRecord = 0;
    /** 当前音频文件在系统内的微秒时间 */
    private long systemMicroSecondTimeWhenStartRecord = 0;
    /** 开始录音时候，音频长度 */
    private long audioTimeWhenStartRecord = 0;
    private int currentRecordDb;
    private int mBase = 400;
    private int mSpace = 16;

    private RecordObserver mRecordObserver;

    public MediaRecorderManager(String path, String noAudioName, RecordObserver observer) {
        // path is joined without a separator, so it must already end with one.
        firstFilePath = path + FIRST_AUDIO_NAME;
        secondFilePath = path + SECOND_AUDIO_NAME;
        compoundFilePath = path + "" + noAudioName;

        mRecordObserver = observer;

        mScheduledExecutorService = Executors.newScheduledThreadPool(3);

        // Leftover segment and compound files from an earlier session are deleted on construction.
        clearAudioFile();
    }

    /**
     * 删除所存在的文件
     */
    private void clearAudioFile() {
        XHFileUtil.deleteFile(firstFilePath);
        XHFileUtil.deleteFile(secondFilePath);
        XHFileUtil.deleteFile(compoundFilePath);
    }

    /**
     * index[0] is the first event index and index[1] the audio time in milliseconds where this
     * segment starts; the array needs at least two elements.
     */
    public void startRecord(int[] index) {
        this.currentRecordIndex = index[0];
        this.currentRecordTime = index[1];

        initAudioRecord();
        // Set after initAudioRecord, because UpdateMicStatus runs only while the status is 3.
        currentRecordStatus = 3;
        // stopRecord shuts the pool down, and a shut-down pool rejects new tasks, so a later
        // session gets a new pool.
        if (mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = Executors.newScheduledThreadPool(3);
        }
        mScheduledExecutorService.execute(new UpdateMicStatus());
    }

    private void initAudioRecord() {
        releaseMediaRecord();
        try {
            //设置音频文件的地址
            File file = new File(compoundFilePath);
            if (!file.exists()) {
                // With no earlier recording, or only an empty one, this segment is written
                // straight to the compound path.
                recordFilePath = compoundFilePath;
            } else if (file.exists() && file.length() == 0) {
                XHFileUtil.deleteFile(compoundFilePath);
                recordFilePath = compoundFilePath;
            } else {
                // A non-empty earlier recording is kept under FIRST_AUDIO_NAME, and the new audio
                // goes to secondFilePath so the two can be joined on stop.
                XHFileUtil.rename(compoundFilePath, FIRST_AUDIO_NAME);
                recordFilePath = secondFilePath;
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //音频文件的格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(recordFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();

            // The time baselines are taken after start(), so elapsed time counts from when capture
            // began.
            countThisRecordTimeMscSecond();
        } catch (IOException e) {
            // A failed prepare or start is only logged; startRecord still sets the recording
            // status.
            e.printStackTrace();
        }
    }

    /**
     * 终止录音管理
     */
    private void releaseMediaRecord() {
        try {
            if (mMediaRecorder != null) {
                // Listeners are cleared first so no callbacks arrive during teardown.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                // stop throws a RuntimeException if no audio was captured; the catch around it
                // absorbs it.
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();
                // Nulling the field lets UpdateMicStatus see that no recorder is present.
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录当前时候的时间，用于测算录音的实时时间
     */
    private void countThisRecordTimeMscSecond() {
        // The segment's starting audio time becomes the base that getCurrentAudioMilliSecond adds
        // elapsed time to.
        audioTimeWhenStartRecord = currentRecordTime;
        // 记录当前时候的时间，用于测算录音的实时时间
        systemMilliSecondTimeWhenStartRecord = System.currentTimeMillis();
        systemMicroSecondTimeWhenStartRecord = System.nanoTime();
    }

    public void stopRecord() {
        // Status 1 ends the UpdateMicStatus loop, and shutdown lets that running task finish
        // instead of interrupting it.
        currentRecordStatus = 1;
        releaseMediaRecord();
        mScheduledExecutorService.shutdown();
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                try {
                    addCalculateMoreTime();

                    CompoundFileManager.getInstance().setFilePath(firstFilePath, secondFilePath, compoundFilePath);
                    // With no usable compound file, makeNewFile builds it from the segments set
                    // just above, and the segment files are then deleted.
                    if (!new File(compoundFilePath).exists() || new File(compoundFilePath).length() == 0) {
                        CompoundFileManager.getInstance().makeNewFile(audioTimeWhenStartRecord);
                        XHFileUtil.deleteFile(firstFilePath);
                        XHFileUtil.deleteFile(secondFilePath);
                    } else {
                        if (!new File(compoundFilePath).exists() && new File(firstFilePath).length() == 0) {
                            CompoundFileManager.getInstance().makeNewFile(audioTimeWhenStartRecord);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String adjustFilePath) {
                try {
                    if (mRecordObserver != null) {
                        // The observer receives the duration of the finished compound file.
                        mRecordObserver.onCompoundFileFinished(CompoundFileManager.getInstance().getDuration(new File(compoundFilePath)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * 录音完成后，比较当前的时间和已录制时间，补满buff
     */
    private void addCalculateMoreTime() {
        try {
            // Wall time since start minus the segment file's duration, for example 5000 - 4900 =
            // 100 ms, gives 100 / 20 = 5 frames to add.
            long calculateLeftTime = System.currentTimeMillis() - systemMilliSecondTimeWhenStartRecord -
                    CompoundFileManager.getInstance().getDuration(new File(recordFilePath));
            // 每帧20毫秒
            int frameToCopy = (int) (calculateLeftTime / 20);
            if (frameToCopy < 1) {
                return;
            }
            String originPath = recordFilePath;
            String tempPath;
            // The segment is renamed to the temp name in its own directory; the temp file is
            // passed as the source and the original path as the output, and padding is skipped if
            // the rename fails.
            if (XHFileUtil.rename(recordFilePath, TEMP_AUDIO_NAME)) {
                tempPath = new File(recordFilePath).getParent() + File.separator + TEMP_AUDIO_NAME;
            } else {
                tempPath = recordFilePath;
                return;
            }
            CompoundFileManager.getInstance().addExtraData(
                    tempPath,
                    originPath,
                    frameToCopy
            );
            XHFileUtil.deleteFile(tempPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前完整的音频文件路径
     *
     * @return 当前完整的音频文件路径
     */
    public String getAudioFile() {
        return compoundFilePath;
    }

    public long getCurrentAudioTime() {
        return currentRecordTime;
    }

    /**
     * 获取当前音频所在的系统毫秒时间
     *
     * @return 系统毫秒时间
     */
    private long getCurrentAudioMilliSecond() {
        // Example: a segment that started at audio time 3000 ms, read 1200 ms later, gives 4200.
        return (System.currentTimeMillis() - systemMilliSecondTimeWhenStartRecord + audioTimeWhenStartRecord);
    }

    /**
     * 获取当前音频所在的系统微秒时间
     *
     * @return 系统微秒时间
     */
    public long getCurrentAudioMicroSecond() {
        // Elapsed nanoseconds are added to the start time in milliseconds scaled by MIC_PARAM;
        // 500000 ns after a 2000 ms start gives 2000500000.
        return ((System.nanoTime() - systemMicroSecondTimeWhenStartRecord) + audioTimeWhenStartRecord * MIC_PARAM);
    }

    /**
     * 统计音量
     */
    private class UpdateMicStatus implements Runnable {

        @Override
        public void run() {
            while (true) {
                // Only status 3 keeps polling; stopRecord's status 1 ends the loop and sends the
                // last event below.
                if (currentRecordStatus != 3) {
                    break;
                }
                // 录音器尚未就绪时继续等待录制状态变化
                MediaRecorder recorder = mMediaRecorder;
                if (recorder == null) {
                    continue;
                }
                File file = new File(recordFilePath);
                // A missing or empty segment file returns at once, without the last event.
                if (!file.exists() || file.length() == 0) {
                    return;
                }
                long beginRecordMicroTime = System.nanoTime();
                int ratio;
                try {
                    // Integer division: an amplitude of 4000 gives 4000 / 400 = 10.
                    ratio = recorder.getMaxAmplitude() / mBase;
                } catch (IllegalStateException e) {
                    break;
                }
                int db = 0;// 分贝
                if (ratio > 1) {
                    // Natural log: a ratio of 10 gives 20 * ln 10 ≈ 46, and a ratio of 1 or less
                    // stays 0.
                    db = (int) (20 * Math.log(ratio));
                }
                currentRecordTime = getCurrentAudioMilliSecond();

                // The same UpdateDbEvent instance is changed and passed to the observer on every
                // tick, from the pool thread.
                mUpdateDbEvent.setIndex(currentRecordIndex);
                mUpdateDbEvent.setDb(db);
                mUpdateDbEvent.setTime(currentRecordTime);
                // 高频率刷新，渲染UI线程
                if (mRecordObserver != null) {
                    mRecordObserver.onRecordDataChanged(mUpdateDbEvent);
                }
                // The index advances once per tick, so it counts the events sent.
                currentRecordIndex += 1;

                // 如果小于每帧的时间，则等一下
                long costTimeMicroSecond = (System.nanoTime() - beginRecordMicroTime) / MIC_PARAM;
                // Same cadence as the player: the ms spent this tick is subtracted from mSpace,
                // and no sleep happens once a tick takes 16 ms or more.
                int spaceTime = (int) (mSpace - costTimeMicroSecond);
                if (spaceTime > 0) {
                    try {
                        Thread.sleep(spaceTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // After the loop ends, one more event carries the last time and index, with
            // currentRecordDb as the level.
            mUpdateDbEvent.setIndex(currentRecordIndex);
            mUpdateDbEvent.setDb(currentRecordDb);
            mUpdateDbEvent.setTime(currentRecordTime);
            // 高频率刷新，渲染UI线程
            if (mRecordObserver != null) {
                mRecordObserver.onRecordDataChanged(mUpdateDbEvent);
            }
            currentRecordIndex += 1;
        }
    }

    /**
     * onRecordDataChanged runs on the pool thread; onCompoundFileFinished comes from the onResult
     * step of stopRecord's task.
     */
    public interface RecordObserver {
        void onCompoundFileFinished(long audioDuration);

        void onRecordDataChanged(UpdateDbEvent event);
    }
}
