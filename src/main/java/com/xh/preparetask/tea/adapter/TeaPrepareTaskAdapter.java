/*
 * Binds task rows in a multi-type list: title rows show the item's content, the four task types
 * 10, 14, 11 and 2 share one task layout, and the no-data type shows an empty-state layout. For
 * each task row it fills a PrepareTaskView and installs a callback that forwards execute clicks to
 * the registered listener and records which task is executing. taskId marks the current-resource
 * row and curExeTaskId marks the executing row; both are compared with each item's task id on
 * every bind, so a change to either shows only after rows are rebound.
 */
package com.xh.preparetask.tea.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.pdf_material_module.R;
import com.xh.preparetask.tea.ui.PrepareTaskView;

import java.util.List;

public class TeaPrepareTaskAdapter extends BaseMultiItemQuickAdapter<TaskDetail, BaseViewHolder> {
    /**
     * Compared with each item's task id to flag the current-resource row; while it is null no row
     * matches.
     */
    private String taskId;
    //记录当前执行的任务id
    private String curExeTaskId = "";
    public static final int TITLE1 = 0;//标题
    public static final int TITLE2 = -1;//无数据标題

    private ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick;


    /**
     * 初始化方法
     *
     * @param data 任务列表
     */
    public TeaPrepareTaskAdapter(List<TaskDetail> data) {
        super(data);
        // Each view type maps to one layout; the four task types reuse the same item layout and
        // differ only in what convert sets on it.
        addItemType(TITLE1, R.layout.adapter_tea_prepare_task_title);
        addItemType(10, R.layout.adapter_tea_prepare_task_item);
        addItemType(14, R.layout.adapter_tea_prepare_task_item);
        addItemType(11, R.layout.adapter_tea_prepare_task_item);
        addItemType(2, R.layout.adapter_tea_prepare_task_item);
        addItemType(TITLE2, R.layout.adapter_tea_prepare_task_none);

    }

    @Override
    protected void convert(BaseViewHolder helper, final TaskDetail item) {
        // The view type comes from the item's own item type, matched against the types registered
        // in the constructor.
        int itemViewType = helper.getItemViewType();
        if (itemViewType == TITLE1) {
            TextView tvName = helper.getView(R.id.tv_name);
            if (item!=null){
                tvName.setText("" + item.getContent());
            }
        } else if (helper.getItemViewType() == 10 || helper.getItemViewType() == 14 ||
                helper.getItemViewType() == 11|| helper.getItemViewType() == 2) {
            PrepareTaskView prepareTaskView =helper.getView(R.id.prepareTaskView);
            if (item!=null){
                //设置处理任务文字
                prepareTaskView.setExecuteText(itemViewType ==10?"同步":"发送");
                //设置是否显示当前资源
                prepareTaskView.setTvCurr(item.getTaskId().equals(taskId));
                //设置是否执行
                prepareTaskView.showExecute(curExeTaskId.equals(item.getTaskId()));
                prepareTaskView.setTaskName(""+item.getMemo());
                // The icon follows the task type rather than the view type, and any type not
                // listed falls back to the image icon; for example task type 14 gets task_pdf.
                switch ((int)item.getTaskType()){
                    case 10:
                        prepareTaskView.setTaskNameDrawable(R.mipmap.task_play);
                        break;
                    case 14:
                        prepareTaskView.setTaskNameDrawable(R.mipmap.task_pdf);
                        break;
                    case 11:
                        prepareTaskView.setTaskNameDrawable(R.mipmap.task_word);
                        break;
                    case 2:
                        prepareTaskView.setTaskNameDrawable(R.mipmap.task_image);
                        break;
                    default:
                        prepareTaskView.setTaskNameDrawable(R.mipmap.task_image);
                        break;
                }

                // A new listener is built on every bind and captures the item bound now, so its
                // callbacks act on that row's task.
                prepareTaskView.setiPrepareTaskClick(new PrepareTaskView.IPrepareTaskClick() {
                    @Override
                    public void executeClick() {
                        // The click is forwarded only when the quick-click check does not
                        // intercept it and a listener has been set.
                        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                            if (iTeaPrepareTaskAdapterClick!=null){
                                iTeaPrepareTaskAdapterClick.executeClick(item);
                            }

                        }
                    }

                    @Override
                    public void showExecute(boolean show) {
                        // Recording this id and then rebinding every row leaves this as the only
                        // row showing execution: if row A was executing and row B asks, the rebind
                        // shows B and hides A.
                        if (show){
                            //如果需要执行当前任务
                            curExeTaskId = item.getTaskId();
                            LLog.d("xhhyj","当前taskid："+curExeTaskId);
                            notifyDataSetChanged();
                        }else {
                            //如果当前执行的就是该任务，清空记录
                            if (curExeTaskId.equals(item.getTaskId())){
                                curExeTaskId="";
                            }
                        }
                    }
                });



            }


        }
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public ITeaPrepareTaskAdapterClick getiTeaPrepareTaskAdapterClick() {
        return iTeaPrepareTaskAdapterClick;
    }

    public void setiTeaPrepareTaskAdapterClick(ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick) {
        this.iTeaPrepareTaskAdapterClick = iTeaPrepareTaskAdapterClick;
    }

    /**
     * executeClick receives the TaskDetail bound to the clicked row.
     */
    public interface ITeaPrepareTaskAdapterClick{
        void executeClick(TaskDetail taskDetail);

        void closeClick();
    }
}
