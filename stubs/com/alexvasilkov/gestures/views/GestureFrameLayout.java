// Stand-in for the gesture-views library's GestureFrameLayout (com.alexvasilkov.gestures.views),
// which no reachable registry serves: a FrameLayout with the controller its users set up; its
// child is shown at its plain size.
package com.alexvasilkov.gestures.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.alexvasilkov.gestures.GestureController;

public class GestureFrameLayout extends FrameLayout {

    private final GestureController controller = new GestureController();

    public GestureFrameLayout(Context context) {
        super(context);
    }

    public GestureController getController() {
        return controller;
    }
}
