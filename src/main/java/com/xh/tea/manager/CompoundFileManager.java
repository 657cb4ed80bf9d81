package com.xh.tea.manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Joins the AMR-NB segments MediaRecorderManager records: the first segment up to the time
 * recording resumed, then the second, into the compound file. Every AMR-NB frame is 20 ms.
 */
public class CompoundFileManager {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    /** Payload bytes after the one-byte frame header, by frame type. */
    private static final int[] FRAME_PAYLOAD = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    /** A NO_DATA frame: 20 ms with nothing to play. */
    private static final byte NO_DATA_FRAME = 0x7C;
    private static final int FRAME_TIME = 20;

    private String firstFilePath;
    private String secondFilePath;
    private String compoundFilePath;

    public static CompoundFileManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CompoundFileManager INSTANCE = new CompoundFileManager();
    }

    private CompoundFileManager() {
    }

    public void setFilePath(String firstFilePath, String secondFilePath, String compoundFilePath) {
        this.firstFilePath = firstFilePath;
        this.secondFilePath = secondFilePath;
        this.compoundFilePath = compoundFilePath;
    }

    /**
     * Writes the compound file: the frames of the first segment within firstTime milliseconds,
     * followed by all frames of the second segment.
     */
    public void makeNewFile(long firstTime) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(AMR_HEADER);
        appendFrames(out, readFile(firstFilePath), (int) (firstTime / FRAME_TIME));
        appendFrames(out, readFile(secondFilePath), Integer.MAX_VALUE);
        writeFile(compoundFilePath, out.toByteArray());
    }

    /**
     * Writes the frames of sourcePath to targetPath followed by frameCount empty frames.
     */
    public void addExtraData(String sourcePath, String targetPath, int frameCount) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(AMR_HEADER);
        appendFrames(out, readFile(sourcePath), Integer.MAX_VALUE);
        for (int i = 0; i < frameCount; i++) {
            out.write(NO_DATA_FRAME);
        }
        writeFile(targetPath, out.toByteArray());
    }

    /**
     * Duration of an AMR-NB file in milliseconds, 0 for a missing file.
     */
    public long getDuration(File file) throws IOException {
        if (file == null || !file.exists()) {
            return 0;
        }
        return (long) countFrames(Files.readAllBytes(file.toPath())) * FRAME_TIME;
    }

    private static int countFrames(byte[] data) {
        int count = 0;
        for (int pos = framesStart(data); pos < data.length; pos += frameLength(data[pos])) {
            count++;
        }
        return count;
    }

    private static void appendFrames(ByteArrayOutputStream out, byte[] data, int maxFrames) {
        int pos = framesStart(data);
        for (int i = 0; i < maxFrames && pos < data.length; i++) {
            int length = Math.min(frameLength(data[pos]), data.length - pos);
            out.write(data, pos, length);
            pos += length;
        }
    }

    private static int framesStart(byte[] data) {
        if (data.length < AMR_HEADER.length) {
            return data.length;
        }
        for (int i = 0; i < AMR_HEADER.length; i++) {
            if (data[i] != AMR_HEADER[i]) {
                return data.length;
            }
        }
        return AMR_HEADER.length;
    }

    private static int frameLength(byte frameHeader) {
        return 1 + FRAME_PAYLOAD[(frameHeader >> 3) & 0x0F];
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    private static void writeFile(String path, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
