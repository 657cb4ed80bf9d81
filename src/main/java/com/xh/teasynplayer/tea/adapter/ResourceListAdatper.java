/*
 * Binds each TaskDetail to a row that shows its memo with an icon picked by task type, and dims
 * the rows whose task a dot from setMarkpointRes already uses. The used check runs inside convert,
 * when a row is bound, so after the dot list changes the rows must be bound again for the dimming
 * and the tap guard to follow.
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ToastUtils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.ResouceListLayout;
import com.xh.teasynplayer_module.R;

import java.util.List;

/**
 * The files of the resource picker. A tap hands the file to the callback and asks for the
 * picker to hide; a file some dot already sends is dimmed and cannot be picked again.
 */
public class ResourceListAdatper extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    private List<MarkpointRes> markpointRes;
    private ResouceListLayout.IResourceListCallback iResourceListCallback;

    public ResourceListAdatper() {
        super(R.layout.item_resource_list);
    }

    /**
     * Kept by reference, not copied; null makes every row pickable.
     */
    public void setMarkpointRes(List<MarkpointRes> markpointRes) {
        this.markpointRes = markpointRes;
    }

    public void setiResourceListCallback(ResouceListLayout.IResourceListCallback iResourceListCallback) {
        this.iResourceListCallback = iResourceListCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        TextView tvName = helper.getView(R.id.tv_resource_name);
        tvName.setText(item.getMemo());
        int icon;
        // Task types 10, 14 and 11 get the play, PDF and Word icons; any other type, e.g. 12, gets
        // the image icon.
        switch ((int) item.getTaskType()) {
            case 10:
                icon = R.drawable.task_play;
                break;
            case 14:
                icon = R.drawable.task_pdf;
                break;
            case 11:
                icon = R.drawable.task_word;
                break;
            default:
                icon = R.drawable.task_image;
                break;
        }
        tvName.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // Captured by the click listener below, so a tap acts on the state seen when the row was
        // bound.
        boolean used = isAdded(item.getTaskId());
        tvName.setAlpha(used ? 0.2f : 1f);
        helper.itemView.setOnClickListener(v -> {
            if (used) {
                ToastUtils.showLong("该资源已被添加");
                return;
            }
            // With no callback a tap does nothing; with one, the item is handed over before the
            // picker is asked to hide.
            if (iResourceListCallback != null) {
                iResourceListCallback.callback(item);
                iResourceListCallback.hide();
            }
        });
    }

    /** Whether a dot sends the task: a file dot itself, any other by its first attachment. */
    private boolean isAdded(String taskId) {
        // A null or empty task id never counts as used.
        if (TextUtils.isEmpty(taskId) || markpointRes == null) {
            return false;
        }
        for (MarkpointRes res : markpointRes) {
            if (res.getEventType() == 3) {
                if (taskId.equals(res.getMaterialTaskId())) {
                    return true;
                }
            } else if (res.getCwpMarkAttacthmentResList() != null && !res.getCwpMarkAttacthmentResList().isEmpty()
                    && taskId.equals(res.getCwpMarkAttacthmentResList().get(0).getMaterialTaskId())) {
                // Only the first attachment is compared, so a task that is some dot's second
                // attachment still counts as not added.
                return true;
            }
        }
        return false;
    }
}
