/*
 * Shows the sign-in or sign-out preview screen for one task, using the task id and a sign-in flag
 * read from the launching intent. The flag chooses the title text and the numeric code sent with
 * the narration request. The back icon closes the screen, and the narrator icon broadcasts a jump
 * message carrying a TaskAsideBean.
 */
package com.xh.sign.tea.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.commbean.TaskAsideBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.sign_module_new.R;

import frame.activity.FrameActivity;

public class TeaSignPreViewActivity extends FrameActivity implements View.OnClickListener {
    private String signTaskId;
    private boolean isSignIn;

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        signTaskId = intent.getStringExtra("taskId");
        // A missing "isSignIn" extra counts as sign-in, so the title shows the sign-in text.
        isSignIn = intent.getBooleanExtra("isSignIn", true);

        ImageView ivBack = findViewById(R.id.iv_preview_back);
        TextView tvTitle = findViewById(R.id.signTitleTv);
        tvTitle.setText(isSignIn ? R.string.sign_in_text : R.string.sign_out_text);
        ImageView taskNarratorIv = findViewById(R.id.taskNarratorIv);
        ivBack.setOnClickListener(this);
        taskNarratorIv.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sign_pre_view;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The quick-click check runs before the view id is compared, so a rapid second tap on
        // either icon is dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (vId == R.id.iv_preview_back) {
            finish();
        } else if (vId == R.id.taskNarratorIv) {
            HLog.d("TeaSignPreViewActivity", "点击签到或签退旁白页面 taskId: " + signTaskId);
            // The bean carries -1 for sign-in and -2 for sign-out next to the task id; the
            // receiver of this message tells the two apart by that value.
            ContextMessage.sendMsg("action_jump_task_aside_detail", new TaskAsideBean(signTaskId, isSignIn ? -1L : -2L));
        }
    }
}
