/*
 * Checks both sync panels in one activity: each gets the same counts through setOnlineNum, is
 * checked for how it shows them, then has its start view clicked. Both start listeners append to
 * one shared list, so the last assert proves that both fired and in which order.
 */
package com.xh.teasynplayer.synchronizer.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.HostActivity;
import com.xh.sign.tea.SignTestSupport;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sync counts: the ring counts the students with the lesson out of the first number
 * given; the plain panel writes online/all; both start the lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class SynTeaCommonLayoutTest {

    @Test
    public void theSyncPanelsCountTheStudentsAndStartTheLesson() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Utils.init(activity.getApplication());
        final List<String> started = new ArrayList<>();

        SynTeaCommonLayout ring = new SynTeaCommonLayout(activity);
        ring.setOnlineNum(12, 40);
        // Even after this setMax(35), the bar reports 40 (the second number given to setOnlineNum)
        // and centers the first number, 12, so a later setMax does not replace that maximum.
        ring.setMax(35);
        CircleProgressBar bar = ring.findViewById(R.id.progress_bar);
        assertEquals(40, bar.getMax());
        assertEquals("12", bar.getCenterText().toString());
        ring.setOnStartViewClickListener(() -> started.add("ring"));
        // forgetLastClick runs before each performClick, so both clicks start from the same
        // last-click state.
        SignTestSupport.forgetLastClick();
        ring.findViewById(R.id.syn_common_start_tv).performClick();

        ResetSynTeaCommonLayout plain = new ResetSynTeaCommonLayout(activity);
        plain.setOnlineNum(12, 40);
        // The plain panel writes the same call as online/all with the 人 suffix: 12 and 40 give
        // "12/40人".
        assertEquals("12/40人", ((TextView) plain.findViewById(R.id.stu_online_syn_num_tv)).getText().toString());
        plain.setOnStartViewClickListener(() -> started.add("plain"));
        SignTestSupport.forgetLastClick();
        plain.findViewById(R.id.tea_start_play_tv).performClick();
        assertEquals("[ring, plain]", started.toString());
    }
}
