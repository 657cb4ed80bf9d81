// Stand-in for the "frame" utility library's JSONUtil (frame.utils), which no registry serves:
// org.json lookups that give a default instead of throwing when an object or key is missing.
package frame.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil {

    /**
     * The value as an int; 0 when the object or key is missing or the value is not a number.
     */
    public static int getInt(JSONObject object, String key) {
        return object == null ? 0 : object.optInt(key);
    }

    /**
     * The value as a string; null when the object or key is missing or the value is null.
     */
    public static String getString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    /**
     * The object under the key; null when missing or not an object.
     */
    public static JSONObject getJSONObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    /**
     * The array under the key; null when missing or not an array.
     */
    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    /**
     * Each element as a string; null for a null array.
     */
    public static List<String> getStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
