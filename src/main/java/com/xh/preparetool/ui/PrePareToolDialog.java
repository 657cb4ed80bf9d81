package com.xh.preparetool.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.common.util.ContextMessage;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The preparation tool: the prepared tasks of the lesson, one row each; a tap starts the task in
 * class (PrePareToolTaskManager.synTask, with the sign voice set for it) and closes the tool.
 * Closing tells "prepare_tool_dismiss" whether a task was picked (the sign screen that opened the
 * tool shows its finish dialog again when none was).
 */
public class PrePareToolDialog extends DialogFragment {

    private final List<TaskDetail> taskDetails = new ArrayList<>();
    private PrePareToolAction.PrePareToolTaskModule prePareToolTaskModule;
    private boolean picked;

    public void initData(List<TaskDetail> taskDetails, PrePareToolAction.PrePareToolTaskModule prePareToolTaskModule) {
        this.taskDetails.clear();
        if (taskDetails != null) {
            this.taskDetails.addAll(taskDetails);
        }
        this.prePareToolTaskModule = prePareToolTaskModule;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prepare_tool_dialog, container, false);
        LinearLayout tasks = view.findViewById(R.id.ll_prepare_tool_tasks);
        for (TaskDetail taskDetail : taskDetails) {
            TextView row = (TextView) inflater.inflate(R.layout.prepare_tool_task_item, tasks, false);
            boolean current = prePareToolTaskModule != null && taskDetail.getTaskId().equals(prePareToolTaskModule.getTaskId());
            row.setText(current ? taskDetail.getMemo() + " " + getString(R.string.prepare_tool_current) : taskDetail.getMemo());
            row.setOnClickListener(v -> {
                picked = true;
                PrePareToolTaskManager.synTaskVoice(taskDetail);
                PrePareToolTaskManager.synTask(taskDetail);
                dismissAllowingStateLoss();
            });
            tasks.addView(row);
        }
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ContextMessage.sendMsg("prepare_tool_dismiss", picked);
    }
}
