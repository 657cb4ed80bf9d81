package com.xh.app;

import android.content.Intent;
import android.content.IntentFilter;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.wifipower.receiver.BatteryReceiver;
import com.xh.common.base.XHApplication;
import com.xh.common.service.LogRecordService;
import com.xh.provider.AuthorityProvider;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.io.File;

/**
 * The teacher client's Application. On create (after XHApplication has handed its context to
 * Utils) it names the settings provider's authority, opens the database, takes the signed-in
 * teacher (id and name) into ClassRoomConfig and its id into the setting teacher_userId that the
 * sign screens read, puts the audio and PPT logs under the app's
 * external files folder (log/audio, log/ppt) and registers the battery receiver, which reports
 * the power changes to its listener.
 */
public class TeacherApplication extends XHApplication {

    public static TeacherApplication teacherApplication;

    private final BatteryReceiver batteryReceiver = new BatteryReceiver();

    public static TeacherApplication getIns() {
        return teacherApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        teacherApplication = this;
        AuthorityProvider.init(this);
        DaoManager.getInstance().init(this);
        CPVDUser user = getCpvdUser();
        ClassRoomConfig.getInstance().setUserId((int) user.getUserId());
        XHSPUtil.put("teacher_userId", (int) user.getUserId());
        ClassRoomConfig.getInstance().setNickName(user.getUsername());

        File logDir = getExternalFilesDir("log");
        if (logDir != null) {
            LogRecordService.setAudioDir(new File(logDir, "audio").getPath());
            LogRecordService.setPptDir(new File(logDir, "ppt").getPath());
        }

        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        powerFilter.addAction(Intent.ACTION_BATTERY_LOW);
        powerFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        registerReceiver(batteryReceiver, powerFilter);
    }

    /**
     * The user signed in on the device.
     */
    public CPVDUser getCpvdUser() {
        return CPVDUserData.getUser(this);
    }

    public BatteryReceiver getBatteryReceiver() {
        return batteryReceiver;
    }
}
