/*
 * Drives NarratorPlayHelper directly in a visible activity. A quick choice dot is fetched through
 * DotTask, and its first two clips are queued with startPlay. Each clip's PlayStateListener calls
 * playComplete to hand control back to the helper. The test reads the bubble the helper adds
 * through the window manager after each clip period, and checks that the close callback fires once
 * at the end. The helper is cleared in tearDown before the support is torn down.
 */
package com.xh.teasynplayer.tea.manager.narrator;

import static com.xh.teasynplayer.DotTestSupport.idleFor;
import static com.xh.teasynplayer.DotTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.handwritingtool.HostActivity;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.DotTestSupport;
import com.xh.teasynplayer.bean.AsideStatusBean;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer.tea.ui.widget.PlayAudioView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The narrator: a dot's clips play one after the other in the bubble, which tells when
 * each plays; the last one, once played, closes the dot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NarratorPlayHelperTest {
    private final DotTestSupport support = new DotTestSupport();
    private NarratorPlayHelper helper;

    @Before
    public void setUp() throws Exception {
        support.setUp(0);
    }

    @After
    public void tearDown() {
        helper.clear();
        support.tearDown();
    }

    @Test
    public void aDotsClipsPlayInTurnAndTheLastClosesTheDot() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        MarkpointRes quickChoice = quickChoice();
        helper = new NarratorPlayHelper();
        // getState returns a Thread.State, so this polls until the helper's own thread has parked
        // in WAITING or TIMED_WAITING, meaning it has started and is idle before the listener and
        // clips reach it.
        waitFor("the narrator's thread", () -> helper.getState() == Thread.State.WAITING || helper.getState() == Thread.State.TIMED_WAITING);
        final List<Integer> closed = new ArrayList<>();
        // Only playEndToCloseDot is recorded; the bubble is read directly, so the other two
        // callbacks stay empty.
        helper.setOnTimeListener(new NarratorPlayHelper.OnTimeListener() {
            @Override
            public void onTime(long second) {
            }

            @Override
            public void playEndToCloseDot(int type) {
                closed.add(type);
            }

            @Override
            public void startPlay(AsideStatusBean asideStatus) {
            }
        });
        helper.startCountDown(quickChoice);
        PlayAudioView.PlayStateListener played = () -> helper.playComplete();
        List<MarkAside> clips = quickChoice.getCwpMarkAsides();
        // Both clips go in at once with index 0 and dot id dt2. The bubble shows the first clip's
        // text at once and the second's only one clip period later, so they play in turn.
        helper.startPlay(0, clips.get(0), "dt2", played);
        helper.startPlay(0, clips.get(1), "dt2", played);

        assertEquals("停留00:03", bubbleText(activity));
        // Each wait is RECORDING_MS plus 500 ms of slack; after two such waits both clips are over
        // and closed holds the single type 0.
        idleFor(DotTestSupport.RECORDING_MS + 500);
        assertEquals("上交率≥80", bubbleText(activity));
        idleFor(DotTestSupport.RECORDING_MS + 500);
        assertEquals("[0]", closed.toString());
    }

    private static MarkpointRes quickChoice() {
        final List<MarkpointRes> dots = new ArrayList<>();
        DotTask.getDotList("mv1", DotTestSupport.LESSON_MS, new DotTask.OnDotListListener() {
            @Override
            public void onDotListSuccess(DotListBean dotListBean) {
                dots.addAll(dotListBean.getData());
            }

            @Override
            public void onDotListFailed(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor("the dots", () -> !dots.isEmpty());
        // Index 1 is the second dot of mv1's list, whose clips are played above; the list is
        // filled on DotTask's callback and waitFor polls until it is non-empty.
        return dots.get(1);
    }

    /** The text of the bubble shown now. */
    private static String bubbleText(HostActivity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        String text = null;
        // Only views that are still attached (non-null parent) and hold tv_content count; the last
        // match wins, and null means no bubble is shown.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            View content = view.findViewById(R.id.tv_content);
            if (content != null && view.getParent() != null) {
                text = ((TextView) content).getText().toString();
            }
        }
        return text;
    }
}
