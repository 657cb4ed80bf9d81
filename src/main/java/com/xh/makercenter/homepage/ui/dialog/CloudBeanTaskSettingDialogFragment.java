/*
 * Edits three settings of one task: a time limit on a seek bar and two checkboxes for automatic
 * homework pass and early sign-out. Initial values come from the fragment arguments. Save builds a
 * settings bean and sends it with the task id through CourseSettingModel. Only on success does it
 * write the same values into the locally stored TaskDetail, broadcast it and dismiss; on failure
 * the dialog stays open with a toast. The time is held in seconds in the arguments and the bean,
 * and in minutes on screen.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.makercenter.homepage.bean.CmcSettingBean;
import com.xh.makercenter.homepage.model.CourseSettingModel;
import com.xh.smartclasstch.R;

public class CloudBeanTaskSettingDialogFragment extends BaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static String TAG = CloudBeanTaskSettingDialogFragment.class.getSimpleName();
    private ImageView ivDialogCancel;
    private TextView tvSave, tvLimitTime;
    private CheckBox cbAutoPass, cbSignQuit;
    private CommonSeekBar mCommonSeekBar;
    /**
     * Seek bar maximum, in minutes.
     */
    private int MAX_TIME_MINUTE = 30;//最大任务时间,分钟
    /**
     * Zero means no usable value was given; the seek bar and label then show
     * DEFAULT_TASK_MAX_TIME.
     */
    private int taskMaxTime = 0;//任务最大时间,分钟
    private final int DEFAULT_TASK_MAX_TIME = 20;//默认任务时间20分钟
    private long taskType;
    private String taskId;
    private boolean autoPass;//作业自动通过
    private boolean signQuit;//提前签退

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean netCanUse, int netType) {

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_cloud_bean_task_setting;
    }


    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            taskType = args.getLong("taskType", 0);
            taskId = args.getString("taskId");
            // Both flags default to true when their keys are missing.
            autoPass = args.getBoolean("homeworkAutoPass", true);
            signQuit = args.getBoolean("advanceSignOut", true);
            // Seconds to minutes by integer division: 1500 gives 25, while 59 gives 0, which then
            // shows the 20-minute default.
            taskMaxTime = args.getInt("taskMaxTime", 0) / 60;//云豆
        }
        mCommonSeekBar = generateFindViewById(R.id.common_seekBar);
        mCommonSeekBar.setOnSeekBarChangeListener(this);
        mCommonSeekBar.setMax(MAX_TIME_MINUTE);
        mCommonSeekBar.setCanTouch(true);
        mCommonSeekBar.setProgress((taskMaxTime == 0 ? DEFAULT_TASK_MAX_TIME : taskMaxTime));
        cbAutoPass = generateFindViewById(R.id.switch_auto_pass);
        cbAutoPass.setChecked(autoPass);
        cbSignQuit = generateFindViewById(R.id.switch_sign_quit);
        cbSignQuit.setChecked(signQuit);
        tvLimitTime = generateFindViewById(R.id.tv_limit_time);
        tvLimitTime.setText(Utils.getString(R.string.task_limit_time, taskMaxTime == 0 ? DEFAULT_TASK_MAX_TIME : taskMaxTime));
        ivDialogCancel = generateFindViewById(R.id.iv_dialog_cancel);
        tvSave = generateFindViewById(R.id.tv_save);
        tvSave.setOnClickListener(this::onClick);
        ivDialogCancel.setOnClickListener(this);
        // These listeners do nothing; the checkbox states are read only when save runs.
        cbAutoPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        cbSignQuit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_save) {
            save();
        }
    }

    private void save() {
        // Guards against a save before initView has assigned the views.
        if (null == cbAutoPass || null == mCommonSeekBar || null == cbSignQuit)
            return;
        boolean autoPassChecked = cbAutoPass.isChecked();
        boolean signQuitChecked = cbSignQuit.isChecked();
        int progress = mCommonSeekBar.getProgress();
        // A zero limit is rejected with a toast and no request is sent.
        if (progress == 0) {
            ToastUtils.showShort("任务限时需大于0分钟");
            return;
        }
        CmcSettingBean cmcSettingBean = getSettingBean(progress, autoPassChecked, signQuitChecked);
        CourseSettingModel.getInstance().cmcSetting(taskId,cmcSettingBean, new CourseSettingModel.ISettingCallback() {
            @Override
            public void settingSuc() {
                ToastUtils.showLong("保存成功！");
                // The local record changes only after the server accepted the same bean.
                insertSetting(cmcSettingBean);
                dismiss();
            }

            @Override
            public void settingFail(int code, String msg) {
                ToastUtils.showLong("保存失败！code:" + code + ",msg:" + msg);
                HLog.d("devtag", "云豆作业设置保存失败！code:" + code + ",msg:" + msg);
            }
        });
    }

    private void insertSetting(CmcSettingBean cmcSettingBean) {
        // Skips the local write when taskId is null or empty, or when no stored TaskDetail matches
        // it.
        if (null != cmcSettingBean && !TextUtils.isEmpty(taskId)) {
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            if (null != taskDetail) {
                taskDetail.setTaskMaxTime(cmcSettingBean.getTaskMaxTime());
                taskDetail.setHomeworkAutoPass(cmcSettingBean.isHomeworkAutoPass());
                taskDetail.setAdvanceSignOut(cmcSettingBean.isAdvanceSignOut());
                TaskDetailDaoHelper.getInstance().insert(taskDetail);
                // Broadcasts the updated detail under the task_create_done_message key.
                ContextMessage.sendMsg("task_create_done_message", taskDetail);
            }
        }
    }

    private CmcSettingBean getSettingBean(int progress, boolean autoPassChecked, boolean signQuitChecked) {
        CmcSettingBean settingBean = new CmcSettingBean();
        // The long task type is narrowed to int, so values outside the int range wrap.
        settingBean.setTaskType((int) taskType);
        // Minutes back to seconds, the inverse of the division in initView: 25 gives 1500.
        settingBean.setTaskMaxTime(progress * 60);
        settingBean.setHomeworkAutoPass(autoPassChecked);
        settingBean.setAdvanceSignOut(signQuitChecked);
        return settingBean;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // SeekBar reports code-driven setProgress calls with fromUser false. So the setProgress in
        // initView and the snap below do not re-enter this branch.
        if (fromUser) {
            if (progress == 0) {
                if (null != mCommonSeekBar) {
                    // A drag to 0 snaps to 1 minute, so the label and the saved limit stay
                    // positive.
                    mCommonSeekBar.setProgress(1);
                    progress = 1;
                }
            }
            tvLimitTime.setText(Utils.getString(R.string.task_limit_time, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
