/*
 * Builds a short label of the teacher's subjects for display, taken from the ability list that
 * FilterItemsAbilitiesHelper holds, and is reached through one shared instance that is created
 * lazily.
 */
package com.xh.smartclasstch.personalcenter.helper;

import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 展示一些科目的帮助类
 * </pre>
 */
public class ShowSubjectHelper {
    private static ShowSubjectHelper showSubjectHelper;

    /**
     * Creates the shared instance on the first call while holding the class lock, so callers that
     * arrive at the same time on the first call all get the same object.
     */
    public static ShowSubjectHelper getInstance() {
        synchronized (ShowSubjectHelper.class) {
            if (null == showSubjectHelper) {
                synchronized (ShowSubjectHelper.class) {
                    if (null == showSubjectHelper) {
                        showSubjectHelper = new ShowSubjectHelper();
                    }
                }
            }
            return showSubjectHelper;
        }
    }

    /**
     * For example, the abilities ["Math", "Physics"] give "Math...", and ["Math"] alone gives
     * "Math".
     */
    public String getShowSubjectNames() {
        String showResultStr = "无";
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        if (null != abilities) {
            int abilitiesSize = abilities.size();
            // An empty or null ability list leaves "无". One ability shows its content; two or
            // more show the first with "..." after it.
            if (abilitiesSize == 1) {
                showResultStr = abilities.get(0).getContent();
            } else if (abilitiesSize >= 2) {
                showResultStr = abilities.get(0).getContent();
                if ((abilitiesSize > 1)) {
                    showResultStr = showResultStr + "...";
                }
            }
        }
        return showResultStr;
    }
}
