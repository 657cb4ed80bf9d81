/*
 * Turns battery and power broadcasts into a PowerBean obtained from SingTonBeanHelper and passes
 * it to a single listener. Power connected, power disconnected, battery low and battery okay map
 * to PowerState values. Battery changed turns level and scale into a percentage. Any other
 * non-empty action forwards the bean the helper currently holds.
 */
package com.xh.business_module.wifipower.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.xh.business_module.wifipower.helper.SingTonBeanHelper;
import com.xh.business_module.wifipower.module.PowerBean;

/**
 * 电量广播接收者
 *
 */
public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Holds one listener, which the setter replaces. While it is null, broadcasts are processed
     * but not reported.
     */
    private OnPowerChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // This is the value reported for actions the switch does not handle.
        PowerBean powerBean = SingTonBeanHelper.getInstance().getPowerBean();
        // An empty action returns before the listener is called.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case Intent.ACTION_POWER_CONNECTED:
                //外部电源连接
                powerBean = SingTonBeanHelper.getInstance().obtainPowerBean(PowerBean.PowerState.POWER_CONNECTED);
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                //断开电源连接
                powerBean = SingTonBeanHelper.getInstance().obtainPowerBean(PowerBean.PowerState.POWER_DISCONNECTED);
                break;
            case Intent.ACTION_BATTERY_LOW:
                //低电量
                powerBean = SingTonBeanHelper.getInstance().obtainPowerBean(PowerBean.PowerState.BATTERY_LOW);
                break;
            case Intent.ACTION_BATTERY_OKAY:
                //从低电量中恢复...
                powerBean = SingTonBeanHelper.getInstance().obtainPowerBean(PowerBean.PowerState.BATTERY_OKAY);
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                // A missing level reads as 0 and a missing scale as 100. For example, level 37
                // with scale 50 gives 3700 / 50 = 74. Integer division truncates, so level 1 with
                // scale 3 gives 33.
                int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int progress = current * 100 / total;
                //系统电池电量正在发生变化广播
                powerBean = SingTonBeanHelper.getInstance().obtainPowerBean(progress);
                break;
        }

        if (listener != null) {
            listener.onPowerChanged(powerBean);
        }
    }

    /**
     * Passing null stops notifications.
     */
    public void setOnPowerChangeListener(OnPowerChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPowerChangeListener {
        void onPowerChanged(PowerBean powerBean);
    }
}
