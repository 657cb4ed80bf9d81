package com.xh.business_module.division_class;

import java.util.HashMap;
import java.util.Map;

/**
 * The small-class division of the current classroom: each student works on the desktop of the
 * group he is put in. The classroom is a small class while a division is set.
 */
public class DivisionClassManager {

    private static final DivisionClassManager INSTANCE = new DivisionClassManager();

    /** student id -> desktop id */
    private final Map<Integer, String> desktopByStudent = new HashMap<>();

    public static DivisionClassManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isSmallClass() {
        return !desktopByStudent.isEmpty();
    }

    /** The desktop of the student's group, or null when he is in none. */
    public synchronized String getDesktopIdByStuId(int stuId) {
        return desktopByStudent.get(stuId);
    }

    /** Sets the division (student id -> desktop id); an empty one ends the small class. */
    public synchronized void setDivision(Map<Integer, String> division) {
        desktopByStudent.clear();
        if (division != null) {
            desktopByStudent.putAll(division);
        }
    }
}
