package com.xh.pdfmaterial.stu.manager;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The display of a screen's context in the tests: on a tablet an activity's context has its
 * screen's display, which the gesture-views library asks for on a drag; Robolectric puts its
 * activities on the application's context, which has none. Robolectric's own shadow of the
 * context otherwise.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ScreenDisplay extends ShadowContextImpl {

    @Implementation
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }
}
