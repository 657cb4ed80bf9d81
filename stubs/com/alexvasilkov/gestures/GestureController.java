// Stand-in for the gesture-views library's GestureController (com.alexvasilkov.gestures), which
// no reachable registry serves: keeps the pager its view lies in, so the view, shown at its
// plain size here, leaves horizontal swipes to that pager.
package com.alexvasilkov.gestures;

import androidx.viewpager.widget.ViewPager;

public class GestureController {

    private ViewPager viewPager;

    public void enableScrollInViewPager(ViewPager pager) {
        this.viewPager = pager;
    }

}
