package com.xh.business_module.menu;

/**
 * An item of a popup menu: its name, icon (0 for none), whether it shows the "new" tag (1) and
 * whether it can be clicked.
 */
public class MenuBean {
    private String menuName;
    private int mentIcon;
    private int hasNew;
    private boolean clickEnable = true;

    public MenuBean(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getMentIcon() {
        return mentIcon;
    }

    public int getHasNew() {
        return hasNew;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }
}
