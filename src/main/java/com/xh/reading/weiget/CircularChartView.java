/*
 * Draws a pie chart of level counts as gradient wedges in a square fitted to the view's smaller
 * side. Over its centre it draws a white shadowed disc sized from the formatted elapsed time, the
 * first and third level counts, a divider line and two icons. setCircularData and start() clear
 * pending messages and post one refresh message; the handler redraws and reposts it every second,
 * so onDraw recomputes the elapsed time once a second until the view is detached. precent scales
 * the disc, centre text, divider and icons, while the pie always fills the square. The view reads
 * CircularData's private fields directly, since that class is nested in it.
 */
package com.xh.reading.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.xh.common.util.Utils;
import com.xh.reading.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircularChartView extends View {
    private static String TAG = "CircularChartView";
    private Paint circlePaint = new Paint();
    private Paint circleTextPaint = new Paint();
    private Paint centerTextPaint = new Paint();
    private Paint linePain = new Paint();
    private Paint arcPaint = new Paint();
    private Bitmap bitmapRed;
    private Bitmap bitmapGreen;
    /**
     * Epoch milliseconds from which the elapsed time is measured, set by start() or setStartTime.
     */
    private long startTime = 0;
    private static final int REFRESH_TIME_LABEL = 1;
    /**
     * Scale factor where 1.0 is full size. It multiplies the disc radius, the centre text size,
     * the divider half-length and the icon sizes, but not the pie.
     */
    private float precent = 1.0f;
    private CircularData circularData;
    /**
     * Chooses 3dp instead of 17dp of padding around the measured time width; together with isPause
     * it leaves only the disc drawn.
     */
    private boolean isStu;

    /**
     * Each REFRESH message redraws and schedules the next one a second later, so the loop keeps
     * itself going. Callers remove every pending message before posting, which keeps a single loop
     * running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage: msg.what: " + msg.what);
            if (msg.what == REFRESH_TIME_LABEL) {
                invalidate();
                handler.sendEmptyMessageDelayed(REFRESH_TIME_LABEL, 1000);
            }
        }
    };
    private boolean isPause = false;

    public CircularChartView(Context context) {
        super(context);
    }

    public CircularChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularChartView);
        // Falls back to 8 pixels when the layout does not set circle_text_size.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CircularChartView_circle_text_size, 8);
        typedArray.recycle();
        // Software rendering is used so that the shadow layer set on the disc paint also shows for
        // shapes, not only text, on platform levels where hardware acceleration ignores it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // This text size sets the measured width of the time string, and that width sets the disc
        // radius.
        circlePaint.setTextSize(textSize);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        arcPaint.setAntiAlias(true);
        circleTextPaint.setTextSize(textSize);
        circleTextPaint.setColor(Color.parseColor("#333333"));
        circleTextPaint.setAntiAlias(true);
        circleTextPaint.setTextAlign(Paint.Align.CENTER);
        circleTextPaint.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        centerTextPaint.setColor(Color.parseColor("#76CB48"));
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setFakeBoldText(true);

        linePain.setColor(Color.parseColor("#14000000"));

        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
    }

    /**
     * Resets isStu to false and restarts the refresh loop; isPause keeps whatever value it already
     * had.
     */
    public void setCircularData(CircularData circularData) {
        this.circularData = circularData;
        isStu = false;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(REFRESH_TIME_LABEL);
    }

    public void setCircularData(CircularData circularData, boolean isStu) {
        this.isStu = isStu;
        // With isStu also true, this makes the centre show only the disc.
        isPause = true;
        this.circularData = circularData;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(REFRESH_TIME_LABEL);
    }

    /**
     * A start time in the future is clamped to now, so the elapsed time in drawUpdateTime never
     * starts negative, and negative values would index digitChars with negative digits.
     */
    public void setStartTime(long startTime) {
        long l = System.currentTimeMillis();
        if (startTime > l) {
            this.startTime = l;
        } else {
            this.startTime = startTime;
        }
    }

    /**
     * Restarts the elapsed time from now and restarts the refresh loop.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(REFRESH_TIME_LABEL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //非精确模式时，保留尺寸并改为 UNSPECIFIED 模式
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // super.onMeasure uses getDefaultSize, which returns the suggested minimum size for
            // UNSPECIFIED, so wrap_content gets that minimum rather than all the space on offer.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This local shadows the field and only times this draw for the log.
        long startTime = System.currentTimeMillis();
        int l;
        // The chart fits the smaller side and sits at the top-left, using centerX for both axes: a
        // 300x200 view gives l=200 and a centre at (100,100).
        if (getWidth() > getHeight()) {
            l = getHeight();
        } else {
            l = getWidth();
        }
        int centerX = l / 2;
        // drawArcs reads one colour pair per level index, so the colour list needs at least as
        // many entries as levelNumList.
        if (circularData != null && circularData.levelNumList != null && circularData.levelArcColorList != null) {
            drawArcs(canvas, l, centerX);
        }
        drawUpdateTime(canvas, centerX);
        long l1 = System.currentTimeMillis() - startTime;
        Log.d(TAG, "onDraw: time: " + l1);
    }

    private void drawUpdateTime(Canvas canvas, int centerX) {
        // For example, 125000 ms elapsed gives "02:05".
        char[] time = getFormatTime(System.currentTimeMillis() - startTime);
        circlePaint.setShadowLayer(3.0f, 0, 1, Color.parseColor("#20000000"));
        // Radius is half the text width plus padding, then scaled. A 40px text width with 17dp at
        // density 2 gives (20+34)*1 = 54px.
        float canvasRadius = circlePaint.measureText(time, 0, time.length) / 2;
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isStu ? 3 : 17, getResources().getDisplayMetrics());
        canvas.drawCircle(centerX, centerX, (canvasRadius + dp) * precent, circlePaint);// 小圆
        float centerTextSize = Utils.getPixelsFromDp(20);
        centerTextPaint.setTextSize(centerTextSize * precent);

        if (isStu && isPause) {
            return;
        }

        drawGreenText(canvas, centerX);
        drawRedText(canvas, centerX);
        canvas.drawLine(centerX - Utils.getPixelsFromDp(40) * precent, centerX, centerX + Utils.getPixelsFromDp(40) * precent, centerX, linePain);

        drawGreen(canvas, centerX);
        drawRed(canvas, centerX);
    }

    private String int2String(int i) {
        if (i >= 0 && i < 10) {
            return "0" + i;
        }
        return i + "";
    }

    private void drawGreenText(Canvas canvas, int centerX) {
        centerTextPaint.setColor(Color.parseColor("#76CB48"));
        String text;
        // At least three counts are required even though only index 0 is shown; otherwise "00" is
        // drawn.
        if (circularData != null && circularData.levelNumList != null && circularData.levelNumList.length >= 3) {
            text = int2String(circularData.levelNumList[0]);
        } else {
            text = "00";
        }
        // The text is centre-aligned, so two digits put its centre 14dp left of the middle, and
        // three digits put it 21dp left.
        int k = text.length() * 7;
        // The baseline sits 10dp above the divider, so the green count appears above it and the
        // red count 26dp below.
        canvas.drawText(text, 0, text.length(), centerX - Utils.getPixelsFromDp(k) * precent, centerX - Utils.getPixelsFromDp(10) * precent, centerTextPaint);
    }

    private void drawRedText(Canvas canvas, int centerX) {
        centerTextPaint.setColor(Color.parseColor("#F77C7C"));
        String text;
        if (circularData != null && circularData.levelNumList != null && circularData.levelNumList.length >= 3) {
            text = int2String(circularData.levelNumList[2]);
        } else {
            text = "00";
        }
        int i = text.length() * 7;
        canvas.drawText(text, 0, text.length(), centerX - Utils.getPixelsFromDp(i) * precent, centerX + Utils.getPixelsFromDp(26) * precent, centerTextPaint);
    }

    private Paint mBitPaint;

    /**
     * Decodes the resource only once, but rescales to 18dp*precent on every draw and keeps the
     * scaled copy.
     */
    private void drawGreen(Canvas canvas, int centerX) {
        if (bitmapGreen == null) {
            bitmapGreen = BitmapFactory.decodeResource(getResources(), R.drawable.icon_green);
        }
        bitmapGreen = Bitmap.createScaledBitmap(bitmapGreen, (int) (Utils.getPixelsFromDp(18) * precent), (int) (Utils.getPixelsFromDp(18) * precent), true);
        android.graphics.Rect src = new android.graphics.Rect(0, 0, bitmapGreen.getWidth(), bitmapGreen.getHeight());
        // Left edge is 3dp right of centre, not scaled; the bottom sits 8dp*precent above the
        // divider. The bottom adds the width, which matches the height because the icon is square.
        android.graphics.Rect dst = new android.graphics.Rect(centerX + Utils.getPixelsFromDp(3), (int) (centerX - Utils.getPixelsFromDp(8) * precent - bitmapGreen.getHeight()),
                centerX + Utils.getPixelsFromDp(3) + bitmapGreen.getWidth(), (int) (centerX - Utils.getPixelsFromDp(8) * precent - bitmapGreen.getHeight()) + bitmapGreen.getWidth());
        canvas.drawBitmap(bitmapGreen, src, dst, mBitPaint);
    }

    private void drawRed(Canvas canvas, int centerX) {
        if (bitmapRed == null) {
            bitmapRed = BitmapFactory.decodeResource(getResources(), R.drawable.icon_red);
        }
        bitmapRed = Bitmap.createScaledBitmap(bitmapRed, (int) (Utils.getPixelsFromDp(18) * precent), (int) (Utils.getPixelsFromDp(18) * precent), true);
        android.graphics.Rect src = new android.graphics.Rect(0, 0, bitmapRed.getWidth(), bitmapRed.getHeight());
        // The top edge sits 10dp*precent below the divider, matching the red count's side.
        android.graphics.Rect dst = new android.graphics.Rect(centerX + Utils.getPixelsFromDp(3), (int) (centerX + Utils.getPixelsFromDp(10) * precent),
                centerX + Utils.getPixelsFromDp(3) + bitmapRed.getWidth(), (int) (centerX + Utils.getPixelsFromDp(10) * precent) + bitmapRed.getHeight());
        canvas.drawBitmap(bitmapRed, src, dst, mBitPaint);
    }

    private void drawArcs(Canvas canvas, int l, int centerX) {
        // Starting at -90 degrees puts the first wedge at twelve o'clock. Total 20 with counts
        // {10,5,5} gives sweeps of 180, 90 and 90 degrees, running clockwise.
        float startAngle = -90;
        for (int i = 0; i < circularData.levelNumList.length; i++) {
            float arcAngel = circularData.levelNumList[i] * 360.0f / circularData.totalNum;
            int[] colorArr = circularData.levelArcColorList.get(i);
            // Shades from the first colour at the centre to the second at the rim (radius
            // centerX); CLAMP holds the rim colour beyond that.
            RadialGradient radialGradient = new RadialGradient(centerX, centerX, centerX, colorArr[0], colorArr[1], Shader.TileMode.CLAMP);
            arcPaint.setShader(radialGradient);
            // useCenter=true closes each sweep into a wedge.
            canvas.drawArc(0, 0, l, l, startAngle, arcAngel, true, arcPaint);
            startAngle += arcAngel;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Holds the pie input: the total, one count per level and one gradient pair per level.
     */
    public static class CircularData {
        private int totalNum;
        private int[] levelNumList;
        private List<int[]> levelArcColorList;
        private long startTime;

        public CircularData() {
            // Default pairs for three levels, in level order, with the lighter colour at the
            // centre.
            levelArcColorList = new ArrayList<>();
            levelArcColorList.add(new int[]{Color.parseColor("#9FE36C"), Color.parseColor("#66C23A")});
            levelArcColorList.add(new int[]{Color.parseColor("#F4CF6D"), Color.parseColor("#E6A23B")});
            levelArcColorList.add(new int[]{Color.parseColor("#FBA5A5"), Color.parseColor("#F56C6C")});
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setLevelNumList(int[] levelNumList) {
            this.levelNumList = levelNumList;
        }

        /**
         * A replacement list must keep one two-colour pair per level.
         */
        public void setLevelArcColorList(List<int[]> levelArcColorList) {
            this.levelArcColorList = levelArcColorList;
        }

        @Override
        public String toString() {
            return "CircularData{" +
                    "totalNum=" + totalNum +
                    ", levelNumList=" + Arrays.toString(levelNumList) +
                    ", levelArcColorList=" + levelArcColorList +
                    ", startTime=" + startTime +
                    '}';
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the data and every pending message stops the redraw loop once the view leaves
        // the window.
        circularData = null;
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private char[] digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * One reused buffer is returned on each call and overwritten by the next, so use it before
     * formatting again.
     */
    private char[] timeArray = new char[5];

    private char[] getFormatTime(long l) {
        //把时间戳分成小时数hour,分钟数min和秒数s
        long h = l / (60 * 60 * 1000);//1小时=60分钟=3600秒
        // Hours are removed but not written out, so 3723000 ms (1h 2m 3s) formats as "02:03".
        long c = l - h * 60 * 60 * 1000L;
        byte m = (byte) (c / (60 * 1000));
        c = c - m * 60 * 1000L;
        byte s = (byte) (c / 1000);

        //如果分钟是1位数的，则填充0，比如当3分钟的时候，输出03分钟
        int minA = m / 10;
        int minX = m % 10;
        timeArray[0] = digitChars[minA];
        timeArray[1] = digitChars[minX];
        //同理，如果秒数是1位数，则在前面填充0
        int sA = s / 10;
        int sX = s % 10;
        timeArray[2] = ':';
        timeArray[3] = digitChars[sA];
        timeArray[4] = digitChars[sX];
        return timeArray;
    }

    public void setPrecent(float precent) {
        // Only a call made while precent is still 1 scales this text size. From 24px,
        // setPrecent(0.5) gives 12px; a later setPrecent(0.8) leaves it at 12px.
        if (this.precent == 1) {
            circleTextPaint.setTextSize(circleTextPaint.getTextSize() * precent);
        }
        this.precent = precent;
    }
}
