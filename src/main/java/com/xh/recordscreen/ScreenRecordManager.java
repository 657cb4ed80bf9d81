package com.xh.recordscreen;

import com.xh.authority.AppPermissionManager;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * The classroom screen recording: the recording type the teacher chose (0 off, 1 the highlights,
 * 2 the whole lesson), kept in the settings, and whether the teacher may record as MP4 or as CWP.
 * The permissions are the record authorities of AppPermissionManager; a result the server sends
 * while the app runs counts at once and is passed on to the record permission listener.
 */
public class ScreenRecordManager {
    private static final String KEY_RECORD_TYPE = "screen_record_type";

    private static volatile ScreenRecordManager instance;

    /** The last result the server sent for each record authority, null before one arrives. */
    private Boolean mp4Permission;
    private Boolean cwpPermission;
    private OnRecordPermissionListener onRecordPermissionListener;

    public interface OnRecordPermissionListener {
        void onRecordPermissionChange();
    }

    public static ScreenRecordManager getInstance() {
        if (instance == null) {
            synchronized (ScreenRecordManager.class) {
                if (instance == null) {
                    instance = new ScreenRecordManager();
                }
            }
        }
        return instance;
    }

    private ScreenRecordManager() {
        AppPermissionManager.getInstance().addGetPermissionListener((type, hasPermission) -> {
            if (type == AppPermissionManager.AUTHORITY_TYPE_RECORD) {
                mp4Permission = hasPermission;
            } else if (type == AppPermissionManager.AUTHORITY_TYPE_RECORD_CWP) {
                cwpPermission = hasPermission;
            } else {
                return;
            }
            OnRecordPermissionListener listener = onRecordPermissionListener;
            if (listener != null) {
                listener.onRecordPermissionChange();
            }
        });
    }

    public int getRecordType() {
        return XHSPUtil.get(KEY_RECORD_TYPE, 0);
    }

    public void setRecordType(int recordType) {
        XHSPUtil.put(KEY_RECORD_TYPE, recordType);
    }

    public boolean isHasMp4Permission() {
        return mp4Permission != null ? mp4Permission
                : AppPermissionManager.getInstance().hasPermission(AppPermissionManager.AUTHORITY_TYPE_RECORD);
    }

    public boolean isHasCwpPermission() {
        return cwpPermission != null ? cwpPermission
                : AppPermissionManager.getInstance().hasPermission(AppPermissionManager.AUTHORITY_TYPE_RECORD_CWP);
    }

    /**
     * One listener at a time, told when a record permission arrives from the server.
     */
    public void setOnRecordPermissionListener(OnRecordPermissionListener listener) {
        onRecordPermissionListener = listener;
    }

    public void clearRecordPermissionListener() {
        onRecordPermissionListener = null;
    }
}
