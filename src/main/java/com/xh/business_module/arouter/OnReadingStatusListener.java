package com.xh.business_module.arouter;

/**
 * Told of the teacher's reading: its status changes and its submission counts.
 */
public interface OnReadingStatusListener {
    void doStatus(String readingId, int status);

    void onSubmitNum(int submittedNum, int noSubmittedNum, int reviewdNum, String readingId, int networkStatus);
}
