/*
 * Rewrites a stored handwriting record so that its points fit a canvas of a new size, then hands
 * the result to an observer. All the work runs inside the constructor. initStrokes splits the
 * record into header and strokes. reeditStrokesHeader uses the header to decide whether anything
 * must move and computes the offsets. reeditStrokesPoints, eventPathInfo and eventPointInfo then
 * append each shifted stroke to the shared mNewStrokes buffer. The header step sets the offset
 * fields and mIsNeedReedit and the point steps read them, so the header must be parsed first.
 */
package com.xh.tea.weiget;

import android.text.TextUtils;
import android.util.Log;

import com.pelnotor.xh_handwriting.inner.SplitCallback;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

/**
 * @Description:用于纠偏新手写控件中记录好的笔迹轨迹，在监听到新的宽高后重新进行笔迹的纠偏。
 * 这里的监听也就是手写控件。
 */
public class HandwritingStrokeOffsetHelper {

    /**
     * Receives the result once, synchronously from the constructor, and only when the record's
     * last '@' comes before its first '#'.
     */
    public interface IReeditResultObserver {

        /**
         * @Description:重新编辑 已处理 出结果时
         * @Param: [newStrokes 纠正偏离之后的笔迹]
         * @Return: void
         */
        void onReeditSuccess(String newStrokes);
    }

    private static final String TAG = HandwritingStrokeOffsetHelper.class.getSimpleName();
    /**
     * Target canvas size; reeditStrokesHeader widens it to the largest of the stored sizes and the
     * size passed in.
     */
    private int mNewWidth;
    private int mNewHeight;
    private String mOldStrokes;
    /**
     * Output buffer that every re-edit step appends to; it is cleared at the start of initStrokes.
     */
    private StringBuilder mNewStrokes = new StringBuilder();
    /**
     * Half of the growth from the stored control size to the target size, added to each x and y.
     */
    private float mLeftOffset, mTopOffset;
    /**
     * Set only by reeditStrokesHeader; stays false when the header is empty or lacks four fields,
     * and then the old record is passed on unchanged.
     */
    private boolean mIsNeedReedit;
    private IReeditResultObserver mIReeditResultObserver;

    public HandwritingStrokeOffsetHelper(String oldStrokes, int newWidth, int newHeight, IReeditResultObserver observer) {
        initStrokes(oldStrokes, newWidth, newHeight, observer);
    }

    private void initStrokes(String oldStrokes, int newWidth, int newHeight, IReeditResultObserver observer) {
        //从接口获取回来的是旧的书写数据
        mOldStrokes = oldStrokes;
        //新的手写控件的宽高 需要重新计算的宽高
        mNewWidth = newWidth;
        mNewHeight = newHeight;
        mIReeditResultObserver = observer;
        mNewStrokes.setLength(0);
        Log.d(TAG, "initStrokes: 新手写控件宽=" + mNewWidth + " 新手写控件高=" + mNewHeight);
        Log.d(TAG, "initStrokes: 旧书写数据=" + mOldStrokes);
        // When the record has no '@', has no '#', or its last '@' comes after its first '#', none
        // of the steps below run and the observer is never called.
        int start = mOldStrokes.lastIndexOf("@");
        int end = mOldStrokes.indexOf("#");
        if (start != -1 && end != -1 && start < end) {
            //1.时问戳 不存在的情况
            //800,600,800,600&1.0@3.0@1.0=0#-16777216#3#13,15,1.0;233,18,1.0;#13,15,233,18
            String subStrTemp = mOldStrokes.substring(start + 1, end);
            // With an '=' in that span, the split moves to the first '=' in the record, so the
            // header keeps the version, pen and density part and the strokes start right after it;
            // otherwise the split stays at the last '@'.
            if (subStrTemp.contains("=")) {
                //在@和#之间 存在= 的情况
                start = mOldStrokes.indexOf("=");
            }
            //2.旧书写数据 开头非 @ 的情况 有些屏幕会出现异常 旧数据 不作处理 正常走
            if (start != -1) {
                // The character at the split point is dropped from both parts.
                String strokesHeader = mOldStrokes.substring(0, start);
                String strokesPoint = mOldStrokes.substring(start + 1);
                reeditStrokes(strokesHeader, strokesPoint);
            }
            Log.d(TAG, "initStrokes: 新书写数据=" + mNewStrokes.toString());
            //3.成功纠偏后 需要走塞数据和绘制流程 不设置 mNewStrokes 和本条数据一样 需要在此进行拦截
            if (mIsNeedReedit && mIReeditResultObserver != null) {
                mIReeditResultObserver.onReeditSuccess(mNewStrokes.toString());
            } else if (!mIsNeedReedit && mIReeditResultObserver != null) {//头部宽高相等时
                mIReeditResultObserver.onReeditSuccess(mOldStrokes);
            }
        }
    }

