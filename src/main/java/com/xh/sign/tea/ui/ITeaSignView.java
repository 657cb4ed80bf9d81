package com.xh.sign.tea.ui;

import com.xh.common.util.ToastUtils;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;

/**
 * The teacher's sign screen.
 */
public interface ITeaSignView {
    void showTitle(String title, int isFinish, int chatState, int musicState, int signType);

    void showStuInfo(SignStuListResBean stuListResBean);

    void sendTaskDetailToStu();

    void finishTask(SimpleClassDetailDataBean sReqData);

    void startAnim();

    /**
     * @param mute music is off
     */
    void resetMusicState(boolean mute);

    void addVolumeListener();

    void changeRemainTimeView(boolean timeFinish, boolean exceTime, String time);

    void getSignTaskFailed();

    /**
     * Turns the chat switch back after a failed change.
     */
    void setSpeak();

    default void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
