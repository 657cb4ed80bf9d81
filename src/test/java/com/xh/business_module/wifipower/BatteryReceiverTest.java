/*
 * Checks that the application's own battery receiver passes battery broadcasts to the listener set
 * on it. Each report is recorded as "progress state". Level 45 of scale 50 is expected as progress
 * 90, that is 45 × 100 / 50. The power-connected broadcast that follows is expected to keep 90 and
 * add the connected state.
 */
package com.xh.business_module.wifipower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.xh.app.TeacherApplication;
import com.xh.business_module.wifipower.module.PowerBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    @Test
    public void theAppsReceiverReportsPowerChangesToItsListener() {
        TeacherApplication app = TeacherApplication.getIns();
        List<String> reports = new ArrayList<>();
        app.getBatteryReceiver().setOnPowerChangeListener(powerBean ->
                reports.add(powerBean.getProgress() + " " + powerBean.getPowerState()));

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Broadcasts are queued on the main looper, so it is idled before the assertion to deliver
        // both of them in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[90 null, 90 " + PowerBean.PowerState.POWER_CONNECTED + "]", reports.toString());
    }
}
