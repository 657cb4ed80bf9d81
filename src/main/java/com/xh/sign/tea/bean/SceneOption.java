/*
 * Lists three sign scenes, each pairing an integer code with a display label. getMsg(int) maps a
 * code back to its label.
 */
package com.xh.sign.tea.bean;

public enum SceneOption {
    /**
     * Two of the labels begin with a space, and it is kept when they are shown.
     */
    HAVE_CLASS(1, "上课点到"), HAVE_REST(2, " 中场休息"), HAVE_FEEDBACK(3, " 课后反馈");

    private int code;
    private String msg;

    SceneOption(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Ignores the constant it is called on and looks up by code alone: 2 gives " 中场休息", and an
     * unknown code such as 4 gives "".
     */
    public String getMsg(int code) {
        if (code == HAVE_CLASS.getCode()) {
            return HAVE_CLASS.getMsg();
        } else if (code == HAVE_REST.getCode()) {
            return HAVE_REST.getMsg();
        } else if (code == HAVE_FEEDBACK.getCode()) {
            return HAVE_FEEDBACK.getMsg();
        } else {
            return "";
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
