/*
 * Marks each signed student as connected or broken off after the online-id list changes. The list
 * runs in place over the shared signed-student list handed in by the fragment, and the worker then
 * reports a single true callback. GOOD overwrites any earlier POOR mark, so a fresh online change
 * clears poor-quality marks for online students.
 */
package com.xh.sign.tea.worker;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.sign.common.task.AbstractWeakWorker;
import com.xh.sign.common.task.Fetcher;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.VolumeQuality;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在线人数变化时刷新已签到学生的在线状态
 */
public class OnlineWorker extends AbstractWeakWorker<Fetcher, Boolean, IWorkerBridge<Fetcher, Boolean>> {
    private CopyOnWriteArrayList<Integer> mOnline;
    private ArrayList<ClassRoomStuListBean> mAllStudents;
    private List<StudentSignInfo> mHaveSignStuList;

    public OnlineWorker(IWorkerBridge<Fetcher, Boolean> workerBridge, WorkerCancellation cancellation,
                          CopyOnWriteArrayList<Integer> onlineList ,   ArrayList<ClassRoomStuListBean> mAllStudents,
                          List<StudentSignInfo> mHaveSignStuList) {
        super(workerBridge, cancellation);
        this.mOnline = onlineList;
        this.mAllStudents = mAllStudents;
        this.mHaveSignStuList = mHaveSignStuList;
    }

    @Override
    protected void onExecuteAsyncTask(Fetcher fetcher) {
        // If any input is null, the worker returns without a callback; mAllStudents is only
        // checked for null and is not read afterwards.
        if (mOnline == null || mAllStudents == null || mHaveSignStuList == null) {
            return;
        }
        for (StudentSignInfo stu : mHaveSignStuList) {
            // Membership is tested by boxed user id; for example, online [3, 8] leaves student 8
            // GOOD and student 5 BREAK_OFF.
            if (!mOnline.contains(stu.getUserId())) {
                stu.setVolumeQuality(VolumeQuality.BREAK_OFF.getCode());
            } else {
                stu.setVolumeQuality(VolumeQuality.GOOD.getCode());
            }
        }
        // One callback covers the whole pass, whatever the number of students changed.
        maybeAsyncCallback(true);
    }

}
