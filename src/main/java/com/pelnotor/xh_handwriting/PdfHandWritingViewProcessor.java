/*
 * Converts handwriting strokes between a delimited text form and a list of PathInfo objects whose
 * coordinates are in local units. restoreCanvas parses a header holding the stroke-area size,
 * version, an optional pen-size threshold and a density. It hands the rest to strokesToList, which
 * splits strokes on '='; eventStrokes splits each stroke's fields on '#', and obtainPointInfo
 * splits each point on ','. getStrokes walks mLivePathsList the other way, and wrapStrokes
 * prepends a matching header. Values in both directions go through the one ConfigureHelper, whose
 * density restoreCanvas sets and wrapStrokes writes back out.
 */
package com.pelnotor.xh_handwriting;

import android.util.Log;

import com.xh.player.util.StringUtils;
import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class PdfHandWritingViewProcessor {

    private static final String TAG = "PdfHandWritingView";

    /**
     * 所有笔迹点的坐标位置信息(或者说所有笔迹信息)
     */
    private List<PathInfo> mLivePathsList = new ArrayList<>();
    /**
     * Written into the header by wrapStrokes; restoreCanvas reads a value here but puts the
     * previous one back afterwards.
     */
    private float mPaintSizeThreshold;

    private ConfigureHelper mHelper;
    private int mWidth;
    private int mHeight;
    /**
     * Stroke-area size in local units; it starts at 0 and changes only through Math.max in
     * restoreStrokesRange, so it never shrinks.
     */
    private int mStrokeWidth;
    private int mStrokeHeight;

    /**
     * Width and height are the local canvas size that wrapStrokes writes first in the header; the
     * scale offset reaches the helper before any conversion runs.
     */
    public PdfHandWritingViewProcessor(int strokeLocalWidth, int strokeLocalHeight, float strokesScaleOffset) {
        mWidth = strokeLocalWidth;
        mHeight = strokeLocalHeight;
        mHelper = new ConfigureHelper();
        this.mHelper.setStrokesScaleOffset(strokesScaleOffset);
    }



    /**
     * 从笔迹字符串恢复画布
     */
    public void restoreCanvas(String subStr) {
        int index = subStr.indexOf("&");
        if (index != -1) {
            // The range is applied before the version check, so a rejected version still raises
            // mStrokeWidth and mStrokeHeight.
            restoreStrokesRange(subStr.substring(0, index));
            subStr = subStr.substring(index + 1);
            String stroke_version;
            if ((index = subStr.indexOf("@")) != -1) {
                stroke_version = subStr.substring(0, index);
                // Only 1.0 and 1.1 pass; any other version returns with mLivePathsList unchanged.
                if (!"1.0".equals(stroke_version) && !"1.1".equals(stroke_version)) {
                    if (HandWritingViewHelper.DEBUG) {
                        Log.e(TAG, "invalid Stroke! STROKE_VERSION == " + stroke_version);
                    }
                    return;
                }
                subStr = subStr.substring(index + 1);

                // The old value is put back once strokes are parsed, so a restore leaves
                // mPaintSizeThreshold as it was.
                float old_PaintSizeThreshold = this.mPaintSizeThreshold;
                //得到paint大小，可以恢复绘制时的大小
                if ((index = subStr.indexOf("@")) != -1) {
                    stroke_version = subStr.substring(0, index);
                    /**
                     * 缓存的笔锋大小
                     */
                    this.mPaintSizeThreshold = HandWritingCacheUtils.toFloat(stroke_version);
                    subStr = subStr.substring(index + 1);
                }
                try {
                    // If '=' is missing, substring(0, -1) throws; a non-numeric density throws
                    // too. Both are caught before subStr advances, so the density keeps its old
                    // value and the whole remainder is parsed as strokes.
                    stroke_version = subStr.substring(0, subStr.indexOf("="));
                    float floatValue = Float.parseFloat(stroke_version);
                    // The density is set before strokesToList runs, so every toLocal call during
                    // parsing sees it.
                    mHelper.setStrokesDensity(floatValue);
                    subStr = subStr.substring(subStr.indexOf("=") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replaces the list rather than appending, so earlier strokes are dropped.
                this.mLivePathsList = strokesToList(subStr);
                this.mPaintSizeThreshold = old_PaintSizeThreshold;
            } else if (HandWritingViewHelper.DEBUG) {
                Log.e(TAG, "invalid Stroke >>> str.indexOf(@) == -1");
            }
        } else if (HandWritingViewHelper.DEBUG) {
            Log.e(TAG, "invalid Stroke >>> str.indexOf(&) == -1");
        }

    }

    private List<PathInfo> strokesToList(String str) {
        List<PathInfo> result = new ArrayList<>();
        System.currentTimeMillis();

        StringUtils.splitString(str, "=", (index, item) -> {
            PathInfo info = new PathInfo();
            // Pieces of length 0 or 1 are skipped before any parsing.
            if (item.length() <= 1) { //跳过过短的笔迹
                return;
            }
            info.pointsList = new ArrayList<>();
            eventStrokes(item, info);
            // A stroke with no points is dropped even if its type, color and bounds parsed.
            if (!info.pointsList.isEmpty()) {
                result.add(info);
            }
        });

        return result;
    }

    private void eventStrokes(String str, PathInfo info) {
        StringUtils.splitString(str, "#", (index, string) -> {
            // Fields are positional: type, color, pen size, point list, bounds; pieces past index
            // 4 are ignored.
            switch (index) {
                case 0:
                    //笔迹类型
                    info.drawType = HandWritingCacheUtils.cachedToInt(string);
                    break;
                case 1:
                    //笔迹颜色
                    info.color = HandWritingCacheUtils.cachedToInt(string);
                    break;
                case 2:
                    //笔迹大小
                    info.penSize = mHelper.toLocal(HandWritingCacheUtils.cachedToFloat(string));
                    break;
                case 3:
                    //笔迹坐标集合
                    StringUtils.splitString(string, ";", new StringUtils.SplitCall() {
                        @Override
                        public void splitCall(int index, String point) {
                            // getStrokes ends every point with ';', so the trailing empty piece is
                            // skipped here.
                            if (point.isEmpty()) {
                                return;
                            }
                            obtainPointInfo(info, point);
                        }
                    });
                    break;
                case 4:
                    StringUtils.splitString(string, ",", new StringUtils.SplitCall() {
                        @Override
                        public void splitCall(int index, String str) {
                            // Only indexes below the array length of 5 are stored; the bounds use
                            // the first four.
                            if (index < ranges.length) {
                                ranges[index] = str;
                            } else if (HandWritingViewHelper.DEBUG) {
                                XHLog.e(TAG, "笔迹损坏，大概是丢失了down事件吧");
                            }
                        }
                    });
                    // ranges is shared by all strokes, so a bounds list with fewer than four
                    // values leaves an earlier stroke's entries in those slots.
                    info.left = mHelper.toLocal(HandWritingCacheUtils.toInt(ranges[0]));
                    info.top = mHelper.toLocal(HandWritingCacheUtils.toInt(ranges[1]));
                    info.right = mHelper.toLocal(HandWritingCacheUtils.toInt(ranges[2]));
                    info.bottom = mHelper.toLocal(HandWritingCacheUtils.toInt(ranges[3]));
                    break;
            }
        });
    }


    /**
     * Holder for the bound strings of the stroke currently being parsed.
     */
    String[] ranges = new String[5];

    /**
     * Reads "x,y,pressure": x and y go through toLocal, pressure is stored as read, and values
     * past the third are ignored. The point is added even when fewer fields were present.
     */
    final void obtainPointInfo(PathInfo info, String point) {
        PointInfo pointInfo = new PointInfo();
        StringUtils.splitString(point, ",", (index, str) -> {
            switch (index) {
                case 0:
                    pointInfo.x = mHelper.toLocal(HandWritingCacheUtils.toInt(str));
                    break;
                case 1:
                    pointInfo.y = mHelper.toLocal(HandWritingCacheUtils.toInt(str));
                    break;
                case 2:
                    pointInfo.pressure = HandWritingCacheUtils.cachedToFloat(str);
                    break;
                default:
                    break;
            }
        });
        info.pointsList.add(pointInfo);
    }

    private void restoreStrokesRange(String strokesRange) {
        // Only the last two comma-separated values are read. For "0,0,800,600", 600 is the height
        // candidate; then on "0,0,800", 800 is the width candidate. Each is converted by toLocal
        // and kept only if it is larger than the current value.
        int index = strokesRange.lastIndexOf(",");
        if (index != -1) {
            this.mStrokeHeight = Math.max(this.mStrokeHeight, mHelper.toLocal(HandWritingCacheUtils.toInt(strokesRange.substring(index + 1))));
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mStrokeHeight = [" + mStrokeHeight + "]");
            }
            strokesRange = strokesRange.substring(0, index);
            index = strokesRange.lastIndexOf(",");
        }
        // With just two values such as "800,600", the remaining "800" has no comma, so only the
        // height is updated.
        if (index != -1) {
            this.mStrokeWidth = Math.max(mStrokeWidth, mHelper.toLocal(HandWritingCacheUtils.toInt(strokesRange.substring(index + 1))));
            if (HandWritingViewHelper.DEBUG) {
                XHLog.i(TAG, "mStrokeWidth = [" + mStrokeWidth + "]");
            }
        }
    }

    public String getStrokes() {
        // An empty list returns "" with no header at all.
        if (mLivePathsList.isEmpty()) {
            return "";
        }
        String str;
        StringBuilder strokes = new StringBuilder();
        String split = "#";
        String pointSeparator = ";";
        for (PathInfo stroke : mLivePathsList) {
            // Each stroke is written as "=type#color#size#x,y,p;x,y,p;#left,top,right,bottom", the
            // layout eventStrokes reads by index.
            strokes.append("=").append(stroke.drawType);
            strokes.append(split).append(stroke.color);
            strokes.append(split).append(toStroke(stroke.penSize));
            strokes.append(split);
            //写入当前笔迹的所有点
            for (PointInfo info : stroke.pointsList) {
                strokes.append(toStroke(info.x)).append(",").append(toStroke(info.y)).append(",").append(info.pressure).append(pointSeparator);
            }

            strokes.append(split).append(toStroke(stroke.left)).append(",").append(toStroke(stroke.top)).append(",").append(toStroke(stroke.right)).append(",").append(toStroke(stroke.bottom));
        }
        String strokesStr = strokes.toString();
        if (strokesStr.length() > 0) {
            // Drops the '=' in front of the first stroke; wrapStrokes supplies the '=' that ends
            // the header.
            str = strokesStr.substring(1);
        } else {
            str = strokesStr;
        }
        strokesStr = wrapStrokes(str);
        return strokesStr;
    }

    private String wrapStrokes(String strokes) {
        StringBuilder strokesBuilder = new StringBuilder();
        // Always writes version 1.0, whatever version was read. mWidth and mHeight fill the first
        // two range slots, which restoreStrokesRange never reads back.
        strokesBuilder.append(toStroke(mWidth)).append(",").append(toStroke(mHeight)).append(",").append(toStroke(mStrokeWidth)).append(",").append(toStroke(mStrokeHeight)).append("&").append("1.0").append("@").append(this.mPaintSizeThreshold).append("@").append(mHelper.getStrokesDensity()).append("=").append(strokes);
        return strokesBuilder.toString();
    }

    /**
     * Back to the stroke scale that restoring read with toLocal; the cast truncates toward zero, so
     * 12.9 is written as 12 and -0.5 as 0.
     */
    private int toStroke(float local) {
        return (int) mHelper.toStroke(local);
    }
}
