/*
 * Declares what the teacher's screen can ask for, beside the outcome methods that report back.
 * Each failure method carries the server's code and message, some with an action string. The
 * success methods carry the data or state the request concerned.
 */
package com.xh.sign.tea.presenter;

import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;

import java.util.Map;

/**
 * The teacher's sign screen: start, music, silence, the end of the sign and the messages to the
 * students, with the outcomes of the model's requests.
 */
public interface ITeaSignPresenter {
    void initMusic();

    void getSignTaskInfo();

    void getSignTaskFailed(int errorCode, String msg, String action);

    void getSignTaskSuccess(SignStuListResBean stuListResBean);

    void postSignState(String taskId, Map<String, String> childTaskMap);

    void postStateSuccess();

    void postStateFailed(int code, String msg);

    void setSpeak(String taskId, boolean off);

    void setSpeakSuc(boolean off);

    void setSpeakFail(int errorCode, String msg, String action);

    void setPlayMusicEnable(String taskId, boolean isPlay);

    void setMusicSuccess(boolean isPlay);

    void setMusicFailed(boolean isPlay, int code, String msg);

    void finishSign(String taskId, boolean isMannual, boolean isExit);

    void finishSignWithExit(String mTaskId);

    /**
     * Takes a sendMsg flag of the same name as the one ITeaSignModel.finishSignTask is given.
     */
    void finishSuccess(SimpleClassDetailDataBean simpleClassroomTeaDetail, boolean sendMsg);

    void finishFailed(int code, String msg, String action);

    void sendSignRecoverModeMsgToStu(String id, boolean recoverPlayMusic);

    void sendStuEndSign();
}
