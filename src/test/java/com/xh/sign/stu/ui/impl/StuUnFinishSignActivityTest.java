/*
 * Follows the student screen through a sign task driven by the teacher's relay messages. The type
 * 400 message with isPlay starts the sign screen with music, and a click signs student 101. The
 * 404 and 405 messages close and reopen the chat, 408 and 409 pause and resume the music, and 402
 * ends the sign and closes the screen. Every step waits on the main looper, since each message is
 * handled asynchronously.
 */
package com.xh.sign.stu.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xh.sign.stu.StuSignTestSupport;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign_module_new.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StuUnFinishSignActivityTest {

    private final StuSignTestSupport support = new StuSignTestSupport();

    @After
    public void tearDown() {
        support.tearDown();
    }

    private static void click(View view) {
        // one accepted click per half second (QuickClickCheckHelper)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void theTeachersStartOpensTheSignTheStudentSignsAndTheTeachersMessagesActOnTheScreen() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Gives every media source a known 60000 ms duration so the shadow player can prepare and
        // play it; the create listener collects each player, so players.get(0) is the first one
        // made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        support.setUp(101, "st1", "一年级1班", "cr1", "d1");
        support.teacherStarts("cr1", "tk1");
        support.teacherSends(101, 400, "{\"taskId\":\"tk1\",\"desktopId\":\"d1\",\"classroomId\":\"cr1\",\"teacherId\":1,\"isPlay\":true}");

        StuUnFinishSignActivity activity = support.openStarted(StuUnFinishSignActivity.class);
        SignTestSupport.waitFor("the sign button", () -> activity.findViewById(R.id.stu_start_sign_ll) != null, 10000);
        click(activity.findViewById(R.id.stu_start_sign_ll));

        // The successful sign swaps in the chat fragment; its send area appearing shows the swap
        // is done.
        SignTestSupport.waitFor("the chat", () -> activity.stuSignChatFragment != null
                && activity.findViewById(R.id.stu_chat_send_ll) != null, 10000);
        assertEquals(Collections.singletonList(101L), support.signedOnRoster("cr1", "d1", "tk1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.head_layout).getVisibility());
        TextView signNum = activity.findViewById(R.id.stu_sign_num_tv);
        // The header counts signed members over the total; one of two is expected after 101's
        // sign.
        SignTestSupport.waitFor("the signed count", () -> "1/2人".contentEquals(signNum.getText()), 10000);

        // silence on and off
        View silent = activity.findViewById(R.id.stu_chat_silent_hint);
        support.teacherSends(101, 404, "tk1");
        SignTestSupport.waitFor("the chat silenced", () -> silent.getVisibility() == View.VISIBLE, 10000);
        // While silenced, the hint shows and the input is disabled; 405 must reverse both.
        assertFalse(activity.findViewById(R.id.stu_chat_input).isEnabled());
        support.teacherSends(101, 405, "tk1");
        SignTestSupport.waitFor("the chat open again", () -> silent.getVisibility() == View.GONE, 10000);
        assertTrue(activity.findViewById(R.id.stu_chat_input).isEnabled());

        // the sign music follows the teacher's
        assertTrue(players.get(0).isPlaying());
        support.teacherSends(101, 408, "tk1");
        // The music must follow the teacher: it pauses on 408 and plays again on 409.
        SignTestSupport.waitFor("the music paused", () -> !players.get(0).isPlaying(), 10000);
        support.teacherSends(101, 409, "tk1");
        SignTestSupport.waitFor("the music on again", () -> players.get(0).isPlaying(), 10000);

        // the teacher ends the sign
        support.teacherSends(101, 402, "tk1");
        // The 402 message ends the sign, so the activity finishes.
        SignTestSupport.waitFor("the screen to close", activity::isFinishing, 10000);
    }
}
