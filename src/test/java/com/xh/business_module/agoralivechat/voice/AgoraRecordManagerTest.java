/*
 * Robolectric test of the AgoraRecordManager recording flow against a local SchoolServer.
 * getResourceId requests a resource, the listener starts recording with the id it gets back, and
 * stopRecordVoice reports the recorded file list. Each step is checked through the events the
 * listener writes, which arrive in the order resource, start, stop. setUp sets the classroom id
 * before registering the listener, and tearDown clears the singleton so the listener does not
 * carry over to other tests.
 */
package com.xh.business_module.agoralivechat.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.business_module.agoralivechat.voice.listener.OnRecordVoiceHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.testsupport.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AgoraRecordManagerTest {

    private SchoolServer server;
    private final List<String> events = new ArrayList<>();
    private final OnRecordVoiceHelper.OnRecordVoiceListener listener = new OnRecordVoiceHelper.OnRecordVoiceListener() {
        @Override
        public void onGetResource(boolean isSuccess, String msg, String resourceId) {
            events.add("resource " + isSuccess);
            if (isSuccess) {
                // Recording is started only from this callback; the test never calls
                // startRecordVoice itself, so a failed resource request leaves just one event.
                AgoraRecordManager.getInstance().startRecordVoice(resourceId);
            }
        }

        @Override
        public void onStartRecord(boolean isSuccess, String msg) {
            events.add("start " + isSuccess);
        }

        @Override
        public void onStopRecord(boolean isSuccess, String msg, String fileList) {
            events.add("stop " + isSuccess + " " + fileList);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // The classroom id appears in the reported file name checked at the end ("_cr1.m3u8").
        ClassRoomConfig.getInstance().setClassRoomId("cr1");
        AgoraRecordManager.getInstance().addRecordVoiceListener(listener);
    }

    @After
    public void stopServer() {
        AgoraRecordManager.getInstance().clearAll();
        Screens.stopServer(server);
    }

    @Test
    public void acquiredResourceStartsRecordingThatStopsWithItsFiles() throws Exception {
        AgoraRecordManager manager = AgoraRecordManager.getInstance();
        manager.init();

        // The resource request is only made after init.
        manager.getResourceId();
        await(2);

        assertEquals("[resource true, start true]", events.toString());
        assertTrue(manager.isRecordVoiceReady());

        manager.stopRecordVoice();
        await(3);

        assertFalse(manager.isRecordVoiceReady());
        // The expected shape is "stop true sid-", then digits, then "_cr1.m3u8", for example "stop
        // true sid-17_cr1.m3u8". The assertion message shows the actual event when it does not
        // match.
        assertTrue(events.get(2), events.get(2).matches("stop true sid-\\d+_cr1\\.m3u8"));
    }

    private void await(int count) throws InterruptedException {
        // Waits at most 250 passes of 20 ms, about 5 seconds. It returns without failing on
        // timeout and leaves the next assertEquals to show which events did arrive.
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
