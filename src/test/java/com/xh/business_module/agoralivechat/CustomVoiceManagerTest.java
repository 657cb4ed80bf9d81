/*
 * Robolectric tests that CustomVoiceManager and CustomVoiceManager3 both read microphone data and
 * hand it to their data listeners. setUp replaces the shadow AudioRecord source with one that
 * fills every requested byte with 0x2A, so any buffer a listener gets must start with that byte.
 * tearDown clears both singletons' listeners, stops CustomVoiceManager3 and removes the source, so
 * later tests get the default shadow microphone.
 */
package com.xh.business_module.agoralivechat;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomVoiceManagerTest {

    @Before
    public void setUp() {
        // the microphone gives a 0x2A tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = 0x2A;
                }
                // Returning the full requested size makes every read a full buffer, never a short
                // or negative count.
                return sizeInBytes;
            }
        });
    }

    @After
    public void tearDown() {
        CustomVoiceManager.getInstance().clearAll();
        CustomVoiceManager3.getInstance().stop();
        CustomVoiceManager3.getInstance().clearAll();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void startHandsMicrophonePcmToListenersAndStopEndsIt() throws Exception {
        // Waiting for three buffers shows that delivery repeats rather than happening once.
        CountDownLatch received = new CountDownLatch(3);
        byte[] first = new byte[1];
        CustomVoiceManager manager = CustomVoiceManager.getInstance();
        manager.addCustomDataListener((dataLength, data) -> {
            first[0] = data[0];
            received.countDown();
        });

        manager.start();

        // The latch is awaited on the test thread for up to 5 seconds without idling the main
        // looper.
        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertEquals(0x2A, first[0]);
        manager.stop();
        assertTrue(!manager.isStart());
    }

    @Test
    public void theServiceBasedManagerHandsMicrophonePcmOnThroughTheBoundRecordService() {
        CountDownLatch received = new CountDownLatch(3);
        byte[] first = new byte[1];
        CustomVoiceManager3 manager = CustomVoiceManager3.getInstance();
        manager.addCustomDataListener((dataLength, data) -> {
            first[0] = data[0];
            received.countDown();
        });

        // the system binds AudioRecordService (declared in the manifest) on the main thread
        manager.start();

        // The wait polls a condition instead of blocking on the latch, because the bind runs on
        // the main thread that must keep getting turns while the test waits.
        await(() -> received.getCount() == 0);
        assertEquals(0x2A, first[0]);
    }
}
