/*
 * Contract for the teacher-side synchronized player presenter: it is set up with a player
 * controller and the launching intent, keeps status and progress, and starts markpoints
 * automatically. It also sends playback speed and explanation state to one student or to all of
 * them, and onDestroy ends its lifecycle.
 */
package com.xh.teasynplayer.tea.presenter;

import android.content.Intent;

import com.xh.player.presenter.IPlayerController;
import com.xh.teasynplayer.bean.MarkpointRes;

public interface ISynTeaPlayPresenter {
    void init(IPlayerController iPlayerController);
    void initCourse(boolean courseInit);
    void setControllerListener();
    void getIntent(Intent intent);
    int getStatus();
    void setStatus(int status);
    void onAutoStartDot(int from, MarkpointRes markpointRes, boolean init, boolean autoStartDotTwo);
    void setPlayFinish(boolean playFinish);
    void checkGetGotList(boolean b);
    int getCurrentProgress();
    boolean isStartSyn();
    void prePausePlayer();
    void sendSpeedToStu(float mSpeed, String stuId);
    void sendExplainState();
    void sendSpeedToAll(float mSpeed);
    void sendSingleStuState(String stuId);
    void onDestroy();
}
