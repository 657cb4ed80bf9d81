/*
 * Runs one round of uploading teachers' correction replies for one or more students and decides
 * what happens once every student has answered. A start overload calls initData to reset the
 * shared state and mark a round as running. It then hands each SendReplyInfoBean to
 * UploadReplyService, which reports each student back through uploadReplySuccessCallBack or
 * uploadReplyFailCallBack. whetherUploadFinally counts those reports, moves the progress bar and,
 * at the end, either forwards the results through sendMessage or offers to retry the failures.
 * Only the synchronous single-student start leads to sendReplyStrokes, which submits the results
 * and updates the database.
 */
package com.xh.comm.manager;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.xh.business_module.R;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.TeacherSingleCorrectUploadBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.SendReplyManager;

import java.util.ArrayList;
import java.util.List;

public class UploadReplyManager {

  private static final String TAG = UploadReplyManager.class.getSimpleName();

  /**
   * This is a lazily created singleton with no locking, and every piece of round state lives in
   * this one instance.
   */
  private static UploadReplyManager instance;
  private String mTaskId;
  /**
   * This flag picks which broadcast sendMessage sends when not in synchronous mode: the
   * single-correction one or the batch one.
   */
  private boolean mIsSingleCorrect;
  /**
   * When this is true, sendMessage submits the results through sendReplyStrokes instead of
   * broadcasting them. Only the start(taskId, nextTag, bean) overload sets it.
   */
  private boolean mIsSyn;
  /**
   * This is the completion threshold: the round ends once successes plus failures reach it.
   */
  private int mTotalStudentCount;
  /**
   * clearCache does not reset this field, so it keeps the value from the last start call that set
   * one.
   */
  private int mNextTag;

  /**
   * initData sets this and only uploadEnd clears it. While it is set, every start call is refused.
   */
  private boolean mIsUploading;

  /**
   * Both result lists are created lazily. A null success list makes sendMessage treat the round as
   * having no successes.
   */
  private List<SendReplyInfoBean> mFailSendReplyInfoBeanList;
  private List<TeacherReplyReqBean.ReplyListBean> mSuccessReplyListBeanList;

  private ProgressBar mProgressBar;

  private UploadReplyManager() {
  }

  public static UploadReplyManager getInstance() {
    if (instance == null) {
      instance = new UploadReplyManager();
    }
    return instance;
  }

  /**
   * 批量上传多个学生的批改内容
   *
   * @param sendReplyInfoBeans
   * @param progressBar
   */
  public void start(List<SendReplyInfoBean> sendReplyInfoBeans, ProgressBar progressBar) {

    // 是否可以继续
    boolean isCanContinue = initData("", false, false, sendReplyInfoBeans.size());

    if (isCanContinue) {

      // The progress bar is stored after initData because clearCache inside initData nulls
      // mProgressBar. With an empty list, no service starts and no callback arrives, so the round
      // stays open until uploadEnd or cancelUploadFile is called.
      mProgressBar = progressBar;
      if (progressBar != null) {
        // The bar counts successes only. For example, with 5 students where 3 succeed, it stops at
        // 3 of 5.
        progressBar.setMax(mTotalStudentCount);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
      }

      CommonDialogHelper.getInstance().showProgress(true);

      for (SendReplyInfoBean sendReplyInfoBean : sendReplyInfoBeans) {
        UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
      }
    }
  }

  /**
   * 单批改，上传后同步提交批改
   *
   * @param taskId
   * @param nextTag
   * @param sendReplyInfoBean
   */
  public void start(String taskId, int nextTag, SendReplyInfoBean sendReplyInfoBean) {

    // The task id is needed later by sendReplyStrokes and the database update, both of which read
    // mTaskId.
    boolean isCanContinue = initData(taskId, true, true, 1);

    if (isCanContinue) {
      mNextTag = nextTag;
      CommonDialogHelper.getInstance().showProgress(true);
      UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
    }
  }

  /**
   * 单批改
   *
   * @param sendReplyInfoBean
   */
  public void start(SendReplyInfoBean sendReplyInfoBean) {

    boolean isCanContinue = initData("", true, false, 1);

    if (isCanContinue) {
      CommonDialogHelper.getInstance().showProgress(true);
      UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
    }
  }

