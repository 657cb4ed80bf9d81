package com.pelnotor.xh_handwriting.inner;

/**
 * Receives the pieces of StrokeTools.splitString, numbered from 0.
 */
public interface SplitCallback {
    void onSplit(int index, String str);
}
