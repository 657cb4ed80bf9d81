/*
 * Drives the rating RadioGroup shared by both student material screens. One checked-change
 * listener maps the checked button to level 1 to 3. Unless the change came from setChecked or
 * setUnchecked, it disables every button and reports the level. Callers turn the row back on with
 * setEnabled(true).
 */
package com.xh.pdfmaterial.stu.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.xh.smartclasstch.R;

/**
 * The difficulty rating row of the student's material screens: a choice (1 easy, 2 normal,
 * 3 hard) disables the row until the submit is answered, and goes to the listener.
 */
class MaterialLevelGroup {

    private final RadioGroup radioGroup;
    private PdfMaterialStuLayout.OnLevelItemClickListener listener;
    /**
     * True only while setChecked or setUnchecked changes the check, so those changes never reach
     * the listener.
     */
    private boolean restoring;

    MaterialLevelGroup(View contentView) {
        radioGroup = contentView.findViewById(R.id.rg_material_level);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int level = levelOf(checkedId);
            // clearCheck reports no button checked, which maps to level 0 and is ignored.
            if (restoring || level == 0) {
                return;
            }
            setEnabled(false);
            if (listener != null) {
                listener.onClick(level);
            }
        });
    }

    void setListener(PdfMaterialStuLayout.OnLevelItemClickListener listener) {
        this.listener = listener;
    }

    void setEnabled(boolean enabled) {
        // Each button is switched one by one; the group itself keeps its state.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    /** Shows the given level as chosen, without submitting it. */
    void setChecked(int level) {
        restoring = true;
        // Levels other than 1 to 3 leave the current check unchanged.
        if (level == 1) {
            radioGroup.check(R.id.rb_material_easy);
        } else if (level == 2) {
            radioGroup.check(R.id.rb_material_normal);
        } else if (level == 3) {
            radioGroup.check(R.id.rb_material_hard);
        }
        restoring = false;
    }

    void setUnchecked() {
        restoring = true;
        radioGroup.clearCheck();
        restoring = false;
    }

    private static int levelOf(int checkedId) {
        if (checkedId == R.id.rb_material_easy) {
            return 1;
        } else if (checkedId == R.id.rb_material_normal) {
            return 2;
        } else if (checkedId == R.id.rb_material_hard) {
            return 3;
        }
        return 0;
    }
}
