/*
 * Lists the locally stored resources whose type matches the task, newest first, and lets the user
 * pick one to replace the task's current micro-lesson. Picking a row sends taskId, sourceId and
 * the chosen ResourceInfo through MicroReplaceModel. On success the fragment posts the
 * "action_micro_replace_suc" message and closes. A separate download row opens a web page
 * activity, and each onResume reloads the list from the database.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.greendao.ResourceInfoDao;
import com.xh.makercenter.homepage.adapter.MicroReplaceAdapter;
import com.xh.makercenter.homepage.model.MicroReplaceModel;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import java.util.ArrayList;

public class MicroReplaceDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static String TAG = MicroReplaceDialogFragment.class.getSimpleName();

    private String taskId;
    private String sourceId;
    /**
     * Filled from the long argument "taskType" and used as the type filter in getCourseResource.
     */
    private int resourceType;
    private RecyclerView rcContent;
    private MicroReplaceAdapter microReplaceAdapter;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_micro_replace;
    }

    @Override
    protected void initView() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            taskId = arguments.getString("taskId");
            sourceId = arguments.getString("sourceId");
            resourceType = (int) arguments.getLong("taskType");
        }

        ImageView ivDialogCancel = generateFindViewById(R.id.iv_cancel);
        ivDialogCancel.setOnClickListener(this::onClick);

        RelativeLayout rlDownload = generateFindViewById(R.id.rl_download);
        rlDownload.setOnClickListener(this::onClick);

        rcContent = generateFindViewById(R.id.rc_content);
        initAdapter();

    }

    private void initAdapter() {
        // The adapter receives sourceId together with the rows loaded from the database.
        microReplaceAdapter = new MicroReplaceAdapter(sourceId, getCourseResource());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppManager.getAppManager().currentActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcContent.setLayoutManager(linearLayoutManager);
        rcContent.setAdapter(microReplaceAdapter);

        microReplaceAdapter.setiMicroClickCallback(new MicroReplaceAdapter.IMicroClickCallback() {
            @Override
            public void onClick(ResourceInfo item) {
                // All three values must be present; otherwise no request is sent, and the log
                // records taskId, sourceId and whether item was null.
                if (item != null && !TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(taskId)) {
                    MicroReplaceModel.getInstance().microReplace(taskId, sourceId, item, new MicroReplaceModel.IMicroReplaceCallback() {
                        @Override
                        public void onSuc() {
                            ToastUtils.showLong("微课替换成功！");
                            // Other screens learn of the replacement through this message; on
                            // failure the dialog stays open and shows the code and message.
                            ContextMessage.sendMsg("action_micro_replace_suc","");
                            MicroReplaceDialogFragment.this.dismiss();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            ToastUtils.showLong("微课替换失败！code:" + code + ",msg:" + msg);
                        }
                    });
                } else {
                    ToastUtils.showLong("数据错误！");
                    HLog.d("xhhyj", "数据错误:taskId:" + taskId + ",sourceId:" + sourceId + ",item:" + (item == null));
                }
            }
        });


    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean hasNet, int netType) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload until initAdapter has created the adapter. The fresh query replaces the
        // adapter data, so rows stored while the dialog was covered, for example by the download
        // page, appear on return.
        if (microReplaceAdapter != null) {
            ArrayList<ResourceInfo> courseResource = getCourseResource();
            if (courseResource != null) {
                microReplaceAdapter.setNewData(courseResource);
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getPixelsFromDp(600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getPixelsFromDp(560);
    }


    /**
     * Selects ResourceInfo rows whose Type equals resourceType, ordered by CreateTime descending
     * so the newest comes first; when nothing matches, the list is empty.
     */
    private ArrayList<ResourceInfo> getCourseResource() {
        return (ArrayList<ResourceInfo>) DaoManager.getInstance().getDaoSession().getResourceInfoDao().queryBuilder()
                .where(ResourceInfoDao.Properties.Type.eq(resourceType))
                .orderDesc(ResourceInfoDao.Properties.CreateTime).list();
    }

    private void toDownloadResource() {
        // Repeated taps and a missing network both stop here before the page is opened.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }

        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), WebViewActivity.class);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_cancel) {
            dismiss();
        } else if (i == R.id.rl_download) {
            toDownloadResource();
        }
    }
}
