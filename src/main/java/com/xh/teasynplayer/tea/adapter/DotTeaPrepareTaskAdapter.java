/*
 * Binds task rows for the dot editor from TaskDetail items: task types 10, 14, 11 and 2 share one
 * row layout, and type -1 uses an empty layout. Each task row shows its memo, an icon chosen by
 * type, whether it is the task currently executing (curExeTaskId), and whether a markpoint in
 * resList already uses it. Callbacks from DotPrepareTaskView flow back into the adapter: execute
 * clicks are throttled and forwarded to ITeaPrepareTaskAdapterClick, and execute-state changes
 * update curExeTaskId and may refresh the list.
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.DotPrepareTaskView;
import com.xh.teasynplayer_module.R;

import java.util.List;

public class DotTeaPrepareTaskAdapter extends BaseMultiItemQuickAdapter<TaskDetail, BaseViewHolder> {
    private ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick;

    /**
     * Header view types; convert binds nothing for either of them.
     */
    public static final int TITLE1 = 0;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String taskId;

    public static final int TITLE2 = -1;

    /**
     * Id of the task shown as executing, or empty for none; at most one row matches it.
     */
    private String curExeTaskId = "";

    private List<MarkpointRes> resList;

    /**
     * resList is stored by reference, so isAdded reads the caller's current list, but rows show
     * changes only after a notify.
     */
    public DotTeaPrepareTaskAdapter(List<TaskDetail> data, List<MarkpointRes> resList) {
        super(data);
        this.resList = resList;
        // BaseMultiItemQuickAdapter picks the layout from each item's type; the four task types
        // share one layout.
        addItemType(10, R.layout.adapter_tea_prepare_task_item_dot);
        addItemType(14, R.layout.adapter_tea_prepare_task_item_dot);
        addItemType(11, R.layout.adapter_tea_prepare_task_item_dot);
        addItemType(2, R.layout.adapter_tea_prepare_task_item_dot);
        addItemType(-1, R.layout.adapter_tea_prepare_task_none_dot);
    }

    @Override
    protected void convert(final BaseViewHolder holder, TaskDetail item) {

        switch (holder.getItemViewType()) {
            case TITLE1: {
                break;
            }
            case TITLE2: {
                break;
            }
            case 10:
            case 14:
            case 11:
            case 2: {
                DotPrepareTaskView mDotPrepareTaskView = holder.getView(R.id.prepareTaskView);
                if (item != null) {
                    // Compared on every bind, so a refresh after curExeTaskId changes moves the
                    // executing mark to the new row.
                    mDotPrepareTaskView.showExecute(curExeTaskId.equals(item.getTaskId()));
                    mDotPrepareTaskView.setTaskName(item.getMemo() + "");

                    // Icon follows the task type; any unlisted type falls back to the image icon.
                    switch ((int) item.getTaskType()) {
                        case 2: {
                            mDotPrepareTaskView.setTaskNameDrawable(R.drawable.task_image);
                            break;
                        }
                        case 10: {
                            mDotPrepareTaskView.setTaskNameDrawable(R.drawable.task_play);
                            break;
                        }
                        case 14: {
                            mDotPrepareTaskView.setTaskNameDrawable(R.drawable.task_pdf);
                            break;
                        }
                        case 11: {
                            mDotPrepareTaskView.setTaskNameDrawable(R.drawable.task_word);
                            break;
                        }
                        default: {
                            mDotPrepareTaskView.setTaskNameDrawable(R.drawable.task_image);
                            break;
                        }
                    }

                    mDotPrepareTaskView.setiPrepareTaskClick(new DotPrepareTaskView.IPrepareTaskClick() {
                        @Override
                        public void executeClick() {
                            // Drops rapid repeat clicks before forwarding.
                            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                                return;
                            }
                            if (iTeaPrepareTaskAdapterClick != null) {
                                iTeaPrepareTaskAdapterClick.executeClick(item);
                            }
                        }

                        @Override
                        public void showExecute(boolean showExecute) {
                            // Turning a row on refreshes every row so the previous executing row
                            // loses its mark. Turning one off clears the id only if it belongs to
                            // this row, and triggers no refresh.
                            if (showExecute) {
                                curExeTaskId = item.getTaskId();
                                LLog.d("xhhyj", "当前taskid：" + curExeTaskId);
                                notifyDataSetChanged();
                            } else {
                                if (curExeTaskId.equals(item.getTaskId())) {
                                    curExeTaskId = "";
                                }
                            }
                        }
                    });

                    // A task counts as used when a markpoint already references it, so the row is
                    // marked and can be told apart.
                    if (isAdded(item.getTaskId())) {
                        mDotPrepareTaskView.setUsed(true);
                    } else {
                        mDotPrepareTaskView.setUsed(false);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Linear search of resList; an empty taskId, null list or empty list gives false. For non-task
     * dots only the first attachment is checked, so a task held in a later attachment is not
     * found.
     */
    private boolean isAdded(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            if (resList != null && resList.size() > 0) {
                for (MarkpointRes markpointRes : resList) {
                    // event type 3 is a task dot; others carry the task in their first attachment
                    if (3 == markpointRes.getEventType()) {
                        if (taskId.equals(markpointRes.getMaterialTaskId())) {
                            return true;
                        }
                    } else {
                        List<MarkpointRes.MarkAttacthmentRes> cwpMarkAttacthmentResList = markpointRes.getCwpMarkAttacthmentResList();
                        if (cwpMarkAttacthmentResList != null && cwpMarkAttacthmentResList.size() > 0) {
                            if (taskId.equals(cwpMarkAttacthmentResList.get(0).getMaterialTaskId())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public ITeaPrepareTaskAdapterClick getiTeaPrepareTaskAdapterClick() {
        return iTeaPrepareTaskAdapterClick;
    }

    public void setiTeaPrepareTaskAdapterClick(ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick) {
        this.iTeaPrepareTaskAdapterClick = iTeaPrepareTaskAdapterClick;
    }

    public interface ITeaPrepareTaskAdapterClick {
        void executeClick(TaskDetail item);

        void closeClick();
    }
}
