/*
 * Shows a full-screen resource picker overlay on the current activity's content view and reports
 * the choice through IResourceListCallback. show removes any earlier overlay and inflates a fresh
 * layout each time. setDatas then fills the list and passes the callback to the adapter. It must
 * come after show, because show's hide clears the callback and only init creates rcTasks.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.adapter.ResourceListAdatper;
import com.xh.teasynplayer_module.R;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ResouceListLayout implements View.OnClickListener {

    /**
     * Cleared by hide, so a callback set before show is lost.
     */
    private IResourceListCallback iResouceListCallback;

    private RecyclerView rcTasks;
    private TextView tvTitle;
    private LinearLayout llMain;
    private TextView tvCancel;

    private View contentView;
    private ResourceListAdatper resourceListAdatper;
    /**
     * Stored by show before init runs, so initView can read it when setting the title.
     */
    private int type = -1;

    public interface IResourceListCallback {
        void hide();

        void cancel();

        void callback(TaskDetail taskDetail);
    }

    private List<TaskDetail> taskDetails = new ArrayList<>();


    public void init() {
        HLog.d("xhhyj", "ResouceListLayout init");
        // Inflated without a parent; show supplies match-parent layout params before attaching it.
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.resouce_list_layout, null);
        initView();
    }

    private void initView() {
        if (contentView != null) {
            tvTitle = contentView.findViewById(R.id.tv_title);
            tvCancel = contentView.findViewById(R.id.tv_cancel);

            tvCancel.setOnClickListener(this::onClick);

            if (type == 0) {
                tvTitle.setText("添加资源");
            } else {
                tvTitle.setText("添加资源");
            }

            rcTasks = contentView.findViewById(R.id.rc_tasks);
            llMain = contentView.findViewById(R.id.ll_main);

            // Clicks on the main container reach onClick but match no branch, so they do nothing
            // beyond being handled by the container.
            llMain.setOnClickListener(this::onClick);

        }
    }

    public void show(int type) {
        this.type = type;
        // Requires a current activity; its content view becomes the overlay's parent.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("xhhyj", "show: activity = " + activity);
        // Detaching the previous view first keeps repeated show calls from stacking overlays.
        hide();
        init();
        ViewGroup decorview = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(decorview, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void hide() {
        // The callback is dropped before detaching, so no later cancel reaches it.
        iResouceListCallback = null;
        ViewUtil.removeFromParent(contentView);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Cancel notifies the callback before hide clears it.
        if (i == R.id.tv_cancel) {
            if (iResouceListCallback != null) {
                iResouceListCallback.cancel();
            }
            hide();
        }
    }

    public IResourceListCallback getiResourceListCallback() {
        return iResouceListCallback;
    }

    public void setiResourceListCallback(IResourceListCallback iResouceListCallback) {
        this.iResouceListCallback = iResouceListCallback;
    }

    public List<TaskDetail> getTaskDetails() {
        return taskDetails;
    }

    public void setDatas(List<MarkpointRes> list, List<TaskDetail> taskDetails, IResourceListCallback iResourceListCallback) {

        this.taskDetails = taskDetails;

        this.iResouceListCallback = iResourceListCallback;

        // An empty or null list leaves the recycler without an adapter, though the list and
        // callback are still stored.
        if (taskDetails != null && taskDetails.size() > 0) {
            rcTasks.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
            this.resourceListAdatper = new ResourceListAdatper();
            this.resourceListAdatper.setMarkpointRes(list);
            this.resourceListAdatper.addData(taskDetails);
            // The adapter receives the same callback, so a picked item is reported through
            // callback(TaskDetail) by the adapter.
            this.resourceListAdatper.setiResourceListCallback(iResourceListCallback);
            rcTasks.setAdapter(resourceListAdatper);
            rcTasks.setNestedScrollingEnabled(false);
        }


    }

    /**
     * Only notifies cancel; the overlay stays attached and the callback stays set.
     */
    public void removeView() {
        if (iResouceListCallback != null) {
            iResouceListCallback.cancel();
        }
    }
}
