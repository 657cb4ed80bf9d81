/*
 * One Robolectric test of the sign preview screen opened for sign-out (isSignIn false). It checks
 * the title, records what is broadcast through ContextMessage under action_jump_task_aside_detail
 * when the narrator button is pressed, and checks that back closes the screen. The listener is
 * removed in finally, so it does not stay registered for later tests even when an assertion fails.
 */
package com.xh.sign.tea.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign_module_new.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TeaSignPreViewActivityTest {

    @Test
    public void signOutPreviewShowsItsTitleAsksForItsNarrationAndClosesOnBack() {
        Utils.init(RuntimeEnvironment.getApplication());
        SignTestSupport.forgetLastClick();
        List<String> asked = new ArrayList<>();
        ContextMessage.IMessageListener listener = (key, data) -> {
            if ("action_jump_task_aside_detail".equals(key)) {
                // Each payload is stored as JSON, so one string comparison checks both its taskId
                // and its asideType.
                asked.add(GsonUtil.toJsonStr(data));
            }
        };
        ContextMessage.addMessageListener(listener);
        try {
            // as TaskActLaunchHelper.jumpTeaSignPreViewActivity builds it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaSignPreViewActivity.class)
                    .putExtra("taskId", "tk1").putExtra("isSignIn", false);
            TeaSignPreViewActivity activity = Robolectric.buildActivity(TeaSignPreViewActivity.class, intent).setup().get();

            assertEquals("签退", ((TextView) activity.findViewById(R.id.signTitleTv)).getText().toString());
            activity.findViewById(R.id.taskNarratorIv).performClick();
            // A single narrator click produces exactly one request, for tk1 with asideType -2.
            assertEquals("[{\"taskId\":\"tk1\",\"asideType\":-2}]", asked.toString());
            // The system clock moves a second on between the narrator click and the back click.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            activity.findViewById(R.id.iv_preview_back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            ContextMessage.removeMessageListener(listener);
        }
    }
}
