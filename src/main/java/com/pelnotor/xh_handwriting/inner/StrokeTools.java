package com.pelnotor.xh_handwriting.inner;

/**
 * Splitting of stroke strings.
 */
public class StrokeTools {

    private StrokeTools() {
    }

    /**
     * Hands every piece between separators to the callback in order, empty pieces included: "a;b;"
     * gives "a", "b" and "", and a string without the separator is one piece. An empty string has
     * no piece.
     */
    public static void splitString(String str, String separator, SplitCallback callback) {
        if (str.isEmpty()) {
            return;
        }
        int index = 0;
        int start = 0;
        int end;
        while ((end = str.indexOf(separator, start)) != -1) {
            callback.onSplit(index++, str.substring(start, end));
            start = end + separator.length();
        }
        callback.onSplit(index, str.substring(start));
    }
}
