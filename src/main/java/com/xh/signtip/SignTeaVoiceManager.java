package com.xh.signtip;

import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.common.util.Utils;

/**
 * The sign music on the teacher's tablet during a lesson: on while the class signs in, paused for
 * tasks the students answer, and kept off once the teacher has turned it off.
 */
public class SignTeaVoiceManager {

    private static final SignTeaVoiceManager INSTANCE = new SignTeaVoiceManager();

    private PlayMusicManager playMusicManager;
    private boolean voiceOpen;
    private boolean closeByUser;

    public static SignTeaVoiceManager getInstance() {
        return INSTANCE;
    }

    private SignTeaVoiceManager() {
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    /**
     * Whether the teacher turned the music off.
     */
    public boolean isCloseByUser() {
        return closeByUser;
    }

    public void startVoice() {
        if (playMusicManager == null) {
            playMusicManager = new PlayMusicManager(Utils.getContext());
        }
        playMusicManager.startPlayMusic(0);
        voiceOpen = true;
        closeByUser = false;
    }

    /**
     * @param byUser the teacher turned it off (it stays off until started again)
     */
    public void pauseVoice(boolean byUser) {
        if (playMusicManager != null) {
            playMusicManager.pauseMusic();
        }
        voiceOpen = false;
        closeByUser = closeByUser || byUser;
    }
}
