/*
 * Shows a small floating thumbnail holding a CircularChartView, built from
 * reading_stu_float_small_layout in createView. setData fills the chart when both the chart view
 * and the data exist, and it disables the thumbnail on every call. dismiss clears the chart before
 * the base class removes the view.
 */
package com.xh.reading.stu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xh.business_module.customview.BaseFloatLayout;
import com.xh.reading.R;
import com.xh.reading.weiget.CircularChartView;

/**
 * 研读缩略图悬浮布局
 */
public class ReadingStuFloatLayout extends BaseFloatLayout {

    /**
     * Mirrors the enabled state pushed to the content view; it starts true, and every setData call
     * sets it to false.
     */
    private boolean enable = true;

    public ReadingStuFloatLayout(Context context) {
        super(context);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        getContentView().setEnabled(enable);
    }

    public void setData(CircularChartView.CircularData circularData){
        View view = getContentView();
        CircularChartView circularChartView = view.findViewById(R.id.circular_chart_view);
        // Null data or a layout without the chart view skips only the chart update, so the
        // thumbnail is still disabled below.
        if (circularChartView != null && circularData != null) {
            circularChartView.setStartTime(circularData.getStartTime());
            circularChartView.setCircularData(circularData, true);
        }
        setEnable(false);
    }

    @Override
    protected View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.reading_stu_float_small_layout, null);
    }


    public void clearAll() {
    }

    @Override
    public void dismiss() {
        // Passing null here still disables the content view, because setData skips only the chart
        // part.
        setData(null);
        super.dismiss();
    }
}
