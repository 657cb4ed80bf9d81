/*
 * Records pen strokes as lists of points in stroke coordinates, draws finished strokes onto an
 * off-screen bitmap and the stroke in progress straight onto the view's canvas, and turns the
 * whole stroke list into text and back. A touch runs through onTouchEvent to startStroke,
 * moveStroke and endStroke, which convert positions through ConfigureHelper, grow the current
 * PathInfo and, when it ends, append it to mPaths and paint it onto the bitmap. mPaths,
 * mPointCount and the bitmap are shared state: any change other than appending a stroke, and any
 * change of scale or size, goes through redraw, which repaints the bitmap from mPaths. The rubber
 * without the original mode keeps no current stroke and removes the whole strokes it reaches.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A page to write on. A stylus (or, on a special device of HandWritingViewHelper, any touch) draws
 * strokes of the chosen DrawType, colour and size; the rubber clears what it passes over (the
 * original rubber) or takes away the strokes it touches. The strokes are kept in stroke
 * coordinates, which are the local ones divided by the scale offset, and come out as a stroke
 * string (getStrokes) that restoreToImage reads back:
 * <pre>
 * width,height,strokeWidth,strokeHeight&amp;1.0@paintSize@density=stroke=stroke...
 * stroke: type#color#penSize#x,y,pressure;x,y,pressure;...#left,top,right,bottom
 * </pre>
 * width and height are the view's, strokeWidth and strokeHeight the largest size the strokes were
 * written on, paintSize the pen size when written: restoring takes it as the pen size again (and
 * as the size of a stroke that has none).
 */
public class HandWritingView extends View {
    private static final String TAG = "HandWritingView";
    /**
     * Written into every stroke string by getStrokes; parseStrokes accepts this version and "1.1",
     * and reads no strokes from any other.
     */
    private static final String STROKE_VERSION = "1.0";

    /**
     * Hears every touch the view takes, after the view has handled it.
     */
    public interface MotionEventCallback {
        void onMotionEvent(MotionEvent event);
    }

    /**
     * Finished strokes in stroke coordinates. Their order matters, because redraw paints them in
     * list order, so later strokes (and original-rubber strokes, which clear) cover earlier ones.
     */
    private final List<PathInfo> mPaths = new ArrayList<>();
    /**
     * Every conversion between event pixels and stroke units goes through this, so the stored
     * strokes do not depend on the current scale.
     */
    private final ConfigureHelper mHelper = new ConfigureHelper();
    /**
     * One paint serves every stroke: setUpPaint resets colour, width, transfer mode and dash
     * before each draw, so a new per-stroke setting must be reset there too or it carries over to
     * the next stroke.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mRubberDrawable;
    /**
     * In local pixels; startStroke and eraseStrokesAt convert it to stroke units.
     */
    private float mRubberDiameter;
    /**
     * Sized to the view and holding the finished strokes; it stays null until onSizeChanged gets a
     * positive size, and until then every draw to it is skipped.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    /**
     * The stroke being drawn, not yet in mPaths. It is null between strokes, when the threshold
     * stops a stroke, and while the non-original rubber erases; moveStroke uses that null to send
     * moves to eraseStrokesAt.
     */
    private PathInfo mCurrentPath;
    private DrawType mDrawType = DrawType.PEN;
    private int mPenColor = Color.BLACK;
    private float mPenSize;
    private boolean mTouchEnable = true;
    private boolean mCanDraw = true;
    private boolean mMarkVisible = true;
    private boolean mHidePenMark;
    private boolean mUseOriginRubber;
    /**
     * Integer.MAX_VALUE means no limit.
     */
    private int mStrokesThreshold = Integer.MAX_VALUE;
    /**
     * Sum of the point counts of mPaths, without the current stroke; every path that adds or
     * removes strokes updates it.
     */
    private int mPointCount;
    private boolean mStrokeChange;
    /**
     * In stroke units, read from a restored string; getStrokes writes the larger of these and the
     * current view size.
     */
    private int mStrokeWidth;
    private int mStrokeHeight;
    private boolean mTouching;
    /**
     * Raw event position in local pixels, used only for the marks onDraw paints.
     */
    private float mTouchX;
    private float mTouchY;
    private MotionEventCallback mMotionEventCallback;

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHelper.setStrokesDensity(density);
        // The default pen is 3 dp in local pixels: on a screen of density 2.0 it is 6 px wide.
        mPenSize = 3 * density;
        mRubberDiameter = getResources().getDimension(R.dimen.hw_rubber_diameter);
        mRubberDrawable = ContextCompat.getDrawable(context, R.drawable.rubber_shape);
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins let the short segments of a freehand stroke meet without gaps and
        // let a single point show as a dot.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mMarkPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * False: the view takes no touch, they all go to the views below.
     */
    public void setTouchEnable(boolean touchEnable) {
        mTouchEnable = touchEnable;
    }

