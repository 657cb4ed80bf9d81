package com.xh.answersheet.common.widget.simple.utils;

import com.xh.common.util.Utils;

import java.io.File;

/**
 * Where the answer sheet keeps its files, under the app's files directory.
 */
public class SimpleAnswerSheetFileUtils {

    /**
     * The local copy of a student's answer file to one blank: answersheet/&lt;card&gt;/&lt;student&gt;/
     * &lt;key&gt;_&lt;level numbers&gt;, e.g. ".../answersheet/c1/101/s1_t1_i1_0_1-2-1".
     */
    public static String getStuAnswerDownloadFilePath(String answerCardId, String downloadKey, int[] numbers, String studentId) {
        StringBuilder name = new StringBuilder(downloadKey).append('_');
        for (int i = 0; numbers != null && i < numbers.length; i++) {
            name.append(i == 0 ? "" : "-").append(numbers[i]);
        }
        File dir = new File(new File(new File(Utils.getContext().getFilesDir(), "answersheet"), answerCardId), studentId);
        return new File(dir, name.toString()).getAbsolutePath();
    }
}
