/*
 * Checks AudioPcmProvider as a blocking byte queue between a writer and a reader thread. A read on
 * an empty provider waits instead of returning 0, written bytes are handed out in pieces no longer
 * than the length asked for, and release ends a waiting read with -1. Each test runs the blocking
 * read on a single-thread executor and sleeps 200 ms so that it is already waiting before the main
 * thread acts. The result is then bounded by a 5-second get.
 */
package com.xh.microrecord.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AudioPcmProviderTest {

    @Test
    public void readWaitsForWrittenPcmAndSplitsFrames() throws Exception {
        AudioPcmProvider provider = new AudioPcmProvider();
        provider.init(16000, 1, 16, 640, 3);
        provider.startRecording();
        ExecutorService reader = Executors.newSingleThreadExecutor();
        byte[] out = new byte[3];
        Future<Integer> read = reader.submit(() -> provider.read(out, 0, 3));
        Thread.sleep(200);

        provider.write(new byte[]{1, 2, 3, 4, 5});

        assertEquals(3, (int) read.get(5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{1, 2, 3}, out);
        byte[] rest = new byte[3];
        assertEquals(2, provider.read(rest, 0, 3));
        // Only 2 bytes remain, so the third slot of rest keeps its initial 0.
        assertArrayEquals(new byte[]{4, 5, 0}, rest);
        reader.shutdownNow();
    }

    @Test
    public void releaseWakesWaitingReaderWithEnd() throws Exception {
        AudioPcmProvider provider = new AudioPcmProvider();
        provider.init(16000, 1, 16, 640, 3);
        provider.startRecording();
        ExecutorService reader = Executors.newSingleThreadExecutor();
        Future<Integer> read = reader.submit(() -> provider.read(new byte[4], 0, 4));
        Thread.sleep(200);

        provider.release();

        assertEquals(-1, (int) read.get(5, TimeUnit.SECONDS));
        // Starting and stopping again after release does not reopen the provider: read still
        // returns -1 at once.
        provider.startRecording();
        provider.stop();
        assertEquals(-1, provider.read(new byte[4], 0, 4));
        reader.shutdownNow();
    }
}