    /**
     * False: touches are taken (and reported) but draw nothing.
     */
    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    /**
     * Whether the rubber shows where it is while it erases.
     */
    public void setMarkVisible(boolean markVisible) {
        mMarkVisible = markVisible;
    }

    /**
     * Whether the dot that shows the pen's colour and size at its tip while writing is hidden.
     */
    public void setHidePenMark(boolean hidePenMark) {
        mHidePenMark = hidePenMark;
    }

    /**
     * True: the rubber clears what it passes over and is kept as a RUBBER stroke. False: it takes
     * away each stroke it touches.
     */
    public void setUseOriginRubber(boolean useOriginRubber) {
        mUseOriginRubber = useOriginRubber;
    }

    /**
     * The most points the view keeps; once its strokes hold that many, writing stops.
     */
    public void setStrokesThreshold(int strokesThreshold) {
        mStrokesThreshold = strokesThreshold;
    }

    /**
     * Local coordinates are stroke coordinates times this scale.
     */
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        mHelper.setStrokesScaleOffset(strokesScaleOffset);
        // The bitmap was painted at the old scale, so it has to be painted again.
        redraw();
    }

    public void setDrawType(DrawType drawType) {
        mDrawType = drawType;
    }

    public DrawType getDrawType() {
        return mDrawType;
    }

    public void setPenColor(int penColor) {
        mPenColor = penColor;
    }

    public int getPenColor() {
        return mPenColor;
    }

    /**
     * The pen's width in local pixels.
     */
    public void setPenSize(float penSize) {
        mPenSize = penSize;
    }

    public float getPenSize() {
        return mPenSize;
    }

    public void setMotionEventCallback(MotionEventCallback motionEventCallback) {
        mMotionEventCallback = motionEventCallback;
    }

    /**
     * True once a stroke was drawn, erased or cleared since the strokes were last restored.
     */
    public boolean isStrokeChange() {
        return mStrokeChange;
    }

    /**
     * Clears every stroke, as the user's clear-all does.
     */
    public void userClear() {
        if (!mPaths.isEmpty()) {
            // The flag is set only when something is cleared, so clearing an empty page leaves
            // isStrokeChange false.
            mStrokeChange = true;
        }
        mPaths.clear();
        mPointCount = 0;
        // A stroke still being drawn is dropped as well, since endStroke returns at once when
        // there is no current stroke.
        mCurrentPath = null;
        redraw();
    }

    /**
     * Replaces the strokes by those of the stroke string, and the pen size by the one they were
     * written with; an empty or damaged string leaves the page empty.
     */
    public void restoreToImage(String strokes) {
        // All state is reset before parsing, so when parseStrokes rejects the header no stroke is
        // left, though mStrokeWidth and mStrokeHeight may already have been read.
        mPaths.clear();
        mPointCount = 0;
        mCurrentPath = null;
        mStrokeWidth = 0;
        mStrokeHeight = 0;
        if (!TextUtils.isEmpty(strokes)) {
            parseStrokes(strokes);
        }
        // Cleared even when the string was empty or rejected.
        mStrokeChange = false;
        redraw();
    }

    /**
     * The strokes as a stroke string, "" when there is none.
     */
    public String getStrokes() {
        // Returning "" means restoreToImage("") gives back an empty page.
        if (mPaths.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The view size in stroke units, truncated: 1080 px at scale 1.5 gives 720.
        int width = (int) mHelper.toStroke(getWidth());
        int height = (int) mHelper.toStroke(getHeight());
        builder.append(width).append(',').append(height).append(',')
                .append(Math.max(mStrokeWidth, width)).append(',').append(Math.max(mStrokeHeight, height))
                .append('&').append(STROKE_VERSION)
                .append('@').append(mHelper.toStroke(mPenSize))
                .append('@').append(mHelper.getStrokesDensity());
        // The colour is written as a signed packed int, so opaque black appears as -16777216, and
        // the pen size is truncated, so 2.5 is written as 2.
        for (PathInfo info : mPaths) {
            builder.append('=').append(info.drawType)
                    .append('#').append(info.color)
                    .append('#').append((int) info.penSize)
                    .append('#');
            // Coordinates lose their fractions; each point ends with ';', which leaves an empty
            // last piece that parseStroke skips.
            for (PointInfo point : info.pointsList) {
                builder.append((int) point.x).append(',').append((int) point.y).append(',')
                        .append(point.pressure).append(';');
            }
            // The bounds are written but never read back, since parseStroke works them out again.
            builder.append('#').append((int) info.left).append(',').append((int) info.top)
                    .append(',').append((int) info.right).append(',').append((int) info.bottom);
        }
        return builder.toString();
    }

    private void parseStrokes(String str) {
        // Header pieces are read in order: the range before '&', the version before the next '@',
        // an optional paint size before a second '@', an optional density before the first '=',
        // then the strokes separated by '='. Each early return happens before any stroke is added.
        int index = str.indexOf('&');
        if (index == -1) {
            debug("invalid Stroke >>> no &");
            return;
        }
        String[] range = str.substring(0, index).split(",");
        // Only a range of exactly four fields is used, and only its last two; the view size in the
        // first two is not read back.
        if (range.length == 4) {
            mStrokeWidth = HandWritingCacheUtils.toInt(range[2]);
            mStrokeHeight = HandWritingCacheUtils.toInt(range[3]);
        }
        String rest = str.substring(index + 1);
        index = rest.indexOf('@');
        if (index == -1) {
            debug("invalid Stroke >>> no @");
            return;
        }
        String version = rest.substring(0, index);
        if (!"1.0".equals(version) && !"1.1".equals(version)) {
            debug("invalid Stroke! STROKE_VERSION == " + version);
            return;
        }
        rest = rest.substring(index + 1);
        // The current pen size in stroke units is the default when the string holds no paint size.
        float paintSize = mHelper.toStroke(mPenSize);
        index = rest.indexOf('@');
        if (index != -1) {
            paintSize = HandWritingCacheUtils.toFloat(rest.substring(0, index));
            rest = rest.substring(index + 1);
            // A paint size of zero or less leaves mPenSize unchanged but is still handed on as the
            // default size of strokes that have none.
            if (paintSize > 0) {
                // 6.0 stroke units at scale 1.5 gives a 9 px pen.
                mPenSize = mHelper.toLocal(paintSize);
            }
        }
        index = rest.indexOf('=');
        if (index != -1) {
            float density = HandWritingCacheUtils.toFloat(rest.substring(0, index));
            // The stored density replaces the view's own only when positive, and getStrokes writes
            // it back, so a restored page keeps the density it was written at.
            if (density > 0) {
                mHelper.setStrokesDensity(density);
            }
            rest = rest.substring(index + 1);
        }
        final float defaultPenSize = paintSize;
        // Pieces of at most one character are skipped and strokes without points are not kept, so
        // mPointCount counts only points that are kept.
        StrokeTools.splitString(rest, "=", (i, item) -> {
            if (item.length() <= 1) {
                return;
            }
            PathInfo info = parseStroke(item, defaultPenSize);
            if (!info.pointsList.isEmpty()) {
                mPaths.add(info);
                mPointCount += info.pointsList.size();
            }
        });
    }

    private PathInfo parseStroke(String item, float defaultPenSize) {
        PathInfo info = new PathInfo();
        // A stroke with fewer than three fields keeps the default size.
        info.penSize = defaultPenSize;
        info.pointsList = new ArrayList<>();
        StrokeTools.splitString(item, "#", (index, field) -> {
            switch (index) {
                case 0:
                    info.drawType = HandWritingCacheUtils.cachedToInt(field);
                    break;
                case 1:
                    info.color = HandWritingCacheUtils.cachedToInt(field);
                    break;
                case 2:
                    info.penSize = HandWritingCacheUtils.cachedToFloat(field);
                    break;
                case 3:
                    StrokeTools.splitString(field, ";", (i, point) -> {
                        if (point.isEmpty()) {
                            return;
                        }
                        PointInfo pointInfo = new PointInfo();
                        // Pieces after the third are ignored; a point missing y or pressure keeps
                        // 0 for them.
                        StrokeTools.splitString(point, ",", (j, value) -> {
                            if (j == 0) {
                                pointInfo.x = HandWritingCacheUtils.toInt(value);
                            } else if (j == 1) {
                                pointInfo.y = HandWritingCacheUtils.toInt(value);
                            } else if (j == 2) {
                                pointInfo.pressure = HandWritingCacheUtils.cachedToFloat(value);
                            }
                        });
                        info.pointsList.add(pointInfo);
                    });
                    break;
                default:
                    // the range is worked out again from the points
                    break;
            }
        });
        updateRange(info);
        return info;
    }

    /**
     * Returning false on a touch that starts a gesture means the view gets none of that gesture's
     * later events, so they go to the views below. Only the tool of the first pointer is checked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnable) {
            return false;
        }
        if (!HandWritingViewHelper.isSpecialDevice(Build.MODEL)
                && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        // With drawing off, the event is still taken and reported but no stroke state changes.
        if (mCanDraw) {
            // Event pixels become stroke units: x = 300 px at scale 1.5 gives 200.
            float x = mHelper.toStroke(event.getX());
            float y = mHelper.toStroke(event.getY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mTouching = true;
                    startStroke(x, y, event.getPressure());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move can carry several older samples; they are added oldest first, before
                    // the newest, so a fast stroke keeps every sample.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        moveStroke(mHelper.toStroke(event.getHistoricalX(i)),
                                mHelper.toStroke(event.getHistoricalY(i)), event.getHistoricalPressure(i));
                    }
                    moveStroke(x, y, event.getPressure());
                    break;
                case MotionEvent.ACTION_UP:
                    // The lift position is added before ending, so a shape gets its final end
                    // point.
                    moveStroke(x, y, event.getPressure());
                    endStroke();
                    mTouching = false;
                    break;
                // A cancelled stroke ends without a last position but is still kept by endStroke.
                case MotionEvent.ACTION_CANCEL:
                    endStroke();
                    mTouching = false;
                    break;
                default:
                    break;
            }
            mTouchX = event.getX();
            mTouchY = event.getY();
            // Redrawn on every event, so the stroke in progress and the mark follow the pen.
            invalidate();
        }
        if (mMotionEventCallback != null) {
            mMotionEventCallback.onMotionEvent(event);
        }
        return true;
    }

    private void startStroke(float x, float y, float pressure) {
        // Cleared first so that a stroke refused below leaves moveStroke nothing to extend.
        mCurrentPath = null;
        // The non-original rubber erases at once and starts no stroke, so its moves go to
        // eraseStrokesAt as well.
        if (mDrawType == DrawType.RUBBER && !mUseOriginRubber) {
            eraseStrokesAt(x, y);
            return;
        }
        // No stroke starts once the stored points reach the limit: with a threshold of 1000 and
        // 1000 stored points, the touch draws nothing.
        if (mPointCount >= mStrokesThreshold) {
            return;
        }
        PathInfo info = new PathInfo();
        info.drawType = mDrawType.getCode();
        // An original-rubber stroke has a transparent colour and the rubber's width; the CLEAR
        // mode set in setUpPaint is what erases. Sizes are kept in stroke units: 9 px at scale 1.5
        // is 6.
        info.color = mDrawType == DrawType.RUBBER ? Color.TRANSPARENT : mPenColor;
        info.penSize = mHelper.toStroke(mDrawType == DrawType.RUBBER ? mRubberDiameter : mPenSize);
        info.pointsList = new ArrayList<>();
        info.pointsList.add(point(x, y, pressure));
        mCurrentPath = info;
    }

    private void moveStroke(float x, float y, float pressure) {
        if (mCurrentPath == null) {
            if (mDrawType == DrawType.RUBBER && !mUseOriginRubber) {
                eraseStrokesAt(x, y);
            }
            return;
        }
        List<PointInfo> points = mCurrentPath.pointsList;
        // Freehand strokes and the original rubber add every new point; shapes keep only their
        // first point and the latest one, which replaces the second on each move.
        if (DrawType.fromCode(mCurrentPath.drawType).isFreeHand()) {
            // The stored points and the current stroke's points are counted together: with 990
            // stored, 10 in the stroke and a threshold of 1000, further points are dropped.
            if (mPointCount + points.size() >= mStrokesThreshold) {
                return;
            }
            PointInfo last = points.get(points.size() - 1);
            // A point equal to the last one is dropped, so a pen held still adds nothing.
            if (last.x == x && last.y == y) {
                return;
            }
            points.add(point(x, y, pressure));
            // onDraw skips the current rubber stroke, so each rubber segment is cleared from the
            // bitmap at once; the scale maps stroke units to bitmap pixels.
            if (mCurrentPath.drawType == DrawType.RUBBER.getCode() && mBitmapCanvas != null) {
                setUpPaint(mCurrentPath);
                mBitmapCanvas.save();
                mBitmapCanvas.scale(mHelper.getStrokesScaleOffset(), mHelper.getStrokesScaleOffset());
                mBitmapCanvas.drawLine(last.x, last.y, x, y, mPaint);
                mBitmapCanvas.restore();
            }
        } else if (points.size() == 1) {
            points.add(point(x, y, pressure));
        } else {
            points.set(1, point(x, y, pressure));
        }
    }

    private void endStroke() {
        PathInfo info = mCurrentPath;
        // Cleared before the checks, so no exit leaves a stroke hanging.
        mCurrentPath = null;
        // A shape needs both end points, so a tap with a shape tool is dropped; a one-point
        // freehand stroke is kept and drawn as a dot.
        if (info == null || (!DrawType.fromCode(info.drawType).isFreeHand() && info.pointsList.size() < 2)) {
            return;
        }
        // The bounds are needed by touches when the rubber later tests this stroke.
        updateRange(info);
        mPaths.add(info);
        mPointCount += info.pointsList.size();
        mStrokeChange = true;
        // The new stroke is last in mPaths, so painting just it on top gives the same picture as a
        // full redraw.
        if (mBitmapCanvas != null) {
            mBitmapCanvas.save();
            mBitmapCanvas.scale(mHelper.getStrokesScaleOffset(), mHelper.getStrokesScaleOffset());
            drawPathInfo(mBitmapCanvas, info);
            mBitmapCanvas.restore();
        }
    }

    private void eraseStrokesAt(float x, float y) {
        // The rubber's radius in stroke units; a 40 px rubber at scale 2 reaches 10 units.
        float radius = mHelper.toStroke(mRubberDiameter) / 2;
        boolean removed = false;
        // The iterator's remove is used because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<PathInfo> iterator = mPaths.iterator(); iterator.hasNext(); ) {
            PathInfo info = iterator.next();
            if (touches(info, x, y, radius)) {
                iterator.remove();
                mPointCount -= info.pointsList.size();
                removed = true;
            }
        }
        // One redraw after the loop, and none when nothing was removed.
        if (removed) {
            mStrokeChange = true;
            redraw();
        }
    }

    private static boolean touches(PathInfo info, float x, float y, float radius) {
        // The reach adds half the stroke's width to the rubber's radius: radius 10 and pen 4 give
        // 12, so a point 11 units away is touched.
        float reach = radius + info.penSize / 2;
        // The bounds widened by the reach are tested first, ruling out far strokes cheaply.
        if (x < info.left - reach || x > info.right + reach || y < info.top - reach || y > info.bottom + reach) {
            return false;
        }
        if (!DrawType.fromCode(info.drawType).isFreeHand()) {
            // A shape counts as touched anywhere inside its widened bounds.
            return true;
        }
        // For freehand strokes only the stored points are tested, not the segments between them.
        for (PointInfo point : info.pointsList) {
            if (Math.hypot(point.x - x, point.y - y) <= reach) {
                return true;
            }
        }
        return false;
    }

    private static PointInfo point(float x, float y, float pressure) {
        PointInfo point = new PointInfo();
        point.x = x;
        point.y = y;
        point.pressure = pressure;
        return point;
    }

    /**
     * The range covers the points, and the whole circle or arc of those shapes.
     */
    private static void updateRange(PathInfo info) {
        List<PointInfo> points = info.pointsList;
        if (points.isEmpty()) {
            return;
        }
        info.left = info.right = points.get(0).x;
        info.top = info.bottom = points.get(0).y;
        for (PointInfo point : points) {
            info.left = Math.min(info.left, point.x);
            info.right = Math.max(info.right, point.x);
            info.top = Math.min(info.top, point.y);
            info.bottom = Math.max(info.bottom, point.y);
        }
        PointInfo first = points.get(0);
        PointInfo last = points.get(points.size() - 1);
        DrawType type = DrawType.fromCode(info.drawType);
        // A circle's range is centred on the first point: first (0,0), last (3,4) give radius 5
        // and a range from -5 to 5. The pen width is not added; touches adds it.
        if (type == DrawType.CIRCLE || type == DrawType.CIRCLE_CENTER) {
            float radius = (float) Math.hypot(last.x - first.x, last.y - first.y);
            setRange(info, first.x, first.y, radius);
        } else if (type == DrawType.ARC) {
            // The arc's range is the circle whose diameter joins the two points: (0,0) and (6,8)
            // give centre (3,4) and radius 5.
            float radius = (float) Math.hypot(last.x - first.x, last.y - first.y) / 2;
            setRange(info, (first.x + last.x) / 2, (first.y + last.y) / 2, radius);
        }
    }

    private static void setRange(PathInfo info, float centerX, float centerY, float radius) {
        info.left = centerX - radius;
        info.top = centerY - radius;
        info.right = centerX + radius;
        info.bottom = centerY + radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A positive size gets a new empty bitmap, which redraw fills from mPaths; a zero size
        // keeps the old one.
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
        }
        redraw();
    }

    /**
     * Draws every stroke again on the page.
     */
    private void redraw() {
        if (mBitmap != null) {
            // Cleared to transparent before the strokes are painted again in list order, so erased
            // or cleared strokes disappear; the scale is set once around the loop.
            mBitmap.eraseColor(Color.TRANSPARENT);
            mBitmapCanvas.save();
            mBitmapCanvas.scale(mHelper.getStrokesScaleOffset(), mHelper.getStrokesScaleOffset());
            for (PathInfo info : mPaths) {
                drawPathInfo(mBitmapCanvas, info);
            }
            mBitmapCanvas.restore();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers: the bitmap of finished strokes, then the current stroke (an original rubber is
        // skipped because it already cleared the bitmap), then a mark while the pen is down.
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        PathInfo current = mCurrentPath;
        if (current != null && current.drawType != DrawType.RUBBER.getCode()) {
            canvas.save();
            canvas.scale(mHelper.getStrokesScaleOffset(), mHelper.getStrokesScaleOffset());
            drawPathInfo(canvas, current);
            canvas.restore();
        }
        if (!mTouching) {
            return;
        }
        if (mDrawType == DrawType.RUBBER) {
            if (mMarkVisible && mRubberDrawable != null) {
                // The rubber image is centred on the touch in local pixels and is as wide as the
                // rubber.
                int radius = (int) (mRubberDiameter / 2);
                mRubberDrawable.setBounds((int) mTouchX - radius, (int) mTouchY - radius,
                        (int) mTouchX + radius, (int) mTouchY + radius);
                mRubberDrawable.draw(canvas);
            }
        } else if (!mHidePenMark && current != null) {
            mMarkPaint.setColor(mPenColor);
            // The mark's diameter is the pen size in local pixels.
            canvas.drawCircle(mTouchX, mTouchY, mPenSize / 2, mMarkPaint);
        }
    }

    private void setUpPaint(PathInfo info) {
        mPaint.setColor(info.color);
        mPaint.setStrokeWidth(info.penSize);
        // CLEAR makes the rubber's pixels transparent instead of painting a colour.
        mPaint.setXfermode(info.drawType == DrawType.RUBBER.getCode()
                ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        // Dashes are three pen widths on and three off: a pen of 4 gives 12 and 12. Widths are in
        // stroke units and grow with the canvas scale.
        mPaint.setPathEffect(info.drawType == DrawType.DASH.getCode() || info.drawType == DrawType.DASH_LINE.getCode()
                ? new DashPathEffect(new float[]{info.penSize * 3, info.penSize * 3}, 0) : null);
    }

    /**
     * Draws a stroke in stroke coordinates.
     */
    private void drawPathInfo(Canvas canvas, PathInfo info) {
        List<PointInfo> points = info.pointsList;
        if (points.isEmpty()) {
            return;
        }
        // The paint is set up before every stroke because mPaint is shared.
        setUpPaint(info);
        DrawType type = DrawType.fromCode(info.drawType);
        PointInfo first = points.get(0);
        PointInfo last = points.get(points.size() - 1);
        Path path = new Path();
        if (type.isFreeHand()) {
            path.moveTo(first.x, first.y);
            // One point gets a 0.1 unit line so the round cap draws a dot.
            if (points.size() == 1) {
                path.lineTo(first.x + 0.1f, first.y);
            }
            // Each segment is a quadratic curve that uses the previous point as control and ends
            // halfway to the next, which smooths the corners; the closing line reaches the last
            // point.
            for (int i = 1; i < points.size(); i++) {
                PointInfo previous = points.get(i - 1);
                PointInfo point = points.get(i);
                path.quadTo(previous.x, previous.y, (previous.x + point.x) / 2, (previous.y + point.y) / 2);
            }
            if (points.size() > 1) {
                path.lineTo(last.x, last.y);
            }
        } else {
            graphPath(path, type, first.x, first.y, last.x, last.y, info.penSize);
        }
        canvas.drawPath(path, mPaint);
    }

    /**
     * The outline of a line or shape drawn from (x1, y1) to (x2, y2): lines and arrows run from the
     * first point to the second, circles are centred on the first point, the arc is the half circle
     * over the two points, the other shapes fill the box between them.
     */
    private static void graphPath(Path path, DrawType type, float x1, float y1, float x2, float y2, float size) {
        // Shapes drawn in a box use the sorted corners, so dragging in any direction gives the
        // same box.
        float left = Math.min(x1, x2);
        float right = Math.max(x1, x2);
        float top = Math.min(y1, y2);
        float bottom = Math.max(y1, y2);
        // Arrow heads grow with the pen: size 4 gives 3 * 4 + 10 = 22 units.
        float head = size * 3 + 10;
        switch (type) {
            case ARROW:
                path.moveTo(x1, y1);
                path.lineTo(x2, y2);
                arrowHead(path, x1, y1, x2, y2, head);
                break;
            case NUMBER_AXIS:
                path.moveTo(x1, y1);
                path.lineTo(x2, y2);
                arrowHead(path, x1, y1, x2, y2, head);
                // Four ticks stand at 1/5 to 4/5 of the axis, at right angles to it, each as long
                // as half the head on either side.
                double angle = Math.atan2(y2 - y1, x2 - x1) + Math.PI / 2;
                float tickX = (float) Math.cos(angle) * head / 2;
                float tickY = (float) Math.sin(angle) * head / 2;
                for (int i = 1; i < 5; i++) {
                    float x = x1 + (x2 - x1) * i / 5;
                    float y = y1 + (y2 - y1) * i / 5;
                    path.moveTo(x - tickX, y - tickY);
                    path.lineTo(x + tickX, y + tickY);
                }
                break;
            case COORDINATE:
                // The axes cross at the centre of the box; the x axis points right and the y axis
                // up, toward smaller y.
                float centerX = (left + right) / 2;
                float centerY = (top + bottom) / 2;
                path.moveTo(left, centerY);
                path.lineTo(right, centerY);
                arrowHead(path, left, centerY, right, centerY, head);
                path.moveTo(centerX, bottom);
                path.lineTo(centerX, top);
                arrowHead(path, centerX, bottom, centerX, top, head);
                break;
            case TRIANGLE:
                path.moveTo((left + right) / 2, top);
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.close();
                break;
            case TRAPEZOID:
                // The top edge is inset by a quarter of the width on each side: width 80 gives a
                // top from left + 20 to right - 20.
                float quarter = (right - left) / 4;
                path.moveTo(left + quarter, top);
                path.lineTo(right - quarter, top);
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.close();
                break;
            case RECTANGLE:
                path.addRect(left, top, right, bottom, Path.Direction.CW);
                break;
            case CIRCLE:
                path.addCircle(x1, y1, (float) Math.hypot(x2 - x1, y2 - y1), Path.Direction.CW);
                break;
            case CIRCLE_CENTER:
                path.addCircle(x1, y1, (float) Math.hypot(x2 - x1, y2 - y1), Path.Direction.CW);
                // A second circle, with the pen size as radius, marks the centre.
                path.addCircle(x1, y1, size, Path.Direction.CW);
                break;
            case ELLIPSE:
                path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
                break;
            case ARC:
                float radius = (float) Math.hypot(x2 - x1, y2 - y1) / 2;
                float midX = (x1 + x2) / 2;
                float midY = (y1 + y2) / 2;
                // Starting at the angle from the first to the second point, the 180 degree sweep
                // begins at the second point and ends at the first, clockwise on screen.
                float start = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
                path.arcTo(new RectF(midX - radius, midY - radius, midX + radius, midY + radius), start, 180, true);
                break;
            default:
                // LINE and DASH_LINE end here as a straight line between the two points.
                path.moveTo(x1, y1);
                path.lineTo(x2, y2);
                break;
        }
    }

    private static void arrowHead(Path path, float x1, float y1, float x2, float y2, float length) {
        // Both barbs start at the tip and run back at 30 degrees on either side of the line, each
        // as long as length.
        double angle = Math.atan2(y2 - y1, x2 - x1);
        path.moveTo(x2, y2);
        path.lineTo(x2 - (float) (length * Math.cos(angle - Math.PI / 6)), y2 - (float) (length * Math.sin(angle - Math.PI / 6)));
        path.moveTo(x2, y2);
        path.lineTo(x2 - (float) (length * Math.cos(angle + Math.PI / 6)), y2 - (float) (length * Math.sin(angle + Math.PI / 6)));
    }

    private static void debug(String message) {
        // Logs only when HandWritingViewHelper.DEBUG is set.
        if (HandWritingViewHelper.DEBUG) {
            Log.e(TAG, message);
        }
    }
}
