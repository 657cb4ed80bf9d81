package com.pelnotor.xh_handwriting;

/**
 * A point of a stroke, in stroke coordinates, with the pen's pressure.
 */
public class PointInfo {
    public float x;
    public float y;
    public float pressure;
}
