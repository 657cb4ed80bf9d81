package com.xh.commbean;

/**
 * A message of a courseware decoding: while unpacking, the percent done and the entry; at the
 * end, 100 and the decoded file, or -1 and what went wrong.
 */
public class MsgInfo {

    private final int progress;
    private final String msg;

    public MsgInfo(int progress, String msg) {
        this.progress = progress;
        this.msg = msg;
    }
}