    /**
     * @Description:进入重新编辑扩大区间块笔迹轨迹环节
     * 宽,高,控件宽,控件高&版本@笔锋大小@密度=书写类型#笔迹颜色#笔迹大小#坐标点集合#笔迹范围=书写类型#笔迹颜色#笔迹大小#坐标点集合#笔迹范围
     * @Param: strokesHeader 书写数据的头部 例如 800,600,800,600
     * strokesPoint 书写数据的包含点集合部分
     * @Return: void
     */
    private void reeditStrokes(String strokesHeader, String strokesPoint) {
        // Handling index 1 relies on index 0 being handled first, since the header step sets
        // mIsNeedReedit, the offsets and the new size at the front of mNewStrokes.
        StrokeTools.splitString(strokesHeader, "&", new SplitCallback() {

            @Override
            public void onSplit(int index, String str) {
                switch (index) {
                    case 0://头部 宽高 控件宽 控件高 先解析头部 判断是否相对于控件宽高 超出固定坐标系范围
                        reeditStrokesHeader(str);
                        break;
                    case 1://时间戳 原样输出
                        if (mIsNeedReedit) {
                            // The version segment is copied and followed by '=', which either
                            // precedes the first rewritten stroke or, if no stroke is written, is
                            // the character reeditStrokesPoints deletes at its end.
                            mNewStrokes.append("&").append(str).append("=");
                            //重新编辑 坐标点集合
                            reeditStrokesPoints(strokesPoint);
                        }
                        break;
                }
            }
        });
    }

    /**
     * @Description: 头部 宽高比较 控件宽高最大依据头部宽高决定
     * @Param: [strokesHeader]
     * @Return: void
     */
    private void reeditStrokesHeader(String strokesHeader) {
        if (TextUtils.isEmpty(strokesHeader)) {
            return;
        }
        String[] headers = strokesHeader.split(",");
        // A header that does not split into exactly four comma fields is left alone, which keeps
        // mIsNeedReedit false.
        if (headers.length != 4) {
            return;
        }
        float oldWidth = HandWritingCacheUtils.toFloat(headers[0]);
        float oldHeight = HandWritingCacheUtils.toFloat(headers[1]);
        float oldControllerWidth = HandWritingCacheUtils.toFloat(headers[2]);
        float oldControllerHeight = HandWritingCacheUtils.toFloat(headers[3]);
        //取旧宽高、旧控件宽高与新宽高中最大的
        mNewWidth = (int) Math.max(Math.max(oldWidth, oldControllerWidth), mNewWidth);
        mNewHeight = (int) Math.max(Math.max(oldHeight, oldControllerHeight), mNewHeight);
        // No re-edit is needed only when the stored width and height are themselves the maxima; in
        // the example 1000 differs from 800, so one is needed.
        mIsNeedReedit = !(mNewWidth == oldWidth && mNewHeight == oldHeight);
        if (mIsNeedReedit) {
            // The offsets centre the stored control area in the new canvas: (1000-800)/2 = 100
            // from the left and (600-600)/2 = 0 from the top.
            mLeftOffset = (mNewWidth - oldControllerWidth) / 2;
            mTopOffset = (mNewHeight - oldControllerHeight) / 2;
            Log.d(TAG, "reeditStrokesHeader: 旧宽=" + oldWidth + " 旧高=" + oldHeight + " 旧控件宽=" + oldControllerWidth + " 旧控件高=" + oldControllerHeight);
            Log.d(TAG, "reeditStrokesHeader: 左偏移=" + mLeftOffset + " 上偏移=" + mTopOffset);
            // The rewritten header repeats the new size for both canvas and control, for example
            // 1000,600,1000,600.
            mNewStrokes.append(mNewWidth).append(",")
                    .append(mNewHeight).append(",")
                    .append(mNewWidth).append(",")
                    .append(mNewHeight);
        }
    }

