/*
 * Fans a permission result for one type out to a lazily created list of listeners, ignoring null
 * and duplicate registrations.
 */
package com.xh.authority;

import java.util.ArrayList;
import java.util.List;

public class OnGetPermissionHelper {
    private List<OnGetPermissionListener> onGetPermissionListenerList;

    public interface OnGetPermissionListener {
        void onResult(int type, boolean hasPermission);
    }

    public void doGetPermission(int type, boolean hasPermission) {
        if (onGetPermissionListenerList != null) {
            // Iterates over a copy so that a listener may add or remove listeners inside onResult
            // without breaking the loop.
            List<OnGetPermissionListener> list = new ArrayList<>(onGetPermissionListenerList);
            for (OnGetPermissionListener listener : list) {
                listener.onResult(type, hasPermission);
            }
        }
    }

    public void addGetPermissionListener(OnGetPermissionListener listener) {
        if (onGetPermissionListenerList == null) {
            onGetPermissionListenerList = new ArrayList<>();
        }
        if (listener != null && !onGetPermissionListenerList.contains(listener)) {
            onGetPermissionListenerList.add(listener);
        }
    }

    public void removeGetPermissionListener(OnGetPermissionListener listener) {
        if (onGetPermissionListenerList != null && listener != null) {
            onGetPermissionListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Drops every listener at once; the next add starts a new list.
        onGetPermissionListenerList = null;
    }
}
