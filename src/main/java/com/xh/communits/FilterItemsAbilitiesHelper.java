package com.xh.communits;

import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

/**
 * The teacher's filter items; abilities are the subjects the teacher teaches.
 */
public class FilterItemsAbilitiesHelper {
    private static final FilterItemsAbilitiesHelper INSTANCE = new FilterItemsAbilitiesHelper();

    private final ArrayList<FilterItem> abilities = new ArrayList<>();

    public static FilterItemsAbilitiesHelper getInstance() {
        return INSTANCE;
    }

    public ArrayList<FilterItem> getAbilities() {
        return abilities;
    }
}
