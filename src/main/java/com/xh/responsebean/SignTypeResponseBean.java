package com.xh.responsebean;

/**
 * A kind of sign: its type (SceneOption code) and name.
 */
public class SignTypeResponseBean {
    private int type;
    private String name;

    public SignTypeResponseBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
