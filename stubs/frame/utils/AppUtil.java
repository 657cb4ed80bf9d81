// Stand-in for the "frame" utility library's AppUtil (frame.utils), which no registry serves.
package frame.utils;

import android.os.Process;

public class AppUtil {

    /**
     * Ends the app by killing its own process.
     */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
