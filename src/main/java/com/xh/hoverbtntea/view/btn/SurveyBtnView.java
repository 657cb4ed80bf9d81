/*
 * Puts the survey button in the floating button column. Its state is driven entirely by callbacks
 * from the survey manager. A tap only calls start(). onShow and onClose put the button in NORMAL,
 * and onHide puts it in HIDE. The isDoing flag is true from show until close, so it stays true
 * while the survey is hidden. Outside class time the button is valid whatever the base class
 * decides.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.survey.OnISurveyListener;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;

/**
 * Describe:小调查按钮
 * <p>
 */
public class SurveyBtnView extends BaseAnimView {

    private static final String TAG = "SurveyBtnView";
    private int height;
    /**
     * 是否在调问
     */
    private boolean isDoing = false;
    /**
     * Captured once in init from UpClassStateHelper; after that it changes only through
     * setClassUp.
     */
    private boolean isClassUp = false;//当前是否在上课


    public SurveyBtnView(Context context) {
        super(context);
    }

    public SurveyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurveyBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
        // This runs after super.init, so any validity check made during base initialisation sees
        // the default false.
        isClassUp = UpClassStateHelper.isUpClass();
    }

    @Override
    public boolean isValid() {
        // When not in class the button is valid unconditionally; in class the base class rule
        // decides.
        if(!isClassUp){
            return true;
        }
        return super.isValid();
    }

    public boolean isClassUp() {
        return isClassUp;
    }

    public void setClassUp(boolean classUp) {
        isClassUp = classUp;
    }

    @Override
    public void clearAll() {
        // Clears the survey manager's listener that initListener set.
        ISurveyTeaManager.getInstance().clearOnSurveyListener();
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int containerHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int defaultViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, defaultViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, containerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);


        // The normal icon fills the whole 70x36dp container with FIT_XY scaling, so the drawable
        // is stretched to that box.
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(width, containerHeight);
        imageView.setLayoutParams(iconLayoutParams);

        imageView.setImageResource(R.drawable.hoverbtn_icon_survey_normal);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        keepImageView.addView(imageView);
        return keepImageView;
    }


    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int containerHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int defaultViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, defaultViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, containerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);


        // Same layout as the normal view, but with the checked drawable.
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(width, containerHeight);
        imageView.setLayoutParams(iconLayoutParams);
        imageView.setImageResource(R.drawable.hoverbtn_icon_survey_checked);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    /**
     * No forced-close action: the button keeps whatever state the survey callbacks last set.
     */
    @Override
    public void forceClose(boolean isFinish) {
    }

    @Override
    public String getDescribe() {
        return "小调查";
    }

    @Override
    public boolean isDoing() {
        // Reflects the last survey callback, not the button status.
        return isDoing;
    }

    private void initListener() {
        // The tap does not look at the button status; repeated taps are filtered only by the
        // quick-click guard.
        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ISurveyTeaManager.getInstance().start();
        });

        // Each callback updates isDoing first, then sets the button status, so isDoing() is
        // already current when the status change happens.
        ISurveyTeaManager.getInstance().setOnSurveyListener(new OnISurveyListener() {
            @Override
            public void onShow() {
                Log.d(TAG, "onShow: ");
                isDoing = true;
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
            }

            @Override
            public void onHide() {
                Log.d(TAG, "onHide: ");
                // Hiding keeps isDoing true because the survey is still running, only out of view.
                isDoing = true;
                setStatus(BaseBtnView.BtnStatus.HIDE, true);
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose: ");

                // Only onClose ends the survey.
                isDoing = false;
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
            }
        });
    }

}
