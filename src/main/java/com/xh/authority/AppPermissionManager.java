/*
 * Keeps per-user feature permissions. At init, a shared table seeds each entry's granted flag from
 * the key-value cache. A server query for the current user then refreshes that cache and tells
 * registered listeners the result for each type. hasPermission reads only the in-memory table, so
 * query results reach it only on the next init. The voice entry is handled apart: its server value
 * is stored as an int and read back through getAgentMode, not as a granted flag.
 */
package com.xh.authority;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.Arrays;
import java.util.Locale;

public class AppPermissionManager {
    private static final String TAG = "AppPermissionManager";

    public static final int AUTHORITY_TYPE_RECORD = 2;
    public static final int AUTHORITY_TYPE_FEED_BACK = 3;
    public static final int AUTHORITY_TYPE_MICRO_CLASS = 6;
    public static final int AUTHORITY_TYPE_VOICE_TYPE = 12;
    public static final int AUTHORITY_TYPE_QUICK_CHOOSE = 16;
    public static final int AUTHORITY_TYPE_RECORD_CLASS_EDIT = 17;
    public static final int AUTHORITY_TYPE_BLACK_BOARD = 18;
    public static final int AUTHORITY_TYPE_STU_EXPLAIN = 19;
    public static final int AUTHORITY_TYPE_ANSWER_CARD = 21;
    public static final int AUTHORITY_TYPE_CLASS_COPY = 23;
    public static final int AUTHORITY_TYPE_INTERACTIVE_RECORDS = 24;
    public static final int AUTHORITY_TYPE_RECORD_CWP = 33;
    public static final int AUTHORITY_TYPE_CLOUD = 100;

    // {type, expected value, cached permission (1 = granted)}
    public static final int[][] AUTHORITY_TYPE_ARRAYS = {
            {AUTHORITY_TYPE_RECORD, 0, 1},
            {AUTHORITY_TYPE_FEED_BACK, 1, 1},
            {AUTHORITY_TYPE_MICRO_CLASS, 1, 0},
            {AUTHORITY_TYPE_VOICE_TYPE, 1, 0},
            {AUTHORITY_TYPE_QUICK_CHOOSE, 1, 0},

            {AUTHORITY_TYPE_RECORD_CLASS_EDIT, 1, 0},
            {AUTHORITY_TYPE_BLACK_BOARD, 1, 0},
            {AUTHORITY_TYPE_STU_EXPLAIN, 1, 0},
            {AUTHORITY_TYPE_ANSWER_CARD, 1, 0},
            {AUTHORITY_TYPE_CLASS_COPY, 1, 0},

            {AUTHORITY_TYPE_INTERACTIVE_RECORDS, 1, 0},
            {AUTHORITY_TYPE_RECORD_CWP, 0, 1},
            {AUTHORITY_TYPE_CLOUD, 1, 0},
    };

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static AppPermissionManager instance;

    private OnGetPermissionHelper mGetPermissionHelper = new OnGetPermissionHelper();

    public static AppPermissionManager getInstance() {
        if (instance == null) {
            synchronized (AppPermissionManager.class) {
                if (instance == null) {
                    instance = new AppPermissionManager();
                }
            }
        }
        return instance;
    }

    private AppPermissionManager() {
    }

