/*
 * Drains the queue of JSON sign messages and moves each matching student from the unsigned list to
 * the signed list, storing the sign images and photo visibility on the student. It updates the
 * title counts and per-class counts, then rebuilds the full adapter row list and returns it in a
 * SignCallback. With nothing queued, the callback only asks for a delayed refresh or a volume
 * refresh. The list changes happen under the SignWorker.class lock that
 * TeaSignTabFragment.showStuList also takes.
 */
package com.xh.sign.tea.worker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;
import com.xh.sign.common.task.AbstractWeakWorker;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.tea.bean.ClassSignInfoBean;
import com.xh.sign.tea.bean.SignState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignTitle;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SignWorker extends AbstractWeakWorker<SignFetcher, SignCallback, IWorkerBridge<SignFetcher, SignCallback>> {

    /**
     * These are the caller's lists and are changed in place, so the caller sees students move as
     * soon as the worker runs.
     */
    private List<StudentSignInfo> mHaveSignStuList, mUnSignStuList;
    private final boolean isTeaClient;
    private List<ClassSignInfoBean> signClassList;
    private int classRoomMode;

    public SignWorker(IWorkerBridge<SignFetcher, SignCallback> workerBridge, WorkerCancellation cancellation,
                      List<StudentSignInfo> mHaveSignStuList, List<StudentSignInfo> mUnSignStuList,
                      int classRoomMode, List<ClassSignInfoBean> signClassList) {
        super(workerBridge, cancellation);
        this.mHaveSignStuList = mHaveSignStuList;
        this.mUnSignStuList = mUnSignStuList;
        this.classRoomMode = classRoomMode;
        // Read once when the worker is built; it decides whether class rows are maintained.
        isTeaClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        this.signClassList = signClassList;
    }

    @Override
    protected void onExecuteAsyncTask(SignFetcher fetchData) {
        ConcurrentLinkedQueue<String> fetchQueue = fetchData.mAllSignStudentsQ;
        // An empty queue with no adapter change only asks the caller to schedule the next delayed
        // check.
        if (fetchQueue.isEmpty() && !fetchData.isAdapterDataChanged) {
            SignCallback callback = new SignCallback();
            callback.isDelayRefreshTask = true;
            maybeAsyncCallback(callback);
            return;
        }

        // An empty queue after an adapter change asks the caller to refresh the volume marks
        // instead of rebuilding the rows.
        if (fetchData.isAdapterDataChanged && fetchQueue.isEmpty()) {
            SignCallback callback = new SignCallback();
            callback.isRefreshVolume = true;
            maybeAsyncCallback(callback);
            return;
        }

        XHLog.i("sign_stu_", "there is some students");
        LinkedList<SignMsg> signMsgList = new LinkedList<>();

        // Each parsed entry is removed through the iterator, so a message is handled once. Entries
        // added during this loop may be left for the next run.
        Iterator<String> iterator = fetchQueue.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            JSONObject jsonObject = JSON.parseObject(next);
            SignMsg msg = new SignMsg();
            // fastjson's getIntValue yields 0 when "userId" is absent, so such a message matches
            // no real student.
            msg.userId = jsonObject.getIntValue("userId");
            msg.headUrl = jsonObject.getString("signThumbnailUrl");
            msg.signUrl = jsonObject.getString("signUrl");
            msg.desktopId = jsonObject.getString("desktopId");
            // An absent "showPic" key means the photo is shown.
            Boolean showPic = jsonObject.getBoolean("showPic");
            if (showPic == null) {
                msg.showPic = true;
            } else {
                msg.showPic = showPic;
            }
            signMsgList.add(msg);
            iterator.remove();
        }

        // When the unsigned list is empty, the messages already drained are dropped, and the
        // caller only gets a delayed-refresh request.
        synchronized (SignWorker.class) {
            if (!Utils.isListEmpty(mUnSignStuList)) {
                for (SignMsg signMsg : signMsgList) {
                    Iterator<StudentSignInfo> localIt = mUnSignStuList.iterator();
                    boolean moved = false;
                    while (localIt.hasNext()) {
                        StudentSignInfo studentSignInfo = localIt.next();
                        // A message whose user id is not in the unsigned list, such as a student
                        // who has already signed, moves nobody and changes no counts.
                        if (!(signMsg.userId == studentSignInfo.getUserId())) continue;
                        localIt.remove();
                        // Each move shifts one from the not-signed title count to the signed title
                        // count, keeping the titles in step with the list sizes.
                        StudentSignTitle.SINGED_TITLE.incrementCount();
                        StudentSignTitle.NOT_SINGED_TITLE.decrementCount();
                        studentSignInfo.setIsSign(SignState.SIGNED_STATE.getCode());
                        studentSignInfo.setSignThumbnailUrl(signMsg.headUrl);
                        studentSignInfo.setSignUrl(signMsg.signUrl);
                        studentSignInfo.setShowPic(signMsg.showPic);
                        mHaveSignStuList.add(studentSignInfo);
                        moved = true;
                        break;
                    }
                    // Class counts are raised only when a student moved, for every class row with
                    // a matching desktopId.
                    if (moved && enableClassItem()) {
                        int size = signClassList.size();
                        for (int z = 0; z < size; ++z) {
                            ClassSignInfoBean signInfoBean = signClassList.get(z);
                            if (TextUtils.equals(signInfoBean.getDesktopId(), signMsg.desktopId)) {
                                signInfoBean.incrementCount();
                            }
                        }
                    }
                }

                int haveSignStuListSize = mHaveSignStuList.size();
                int unSignStuListSize = mUnSignStuList.size();
                // The initial capacity counts the signed title and rows, plus the unsigned title
                // and rows when any remain. For example, 4 signed and 2 unsigned give 5 + 3 = 8,
                // and class rows grow the list beyond that.
                int size = 1 + haveSignStuListSize;
                if (unSignStuListSize > 0) {
                    size += (1 + unSignStuListSize);
                }
                final List<MultiItemEntity> finalRefreshStudents = new ArrayList<>(size);
                if (enableClassItem()) {
                    finalRefreshStudents.add(StudentSignTitle.CLASS_TITLE);
                    finalRefreshStudents.addAll(signClassList);
                }
                // The signed title is always added here, even when no student has signed yet.
                finalRefreshStudents.add(StudentSignTitle.SINGED_TITLE);
                finalRefreshStudents.addAll(mHaveSignStuList);

                if (unSignStuListSize > 0) {
                    // The unsigned section is added only for the teacher client, checked again
                    // here through RoleJudgmentHelper.
                    if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                        finalRefreshStudents.add(StudentSignTitle.NOT_SINGED_TITLE);
                        finalRefreshStudents.addAll(mUnSignStuList);
                    }
                }
                SignCallback callback = new SignCallback();
                callback.mAllFinalRefreshStudents = finalRefreshStudents;
                maybeAsyncCallback(callback);
            } else {
                SignCallback callback = new SignCallback();
                callback.isDelayRefreshTask = true;
                maybeAsyncCallback(callback);
            }
        }

    }

    /**
     * Class rows are used only on the teacher client in classroom mode 1; both the class counts
     * and the class section depend on this.
     */
    private boolean enableClassItem() {
        return isTeaClient && classRoomMode == 1;
    }

    private static class SignMsg {
        int userId;
        String headUrl;
        String signUrl;
        String desktopId;
        boolean showPic;
    }

}
