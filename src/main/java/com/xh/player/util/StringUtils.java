package com.xh.player.util;

import com.pelnotor.xh_handwriting.inner.StrokeTools;

/**
 * String helpers of the player.
 */
public class StringUtils {

    public interface SplitCall {
        void splitCall(int index, String item);
    }

    /**
     * Every piece between separators, empty pieces included; none for an empty string (see StrokeTools.splitString).
     */
    public static void splitString(String str, String separator, SplitCall call) {
        StrokeTools.splitString(str, separator, call::splitCall);
    }
}
