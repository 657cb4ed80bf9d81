/*
 * Teacher-side tab listing class rows, signed students and unsigned students for one sign task.
 * showStuList copies the latest lists into the shared fields under the SignWorker.class lock, sets
 * the title counts and builds the adapter rows in an async task. While the task is unfinished,
 * signed rows carry an online or call-quality mark, and the fragment also registers an
 * online-count listener. That listener, and the call-quality messages, hand the shared signed list
 * to workers on mOnlineTaskService, which change the students in place. onDestroy removes the
 * listener again.
 */
package com.xh.sign.tea.ui.impl;

import android.os.Bundle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.sign.common.presenter.impl.SignTabPresenter;
import com.xh.sign.common.ui.impl.BaseSignTabFragment;
import com.xh.sign.tea.bean.ClassSignInfoBean;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignOrUnSign;
import com.xh.sign.tea.bean.StudentSignTitle;
import com.xh.sign.tea.bean.VolumeQuality;
import com.xh.sign.tea.worker.OnlineWorker;
import com.xh.sign.tea.worker.SignWorker;
import com.xh.sign.tea.worker.SingleStudentWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeaSignTabFragment extends BaseSignTabFragment {
    private ArrayList<StudentSignInfo> signedMember;
    private ArrayList<StudentSignInfo> unSignedMember;
    /**
     * Set on the first showStuList while the task is unfinished, so delayCheckStudentRefresh
     * starts only once per fragment instance.
     */
    private boolean isInit;
    protected ArrayList<ClassSignInfoBean> signClassList;

    @Override
    public void onDestroy() {
        super.onDestroy();
        HLog.d("xhhyj", "TeaSignTabFragment 移除监听");
        // Removes the listener that setOnlineStuCountListener added, so the helper holds no
        // reference to this fragment after it is destroyed.
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        Bundle arguments = getArguments();
        // Without arguments, all three lists stay null and are handed to the presenter as null.
        if (null != arguments) {
            signedMember = arguments.getParcelableArrayList("signedMember");
            unSignedMember = arguments.getParcelableArrayList("unSignedMember");
            signClassList = arguments.getParcelableArrayList("classList");
        }
    }

    @Override
    protected void initView() {
        // Sends the lists read in getBundleData, together with classRoomMode, to the presenter.
        super.initView();
        ((SignTabPresenter) presenter)
                .handData(signedMember, unSignedMember, classRoomMode, signClassList);
    }

    /**
     * Each online-list change is turned into an OnlineWorker that marks every signed student as
     * connected or broken off.
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = new PersonStatisticsHelper.OnlineChangedListener() {
        @Override
        public void onChanged(CopyOnWriteArrayList<Integer> onlineList, ArrayList<ClassRoomStuListBean> allStudents) {
            // Once the service is shut down, online changes are ignored rather than submitted.
            if (!mOnlineTaskService.isShutdown()) {
                mOnlineTaskService.submit(new OnlineWorker(mVolumeWorkerCallback,
                        mWorkerCancellation, onlineList,allStudents,
                        mHaveSignStuList));
            }
        }
    };

    /**
     * 显示签到名单
     *
     * @param signOrUnSign 数据
     */
    @Override
    public void showStuList(final StudentSignOrUnSign signOrUnSign) {
        final ArrayList<StudentSignInfo> haveSignStuList = signOrUnSign.mHaveSignStuList;
        final ArrayList<StudentSignInfo> mUnSignStuList = signOrUnSign.mUnSignStuList;
        final ArrayList<ClassSignInfoBean> classList = signOrUnSign.classList;

        // Takes the same class lock as SignWorker, so a worker never moves a student between the
        // lists while they are being replaced here.
        synchronized (SignWorker.class) {
            mHaveSignStuList.clear();
            mHaveSignStuList.addAll(haveSignStuList);
            this.mUnSignStuList.clear();
            this.mUnSignStuList.addAll(mUnSignStuList);
            mClassSignList.clear();
            mClassSignList.addAll(classList);
        }

        // Title counts come from the incoming lists; for example, 3 signed and 2 unsigned give the
        // class title 5.
        StudentSignTitle.SINGED_TITLE.setStudentCount(haveSignStuList.size());
        StudentSignTitle.NOT_SINGED_TITLE.setStudentCount(mUnSignStuList.size());
        StudentSignTitle.CLASS_TITLE.setStudentCount(mUnSignStuList.size() + haveSignStuList.size());
        final List<MultiItemEntity> mStudents = new ArrayList<>();
        // call builds the row list, and onResult hands it to the adapter and registers the online
        // listener only while the task is unfinished.
        new AbstractRxAsyncTask<Object>() {
            @Override
            protected Object call() {
                // Class rows appear only in classroom mode 1 and only when the class list is
                // non-empty; each non-empty section gets its title row first.
                if (classRoomMode == 1 && !Utils.isListEmpty(classList)) {
                    mStudents.add(StudentSignTitle.CLASS_TITLE);
                    mStudents.addAll(classList);
                }
                if (!Utils.isListEmpty(haveSignStuList)) {
                    mStudents.add(StudentSignTitle.SINGED_TITLE);
                    // An unfinished task annotates the signed students with online and
                    // call-quality state; a finished task lists them unchanged.
                    if (isFinish == SignTaskState.UN_FINISH.getCode()) {
                        dealNotOnLineAndVolume(mStudents, haveSignStuList);
                    } else {
                        mStudents.addAll(haveSignStuList);
                    }
                }
                if (!Utils.isListEmpty(mUnSignStuList)) {
                    mStudents.add(StudentSignTitle.NOT_SINGED_TITLE);
                    mStudents.addAll(mUnSignStuList);
                }
                return new Object();
            }

            @Override
            protected void onResult(Object o) {
                mHaveSignAdapter.setNewData(mStudents);
                changeEmptyView();
                // 任务未结束时监听在线人数变化
                if (isFinish == SignTaskState.UN_FINISH.getCode()) {
                    setOnlineStuCountListener();
                }
            }
        }.execute();

        // Runs after the async task is started, not after it completes, and only on the first call
        // while the task is unfinished.
        if (isFinish == SignTaskState.UN_FINISH.getCode() && !isInit) {
            isInit = true;
            delayCheckStudentRefresh();
        }
    }

    /**
     * 设置在线人数变化的监听
     */
    protected void setOnlineStuCountListener() {
        HLog.d("xhhyj", "TeaSignTabFragment 添加监听");
        // 设置学生在线数量监听
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    /**
     * 处理已签到学生中不在线和通话质量差的人员音量等级
     *
     * @param students        签到和未签的学生列表数据
     * @param haveSignStuList 已签到的学生
     */
    private void dealNotOnLineAndVolume(List<MultiItemEntity> students, ArrayList<StudentSignInfo> haveSignStuList) {
        // A nested scan against the offline list sets each signed student's quality. For example,
        // signed ids 5 and 7, offline list [7] and volumeErrQueue [5] give 5 POOR and 7 BREAK_OFF.
        // An online student who is not in the queue keeps the quality it already had.
        int hSize = haveSignStuList.size();
        ArrayList<ClassRoomStuListBean> outlineStuList = PersonStatisticsHelper.getInstance().getOutlineList();
        int outSize = outlineStuList.size();

        for (int i = 0; i < hSize; i++) {
            StudentSignInfo signee = haveSignStuList.get(i);
            int signUserId = signee.getUserId();
            boolean contains = false;
            for (int j = 0; j < outSize; j++) {
                if (outlineStuList.get(j).getStuUserId() == signUserId) {
                    contains = true;
                    break;
                }
            }
            // Being offline takes priority over poor quality; the error queue is checked only for
            // students who are online.
            if (!contains) {
                // 质量差处理
                if (volumeErrQueue.contains(signUserId)) {
                    signee.setVolumeQuality(VolumeQuality.POOR.getCode());
                }
            } else {
                // 不在线时，通话质量设置为不在线
                signee.setVolumeQuality(VolumeQuality.BREAK_OFF.getCode());
            }
            students.add(signee);
        }
    }

    @Override
    public void onMsgEvent(String code, Object msg) {
        // A refused photo is handled before the base class sees the code and returns at once, so
        // super.onMsgEvent is skipped for it.
        if ("action_photo_sign_pic_refuse".equals(code)) {
            presenter.showChangePicMenu((StudentSignInfo) msg, taskId);
            return;
        }

        super.onMsgEvent(code, msg);
        // Casts of msg to StudentSignInfo and the worker submissions run inside this catch, so a
        // bad message is logged instead of thrown.
        try {
            if ("code_stu_volume_quality".equals(code)) {
                // 更新学生通话质量
                if (!mOnlineTaskService.isShutdown()) {
                    // SingleStudentWorker updates volumeErrQueue and the matching signed student;
                    // dealNotOnLineAndVolume reads that queue on the next rebuild.
                    mOnlineTaskService.submit(new SingleStudentWorker(volumeErrQueue, mVolumeWorkerCallback,
                            mWorkerCancellation, msg, mHaveSignStuList));
                }
            }

            if("action_photo_sign_click_zan".equals(code)) {
                StudentSignInfo info = (StudentSignInfo) msg;
                presenter.toZan(taskId,info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("fzl", e.getMessage());
        }
    }
}
