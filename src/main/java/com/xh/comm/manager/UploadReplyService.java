/*
 * Uploads one student's correction files on an IntentService worker and turns them into a
 * TeacherReplyReqBean.ReplyListBean. The thumbnail is uploaded first, unless it is already an
 * online URL. Its URL then seeds the reply bean, and uploadReplyFile uploads every stroke file and
 * attaches each result as an index entry. Results go back to the UploadReplyManager singleton
 * through its success and fail callbacks, which drive that manager's completion counting.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;

import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.Collections;
import java.util.List;

public class UploadReplyService extends IntentService {

  private static final String TAG = UploadReplyService.class.getSimpleName();

  private static final String ACTION_UPLOAD_REPLY_FILE = "action_upload_reply_file";
  private static final String ACTION_UPLOAD_SYN_REPLY_FILE = "action_syn_upload_reply_file";

  private static final String SEND_REPLY_INFO_BEAN = "send_reply_info_bean";

  public UploadReplyService() {
    super("UploadReplyService");
  }

  /**
   * Each call queues one Intent. IntentService handles queued Intents one after another, but the
   * HTTP callbacks may finish in any order.
   */
  public static void startUploadReplyFile(SendReplyInfoBean sendReplyInfoBean) {
    Intent intent = new Intent(Utils.getContext(), UploadReplyService.class);
    intent.setAction(ACTION_UPLOAD_REPLY_FILE);
    intent.putExtra(SEND_REPLY_INFO_BEAN, sendReplyInfoBean);
    Utils.getContext().startService(intent);
  }

  @Override
  protected void onHandleIntent(Intent intent) {

    if (intent != null) {
      String action = intent.getAction();
      if (ACTION_UPLOAD_REPLY_FILE.equals(action)) {
        SendReplyInfoBean sendReplyInfoBean = intent.getParcelableExtra(SEND_REPLY_INFO_BEAN);
        uploadThumbnailFile(sendReplyInfoBean);
      }
      else if (ACTION_UPLOAD_SYN_REPLY_FILE.equals(action)) {
        SendReplyInfoBean sendReplyInfoBean = intent.getParcelableExtra(SEND_REPLY_INFO_BEAN);
        uploadThumbnailFile(sendReplyInfoBean);
      }
    }
  }

  /**
   * 每个学生的每个批改都要上传完
   *
   * @param sendReplyInfoBean
   */
  private void uploadThumbnailFile(SendReplyInfoBean sendReplyInfoBean) {

    final int stuId = sendReplyInfoBean.getStuId();

    String thumbnailUrl = sendReplyInfoBean.getThumbnailUrl();

    HLog.d(TAG, "uploadThumbnailFile: 开始上传学生id=" + stuId + "的缩略图 thumbnailUrl=" + thumbnailUrl);

    // 缩略图已是线上地址时无需再上传
    if (SimpleCommonUtils.isOnlineUrl(thumbnailUrl)) {
      // A thumbnail that is already online is reused as it is, so a retried student whose
      // thumbnail went up before does not upload it again.
      TeacherReplyReqBean.ReplyListBean replyFileBean = new TeacherReplyReqBean.ReplyListBean(sendReplyInfoBean.getFinalScore(), thumbnailUrl, stuId);
      uploadReplyFile(sendReplyInfoBean, replyFileBean, sendReplyInfoBean.getStrokesFileBeanList());
    }
    else {
      // On success the returned online URL, not the local path, is stored in the reply bean before
      // the stroke files are uploaded.
      HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", thumbnailUrl, new RequestCallBack.UploadListener() {

        @Override
        public void onProgress(double progress) {

        }

        @Override
        public void onSuccess(String uploadUrl, String localPath, String onlineFileUrl, String... params) {
          HLog.d(TAG, "uploadReplyFile: 上传缩略图成功 学生id=" + stuId + "，+ onlineFileUrl=" + onlineFileUrl);
          TeacherReplyReqBean.ReplyListBean replyFileBean = new TeacherReplyReqBean.ReplyListBean(sendReplyInfoBean.getFinalScore(), onlineFileUrl, stuId);
          uploadReplyFile(sendReplyInfoBean, replyFileBean, sendReplyInfoBean.getStrokesFileBeanList());
        }

        @Override
        public void onFailed(String localPath, int code, String errorStr) {

          // A failed thumbnail reports the whole student as failed, and none of that student's
          // stroke files is uploaded.
          UploadReplyManager.getInstance().uploadReplyFailCallBack(sendReplyInfoBean);
          HLog.d(TAG, "uploadThumbnailFile: 上传缩略图失败，errorStr=" + errorStr);
        }
      });
    }

  }

  private void uploadReplyFile(final SendReplyInfoBean sendReplyInfoBean, final TeacherReplyReqBean.ReplyListBean replyFileBean, List<SendReplyStrokesFileBean> strokesFileList) {

    final int stuId = replyFileBean.getStuId();

    // 假如无笔迹文件的提交(只有得分)
    if (strokesFileList == null || strokesFileList.isEmpty()) {
      HLog.d(TAG, "uploadReplyFile: 学生id=" + stuId + "只有得分，没有批改笔迹文件");
      // Reply type 0 marks a reply that carries only a score.
      replyFileBean.setReplyType(0);
      UploadReplyManager.getInstance().uploadReplySuccessCallBack(replyFileBean);
    }
    else {

      HLog.d(TAG, "uploadReplyFile: 开始上传学生id=" + stuId + "的笔迹文件");

      // The list is non-empty here, so at least one upload starts and the student is reported
      // once, as a success or as a failure.
      final int totalSize = strokesFileList.size();

      // Only successes increment this count, so a single failed file keeps it below totalSize and
      // no success report is sent. For example, with 3 files where 2 succeed and 1 fails, the
      // count stays at 2 and only the failure report goes out.
      final int[] successSize = {0};

      // 同一学生只上报一次失败
      final boolean[] isFailReported = {false};

      for (int i = 0; i < totalSize; i++) {

        final SendReplyStrokesFileBean replyStrokesFileBean = strokesFileList.get(i);

        String reply = replyStrokesFileBean.getReply();

        HLog.d(TAG, "uploadReplyFile: i=" + i + ",localReplyPath=" + reply);
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004", reply, new RequestCallBack.UploadListener() {

          @Override
          public void onProgress(double progress) {

          }

          @Override
          public void onSuccess(String uploadUrl, String localPath, String onlineFileUrl, String... params) {
            HLog.d(TAG, "uploadReplyFile: 上传笔迹文件成功 学生id=" + stuId + "，index=" + replyStrokesFileBean.getIndex() + "，time=" + replyStrokesFileBean.getTime() + " onlineFileUrl=" + onlineFileUrl);
            // Each uploaded stroke file becomes one IndexesBean holding a single TimesBean with
            // the online URL, the file's time and an empty string. Entries are added in the order
            // the uploads succeed.
            TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean = new TeacherReplyReqBean.ReplyListBean.IndexesBean(replyStrokesFileBean.getIndex(), Collections.singletonList(
                new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(onlineFileUrl, replyStrokesFileBean.getTime(), "")));
            replyFileBean.addIndexes(indexesBean);
            successSize[0]++;
            if (successSize[0] == totalSize) {
              // The type is 2 for strokes with a score and 1 when finalScore is -1.
              int replyType = 2;
              if (sendReplyInfoBean.getFinalScore() == -1) {
                // 代表无加分
                replyType = 1;
              }

              replyFileBean.setReplyType(replyType);
              UploadReplyManager.getInstance().uploadReplySuccessCallBack(replyFileBean);
            }
          }

          @Override
          public void onFailed(String localPath, int code, String errorStr) {
            HLog.d(TAG, "uploadReplyFile 上传笔迹文件失败，errorStr=" + errorStr);
            if (!isFailReported[0]) {
              isFailReported[0] = true;
              UploadReplyManager.getInstance().uploadReplyFailCallBack(sendReplyInfoBean);
            }
          }
        });

      }
    }
  }
}
