/*
 * Plain JUnit tests of OnGetPermissionHelper's listener list. A listener added twice is called
 * once per result and a null listener is ignored. Listeners are called in the order they were
 * added. A listener may remove itself while it is being notified, and clearListenerList stops all
 * further calls.
 */
package com.xh.authority;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class OnGetPermissionHelperTest {

    @Test
    public void handsEachResultToEachListenerOnce() {
        OnGetPermissionHelper helper = new OnGetPermissionHelper();
        List<String> calls = new ArrayList<>();
        OnGetPermissionHelper.OnGetPermissionListener a = (type, has) -> calls.add("a" + type + has);
        helper.addGetPermissionListener(a);
        helper.addGetPermissionListener(a);
        helper.addGetPermissionListener(null);
        helper.addGetPermissionListener((type, has) -> calls.add("b" + type + has));
        helper.doGetPermission(23, true);
        // "a" appears once although it was added twice, and the null entry neither adds a call nor
        // throws.
        assertEquals("[a23true, b23true]", calls.toString());
    }

    @Test
    public void listenerMayRemoveItselfAndClearStopsAll() {
        OnGetPermissionHelper helper = new OnGetPermissionHelper();
        List<String> calls = new ArrayList<>();
        helper.addGetPermissionListener(new OnGetPermissionHelper.OnGetPermissionListener() {
            @Override
            public void onResult(int type, boolean hasPermission) {
                calls.add("once");
                helper.removeGetPermissionListener(this);
            }
        });
        helper.addGetPermissionListener((type, has) -> calls.add("stays"));
        helper.doGetPermission(1, false);
        helper.doGetPermission(2, false);
        // "once" appears only for the first result. Its removal during the dispatch does not make
        // the helper skip "stays" for that same result.
        assertEquals("[once, stays, stays]", calls.toString());
        helper.clearListenerList();
        helper.doGetPermission(3, true);
        // The size stays 3 because no listener is left after the clear.
        assertEquals(3, calls.size());
    }
}
