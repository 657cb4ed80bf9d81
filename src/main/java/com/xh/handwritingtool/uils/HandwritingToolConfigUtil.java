/*
 * Saves and loads a handwriting tool configuration as JSON in a private SharedPreferences file,
 * with one entry per cache scene. A caller saves with setHandwritingToolConfig and later reads the
 * same scene back with getHandwritingToolConfig, passing the same scene number.
 */
package com.xh.handwritingtool.uils;

import android.content.Context;
import android.util.Log;

import com.xh.handwritingtool.bean.HandWritingToolConfig;

/**
 * @Description 手写控件工具Config的工具类
 */
public class HandwritingToolConfigUtil {
    public static final String FILE_NAME = "HandwritingTool_data";
    private static HandwritingToolConfigUtil instance;
    private static final String TAG = HandwritingToolConfigUtil.class.getSimpleName();

    private HandwritingToolConfigUtil() {
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static HandwritingToolConfigUtil getInstance() {
        if (instance == null) {
            instance = new HandwritingToolConfigUtil();
        }
        return instance;
    }

    /**
     * 记录手写工具的参数
     *
     * @param cacheScene            缓存场景
     * @param handWritingToolConfig 手写工具的参数
     */
    public void setHandwritingToolConfig(Context context, int cacheScene, HandWritingToolConfig handWritingToolConfig) {
        // handWritingToolConfig must not be null, because toString is called on it before saving.
        Log.d(TAG, "HandWritingToolView: ---保存---手写控件工具的参数 cacheScene=" + cacheScene + " handWritingToolConfig=" + handWritingToolConfig.toString());
        // The key is "pen_config" plus the scene number, so scene 2 is stored under "pen_config2";
        // apply() queues the write asynchronously instead of blocking.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString("pen_config" + cacheScene, GsonUtil.toJsonStr(handWritingToolConfig)).apply();
    }

    /**
     * 获取手写工具的参数
     */
    public HandWritingToolConfig getHandwritingToolConfig(Context context, int cacheScene) {
        // Reads the same key. When nothing was saved for this scene, the string is null and that
        // null is passed on to GsonUtil.fromJson.
        String handWritingToolConfig = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("pen_config" + cacheScene, null);
        Log.d(TAG, "HandWritingToolView: -------读取手写控件工具的参数------- cacheScene=" + cacheScene + " handWritingToolConfig=" + handWritingToolConfig);
        return GsonUtil.fromJson(HandWritingToolConfig.class, handWritingToolConfig);
    }


}
