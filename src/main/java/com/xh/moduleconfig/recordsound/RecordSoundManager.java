/*
 * Hands out the class of the teacher's sound recording screen without starting it, so the caller
 * decides how to launch it.
 */
package com.xh.moduleconfig.recordsound;

import com.xh.microrecord.ui.TeaRecordSoundActivity;

/**
 * The sound recording module: its teacher's screen.
 */
public class RecordSoundManager {

    private static final RecordSoundManager INSTANCE = new RecordSoundManager();

    public static RecordSoundManager getInstance() {
        return INSTANCE;
    }

    public Class<?> getTeaRecordSoundActivity() {
        return TeaRecordSoundActivity.class;
    }
}
