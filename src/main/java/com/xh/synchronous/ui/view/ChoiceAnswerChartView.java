package com.xh.synchronous.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xh.business_module.R;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar chart of a choice question: a bar per option, as high as the number of students who
 * chose it, with the option under it and the number over it. One bar may be selected (the option
 * whose students are listed); it is drawn in the selection colour while the chart shows the
 * choice (setSwitchChoice).
 */
public class ChoiceAnswerChartView extends View {

    private final List<ChoiceDetailAnswerDataBean.OptionsBean> mOptions = new ArrayList<>();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectIndex = -1;
    private boolean mSwitchChoice;

    public ChoiceAnswerChartView(Context context) {
        this(context, null);
    }

    public ChoiceAnswerChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.syn_detail_chart_text));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.syn_detail_text));
    }

    public void setData(List<ChoiceDetailAnswerDataBean.OptionsBean> options) {
        mOptions.clear();
        if (options != null) {
            mOptions.addAll(options);
        }
        invalidate();
    }

    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
        invalidate();
    }

    public void resetSelectIndex() {
        setSelectIndex(-1);
    }

    public void setSwitchChoice(boolean switchChoice) {
        mSwitchChoice = switchChoice;
        invalidate();
    }

    /**
     * The number of students of the selected option, 0 with none selected.
     */
    public int getCurrentNumber() {
        return mSelectIndex >= 0 && mSelectIndex < mOptions.size() ? mOptions.get(mSelectIndex).getNumber() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mOptions.size();
        if (size == 0) {
            return;
        }
        int max = 1;
        for (ChoiceDetailAnswerDataBean.OptionsBean option : mOptions) {
            max = Math.max(max, option.getNumber());
        }
        float textHeight = mTextPaint.getTextSize() * 1.5f;
        float slot = (float) getWidth() / size;
        float barWidth = slot / 2;
        float bottom = getHeight() - textHeight;
        float chartHeight = bottom - textHeight;
        for (int i = 0; i < size; i++) {
            ChoiceDetailAnswerDataBean.OptionsBean option = mOptions.get(i);
            float centerX = slot * i + slot / 2;
            float top = bottom - chartHeight * option.getNumber() / max;
            mBarPaint.setColor(ContextCompat.getColor(getContext(), mSwitchChoice && i == mSelectIndex
                    ? R.color.syn_detail_selected : R.color.syn_detail_bar));
            canvas.drawRect(centerX - barWidth / 2, top, centerX + barWidth / 2, bottom, mBarPaint);
            canvas.drawText(String.valueOf(option.getNumber()), centerX, top - mTextPaint.getTextSize() / 2, mTextPaint);
            canvas.drawText(String.valueOf(option.getOption()), centerX, getHeight() - mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }
}
