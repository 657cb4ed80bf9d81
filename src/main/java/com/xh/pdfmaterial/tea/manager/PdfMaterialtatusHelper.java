/*
 * Process-wide event hub that fans out material status updates and publish progress to registered
 * listeners. Callers get the lazily created singleton and register with
 * addPrepareTaskStatusListener. doReadingStatus then delivers doStatus, and onSubmitNumChange
 * delivers onSubmitNum. The list is built on the first add and dropped by clear, after which
 * dispatch does nothing until someone registers again.
 */
package com.xh.pdfmaterial.tea.manager;

import com.xh.pdfmaterial.stu.bean.SubmitDetail;
import com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PDF学习资料的状态辅助类（发布资料的进度等）
 */
public class PdfMaterialtatusHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PdfMaterialtatusHelper instance;
    private List<OnPrepareTaskStatusListener> onSyncStatusListenerList;

    public static PdfMaterialtatusHelper getInstance() {
        if (instance == null) {
            synchronized (PdfMaterialtatusHelper.class) {
                if (instance == null) {
                    instance = new PdfMaterialtatusHelper();
                }
            }
        }
        return instance;
    }

    private PdfMaterialtatusHelper() {
    }

    /**
     * 分发学习资料状态
     */
    public void doReadingStatus(PdfMaterialStatusBean statusBean) {
        if (onSyncStatusListenerList != null) {
            //浅拷贝一份，避免遍历时列表被修改
            Iterator<OnPrepareTaskStatusListener> iterator = new ArrayList<>(onSyncStatusListenerList).iterator();
            while (iterator.hasNext()) {
                iterator.next().doStatus(statusBean);
            }
        }
    }
    
    /**
     * 发布中状态
     */
    public void onSubmitNumChange(SubmitDetail detail) {
        // A null detail is dropped rather than dispatched, since its five values are read out for
        // each listener.
        if (onSyncStatusListenerList != null && detail != null) {
            //浅拷贝一份，避免遍历时列表被修改
            Iterator<OnPrepareTaskStatusListener> iterator = new ArrayList<>(onSyncStatusListenerList).iterator();
            while (iterator.hasNext()) {
                iterator.next().onSubmitNum(detail.getSubmitNum(), detail.getTotalNum(),detail.getChoiceCount(),detail.getContent(),detail.getChoiceCountNum());
            }
        }
    }

    public void addPrepareTaskStatusListener(OnPrepareTaskStatusListener onPrepareTaskStatusListener) {
        if (onSyncStatusListenerList == null) {
            onSyncStatusListenerList = new ArrayList<>();
        }
        if (onPrepareTaskStatusListener != null) {
            // Registration is deduplicated by equals, so adding the same listener twice still
            // gives one callback per event.
            if (!onSyncStatusListenerList.contains(onPrepareTaskStatusListener)) {
                onSyncStatusListenerList.add(onPrepareTaskStatusListener);
            }
        }
    }

    public void removePrepareTaskStatusListener(OnPrepareTaskStatusListener syncProgressListener) {
        if (onSyncStatusListenerList != null) {
            if (syncProgressListener != null) {
                onSyncStatusListenerList.remove(syncProgressListener);
            }
        }
    }

    public interface OnPrepareTaskStatusListener {
        /**
         * 学习资料内容
         */
        void doStatus(PdfMaterialStatusBean statusBean);
        /**
         * 正在发布学习资料
         * @param submitNum 发送的数量
         * @param totalNum 总数
         * @param choiceCount  选中的数量  0 表示没有选中学生
         */
        void onSubmitNum(int submitNum, int totalNum, int choiceCount, String title, int choiceCountNum);
    }

    public void clear() {
        // This drops every listener at once, and a later add builds a fresh empty list.
        onSyncStatusListenerList = null;
    }
}
