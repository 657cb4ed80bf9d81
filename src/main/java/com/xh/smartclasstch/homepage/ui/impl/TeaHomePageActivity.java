package com.xh.smartclasstch.homepage.ui.impl;

import androidx.fragment.app.FragmentActivity;

/**
 * The teacher's home screen, hosting the class list. Only what the class list calls while the
 * launcher is written elsewhere: the class list hides the power-exit control while its edit bar
 * shows.
 */
public class TeaHomePageActivity extends FragmentActivity {

    public void setPowerExitShow(boolean isShow) {
    }
}
