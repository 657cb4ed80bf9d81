package com.xh.microrecord.ui;

import android.view.View;
import android.widget.TextView;

import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.microrecord.manager.TeaMicroRecordManager;
import com.xh.smartclasstch.R;

/**
 * The teacher's screen of a sound recording task (type 4; extra "bundle": taskId): the task, with
 * its micro-course list (TeaMicroRecordManager) over it and a button that starts and stops a
 * recording.
 */
public class TeaRecordSoundActivity extends TaskShowActivity {

    private boolean recording;

    @Override
    public void initView() {
        super.initView();
        TeaMicroRecordManager manager = TeaMicroRecordManager.getInstance();
        manager.show(task);
        TextView tvRecord = generateFindViewById(R.id.tvRecord);
        tvRecord.setVisibility(View.VISIBLE);
        tvRecord.setOnClickListener(v -> {
            if (recording) {
                manager.stopRecord();
            } else {
                manager.startRecord();
            }
            recording = !recording;
            tvRecord.setText(recording ? "停止录制" : "录制");
        });
    }

    @Override
    protected void onMyDestroy() {
        TeaMicroRecordManager.getInstance().close();
    }
}
