package com.xh.sign.tea.bean;

/**
 * The call quality of a signed student as the teacher's roster shows it: GOOD is also the value
 * of a fresh StudentSignInfo, BREAK_OFF marks a student who left.
 */
public enum VolumeQuality {
    GOOD(0), POOR(1), BREAK_OFF(2);

    private final int code;

    VolumeQuality(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
