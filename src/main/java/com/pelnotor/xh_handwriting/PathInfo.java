package com.pelnotor.xh_handwriting;

import java.util.List;

/**
 * A stroke: its DrawType code, colour, pen size, points and the range (bounds) its points cover.
 */
public class PathInfo {
    public int drawType;
    public int color;
    public float penSize;
    public List<PointInfo> pointsList;
    public float left;
    public float top;
    public float right;
    public float bottom;
}
