package com.xh.sign.common.bean.req;

/**
 * Asks for a page of chat messages next to msgIdBegin: before it (forward true, the older page)
 * or after it (forward false, the newer one).
 */
public class GroupMsgBean extends LatestMsgBean {
    private boolean forward;
    private long msgIdBegin;

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setMsgIdBegin(long msgIdBegin) {
        this.msgIdBegin = msgIdBegin;
    }
}
