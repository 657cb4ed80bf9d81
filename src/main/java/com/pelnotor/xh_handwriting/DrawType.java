package com.pelnotor.xh_handwriting;

/**
 * What a stroke of HandWritingView draws: the four pen lines, the ten shapes of the shape tool and
 * the rubber. The code is the stroke's type in the stroke string.
 */
public enum DrawType {
    /** Free hand. */
    PEN(0),
    /** Straight line from the first to the last point. */
    LINE(1),
    /** Free hand, dashed. */
    DASH(2),
    /** Straight line, dashed. */
    DASH_LINE(3),
    ARROW(4),
    NUMBER_AXIS(5),
    COORDINATE(6),
    TRIANGLE(7),
    TRAPEZOID(8),
    RECTANGLE(9),
    CIRCLE(10),
    CIRCLE_CENTER(11),
    ELLIPSE(12),
    ARC(13),
    /** The rubber's path, which clears what lies under it. */
    RUBBER(14);

    private final int code;

    DrawType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The type of a code; PEN for a code no type has.
     */
    public static DrawType fromCode(int code) {
        for (DrawType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return PEN;
    }

    /**
     * True for the ten shapes, which are drawn from their first and last point.
     */
    public boolean isGraph() {
        return code >= ARROW.code && code <= ARC.code;
    }

    /**
     * True for the types drawn through every point (free hand and the rubber).
     */
    public boolean isFreeHand() {
        return this == PEN || this == DASH || this == RUBBER;
    }
}
