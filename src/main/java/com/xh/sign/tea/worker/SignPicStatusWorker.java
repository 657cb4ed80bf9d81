/*
 * Applies a photo show or hide state to one signed student, based on a PicShieldMsg whose student
 * id is matched against the shared signed list. The first matching student gets the new showPic
 * flag, and the worker reports a true callback. If no student matches, nothing changes and no
 * callback is made.
 */
package com.xh.sign.tea.worker;

import com.xh.common.log.HLog;
import com.xh.sign.common.bean.PicShieldMsg;
import com.xh.sign.common.task.AbstractWeakWorker;
import com.xh.sign.common.task.Fetcher;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.StudentSignInfo;

import java.util.List;

public class SignPicStatusWorker extends AbstractWeakWorker<Fetcher, Boolean, IWorkerBridge<Fetcher, Boolean>> {
    private static final String TAG = "SignPicStatusWorker";
    private PicShieldMsg msg;
    private List<StudentSignInfo> mHaveSignStuList;

    public SignPicStatusWorker(IWorkerBridge<Fetcher, Boolean> workerBridge, WorkerCancellation cancellation,
                               PicShieldMsg msg, List<StudentSignInfo> mHaveSignStuList) {
        super(workerBridge, cancellation);
        this.msg = msg;
        this.mHaveSignStuList = mHaveSignStuList;
    }

    @Override
    protected void onExecuteAsyncTask(Fetcher fetcher) {
        HLog.d("shield",msg.toString());
        HLog.d("shield",mHaveSignStuList.toString());
        // A null message or list ends the worker without a callback.
        if (msg == null || mHaveSignStuList == null) {
            return;
        }
        for (StudentSignInfo stu : mHaveSignStuList) {
            // The loop ends at the first match, so one message changes at most one student.
            if (msg.getStudentId() == stu.getUserId()) {
                HLog.d("shield","更改了");
                stu.setShowPic(msg.isShowPic());
                maybeAsyncCallback(true);
                break;
            }
        }
    }

}