  /**
   * 单批改，带上下一个的标记
   *
   * @param nextTag
   * @param sendReplyInfoBean
   */
  public void start(int nextTag, SendReplyInfoBean sendReplyInfoBean) {

    boolean isCanContinue = initData("", true, false, 1);

    if (isCanContinue) {
      mNextTag = nextTag;
      CommonDialogHelper.getInstance().showProgress(true);
      UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
    }
  }

  /**
   * 初始化必要的数据
   *
   * @param taskId
   * @param isSingleCorrect
   */
  private boolean initData(String taskId, boolean isSingleCorrect, boolean isSyn, int studentNum) {

    HLog.d(TAG, "initData: 任务id=" + taskId + " 单批吗=" + isSingleCorrect + " 同步吗=" + isSyn + " studentNum=" + studentNum);

    // This guard keeps a second round from overwriting the counters and result lists of one still
    // in progress.
    if (mIsUploading) {
      ToastUtils.showShort("正在上传，请稍后再试...");
      HLog.d(TAG, "start: 正在上传中了，取消这次的吧。。。");
      return false;
    }

    // Results from an earlier round are dropped first, so they cannot count toward this round's
    // total.
    clearCache();

    this.mTaskId = taskId;
    this.mIsSyn = isSyn;

    mIsSingleCorrect = isSingleCorrect;
    mTotalStudentCount = studentNum;
    mIsUploading = true;

    return true;
  }

  private void clearCache() {

    // 属性
    mIsSyn = false;
    mProgressBar = null;
    mIsSingleCorrect = false;
    mTaskId = "";
    mTotalStudentCount = 0;

    // 回调结果
    mSuccessReplyListBeanList = null;
    mFailSendReplyInfoBeanList = null;
  }

  public void uploadReplyFailCallBack(SendReplyInfoBean sendReplyInfoBean) {
    HLog.d(TAG, "uploadReplyFailCallBack: 学生id=" + sendReplyInfoBean.getStuId() + "的批改内容都上传失败 ");

    if (mFailSendReplyInfoBeanList == null) {
      mFailSendReplyInfoBeanList = new ArrayList<>();
    }

    mFailSendReplyInfoBeanList.add(sendReplyInfoBean);

    whetherUploadFinally();
  }

  public void uploadReplySuccessCallBack(TeacherReplyReqBean.ReplyListBean replyListBeans) {
    HLog.d(TAG, "uploadReplySuccessCallBack: 学生id=" + replyListBeans.getStuId() + "的批改内容都上传成功 ");

    if (mSuccessReplyListBeanList == null) {
      mSuccessReplyListBeanList = new ArrayList<>();
    }

    mSuccessReplyListBeanList.add(replyListBeans);

    whetherUploadFinally();
  }