    /**
     * Run this before relying on hasPermission; until then each entry holds its table default. For
     * example, {AUTHORITY_TYPE_RECORD, 0, 1} reads key AppPermission_2 with default true, so with
     * nothing stored it stays 1. {AUTHORITY_TYPE_MICRO_CLASS, 1, 0} stays 0 unless true was stored
     * earlier.
     */
    public void init() {
        for (int[] array : AUTHORITY_TYPE_ARRAYS) {
            // The voice entry is skipped because its key holds an int rather than a boolean, so
            // its third column keeps the table value 0.
            if (array[0] != AUTHORITY_TYPE_VOICE_TYPE) {
                array[2] = getTypeCache(array[0], (array[2] == 1)) ? 1 : 0;
            }
        }

        HLog.d(TAG, "init: AUTHORITY_TYPE_ARRAYS: " + Arrays.deepToString(AUTHORITY_TYPE_ARRAYS));

        // Without a user no query runs, and the table keeps the cached values loaded above.
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        if (user != null) {
            int userId = (int) user.getUserId();
            String url = String.format(Locale.getDefault(), "/api/v1/users/%s/authority", userId);
            HLog.d(TAG, "queryPermission: url： " + url);
            // Results arrive one type at a time. onSuccess updates listeners and the cache but not
            // the table, so hasPermission keeps returning the values loaded above until init runs
            // again.
            AuthorityPermissionTask.queryPermission(url, AUTHORITY_TYPE_ARRAYS, userId, new AuthorityPermissionTask.OnAuthorityPermissionListener() {
                @Override
                public void onSuccess(int type, int value, int taskValue) {
                    if (type != AUTHORITY_TYPE_VOICE_TYPE) {
                        // Granted only when the two reported values are equal; value 1 with
                        // taskValue 1 gives true, value 0 with taskValue 1 gives false.
                        boolean hasPermission = value == taskValue;
                        HLog.d(TAG, "onSuccess: type: " + type + " hasPermission: " + hasPermission);
                        doGetPermission(type, hasPermission);
                        setTypeCache(type, hasPermission);
                    } else {
                        HLog.d(TAG, "onSuccess: type: " + type + " value: " + value);
                        // Stores the raw number that getAgentMode later maps to a voice mode.
                        setValueCache(type, value);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // A failed query leaves both the cache and the table as they were.
                    HLog.e(TAG, "onFail: code: " + code + " msg: " + msg);
                }
            });
        } else {
            HLog.e(TAG, "init: CPVDUserData获取到的user为null");
        }
    }

    /**
     * Linear search of the table. A type that is not listed yields false, and so does the voice
     * type, whose flag is never loaded.
     */
    public boolean hasPermission(int type) {
        for (int[] array : AUTHORITY_TYPE_ARRAYS) {
            if (array[0] == type) {
                return array[2] == 1;
            }
        }
        return false;
    }

    /**
     * Every type uses the key AppPermission_<type>, so boolean flags and the voice int share one
     * key prefix.
     */
    private void setTypeCache(int type, boolean hasPermission) {
        XHSPUtil.put("AppPermission_" + type, hasPermission);
    }

    public void setValueCache(int type, int value) {
        XHSPUtil.put("AppPermission_" + type, value);
    }

    private int getValueCache(int type, int defaultValue) {
        return XHSPUtil.get("AppPermission_" + type, defaultValue);
    }

    public enum AgentVoiceMode {
        // 普通模式
        NORMAL(0),

        // 男声模式
        MAN(1),

        // 女声模式
        WOMAN(2),
        ;

        private int value;

        AgentVoiceMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Falls back to NORMAL both when nothing is cached (default 0) and for any stored value other
     * than 0, 1 or 2, such as 5.
     */
    public AgentVoiceMode getAgentMode() {
        int voiceType = getValueCache(AUTHORITY_TYPE_VOICE_TYPE, AgentVoiceMode.NORMAL.getValue());

        if (voiceType == AgentVoiceMode.NORMAL.getValue()) {
            return AgentVoiceMode.NORMAL;
        } else if (voiceType == AgentVoiceMode.MAN.getValue()) {
            return AgentVoiceMode.MAN;
        } else if (voiceType == AgentVoiceMode.WOMAN.getValue()) {
            return AgentVoiceMode.WOMAN;
        }
        return AgentVoiceMode.NORMAL;
    }

    private boolean getTypeCache(int type, boolean defaultValue) {
        return XHSPUtil.get("AppPermission_" + type, defaultValue);
    }

    /**
     * Public, so callers can push a result to listeners without touching the cache.
     */
    public void doGetPermission(int type, boolean hasPermission) {
        mGetPermissionHelper.doGetPermission(type, hasPermission);
    }

    public void addGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        mGetPermissionHelper.addGetPermissionListener(listener);
    }

    public void removeGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        mGetPermissionHelper.removeGetPermissionListener(listener);
    }
}
