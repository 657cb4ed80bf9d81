/*
 * Supplies BaseAnimView's two icon views as text labels. genNormalView and genAnimIconView both
 * build their label through genWordView and differ only in the background drawable. The label
 * shows the subclass's getDescribe and is sized by the dp_70 and dp_36 dimensions.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.smartclasstch.R;

/**
 * A floating button with no art of its own: its name on a plain shape, one colour closed and
 * another open.
 */
abstract class WordBtnView extends BaseAnimView {

    WordBtnView(Context context) {
        super(context);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        return genWordView(context, R.drawable.hoverbtn_word_normal);
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        return genWordView(context, R.drawable.hoverbtn_word_checked);
    }

    /**
     * getDescribe is read when the label is built, so a subclass must already return its name by
     * then.
     */
    private KeepImageView genWordView(Context context, int background) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int height = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        // One width and height feed setSize, the layout params and the TextView, so the label
        // fills its holder exactly; CENTER_IN_PARENT keeps it in the middle of the button.
        keepImageView.setSize(width, height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        TextView word = new TextView(context);
        word.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        word.setGravity(Gravity.CENTER);
        word.setTextColor(0xFFFFFFFF);
        word.setBackgroundResource(background);
        word.setText(getDescribe());
        keepImageView.addView(word);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        // The button's row height, dp_52, is taller than the dp_36 label, which stays centred
        // inside it.
        return (int) context.getResources().getDimension(R.dimen.dp_52);
    }

    @Override
    public void forceClose(boolean isFinish) {
    }
}
