/*
 * Applies one student's call-quality change. The message object is parsed from a JSON string into
 * StuVolumeQuality, and the poor-quality id queue shared with TeaSignTabFragment is updated. The
 * first matching signed student then gets the new quality, followed by a true callback. The queue
 * changes even when the student is not yet signed, so dealNotOnLineAndVolume can mark that student
 * POOR after a later sign-in.
 */
package com.xh.sign.tea.worker;

import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.util.GsonUtil;
import com.xh.sign.common.bean.StuVolumeQuality;
import com.xh.sign.common.task.AbstractWeakWorker;
import com.xh.sign.common.task.Fetcher;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.VolumeQuality;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 指定学生音量变化
 */
public class SingleStudentWorker extends AbstractWeakWorker<Fetcher, Boolean, IWorkerBridge<Fetcher, Boolean>> {
    private static final String TAG = "SingleStudentWorker";
    private Object object;
    private ConcurrentLinkedQueue<Integer> volumeErrQueue;
    private List<StudentSignInfo> mHaveSignStuList;

    public SingleStudentWorker(ConcurrentLinkedQueue<Integer> volumeErrQueue, IWorkerBridge<Fetcher, Boolean> workerBridge, WorkerCancellation cancellation,
                               Object msg, List<StudentSignInfo> mHaveSignStuList) {
        super(workerBridge, cancellation);
        this.object = msg;
        this.volumeErrQueue = volumeErrQueue;
        this.mHaveSignStuList = mHaveSignStuList;
    }

    @Override
    protected void onExecuteAsyncTask(Fetcher fetcher) {
        CustomLogHelper.logWithSave2Local(TAG, "接受学生通话质量变化: " + object);
        // The raw message is logged first, and a parse that yields null ends the worker before the
        // queue is touched.
        StuVolumeQuality msg = GsonUtil.fromJson(StuVolumeQuality.class, (String) object);
        if (msg == null || mHaveSignStuList == null) {
            return;
        }

        // POOR adds the id if it is not already queued; any other quality removes one
        // occurrence. The queue is read when the fragment rebuilds its rows.
        if (msg.getVolumeQuality() == VolumeQuality.POOR.getCode()) {
            //保存质量弱的人员
            if (!volumeErrQueue.contains(msg.getUserId())) {
                volumeErrQueue.add(msg.getUserId());
            }

        } else {
            //通话质量恢复，从质量弱的人员中移除
            volumeErrQueue.remove(Integer.valueOf(msg.getUserId()));
        }

        // Only students already signed are updated in place; an unsigned id changes the queue
        // alone and triggers no callback.
        for (StudentSignInfo stu : mHaveSignStuList) {
            if (msg.getUserId() == stu.getUserId()) {
                stu.setVolumeQuality(msg.getVolumeQuality());
                // The callback fires only after a match, and the loop ends there, so a change
                // updates at most one student.
                maybeAsyncCallback(true);
                break;
            }
        }
    }

}
