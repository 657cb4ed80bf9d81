// Stand-in for the "frame" utility library's ViewUtil (frame.utils), which no registry serves:
// adds overlay views to a container in layers, so a view added at a higher level always stays
// above the views of lower levels whatever the order of the adds.
package frame.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewUtil {

    /**
     * Layers from the lowest to the highest.
     */
    public enum ViewLevel {
        LOW,
        MEDIUM,
        HIGH,
        HIGH_2,
        HIGH_3
    }

    private static final Map<View, ViewLevel> LEVELS = new WeakHashMap<>();

    /**
     * Adds the child above the parent's own children and the views of its level and below, and
     * under the views added at higher levels. A child without layout params gets the parent's
     * defaults.
     */
    public static void addView(ViewGroup parent, View child, ViewLevel level) {
        int index = parent.getChildCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewLevel other = LEVELS.get(parent.getChildAt(i));
            if (other != null && other.ordinal() > level.ordinal()) {
                index = i;
                break;
            }
        }
        LEVELS.put(child, level);
        parent.addView(child, index);
    }

    /**
     * Detaches the view from its parent; a null view or one without a parent is left alone.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
