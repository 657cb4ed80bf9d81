/*
 * Applies a like-count update to one signed student. The message object is cast to String and
 * parsed with Gson into a SignLikeMsg. The first signed student whose user id matches takes the
 * newest count, and only a match triggers the callback.
 */
package com.xh.sign.tea.worker;

import com.xh.common.util.GsonUtil;
import com.xh.sign.common.bean.SignLikeMsg;
import com.xh.sign.common.task.AbstractWeakWorker;
import com.xh.sign.common.task.Fetcher;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.StudentSignInfo;

import java.util.List;

public class SignLikeWorker extends AbstractWeakWorker<Fetcher, Boolean, IWorkerBridge<Fetcher, Boolean>> {
    private static final String TAG = "SingleStudentWorker";
    private Object object;
    private List<StudentSignInfo> mHaveSignStuList;

    public SignLikeWorker(IWorkerBridge<Fetcher, Boolean> workerBridge, WorkerCancellation cancellation,
                          Object msg, List<StudentSignInfo> mHaveSignStuList) {
        super(workerBridge, cancellation);
        this.object = msg;
        this.mHaveSignStuList = mHaveSignStuList;
    }

    @Override
    protected void onExecuteAsyncTask(Fetcher fetcher) {
        // msg must be a JSON string; when parsing yields null, the worker returns without a
        // callback.
        SignLikeMsg msg = GsonUtil.fromJson(SignLikeMsg.class, (String) object);
        if (msg == null || mHaveSignStuList == null) {
            return;
        }
        for (StudentSignInfo stu : mHaveSignStuList) {
            // Stops at the first match, so when a user id appears twice in the list, only the
            // earlier entry is updated.
            if (msg.getStuId() == stu.getUserId()) {
                stu.setLikedCount(msg.getLikedNewestCount());
                maybeAsyncCallback(true);
                break;
            }
        }
    }

}
