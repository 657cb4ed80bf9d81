/*
 * Builds a full-screen overlay that lists prepared resource tasks in a RecyclerView and places it
 * over the given activity's content view. show() first calls hide() to remove any earlier overlay.
 * It then stores the click callback, task id and task lists, and calls init() to inflate a fresh
 * view and wire the close button and adapter. hide() detaches the view and turns button clicking
 * back on through BtnHelper. Each show() builds a new view and adapter, so nothing from an earlier
 * show carries over.
 */
package com.xh.preparetask.tea.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.pdf_material_module.R;
import com.xh.preparetask.tea.adapter.TeaPrepareTaskAdapter;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PrepareTaskTeaLayout {

    private View contentView;
    private List<TaskDetail> videoTasks;
    private List<TaskDetail> resourceTask;
    private String taskId;

    private TeaPrepareTaskAdapter prepareTaskAdapter;
    private TeaPrepareTaskAdapter.ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick;

    private RecyclerView recTask;
    private ImageView ivClose;

    /**
     * Inflates with a null parent, so show() sets MATCH_PARENT params afterwards. It must run
     * after the fields are set, because initAdapter reads the task id and callback.
     */
    public void init() {
        HLog.d("xhhyj", "PrepareTaskTeaLayout init");
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.prepare_task_layout, null);
        initView();
        initAdapter();
    }

    private void initAdapter() {
        if (recTask != null) {
            recTask.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
            prepareTaskAdapter = new TeaPrepareTaskAdapter(dealData());
            prepareTaskAdapter.setiTeaPrepareTaskAdapterClick(iTeaPrepareTaskAdapterClick);
            prepareTaskAdapter.setTaskId(taskId);
            recTask.setAdapter(prepareTaskAdapter);
        }
    }

    /**
     * Copies the resource tasks into a new list. When that list is null or empty it returns one
     * placeholder TaskDetail with task type -1, so the adapter always gets at least one row: an
     * empty input yields a one-item list.
     */
    private List<TaskDetail> dealData() {
        List<TaskDetail> datas = new ArrayList<>();
        if (resourceTask != null && resourceTask.size() > 0) {
            datas.addAll(resourceTask);
        } else {
            TaskDetail taskDetail = new TaskDetail();
            taskDetail.setTaskType(-1L);
            datas.add(taskDetail);
        }
        return datas;
    }

    private void initView() {
        if (contentView != null) {
            recTask = contentView.findViewById(R.id.rec_task);
            ivClose = contentView.findViewById(R.id.iv_close);
            // The callback's closeClick runs before hide(). The callback is assigned in show()
            // before init() wires this listener.
            ivClose.setOnClickListener(v -> {
                iTeaPrepareTaskAdapterClick.closeClick();
                hide();
            });
            // An empty click listener makes the overlay clickable, so taps on it are consumed
            // instead of reaching the views underneath.
            contentView.setOnClickListener(v -> {

            });
        }
    }

    public void show(BaseActivity activity,
                     TeaPrepareTaskAdapter.ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick,
                     String taskId,
                     List<TaskDetail> videoTasks,
                     List<TaskDetail> resourceTask) {
        // Removing the old overlay first keeps repeated show() calls from stacking views. It also
        // re-enables clicks through BtnHelper.
        hide();
        this.iTeaPrepareTaskAdapterClick = iTeaPrepareTaskAdapterClick;
        this.taskId = taskId;
        this.videoTasks = videoTasks;
        this.resourceTask = resourceTask;
        init();
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.HIGH_2);
    }

    /**
     * Can be called repeatedly; each call detaches contentView and sets BtnHelper back to
     * clickable.
     */
    public void hide() {
        ViewUtil.removeFromParent(contentView);
        BtnHelper.getInstance().setCanClick(true);
        Log.d("xhhyj", "setStatus: btnStatus:能点击 取消文件发送 true");
    }
}
