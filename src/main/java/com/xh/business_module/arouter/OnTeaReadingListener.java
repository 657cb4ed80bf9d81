package com.xh.business_module.arouter;

import com.xh.reading.common.bean.StuReadingBean;

import java.util.List;

/**
 * The one listener of the teacher's reading (set through TutorReadingManager): told the reading
 * list asked for, a reading closed at once and a reading that failed to start.
 */
public interface OnTeaReadingListener {
    /**
     * The reading list (showReadingList): the levels submitted and the ids of the students who
     * have not submitted (null when they could not be had).
     */
    void onShowReadingList(String readingId, List<StuReadingBean> readingList, List<Long> noSubmitStuIds);

    /**
     * The reading was closed at once (requestForceCloseReading).
     *
     * @param isCloseButton whether by the reading's close button
     */
    void onForceCloseReading(boolean isCloseButton);

    /**
     * The reading could not be started (requestOpenReading).
     */
    void onStartReadingFailed(int code, String msg);
}
