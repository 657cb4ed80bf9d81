package com.xh.business_module.wifipower.helper;

import com.xh.business_module.wifipower.module.PowerBean;

/**
 * Keeps the one PowerBean of the app: each report of the battery updates it and hands it back, so
 * it always holds the last level and the last power event.
 */
public class SingTonBeanHelper {
    private static final SingTonBeanHelper INSTANCE = new SingTonBeanHelper();

    private final PowerBean powerBean = new PowerBean();

    public static SingTonBeanHelper getInstance() {
        return INSTANCE;
    }

    public PowerBean getPowerBean() {
        return powerBean;
    }

    /**
     * A power event; the level stays as last reported.
     */
    public PowerBean obtainPowerBean(PowerBean.PowerState powerState) {
        powerBean.setPowerState(powerState);
        return powerBean;
    }

    /**
     * A new battery level in percent; the last power event stays.
     */
    public PowerBean obtainPowerBean(int progress) {
        powerBean.setProgress(progress);
        return powerBean;
    }
}
