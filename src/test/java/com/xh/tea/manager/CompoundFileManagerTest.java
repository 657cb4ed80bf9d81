/*
 * Checks that CompoundFileManager joins two AMR recordings into one: the first file is cut at the
 * resume time and the second is appended whole. The amr helper builds both the inputs and the
 * expected output, so the comparison is byte for byte, header included.
 */
package com.xh.tea.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

public class CompoundFileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An AMR-NB file of 12.2 kbit/s frames (header 0x3C, 31 payload bytes) each filled with its mark. */
    private static byte[] amr(int... marks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('#'); out.write('!'); out.write('A'); out.write('M'); out.write('R'); out.write('\n');
        for (int mark : marks) {
            // Each frame is one header byte plus 31 payload bytes, 32 in all. An AMR-NB frame
            // lasts 20 ms, so amr(1, 2, 3) holds 60 ms of sound.
            out.write(0x3C);
            for (int i = 0; i < 31; i++) {
                out.write(mark);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void firstSegmentUpToResumeTimeThenSecondSegment() throws Exception {
        File first = folder.newFile("first.amr");
        File second = folder.newFile("second.amr");
        File compound = new File(folder.getRoot(), "compound.amr");
        Files.write(first.toPath(), amr(1, 2, 3));
        Files.write(second.toPath(), amr(7, 8));
        CompoundFileManager manager = CompoundFileManager.getInstance();
        manager.setFilePath(first.getPath(), second.getPath(), compound.getPath());

        // recording resumed at 40 ms: the first segment's third frame was recorded over
        manager.makeNewFile(40);

        assertArrayEquals(amr(1, 2, 7, 8), Files.readAllBytes(compound.toPath()));
        // Four frames of 20 ms give 80 ms: frames 1 and 2 come from the first file and 7 and 8
        // from the second.
        assertEquals(80, manager.getDuration(compound));
    }
}
