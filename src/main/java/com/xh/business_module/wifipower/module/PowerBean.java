package com.xh.business_module.wifipower.module;

/**
 * The device's power: the battery level in percent (-1 until the first battery report) and the
 * last power event.
 */
public class PowerBean {

    public enum PowerState {
        POWER_CONNECTED,
        POWER_DISCONNECTED,
        BATTERY_LOW,
        BATTERY_OKAY
    }

    private int progress = -1;
    private PowerState powerState;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Null until the first power event.
     */
    public PowerState getPowerState() {
        return powerState;
    }

    public void setPowerState(PowerState powerState) {
        this.powerState = powerState;
    }
}
