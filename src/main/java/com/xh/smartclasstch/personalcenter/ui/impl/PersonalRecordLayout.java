package com.xh.smartclasstch.personalcenter.ui.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.smartclasstch.R;

/**
 * The chooser of the screen recording type, laid over the whole screen: off (0), the highlights
 * (1) or the whole lesson (2), the current type marked. Choosing one hands it to the listener and
 * closes the chooser; a touch outside the choices closes it too.
 */
public class PersonalRecordLayout extends FrameLayout {

    public interface OnRecordChooseListener {
        void onRecordChoose(int recordType);
    }

    private static final int[] CHOICE_IDS = {R.id.tv_record_close, R.id.tv_record_essence, R.id.tv_record_full};

    private final Activity activity;
    private OnRecordChooseListener recordChooseListener;

    public PersonalRecordLayout(Activity activity, int recordType) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.teacher_personal_record_layout, this, true);
        setOnClickListener(v -> dismiss());
        for (int type = 0; type < CHOICE_IDS.length; type++) {
            final int choice = type;
            View view = findViewById(CHOICE_IDS[type]);
            view.setSelected(type == recordType);
            view.setOnClickListener(v -> {
                dismiss();
                if (recordChooseListener != null) {
                    recordChooseListener.onRecordChoose(choice);
                }
            });
        }
    }

    public void setRecordChooseListener(OnRecordChooseListener listener) {
        recordChooseListener = listener;
    }

    public void show() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
