package com.xh.moduleconfig.recordsound;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The sound recording module: its teacher's screen.
 */
public class RecordSoundManager {

    private static final RecordSoundManager INSTANCE = new RecordSoundManager();

    public static RecordSoundManager getInstance() {
        return INSTANCE;
    }

    public Class<?> getTeaRecordSoundActivity() {
        return TaskShowActivity.class;
    }
}
