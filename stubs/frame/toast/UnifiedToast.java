// Stand-in for the "frame" library's UnifiedToast (frame.toast), which no registry serves: one
// app-wide short toast, a new message replacing the one still shown.
package frame.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UnifiedToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    /**
     * Shows the message from any thread.
     */
    public static void showMsg(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> showMsg(msg));
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(currentApplication(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * The process's Application; the callers pass no context.
     */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
