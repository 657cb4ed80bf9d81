package com.xh.sign.tea.bean;

/**
 * The body of a like: who likes, 1 to like or 0 to take the like back, and whose sign is liked.
 */
public class ReqSignLike {
    private int userId;
    private int like;
    private int toUserId;

    public ReqSignLike(int userId, int like, int toUserId) {
        this.userId = userId;
        this.like = like;
        this.toUserId = toUserId;
    }
}
