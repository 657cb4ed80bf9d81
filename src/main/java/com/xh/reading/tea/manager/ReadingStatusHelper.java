/*
 * Fans reading-status events out to registered listeners through one process-wide instance.
 * Callers register with addSyncStatusReadingListener, and doReadingStatus or doSubmitRate then
 * call every listener present at that moment. clearReadingListenerList drops the whole list, and
 * the next add starts a fresh one.
 */
package com.xh.reading.tea.manager;

import com.xh.business_module.arouter.OnReadingStatusListener;
import com.xh.reading.tea.bean.ReadingStatusBean;

import java.util.ArrayList;
import java.util.List;

public class ReadingStatusHelper {

    /**
     * volatile so the double-checked lock in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile ReadingStatusHelper instance;

    /**
     * Created lazily on the first add and set back to null by clearReadingListenerList. Both
     * dispatch methods check for null, so events sent before any add are silently dropped.
     */
    private List<OnReadingStatusListener> onSyncStatusListenerList;

    public static ReadingStatusHelper getInstance() {
        if (instance == null) {
            synchronized (ReadingStatusHelper.class) {
                if (instance == null) {
                    instance = new ReadingStatusHelper();
                }
            }
        }
        return instance;
    }

    private ReadingStatusHelper() {
    }

    /***
     * 处理需要管理类需要处理的逻辑
     */
    public void doReadingStatus(ReadingStatusBean statusBean) {
        if (onSyncStatusListenerList != null) {
            // Iterates over a copy, so a listener that adds or removes itself during its callback
            // does not make the loop throw ConcurrentModificationException.
            List<OnReadingStatusListener> clonedList = new ArrayList<>(onSyncStatusListenerList);
            for (OnReadingStatusListener callBack : clonedList) {
                callBack.doStatus(statusBean.getReadingId(),statusBean.getStatus());
            }
        }
    }
    public void doSubmitRate(int submittedNum,int noSubmittedNum, int reviewdNum,String readingId,int networkStatus) {
        if (onSyncStatusListenerList != null) {
            List<OnReadingStatusListener> clonedList = new ArrayList<>(onSyncStatusListenerList);
            for (OnReadingStatusListener callBack : clonedList) {
                callBack.onSubmitNum(submittedNum,noSubmittedNum,
                        reviewdNum,readingId,networkStatus);
            }
        }
    }

    /***
     * @param onSyncReadingListener 状态回调
     */
    public void addSyncStatusReadingListener(OnReadingStatusListener onSyncReadingListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        // Null and already-registered listeners are skipped, so each listener gets each event at
        // most once.
        if (onSyncReadingListener != null && !onSyncStatusListenerList.contains(onSyncReadingListener)) {
            onSyncStatusListenerList.add(onSyncReadingListener);
        }
    }

    /***
     * 移除回调监听
     * @param onSyncReadingListener
     */
    public void removeSyncReadingStatusListener(OnReadingStatusListener onSyncReadingListener) {
        if (onSyncStatusListenerList != null && onSyncReadingListener != null) {
            onSyncStatusListenerList.remove(onSyncReadingListener);
        }
    }

    /***
     * 清除监听数组
     */
    public void clearReadingListenerList(){
        onSyncStatusListenerList = null;
    }

}
