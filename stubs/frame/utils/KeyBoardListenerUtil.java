// Stand-in for the "frame" utility library's KeyBoardListenerUtil (frame.utils), which no registry
// serves: tells when the soft keyboard opens or closes over an activity, from the change of the
// window's visible height.
package frame.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyBoardListenerUtil {

    /**
     * A change of the visible height by more than this many pixels is taken as the keyboard.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View mRootView;
    private int mRootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::onGlobalLayout;

    public KeyBoardListenerUtil(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Watches the activity's window for as long as it lives.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new KeyBoardListenerUtil(activity).setOnSoftKeyBoardChangeListener(listener);
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        mListener = listener;
    }

    /**
     * The visible height the next change is measured from.
     */
    public void setRootViewVisibleHeight(int height) {
        mRootViewVisibleHeight = height;
    }

    /**
     * Stops watching.
     */
    public void clearAll() {
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mListener = null;
    }

    private void onGlobalLayout() {
        Rect rect = new Rect();
        mRootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        if (mRootViewVisibleHeight == 0) {
            mRootViewVisibleHeight = visibleHeight;
            return;
        }
        int change = mRootViewVisibleHeight - visibleHeight;
        if (change > KEYBOARD_MIN_HEIGHT) {
            mRootViewVisibleHeight = visibleHeight;
            if (mListener != null) {
                mListener.keyBoardShow(change);
            }
        } else if (-change > KEYBOARD_MIN_HEIGHT) {
            mRootViewVisibleHeight = visibleHeight;
            if (mListener != null) {
                mListener.keyBoardHide(-change);
            }
        }
    }

    public interface OnSoftKeyBoardChangeListener {
        /**
         * @param height the keyboard's height in pixels
         */
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
