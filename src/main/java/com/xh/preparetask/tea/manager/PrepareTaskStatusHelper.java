/*
 * Singleton event hub that broadcasts preparation-task status beans to registered listeners.
 * Listeners are added and removed by equality, and doReadingStatus calls each one synchronously on
 * the caller's thread in registration order.
 */
package com.xh.preparetask.tea.manager;

import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 准备任务状态管理
 */
public class PrepareTaskStatusHelper {

    /**
     * Status codes for the bean's status field; nothing here checks a dispatched value against
     * them.
     */
    public static final int STATUS_SHOW =1;
    public static final int STATUS_CLOSE =2;
    public static final int STATUS_FORCE_CLOSE =3;
    public static final int STATUS_CHANGED_COURSE =4;
    public static final int STATUS_CHANGED_PDF =5;
    public static final int STATUS_CHANGED_IMGE =6;
    public static final int STATUS_OPEN_FAILED =7;


    /**
     * volatile lets the check-lock-check in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PrepareTaskStatusHelper instance;

    /**
     * Created lazily on the first add; while null, dispatch does nothing.
     */
    private List<OnPrepareTaskStatusListener> onSyncStatusListenerList;

    public static PrepareTaskStatusHelper getInstance(){
        if (instance==null){
            synchronized (PrepareTaskStatusHelper.class){
                if (instance==null){
                    instance = new PrepareTaskStatusHelper();
                }
            }
        }
        return instance;
    }

    private PrepareTaskStatusHelper(){

    }

    public void doReadingStatus(PrepareTaskStatusBean readingStatusBean) {
        if (onSyncStatusListenerList != null) {
            // Iterating over a snapshot lets a listener add or remove listeners during dispatch
            // without a ConcurrentModificationException; such changes take effect from the next
            // dispatch.
            List<OnPrepareTaskStatusListener> syncStatusListenerListCp =
                    new ArrayList<>(onSyncStatusListenerList);
            for (final OnPrepareTaskStatusListener syncStatusListener : syncStatusListenerListCp) {
                syncStatusListener.doStatus(readingStatusBean);
            }
        }
    }



    public void addPrepareTaskStatusListener(OnPrepareTaskStatusListener readingStatusListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        // Nulls and listeners already present by equals are ignored, so each listener receives
        // each event once.
        if (readingStatusListener != null && !onSyncStatusListenerList
                .contains(readingStatusListener)) {
            onSyncStatusListenerList.add(readingStatusListener);
        }
    }

    public void removePrepareTaskStatusListener(OnPrepareTaskStatusListener readingStatusListener) {
        if (onSyncStatusListenerList != null && readingStatusListener != null) {
            onSyncStatusListenerList.remove(readingStatusListener);
        }
    }

    /**
     * Drops every listener at once; the next add creates a fresh list.
     */
    public void clearPrepareTaskStatusListenerList() {
        onSyncStatusListenerList = null;
    }




    public interface OnPrepareTaskStatusListener {
        /**
         * 处理准备任务状态
         */
        void doStatus(PrepareTaskStatusBean prepareTaskStatusBean);
    }
}
