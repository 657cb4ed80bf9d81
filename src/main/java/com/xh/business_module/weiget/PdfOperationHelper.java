/*
 * Adds a small panel over the current activity that toggles between handwriting and gesture mode,
 * and removes that panel again. show inflates the layout, tags it with TAG, wires the toggle, adds
 * it at the high view level, and positions it after layout. remove finds the child carrying that
 * tag. The mode is held in two places that the click handler keeps in step: the button's selected
 * flag and whether Build.MODEL is registered with HandWritingViewHelper as a special device.
 */
package com.xh.business_module.weiget;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.customview.TouchConstraintLayout;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.ViewUtil;

public class PdfOperationHelper {
    private static final String TAG = PdfOperationHelper.class.getSimpleName();
    private TouchConstraintLayout content;
    private TextView btnModel;

    /**显示操作布局*/
    public void show() {
        // The panel is added only when ScreenConfig.isShowWxQrCode() returns true; otherwise
        // nothing changes.
        if(!ScreenConfig.isShowWxQrCode()){
            return;
        }
        BaseActivity curActivity= AppManager.getAppManager().currentActivity();
        // The view is inflated without a parent, so its layout params exist only after addView
        // below.
        content = (TouchConstraintLayout) LayoutInflater.from(curActivity).inflate(R.layout.pdf_operation_layout2, null);
        // remove() matches on this tag. Each show() call adds another tagged panel.
        content.setTag(TAG);
        View llModel=content.findViewById(R.id.llModel);
        btnModel = content.findViewById(R.id.btnModel);
        ImageView btnSwitchToggleGesture = content.findViewById(R.id.btn_switch_toggle_gesture);
        // The panel starts in handwriting mode: the model is registered here and the button is
        // marked selected below to match.
        HandWritingViewHelper.addSpecialDevice(Build.MODEL);
        View.OnClickListener onClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the mode. Selected means handwriting with the model registered;
                // unselected means gesture with the model removed.
                boolean isSelected=!btnModel.isSelected();
                if(isSelected) {
                    btnModel.setText("手写");
                    HandWritingViewHelper.addSpecialDevice(Build.MODEL);
                }else {
                    btnModel.setText("手势");
                    HandWritingViewHelper.removeSpecialDevice(Build.MODEL);
                }
                btnModel.setSelected(isSelected);
            }
        };
        btnModel.setSelected(true);
        // Clicks are taken on the llModel container, not on btnModel itself.
        llModel.setOnClickListener(onClickListener);
        ViewUtil.addView((ViewGroup) curActivity.getContentView(), content, ViewUtil.ViewLevel.HIGH);
        // This must follow addView, because the params are only set there.
        content.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(content.getLayoutParams());
        // These static fields are shared by every TouchConstraintLayout. They are reset to 1
        // before upLayout runs.
        TouchConstraintLayout.curPercentX = 1f;
        TouchConstraintLayout.curPercentY = 1f;

        // Posted so that upLayout runs after the panel has been laid out.
        content.post(new Runnable() {
            @Override
            public void run() {
                //摆放位置
                content.upLayout(curActivity);
            }
        });
    }

    /**移除操作布局*/
    public void remove(){
        // Looks at whichever activity is current now, which may not be the one show() used.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if(activity == null) return;

        ViewGroup viewGroup = (ViewGroup) activity.getContentView();
        int childCount = viewGroup.getChildCount();
        // The first TouchConstraintLayout child tagged as this panel is removed.
        for (int i = 0; i < childCount; ++i) {
            View child = viewGroup.getChildAt(i);
            if (!(child instanceof TouchConstraintLayout)) continue;

            // A child with no tag yields null, which TextUtils.equals treats as not equal to TAG.
            String tag = (String) child.getTag();
            if (TextUtils.equals(TAG, tag)) {
                viewGroup.removeView(child);
                return;
            }
        }
    }
}
