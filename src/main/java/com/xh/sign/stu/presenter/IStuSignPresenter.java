package com.xh.sign.stu.presenter;

import com.xh.sign.common.bean.SignStateInfo;

/**
 * The student's sign screen: the task, its end countdown, the sign music and the volumes, and the
 * call quality reported to the teacher.
 */
public interface IStuSignPresenter {
    void initMusic();

    void addDeviceVolumeListener();

    void setCallVolume();

    /**
     * Raises the media volume to percent of its maximum (never lowers it).
     */
    void setVolume(int percent);

    void getSignTask(String taskId);

    void getSignTaskFailed(int code, String msg);

    void getSignTaskSuccess(SignStateInfo data);

    void startPlayOrPauseMusic(boolean play);

    void sendQualityToTea(int currentQuality);
}
