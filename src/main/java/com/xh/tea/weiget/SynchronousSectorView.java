/*
 * Ring gauge showing how many classroom students are online out of all students. A listener
 * registered with PersonStatisticsHelper feeds the two list sizes into setPercentage, which stores
 * the count and sweep angle and requests a redraw. onDraw then draws a grey full circle, a
 * coloured arc of that angle and the count in the centre. Tapping the view opens a dialog listing
 * the students not online, or shows a toast when there are no students or none are offline.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xh.business_module.R;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.Utils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.view.ToastUtil;

import java.util.ArrayList;

/**
 * @Description: 同步率
 */
public class SynchronousSectorView extends View implements View.OnClickListener {

    private Paint paint;
    private Paint paintGray;
    private Paint paintText;
    /**
     * Last size from onSizeChanged, used to centre the drawing.
     */
    private int w;
    private int h;
    private int count = 0;
    private RectF rectF;
    /**
     * Sweep of the progress arc in degrees, 0 to 360 while the count does not exceed the total.
     */
    private float angle;
    private Paint.FontMetrics fontMetrics;
    /**
     * Created on the first click and reused afterwards.
     */
    private ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment;

    public SynchronousSectorView(Context context) {
        this(context, null);
    }

    public SynchronousSectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SynchronousSectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener field is already assigned here, because Java runs field initializers right
        // after the super call, so initView registers a non-null listener.
        initView();
        initPaint();
    }

    private void initView() {
        setOnClickListener(this);
        // Starts with count 0; a zero total leaves the angle at its initial 0.
        setPercentage(0, 0);
        HLog.d("xhhyj", "SynchronousSectorView 添加监听");
        // The listener is registered here, at construction. onDetachedFromWindow removes it and
        // onAttachedToWindow registers it again.
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HLog.d("xhhyj", "SynchronousSectorView 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
    }

    private void initPaint() {
        paint = new Paint();
        paintGray = new Paint();
        paintText = new Paint();
        paint.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));//画笔颜色
        paintText.setColor(getResources().getColor(R.color.comm_btn_menu_text_color));//画笔颜色
        paintGray.setColor(getResources().getColor(R.color.gray));//画笔颜色
        paint.setStyle(Paint.Style.STROKE);//空心
        paintGray.setStyle(Paint.Style.STROKE);//空心
        paintText.setStyle(Paint.Style.FILL);//实心
        paint.setTextSize(Utils.getPixelsFromDp(3));//文字大小
        paintGray.setTextSize(Utils.getPixelsFromDp(3));//文字大小
        paintText.setTextSize(Utils.getPixelsFromDp(16));//文字大小
        paintText.setFakeBoldText(true);//粗体
        //文字左右居中
        paintText.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);// 抗锯齿
        paintGray.setAntiAlias(true);
        paintText.setAntiAlias(true);
        paint.setDither(true);//防抖动
        paintGray.setDither(true);//防抖动
        paint.setStrokeWidth(3);//描边宽度
        paintGray.setStrokeWidth(3);//描边宽度
        rectF = new RectF();
        // The metrics are read after the text size is set, so they match the 16dp text drawn in
        // onDraw, and they are reused on every draw.
        fontMetrics = paintText.getFontMetrics();
    }

    public void setPercentage(int count, int percentage) {
        this.count = count;
        // The second argument is the total, not a percentage: 15 of 40 gives 15/40*360 = 135
        // degrees; a total of 0 updates the count but keeps the previous angle.
        if (percentage > 0)
            angle = (float) count / percentage * 360.0f;// 更新进度
        // postInvalidate only queues a redraw, so this method can be called off the UI thread.
        postInvalidate();// 刷新View
    }

    public void resetView() {
        this.count = 0;
        this.angle = 0.0f;
        // Also clears the shared statistics held by PersonStatisticsHelper, not just this view's
        // state.
        PersonStatisticsHelper.getInstance().clearData();
        postInvalidate();// 刷新View
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After the translation the origin is the view's centre, so the ring rectangle is centred
        // on 0,0.
        canvas.translate(w / 2, h / 2);
        // The 3-pixel inset keeps the 3-pixel stroke inside the view; min(w,h)/2 is integer
        // division, so a 101x80 view gives 40 - 3 = 37.
        float radius = Math.min(w, h) / 2 - 3.0f;
        rectF.set(-radius, -radius, radius, radius);
        canvas.drawArc(rectF, -90, 360, false, paintGray);// 背景圆环
        // Starts at 12 o'clock (-90 degrees) with a negative sweep, so the progress grows
        // counter-clockwise.
        canvas.drawArc(rectF, -90, -angle, false, paint);// 进度弧形
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Centres the text vertically: top is negative and bottom positive, so with a centre of 0,
        // top -40 and bottom 10 the baseline is 0 + 20 - 5 = 15.
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(count + "", rectF.centerX(), baseLineY, paintText);
    }

    /**
     * 同步状态改变的监听
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (allOnlineList, allStudents) -> {
        // Nothing changes when either list is null.
        if (allOnlineList != null && allStudents != null) {
            // The listener passes the online count as count and all the classroom's students as the divisor.
            setPercentage(allOnlineList.size(), allStudents.size());
        }
    };

    @Override
    public void onClick(View v) {
        // The dialog is built once with no initial data, and isAdded keeps it from being shown
        // again while it is already showing.
        if (mSearchStudentDialogFragment == null) {
            mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, "未同步学生名单");
        }
        if (mSearchStudentDialogFragment != null && !mSearchStudentDialogFragment.isAdded()) {
            BaseActivity activity = AppManager.getAppManager().currentActivity();
            if (activity != null) {
                ArrayList<ClassRoomStuListBean> allStu = RelationManager.getInstance().getAllStudentClassItems();
                // With no students in the class, the no_stu toast is shown instead of the dialog.
                if (allStu != null && allStu.size() != 0) {
                    //展示当前未同步的人员信息
                    ArrayList<StudentAnswerInfo> datas = PersonStatisticsHelper.getInstance().getUnonlineList();
                    // A null or empty not-online list means everyone is online, so only the
                    // all_online toast appears.
                    if (datas == null || datas.size() == 0) {
                        ToastUtil.showLong(Utils.getContext(), R.string.all_online);
                        return;
                    }
                    // The list is set on each click, so the dialog shows the students who are
                    // offline at that moment.
                    mSearchStudentDialogFragment.setStudentAnswerInfos(datas).show(activity.getSupportFragmentManager(), "");
                } else {
                    ToastUtil.showLong(Utils.getContext(), R.string.no_stu);
                }
            }
        }
    }
}