  private void whetherUploadFinally() {
    int successCount = mSuccessReplyListBeanList == null ? 0 : mSuccessReplyListBeanList.size();
    int failCount = mFailSendReplyInfoBeanList == null ? 0 : mFailSendReplyInfoBeanList.size();

    HLog.d(TAG, "whetherUploadFinally: successCount=" + successCount + " failCount=" + failCount);

    if (mProgressBar != null) {
      HLog.d(TAG, "whetherUploadFinally: successCount=" + successCount + mProgressBar.getMax());
      mProgressBar.setProgress(successCount);
    }

    // The >= test matters after a retry. For example, with 4 students where 3 succeed and 1 fails,
    // the dialog retries the 1 and empties the fail list. If the retry then succeeds, the success
    // count becomes 4 and this branch runs again.
    if ((successCount + failCount) >= mTotalStudentCount) {

      // Hiding the bar is posted to the main thread through ViewHandler, while setProgress above
      // runs on the calling thread.
      ViewHandler.runOnMain(new Runnable() {
        @Override
        public void run() {
          if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
          }
        }
      });

      HLog.d(TAG, "whetherUploadFinally: 全部学生完成 总共" + mTotalStudentCount + "个学生，成功了" + successCount + " 失败了" + failCount);

      if (failCount == 0) {
        sendMessage(true);
      }
      else {
        // The first button (cancel) closes the round with whatever succeeded. The second button
        // (confirm) re-sends only the failed students.
        CommonNewInstanceDialogHelper.getInstance().setMsgContent("有" + failCount + "学生批改文件上传失败，是否继续上传").setFirstButtonText(Utils.getString(R.string.cancel)).setSecButtonText(Utils
            .getString(R.string.confirm)).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {

          @Override
          public void firstButtonClick() {
            sendMessage(true);
          }

          @Override
          public void secButtonClick() {
            if (mFailSendReplyInfoBeanList != null) {
              // The retry works from a copy, and the live list is emptied so that only new
              // failures from the retried students count toward completion.
              List<SendReplyInfoBean> failSendReplyInfoBeanList = new ArrayList<>(mFailSendReplyInfoBeanList);
              mFailSendReplyInfoBeanList.clear();
              HLog.d(TAG, "secButtonClick: 清空失败集合 mFailSendReplyInfoBeanList.size=" + mFailSendReplyInfoBeanList.size());

              for (SendReplyInfoBean sendReplyInfoBean : failSendReplyInfoBeanList) {
                UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
              }
            }

            // Passing false forwards the current successes but keeps mIsUploading set, so the
            // retried students' callbacks land in this same round. In synchronous mode
            // sendReplyStrokes ignores this flag and ends the round itself.
            sendMessage(false);

          }
        }).show(false);
      }
    }
  }

  /**
   * closing decides whether uploadEnd runs after a broadcast. Callers pass false only from the
   * retry branch.
   */
  private void sendMessage(boolean closing) {
    HLog.d(TAG, "uploadFinalOneStudentReply: 所有学生的批改内容上传结束");

    if (mSuccessReplyListBeanList != null) {
      if (mIsSyn) {
        // 同步时直接提交批改
        sendReplyStrokes();
      }
      else {
        if (mIsSingleCorrect) {
          // Copies are broadcast so that receivers do not share the live list, which a retry can
          // still grow.
          ContextMessage.sendMsg("action_teacher_single_upload_reply_files_end", new TeacherSingleCorrectUploadBean(mNextTag, new ArrayList<>(mSuccessReplyListBeanList)));
        }
        else {
          ContextMessage.sendMsg("action_teacher_total_upload_reply_files_end", new ArrayList<>(mSuccessReplyListBeanList));
        }

        if (closing) {
          uploadEnd();
        }
      }
    }
    else {
      HLog.d(TAG, "sendMessage: 成功的学生批改为0");

      if (closing) {
        uploadEnd();
      }
    }
  }

  private void sendReplyStrokes() {
    // This submits every collected success under mTaskId. Both callbacks end the round through
    // uploadEnd.
    SendReplyManager.getInstance().sendReply(new TeacherReplyReqBean(mTaskId, mSuccessReplyListBeanList), new SendReplyManager.SendReplyResultObserver() {

      @Override
      public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrected) {

        // Only the first entry of each list is used, which matches the single-student synchronous
        // start. An empty result skips the updates but still ends the round.
        if (isCorrected.size() > 0) {
          HLog.d(TAG, "successCallBack: 批改成功！");
          if (mSuccessReplyListBeanList != null) {
            CorrectAnswerResBean.IsCorrectBean isCorrectBean = isCorrected.get(0);
            final TeacherReplyReqBean.ReplyListBean currentReplyListBean = mSuccessReplyListBeanList.get(0);
            // 更新批改状态到数据库
            TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, isCorrectBean.getIsCorrected(), currentReplyListBean);
            // 发消息刷新批阅状态
            ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", mNextTag);
            // 让发送可以点击
            ContextMessage.sendMsg("action_tea_single_send_enable", null);
            // 通知处理该学生的作答
            ContextMessage.sendMsg("action_tea_do_something_to_student_answer", new CorrectStudentChannelBean(mTaskId, currentReplyListBean.getStuId()));
          }
        }

        uploadEnd();
      }

      @Override
      public void failedCallBack(int code, String errorStr) {
        uploadEnd();
      }
    });
  }

  public boolean isUploading() {
    return mIsUploading;
  }

  /**
   * This stops the upload service and ends the round at once, whatever reports are still pending.
   */
  public void cancelUploadFile() {
    Intent intent = new Intent(Utils.getContext(), UploadReplyService.class);
    Utils.getContext().stopService(intent);
    uploadEnd();
  }

  /**
   * uploadEnd is reached from sendMessage when closing is true, from both SendReplyManager
   * callbacks, and from cancelUploadFile. It reopens the manager for the next start and hides the
   * progress dialog.
   */
  public void uploadEnd() {
    HLog.d(TAG, "uploadEnd: mIsUploading=false");
    mIsUploading = false;
    clearCache();
    CommonDialogHelper.getInstance().hideProgress();
  }

}
