/*
 * Student-side tab that shows who has signed for a task and reacts to photo-shield and like
 * messages. initView caches the student id and asks the presenter for the sign task. The
 * presenter's answer arrives in showStuList, which refreshes the inherited signed and unsigned
 * lists and the section counts. showStuList then builds the signed section off the main thread
 * before handing it to the adapter. The first list received while the task is unfinished also
 * starts a delayed refresh check.
 */
package com.xh.sign.stu.ui.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.bean.PicShieldMsg;
import com.xh.sign.common.ui.impl.BaseSignTabFragment;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignOrUnSign;
import com.xh.sign.tea.bean.StudentSignTitle;
import com.xh.sign.tea.worker.SignPicStatusWorker;
import com.xh.sign.tea.worker.SignWorker;

import java.util.ArrayList;
import java.util.List;

public class StuSignTabFragment extends BaseSignTabFragment {

	/**
	 * Guards delayCheckStudentRefresh, so only the first list received while the task is
	 * unfinished schedules it.
	 */
	private boolean isInit;
	/**
	 * Cached at init and compared with incoming shield messages to spot ones about this student.
	 */
	private int currentStuId;

	@Override
	protected void initView() {
		super.initView();
		currentStuId = StudentClassRoomConfig.getInstance().getStudentId();
		presenter.getSignTask(taskId);
	}

	@Override
	public void showStuList(StudentSignOrUnSign data) {
		ArrayList<StudentSignInfo> haveSignStuList = data.mHaveSignStuList;
		ArrayList<StudentSignInfo> unSignStuList = data.mUnSignStuList;
		//更新数据源
		synchronized (SignWorker.class) {
			mHaveSignStuList.clear();
			mHaveSignStuList.addAll(haveSignStuList);
			mUnSignStuList.clear();
			mUnSignStuList.addAll(unSignStuList);
		}
		StudentSignTitle.SINGED_TITLE.setStudentCount(haveSignStuList.size());
		StudentSignTitle.NOT_SINGED_TITLE.setStudentCount(unSignStuList.size());
		// Only the signed section is displayed. For example, three signed students give a title
		// plus three rows, four items in all. No signed students give an empty list, and the
		// unsigned students are only counted.
		final List mStudents = new ArrayList<>();
		AbstractRxAsyncTask<Object> abstractRxAsyncTask = new AbstractRxAsyncTask<Object>() {
			@Override
			protected Object call() {
				if (!Utils.isListEmpty(haveSignStuList)) {
					mStudents.add(StudentSignTitle.SINGED_TITLE);
					mStudents.addAll(haveSignStuList);
				}
				return new Object();
			}

			@Override
			protected void onResult(Object data) {
				mHaveSignAdapter.setNewData(mStudents);
				changeEmptyView();
			}
		};
		abstractRxAsyncTask.execute();
		if (isFinish == SignTaskState.UN_FINISH.getCode()) {
			if (!isInit) {
				isInit = true;
				delayCheckStudentRefresh();
			}
		}

	}

	@Override
	public void onMsgEvent(String tag, Object o) {
		try {
			//图片屏蔽状态变化
			if ("action_sign_pic_status_change".equals(tag)) {
				// The payload is a JSON string. An unparsable message returns here, which also
				// skips super.onMsgEvent and the like handling below.
				PicShieldMsg picShieldMsg = GsonUtil.fromJson(PicShieldMsg.class, (String) o);
				if (picShieldMsg == null) {
					return;
				}
				//属于当前任务
				if (TextUtils.equals(taskId, picShieldMsg.getTaskId()) && !mOnlineTaskService.isShutdown()) {
					mOnlineTaskService.submit(new SignPicStatusWorker(mPicShieldCallBack,
							mWorkerCancellation, picShieldMsg, mHaveSignStuList));
					// When the shielded photo is this student's own, an open preview dialog is
					// updated first, and then the student is told.
					if (picShieldMsg.getStudentId() == currentStuId) {
						boolean showPic = picShieldMsg.isShowPic();
						//先刷新界面
						if (picDialogPreView != null && picDialogPreView.isAdded()) {
							picDialogPreView.changeSelfPicShieldStatus(currentStuId, showPic);
						}
						//再提示文案
						ToastUtils.showShort(showPic ? "老师已取消对你的照片屏蔽" : "你拍摄的照片涉嫌违规，已被老师屏蔽");
					}
				}
			}
		} catch (Exception e) {
			// A failure here is only logged, so the base handler and like handling still run.
			e.printStackTrace();
			HLog.d("fzl", e.getMessage());
		}

		super.onMsgEvent(tag, o);

        if ("action_photo_sign_click_zan".equals(tag)) {
            //超级学生，无法点赞
            if (SuperRoleConfig.isInterceptInteractive(false)) {
                HLog.d("toZan", "超级学生无法点赞");
                return;
            }
            presenter.toZan(taskId, (StudentSignInfo) o);
        }

    }
}
