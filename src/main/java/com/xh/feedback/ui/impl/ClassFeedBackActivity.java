package com.xh.feedback.ui.impl;

import android.app.Activity;

/**
 * The class feedback page the sign module opens (ISignManager.startFeedBackPage) when an
 * after-class sign ends; its extras taskId and taskName name the sign task. The feedback form is
 * not part of this program, so the page is empty.
 */
public class ClassFeedBackActivity extends Activity {
}
