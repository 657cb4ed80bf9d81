/*
 * Uploads a batch of local files in the background of an IntentService and collects their online
 * URLs. startUploadAction packs the clear flag and the list of UploadFileBean into an Intent,
 * onHandleIntent unpacks it on the service's worker thread, and handleUploadAction starts one
 * BatchUploadFileManager upload per bean, tagged with the bean's index. Each callback counts as
 * one answer, and a success writes its URL back into the bean whose index matches. When the
 * answers reach the list size, the whole list goes to batchUploadSuccess.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;

import com.xh.comm.bean.UploadFileBean;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.util.ArrayList;

public class UploadFileService extends IntentService {

  private static final String TAG = UploadFileService.class.getSimpleName();

  private static final String ACTION_UPLOAD_FILE = "action_upload_file";
  private static final String EXTRA_UPLOAD_LIST = "extra_upload_list";
  private static final String IS_CLEAR_FILE = "is_clear_file";

  public UploadFileService() {
    super("DownloadTempStrokesService");
  }

  /**
   * The isClearFile flag is not used here; it is passed unchanged to every singleUploadWithIndex
   * call.
   */
  public static void startUploadAction(boolean isClearFile, ArrayList<UploadFileBean> list) {
    Intent intent = new Intent(Utils.getContext(), UploadFileService.class);
    intent.setAction(ACTION_UPLOAD_FILE);
    intent.putExtra(IS_CLEAR_FILE, isClearFile);
    intent.putParcelableArrayListExtra(EXTRA_UPLOAD_LIST, list);
    Utils.getContext().startService(intent);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (ACTION_UPLOAD_FILE.equals(action)) {
        final boolean isClearFile = intent.getBooleanExtra(IS_CLEAR_FILE, false);
        final ArrayList<UploadFileBean> uploadFileBeanArrayList = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_LIST);
        handleUploadAction(isClearFile, uploadFileBeanArrayList);
      }
    }
  }

  private void handleUploadAction(final boolean isClearFile, final ArrayList<UploadFileBean> uploadFileBeanArrayList) {

    // The completion test compares the answer counter with this size. For example, with 3 beans
    // where 2 succeed and 1 fails, the third answer brings the counter to 3 and the list goes out
    // with two URLs set. An empty list starts nothing, so batchUploadSuccess is not called.
    final int totalSize = uploadFileBeanArrayList.size();
    HLog.d(TAG, "handleUploadAction: 一共几张=" + totalSize);

    // A one-element array is used so that the anonymous callbacks can change the count, which a
    // plain local captured by them cannot.
    final int[] successSize = {0};

    for (final UploadFileBean uploadFileBean : uploadFileBeanArrayList) {

      final int index = uploadFileBean.getIndex();
      String localPath = uploadFileBean.getLocalPath();

      HLog.d(TAG, "去上传文件:  index=" + index + " onlineUrl = " + localPath);

      BatchUploadFileManager.getInstance().singleUploadWithIndex(localPath, isClearFile, new BatchUploadFileManager.UploadFileResultWithIndexObserver() {

        @Override
        public void onSuccessCallBackWithIndex(String url, Object[] objects) {
          // Failures also increment this counter, so batchUploadSuccess fires once every file has
          // answered, with the URLs of those that went up.
          successSize[0]++;

          // The index is read back from the callback's objects rather than from the loop variable,
          // and then matched against the bean indexes.
          int indexFromRes = (int) objects[0];

          HLog.d(TAG, "singleUpload: 上传成功了 index=" + indexFromRes + " onlineFileUrl=" + url);

          // Only the first bean with a matching index receives the URL; if indexes repeat, any
          // later beans keep no URL.
          for (UploadFileBean uploadFileBean : uploadFileBeanArrayList) {
            if (uploadFileBean.getIndex() == indexFromRes) {
              uploadFileBean.setOnlineUrl(url);
              break;
            }
          }
          if (successSize[0] == totalSize) {
            BatchUploadFileManager.getInstance().batchUploadSuccess(uploadFileBeanArrayList);
          }
        }

        @Override
        public void onFailedCallBack(String tag, int code, String content, Object[] objects) {
          successSize[0]++;

          // This log uses the index and path captured from the loop, because the failure
          // callback's own arguments are not read.
          HLog.d(TAG, "onDownloadFailed: 有文件上传失败 index=" + index + " localPath=" + localPath + " code=" + code + " msg=" + content);
          if (successSize[0] == totalSize) {
            BatchUploadFileManager.getInstance().batchUploadSuccess(uploadFileBeanArrayList);
          }
        }
      }, index);

    }
  }

}
