// Stand-in for the "frame" utility library's MLog (frame.utils), which no registry serves: debug
// logs under a module tag, naming the class inside the message.
package frame.utils;

import android.util.Log;

public class MLog {

    public static void d(String parentTag, String tag, String msg) {
        Log.d(parentTag, tag + ": " + msg);
    }
}
