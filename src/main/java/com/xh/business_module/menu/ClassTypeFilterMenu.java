package com.xh.business_module.menu;

import android.content.Context;
import android.view.View;

/**
 * The class type menu of the title: the filter menu opened just below its anchor, the title.
 */
public class ClassTypeFilterMenu extends FilterGeneralMenu {

    public ClassTypeFilterMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }
}
