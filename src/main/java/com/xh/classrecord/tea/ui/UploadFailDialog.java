/*
 * Shows a list of screenshots whose upload failed and lets the user retry them all with one
 * button. The owner hands in the list through setScreenshotBeans, and initView then binds that
 * same list object to UploadFailAdapter. A retry tap sorts the waiting items into two batches for
 * UploadTask. Success deletes the items' database records and drops their rows, while failure
 * marks them loadType 2. Bus events in onMsgEvent update single items by id, and once the list is
 * empty isLoadingComplete swaps the list for the empty-state text.
 */
package com.xh.classrecord.tea.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.task.UploadTask;
import com.xh.classrecord.common.UploadFailAdapter;
import com.xh.classrecord_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadFailDialog extends BaseDialogFragment {

    private TextView tvEmpty;
    private ImageView ivClose;
    private RecyclerView rvUploadFail;
    private LinearLayout llDownloadBtn;
    private UploadFailAdapter uploadFailAdapter;
    /**
     * The adapter is built with whatever list this field holds when initData runs, so
     * setScreenshotBeans has to come first; rows change only through edits to this list followed
     * by notifyDataSetChanged.
     */
    private List<ScreenshotBean> screenshotBeans = new ArrayList<>();
    private TextView tvProgress;
    private TextView tvCount;
    private ImageView ivLoading;
    private RelativeLayout rlDownload;
    private RelativeLayout rlProgress;

    public interface IDismissCallback {
        void onDismiss();
    }


    /**
     * Called from onDismiss and cleared in onDestroy.
     */
    private IDismissCallback iDismissCallback;


    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }


    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_upload_fail;
    }

    @Override
    protected void netWorkChange(boolean isConnect, int networkType) {

    }

    @Override
    protected void initView() {
        // findView must run first because initData uses ivClose and rvUploadFail.
        findView();
        initData();
    }

    private void findView() {
        tvEmpty = mRootView.findViewById(R.id.tv_empty);
        ivClose = mRootView.findViewById(R.id.iv_close);
        rvUploadFail = mRootView.findViewById(R.id.rv_upload_fail);
        llDownloadBtn = mRootView.findViewById(R.id.ll_download_btn);
        tvProgress = mRootView.findViewById(R.id.tv_progress);
        tvCount = mRootView.findViewById(R.id.tv_count);
        ivLoading = mRootView.findViewById(R.id.iv_loading);
        rlDownload = mRootView.findViewById(R.id.rl_download);
        rlProgress = mRootView.findViewById(R.id.rl_progress);
        // Dismisses even if the fragment state has already been saved, instead of throwing.
        ivClose.setOnClickListener(view -> dismissAllowingStateLoss());
        llDownloadBtn.setOnClickListener(view -> {
            // An empty or null list makes the tap do nothing, so no spinner starts.
            if (screenshotBeans != null && screenshotBeans.size() > 0) {
                startRotate();
                // Items that already have a remote URL only need linking again; items without one
                // are uploaded from scratch. Each tap makes its own batches.
                final List<ScreenshotBean> aliySuc = new ArrayList<>();
                final List<ScreenshotBean> aliyFail = new ArrayList<>();
                for (final ScreenshotBean screenshotBean : screenshotBeans) {
                    // Items already at loadType 1 are still in flight from an earlier batch. This
                    // matters because both batches can run at once, and the first one to finish
                    // re-enables the button through stopRotate while the other is still running.
                    if (screenshotBean.getLoadType() == 1) {
                        continue;
                    }
                    // 设置为loading状态
                    screenshotBean.setLoadType(1);
                    if (TextUtils.isEmpty(screenshotBean.getRemoteImgUrl())) {
                        aliyFail.add(screenshotBean);
                    } else {
                        aliySuc.add(screenshotBean);
                    }
                }
                // Redraws so every item just set to 1 shows its loading state.
                uploadFailAdapter.notifyDataSetChanged();
                if (aliySuc != null&&aliySuc.size()>0) {
                    // On success the returned items are deleted from the database helper and
                    // removed from the list; on failure only this batch's items are marked 2.
                    UploadTask.batchRelationBackgroundgImgs(aliySuc, new UploadTask.IBatchUploadCallback() {
                        @Override
                        public void callbackSuc(List<ScreenshotBean> screenshotBeanList) {
                            if (screenshotBeanList != null && screenshotBeanList.size() > 0) {
                                HLog.d("xhhyj", "批量关联成功");
                                ScreenshotBeanDaoHelper.newInstance().deleteDatas(screenshotBeanList);
                                stopRotate();
                                dataChange(screenshotBeanList);
                            }
                        }

                        @Override
                        public void callbackFail() {
                            ToastUtil.showLong(getContext(), "批量关联失败");
                            HLog.d("xhhyj", "批量关联失败");
                            stopRotate();
                            resetData(aliySuc);
                        }
                    });
                }
                // Runs alongside the relation batch; neither waits for the other.
                if (aliyFail != null&&aliyFail.size()>0) {
                    UploadTask.batchUpload(aliyFail, new UploadTask.IBatchUploadCallback() {
                        @Override
                        public void callbackSuc(List<ScreenshotBean> screenshotBeanList) {
                            if (screenshotBeanList != null && screenshotBeanList.size() > 0) {
                                HLog.d("xhhyj", "批量上传成功");
                                ScreenshotBeanDaoHelper.newInstance().deleteDatas(screenshotBeanList);
                                stopRotate();
                                dataChange(screenshotBeanList);
                            }
                        }

                        @Override
                        public void callbackFail() {
                            ToastUtil.showLong(getContext(), "批量关联失败");
                            HLog.d("xhhyj", "批量上传失败");
                            stopRotate();
                            resetData(aliyFail);
                        }
                    });
                }
            }
        });
    }

    private void startRotate() {
        // Disabling the button blocks a second tap while batches are pending, until stopRotate
        // turns it back on.
        llDownloadBtn.setClickable(false);
        tvCount.setText("加载中...");
        ivLoading.setVisibility(View.GONE);
        if (tvProgress == null || llDownloadBtn == null || rlProgress == null) {
            return;
        }
        rlProgress.setVisibility(View.VISIBLE);
        int view_w = llDownloadBtn.getWidth();
        // Slides the progress text from minus half to plus half the button width, e.g. -150 to 150
        // px for a 300 px button, for 2000 ms per pass and repeating until stopRotate clears it; a
        // button not yet laid out has width 0, so nothing moves.
        Animation myAnimation_Translate = new TranslateAnimation(-view_w / 2, view_w / 2, 0, 0);
        myAnimation_Translate.setDuration(2000);
        myAnimation_Translate.setRepeatCount(Animation.INFINITE);
        tvProgress.startAnimation(myAnimation_Translate);
    }

    final void stopRotate() {
        // Puts back the idle label and icon that startRotate replaced.
        llDownloadBtn.setClickable(true);
        tvCount.setText("全部加载");
        ivLoading.setVisibility(View.VISIBLE);
        if (tvProgress == null || rlProgress == null) {
            return;
        }
        rlProgress.setVisibility(View.GONE);
        tvProgress.clearAnimation();
    }

    final void resetData(List<ScreenshotBean> screenshotBeanList) {
        // Matches the given items to the shown list by id and sets the first match of each to 2
        // (failed), so they can be retried on the next tap.
        if (screenshotBeanList == null || screenshotBeanList.size() <= 0 || screenshotBeans == null || screenshotBeans.size() <= 0) {
            return;
        }
        for (ScreenshotBean screenshotBean : screenshotBeanList) {
            String ssbId = screenshotBean.getId();
            for (ScreenshotBean screenBean : screenshotBeans) {
                if (screenBean.getId().equals(ssbId)) {
                    screenBean.setLoadType(2);
                    break;
                }
            }
        }
        if (uploadFailAdapter != null) uploadFailAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    private void initData() {

        // The close icon is set in code from the shared drawable helper rather than from the
        // layout.
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        // The adapter is created before the null check, so it exists even when the recycler view
        // is missing.
        uploadFailAdapter = new UploadFailAdapter(screenshotBeans);
        if (rvUploadFail == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Utils.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvUploadFail.setLayoutManager(linearLayoutManager);
        rvUploadFail.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rvUploadFail.setAdapter(uploadFailAdapter);
    }

    @Override
    protected int getDialogWidth() {
        // Before layout the row width is 0, so the dialog falls back to 600 dp; after layout it is
        // the download row's width plus 80 dp of margin, both converted to pixels.
        if (rlDownload != null && rlDownload.getWidth() > 0) {
            return rlDownload.getWidth() + Utils.getPixelsFromDp(80);
        }
        return Utils.getPixelsFromDp(600);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }


    @Override
    public void onMsgEvent(String eventType, Object o) {
        super.onMsgEvent(eventType, o);

        // Every event here carries a screenshot id as its payload; any other payload type fails
        // the String cast.
        if ("upload_suc".equals(eventType)) {
            String ssbId = (String) o;
            dataChange(ssbId);
        } else if ("upload_fail".equals(eventType)) {
            // Marks only the first item whose id matches as failed; an unknown id changes nothing.
            if (screenshotBeans == null || screenshotBeans.size() <= 0) {
                return;
            }
            String ssbId = (String) o;
            for (ScreenshotBean bean : screenshotBeans) {
                if (bean.getId().equals(ssbId)) {
                    bean.setLoadType(2);
                    if (uploadFailAdapter != null) uploadFailAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if ("upload_delete".equals(eventType)) {
            // A deleted item is treated like an uploaded one: its row is removed.
            String ssbId = (String) o;
            dataChange(ssbId);
        }
    }

    /**
     * Removes the first item with the given id. The break right after remove is required, because
     * continuing the for-each after a removal would throw ConcurrentModificationException. The
     * empty check runs whether or not anything was removed.
     */
    private void dataChange(String ssbId) {
        if (screenshotBeans != null && screenshotBeans.size() > 0) {
            for (ScreenshotBean screenshotBean : screenshotBeans) {
                if (screenshotBean.getId().equals(ssbId)) {
                    screenshotBeans.remove(screenshotBean);
                    if (uploadFailAdapter != null) uploadFailAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        isLoadingComplete();
    }

    /**
     * Removes each returned item from the shown list by id, breaking after each removal for the
     * same iteration reason. The adapter is refreshed once after all removals rather than per
     * item.
     */
    private void dataChange(List<ScreenshotBean> screenshotBeanList) {
        if (screenshotBeans == null || screenshotBeans.size() <= 0 || screenshotBeanList == null || screenshotBeanList.size() <= 0) {
            return;
        }
        for (ScreenshotBean screenshotBean : screenshotBeanList) {
            String ssbId = screenshotBean.getId();
            for (ScreenshotBean screenBean : screenshotBeans) {
                if (screenBean.getId().equals(ssbId)) {
                    screenshotBeans.remove(screenBean);
                    break;
                }
            }
        }
        if (uploadFailAdapter != null) uploadFailAdapter.notifyDataSetChanged();
        isLoadingComplete();
    }

    /**
     * Acts only once the list is empty: it hides the list, the download row and the progress bar,
     * shows the empty text and resets the button label. A non-empty list leaves the views
     * untouched.
     */
    private void isLoadingComplete() {
        if (screenshotBeans == null || screenshotBeans.size() <= 0) {
            if (rvUploadFail == null || tvEmpty == null || tvCount == null || ivLoading == null || rlDownload == null || rlProgress == null) {
                return;
            }
            rvUploadFail.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvCount.setText("全部加载");
            ivLoading.setVisibility(View.VISIBLE);
            rlDownload.setVisibility(View.GONE);
            rlProgress.setVisibility(View.GONE);
        }
    }

    public List<ScreenshotBean> getScreenshotBeans() {
        return screenshotBeans;
    }

    /**
     * Keeps the caller's list object rather than a copy and resets every item to 0, so states left
     * over from an earlier showing start out idle.
     */
    public void setScreenshotBeans(List<ScreenshotBean> screenshotBeans) {
        this.screenshotBeans = screenshotBeans;
        if (screenshotBeans != null && screenshotBeans.size() > 0) {
            for (ScreenshotBean screenshotBean : screenshotBeans) {
                screenshotBean.setLoadType(0);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (iDismissCallback != null) {
            iDismissCallback.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the owner's callback so the destroyed fragment no longer holds it.
        iDismissCallback = null;
    }

    public IDismissCallback getiDismissCallback() {
        return iDismissCallback;
    }

    public void setiDismissCallback(IDismissCallback iDismissCallback) {
        this.iDismissCallback = iDismissCallback;
    }
}
