package com.xh.teasynplayer.bean;

/**
 * When a narrator clip plays: after offset ms at the dot, and/or (andOr 1: and) when the hand-in
 * rate reaches handIn (handInType 1: at least, otherwise at most), or when most students chose
 * mostContent. -1 (or no mostContent) leaves a condition out.
 */
public class AsideRuleBean {
    private int offset = -1;
    private int handIn = -1;
    private int handInType;
    private int andOr;
    private String mostContent;

    public int getOffset() {
        return offset;
    }

    public int getHandIn() {
        return handIn;
    }

    public int getHandInType() {
        return handInType;
    }

    public int getAndOr() {
        return andOr;
    }

    public String getMostContent() {
        return mostContent;
    }

    @Override
    public String toString() {
        return "AsideRuleBean{offset=" + offset + ", handIn=" + handIn + ", handInType=" + handInType
                + ", andOr=" + andOr + ", mostContent='" + mostContent + "'}";
    }
}
