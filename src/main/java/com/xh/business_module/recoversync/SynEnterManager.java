package com.xh.business_module.recoversync;

/**
 * How the student came into the teacher's synchronous tasks.
 */
public class SynEnterManager {

    /**
     * How the student's sign screen was opened: signing in ahead (before the teacher starts the
     * sign), by the system's timed start, or by the teacher's message.
     */
    public enum EnterSignType {
        BEFORE_HAND_SIGN, SYSTEM_START_SIGN, SOCKET_SIGN
    }

    private SynEnterManager() {
    }
}