    /**
     * @Description:按 = 拆分出每一笔 逐笔纠偏
     * @Param: [strokesPoint]
     * @Return: void
     */
    private void reeditStrokesPoints(String strokesPoint) {
        StrokeTools.splitString(strokesPoint, "=", new SplitCallback() {

            @Override
            public void onSplit(int index, String str) {
                // Fragments of zero or one character are skipped, so empty pieces from doubled or
                // trailing '=' produce no output.
                if (str.length() <= 1) {
                    return;
                }
                eventPathInfo(str);
            }
        });
        // Removes the '=' that eventPathInfo appends after the last stroke.
        mNewStrokes.delete(mNewStrokes.length() - 1, mNewStrokes.length());//删除最后的=
    }

    /**
     * @Description:每一笔的书写数据
     * @Param: [strokePoint]
     * @Return: void
     */
    private void eventPathInfo(String strokePoint) {
        StrokeTools.splitString(strokePoint, "#", new SplitCallback() {

            @Override
            public void onSplit(int index, String str) {
                switch (index) {
                    case 0:
                    case 1:
                    case 2:
                        // Type, colour and pen size are copied unchanged. Fields after index 4
                        // are not copied.
                        mNewStrokes.append(str).append("#");
                        break;
                    case 3://坐标点集合
                        StrokeTools.splitString(str, ";", new SplitCallback() {

                            @Override
                            public void onSplit(int index, String point) {
                                eventPointInfo(point);
                                mNewStrokes.append(";");
                            }
                        });
                        // Swaps the ';' after the last point for the '#' that separates the points
                        // from the range.
                        mNewStrokes.delete(mNewStrokes.length() - 1, mNewStrokes.length()).append("#");
                        break;
                    case 4:
                        // The range is the last kept field and gets no '#'. The '=' appended
                        // afterwards closes the stroke.
                        StrokeTools.splitString(str, ",", new SplitCallback() {

                            @Override
                            public void onSplit(int index, String item) {
                                // Each range value is truncated to an int before the float offset
                                // is added, so 13 with a left offset of 100 is written as 113.0.
                                int value = (int) HandWritingCacheUtils.toFloat(item);
                                if (index == 0) {
                                    //纠正X 坐标点需要加上左偏移
                                    mNewStrokes.append(value + mLeftOffset).append(",");
                                } else if (index == 1) {
                                    //纠正Y 坐标点需要加上上偏移
                                    mNewStrokes.append(value + mTopOffset).append(",");
                                } else if (index == 2) {
                                    mNewStrokes.append(value + mLeftOffset).append(",");
                                } else if (index == 3) {
                                    // The last value gets no trailing comma.
                                    mNewStrokes.append(value + mTopOffset);
                                }
                            }
                        });
                        break;
                }
            }
        });

        //补齐=
        mNewStrokes.append("=");
    }

    /**
     * @Description: 坐标点加上相应的偏移量
     * @Param: [point]
     * @Return: void
     */
    private void eventPointInfo(String point) {
        // Point x,y,pressure with offsets 100 and 0 turns 13,15,1.0 into 113.0,15.0,1.0; x and y
        // lose any fraction before the offset is added, the pressure text is kept, and fields past
        // the third are not written.
        StrokeTools.splitString(point, ",", new SplitCallback() {
            @Override
            public void onSplit(int index, String coord) {
                if (index == 0) {
                    //纠正X 坐标点需要加上左偏移
                    mNewStrokes.append((int) HandWritingCacheUtils.toFloat(coord) + mLeftOffset).append(",");
                } else if (index == 1) {
                    //纠正Y 坐标点需要加上上偏移
                    mNewStrokes.append((int) HandWritingCacheUtils.toFloat(coord) + mTopOffset).append(",");
                } else if (index == 2) {
                    //不用处理 原样输出
                    mNewStrokes.append(coord);
                }
            }
        });
    }
}
