/*
 * Shows a dialog for setting a material task's time limit in whole minutes with a seek bar from 0
 * to 30. `initView` converts the incoming limit from seconds to minutes and falls back to 3 when
 * the value is out of range. Save sends the limit in seconds through
 * `CourseSettingModel.cmcSetting`. On success the callback writes that value into the local task
 * detail and dismisses; on failure it shows the error code and message.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.makercenter.homepage.bean.CmcSettingBean;
import com.xh.makercenter.homepage.model.CourseSettingModel;
import com.xh.smartclasstch.R;

/**
 * 材料任务设置
 */
public class MaterialTaskSettingDialogFragment extends BaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static String TAG = MaterialTaskSettingDialogFragment.class.getSimpleName();

    private ImageView ivDialogCancel;
    private TextView tvSave;
    private CommonSeekBar mCommonSeekBar;
    private TextView tvLimitTime;
    /**
     * Also the seek bar maximum, so the limit can never exceed 30 minutes.
     */
    private int MAX_TIME_MINUTE = 30;// 最大限制时间,单位分钟
    private String taskId;
    private long taskType;
    /**
     * 任务列表传进来的时间，转换为分钟
     */
    private int taskMaxTime = 0;
    /**
     * Used when the incoming limit is 0 or below, or above 30 minutes.
     */
    private int DEFAULT_TASK_MAX_TIME = 3;
    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_material_task_setting;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            taskType = arguments.getLong("taskType", 0);
            taskId = arguments.getString("taskId");
            // Integer division truncates, for example 150 seconds becomes 2 minutes and 45 seconds
            // becomes 0, which then falls back to the default of 3.
            taskMaxTime = arguments.getInt("taskMaxTime", 0) / 60;
        }
        mCommonSeekBar = generateFindViewById(R.id.common_seekBar);
        mCommonSeekBar.setOnSeekBarChangeListener(this);
        mCommonSeekBar.setMax(MAX_TIME_MINUTE);
        // The same range rule sets the label below, so the bar and the text start equal. Example:
        // 40 minutes is out of range, so both show 3.
        mCommonSeekBar.setProgress(taskMaxTime > MAX_TIME_MINUTE || taskMaxTime <= 0 ? DEFAULT_TASK_MAX_TIME : taskMaxTime);
        mCommonSeekBar.setCanTouch(true);
        tvLimitTime = generateFindViewById(R.id.tv_limit_time);
        tvLimitTime.setText(Utils.getString(R.string.task_limit_time, taskMaxTime > MAX_TIME_MINUTE || taskMaxTime <= 0 ? DEFAULT_TASK_MAX_TIME : taskMaxTime));
        ivDialogCancel = generateFindViewById(R.id.iv_dialog_cancel);
        tvSave = generateFindViewById(R.id.tv_save);
        tvSave.setOnClickListener(this::onClick);
        ivDialogCancel.setOnClickListener(this);
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean netWroksState, int mNetType) {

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
        if (mCommonSeekBar != null) {
            int maxTime = mCommonSeekBar.getProgress();
            // A 0-minute limit is refused with a toast and nothing is sent.
            if (maxTime == 0) {
                ToastUtils.showShort("任务限时需大于0分钟");
                return;
            }
            CmcSettingBean cmcSettingBean = getSettingBean(maxTime);
            CourseSettingModel.getInstance().cmcSetting(taskId, cmcSettingBean, new CourseSettingModel.ISettingCallback() {
                @Override
                public void settingSuc() {
                    ToastUtils.showLong("保存成功！");
                    // The local copy is only updated after the server accepts the setting.
                    insertSetting(cmcSettingBean);
                    dismiss();
                }

                @Override
                public void settingFail(int code, String msg) {
                    ToastUtils.showLong("保存失败！code:" + code + ",msg:" + msg);
                    HLog.d("xhdev", "材料设置保存失败！code:" + code + ",msg:" + msg);
                }
            });
        }
    }

    /**
     * 将任务限时保存到本地任务详情
     */
    private void insertSetting(CmcSettingBean bean) {
        // Skipped when there is no task id or no local detail row exists; the stored value is in
        // seconds.
        if (bean != null && !TextUtils.isEmpty(taskId)) {
            TaskDetail detail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            if (detail != null) {
                detail.setTaskMaxTime(bean.getTaskMaxTime());
                TaskDetailDaoHelper.getInstance().insert(detail);
            }
        }
    }

    private CmcSettingBean getSettingBean(int maxTime) {
        CmcSettingBean bean = new CmcSettingBean();
        bean.setTaskType((int) taskType);
        // The server and local store take seconds, for example 5 minutes becomes 300.
        bean.setTaskMaxTime(maxTime * 60);
        return bean;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled. A drag to 0 snaps back to 1, so the minimum the user can
        // pick is 1 minute. The programmatic `setProgress(1)` comes back with `fromUser` false, so
        // the callback does not run again for it.
        if (fromUser) {
            if (progress == 0 && mCommonSeekBar != null) {
                mCommonSeekBar.setProgress(1);
                progress = 1;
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
