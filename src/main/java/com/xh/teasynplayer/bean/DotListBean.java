package com.xh.teasynplayer.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The server's reply with the dots of a micro lesson, in the order of their offsets.
 */
public class DotListBean extends BaseResBean {
    private List<MarkpointRes> data;

    public List<MarkpointRes> getData() {
        return data;
    }
}
