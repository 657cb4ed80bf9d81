/*
 * Builds the list of sign types from every SceneOption constant, through one shared instance; each
 * entry pairs the option's code with its message, trimmed of surrounding whitespace.
 */
package com.xh.communits;

import com.xh.responsebean.SignTypeResponseBean;
import com.xh.sign.tea.bean.SceneOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of sign a teacher can create: the scenes of SceneOption.
 */
public class SignTypeHelper {
    private static final SignTypeHelper INSTANCE = new SignTypeHelper();

    public static SignTypeHelper getInstance() {
        return INSTANCE;
    }

    private SignTypeHelper() {
    }

    /**
     * Builds a new list on each call, in the order SceneOption declares its constants.
     */
    public List<SignTypeResponseBean> getSignTypes() {
        List<SignTypeResponseBean> types = new ArrayList<>();
        for (SceneOption option : SceneOption.values()) {
            types.add(new SignTypeResponseBean(option.getCode(), option.getMsg().trim()));
        }
        return types;
    }
}
