/*
 * Edits four settings of a micro-class task and saves them: the share of students as a percent, a
 * maximum wait in seconds, an interaction length and a pause length. The task id, media length,
 * any saved values and the task type arrive in the arguments Bundle; initData fills the fields and
 * checkInteraction may derive an interaction length from the task's dot list. Four TextWatchers
 * clamp each field as the user types. A save click reads the fields back into a CmcSettingBean,
 * sends it through CourseSettingModel, and on success copies the values into the local TaskDetail
 * row before dismissing.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.makercenter.homepage.bean.CmcSettingBean;
import com.xh.makercenter.homepage.model.CourseSettingModel;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.KeyBoardListenerUtil;

import java.util.List;

/**
 * Dialog that also registers as a SeekBar listener, although its seek callbacks do nothing; clicks
 * on the cancel icon and the save label route through onClick.
 */
public class NewMicroClassSettingDialogFragment extends BaseDialogFragment implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static String TAG = NewMicroClassSettingDialogFragment.class.getSimpleName();

    private ImageView ivDialogCancel;
    private TextView tvSave;
    private TextView tvInteractionTimeHint;
    private TextView tvPauseTimeHint;
    private EditText etTimeSecond;
    private EditText etStudentPercent;

    private TextView tvSubHead;

    /**
     * Task whose settings are edited; used for the dot-list request, the save request and the
     * local TaskDetail lookup.
     */
    private String taskId;
    /**
     * Media length in milliseconds, as setMediaTime divides it by 60000 for minutes and by 1000
     * for seconds; 0 when the Bundle lacks it.
     */
    private int mediaTime;
    private long taskType;

    /**
     * Saved percent and wait from the arguments; 0 or less makes initTime show DEFAULT_PERSENT or
     * DEFAULT_SECOND instead.
     */
    private int percent = 0;
    private int waitMaxTime = 0;

    private final int DEFAULT_PERSENT = 90;
    private final int DEFAULT_SECOND = 60;

    private EditText etInteractionTime;
    private View vInteractionTime;
    private TextView tvInteractionFen;
    private EditText etPauseTime;
    /**
     * A positive interactionLength shows the interaction input and makes save read it; otherwise
     * save sends 0 for the interaction length.
     */
    private int interactionLength;
    private int pauseLength;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_new_micro_class_setting;
    }

    @Override
    protected void initView() {
        ivDialogCancel = generateFindViewById(R.id.iv_dialog_cancel);
        tvInteractionTimeHint = generateFindViewById(R.id.tv_interaction_time_hint);
        tvPauseTimeHint = generateFindViewById(R.id.tv_pause_time_hint);
        tvSave = generateFindViewById(R.id.tv_save);
        ivDialogCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        etStudentPercent = generateFindViewById(R.id.et_student_percent);
        etTimeSecond = generateFindViewById(R.id.et_time_second);
        tvSubHead = generateFindViewById(R.id.tv_sub_head);

        etInteractionTime = generateFindViewById(R.id.et_interaction_time);
        vInteractionTime = generateFindViewById(R.id.v_interaction_time);
        tvInteractionFen = generateFindViewById(R.id.tv_interaction_fen);

        etPauseTime = generateFindViewById(R.id.et_pause_time);

        // initData must run before checkInteraction, because checkInteraction only requests the
        // dot list when initData left interactionLength at 0 or less.
        initData();

        checkInteraction();
    }


    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            taskType = bundle.getLong("taskType", 0);
            taskId = bundle.getString("taskId");
            mediaTime = bundle.getInt("mediaTime", 0);
            interactionLength = bundle.getInt("interactionLength", 0);
            pauseLength = bundle.getInt("pauseLength", 0);
            percent = bundle.getInt("percent", 0);
            waitMaxTime = bundle.getInt("waitMaxTime", 0);
        }
        // Lengths of 0 or less are not written, so the fields keep their layout text until
        // setPause or setInteraction fills them.
        if (interactionLength > 0) {
            etInteractionTime.setText(interactionLength + "");
        }
        if (pauseLength > 0) {
            etPauseTime.setText(pauseLength + "");
        }
        // setPause writes the pause field before initTime attaches its watcher, so that first
        // value is not clamped; a mediaTime of 0 leaves "0" in the field.
        setPause();
        setMediaTime();

        showInteraction(interactionLength > 0);

        initTime();
    }

    private void initTime() {
        // While the soft keyboard is open, the dialog moves up by half the keyboard height so the
        // inputs stay visible; hiding the keyboard puts it back at offset 0.
        KeyBoardListenerUtil.OnSoftKeyBoardChangeListener listener = new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (getDialog() != null) {
                    Window window = getDialog().getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.y = -height / 2;
                    window.setAttributes(params);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (getDialog() != null) {
                    Window window = getDialog().getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.y = 0;
                    window.setAttributes(params);
                }
            }
        };
        // The listener attaches to whichever activity AppManager reports as current, not to this
        // dialog's own view.
        KeyBoardListenerUtil.setListener(AppManager.getAppManager().currentActivity(), listener);

        // Keeps the percent field as a whole number from 1 to 100 followed by one "%". For
        // example, typing 5 into "90%" with the caret before the sign gives "905%", which
        // getNumber trims to "905"; that is clamped to "100%".
        TextWatcher studentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        if (etStudentPercent == null) {
                            return;
                        }
                        // The watcher detaches itself before rewriting the text, so setText does
                        // not call onTextChanged again recursively; every path below re-attaches
                        // it.
                        etStudentPercent.removeTextChangedListener(this);
                        String text = getNumber(s.toString());
                        if (!TextUtils.isEmpty(text)) {
                            int number = Integer.parseInt(text);
                            if (number < 1) {
                                number = 1;
                            }
                            if (number > 100) {
                                number = 100;
                            }
                            text = number + "";
                        }
                        // An empty result, from a field holding only "%", is written without a
                        // sign. Otherwise the caret goes just before the trailing "%", so further
                        // digits land in front of it.
                        etStudentPercent.setText(TextUtils.isEmpty(text) ? text : text + "%");
                        etStudentPercent.setSelection(etStudentPercent.getText().length() - 1 > 0 ? etStudentPercent.getText().length() - 1 : 0);
                        etStudentPercent.addTextChangedListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d("xhhyj", "MicroClassSettingDialogfragment转换失败：" + e.getMessage());
                        etStudentPercent.addTextChangedListener(this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etStudentPercent.addTextChangedListener(studentTextWatcher);
        // Set after the watcher is attached, so the initial value also passes through the clamp.
        etStudentPercent.setText((percent <= 0 ? DEFAULT_PERSENT : percent) + "%");

        // Clamps the wait field to 1–60. For example, "75" becomes "60" and "0" becomes "1".
        // getNumber returns text without a "%" unchanged, so here it only passes the digits
        // through.
        TextWatcher timeTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        if (etTimeSecond == null) {
                            return;
                        }
                        String text = getNumber(s.toString());
                        if (!TextUtils.isEmpty(text)) {
                            int number = Integer.parseInt(text);
                            // The detach happens after parseInt, so a parse failure leaves the
                            // watcher attached and the catch block has nothing to restore.
                            etTimeSecond.removeTextChangedListener(this);
                            if (number < 1) {
                                number = 1;
                            } else
                            if (number > 60) {
                                number = 60;
                            }
                            text = number + "";
                            // The text is rewritten even when it is already in range, which also
                            // moves the caret to the end.
                            etTimeSecond.setText(text);
                            etTimeSecond.setSelection(etTimeSecond.getText().length());
                            etTimeSecond.addTextChangedListener(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d("xhhyj", "MicroClassSettingDialogfragment etTimeSecond转换失败：" + e.getMessage());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etTimeSecond.addTextChangedListener(timeTextWatcher);
        etTimeSecond.setText((waitMaxTime <= 0 ? DEFAULT_SECOND : waitMaxTime) + "");

        // Same 1–60 clamp and detach order as the wait field. The existing text is not run through
        // it, but a later setInteraction value is.
        TextWatcher interactionTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        if (etInteractionTime == null) {
                            return;
                        }
                        String text = getNumber(s.toString());
                        if (!TextUtils.isEmpty(text)) {
                            int number = Integer.parseInt(text);
                            etInteractionTime.removeTextChangedListener(this);
                            if (number < 1) {
                                number = 1;
                            } else
                            if (number > 60) {
                                number = 60;
                            }
                            text = number + "";
                            etInteractionTime.setText(text);
                            etInteractionTime.setSelection(etInteractionTime.getText().length());
                            etInteractionTime.addTextChangedListener(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d("xhhyj", "MicroClassSettingDialogfragment etInteractionTime转换失败：" + e.getMessage());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etInteractionTime.addTextChangedListener(interactionTextWatcher);

        // Same 1–60 clamp for the pause field. Only edits made after initTime are checked, which
        // excludes the value setPause wrote earlier.
        TextWatcher pauseTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        if (etPauseTime == null) {
                            return;
                        }
                        String text = getNumber(s.toString());
                        if (!TextUtils.isEmpty(text)) {
                            int number = Integer.parseInt(text);
                            etPauseTime.removeTextChangedListener(this);
                            if (number < 1) {
                                number = 1;
                            } else
                            if (number > 60) {
                                number = 60;
                            }
                            text = number + "";
                            etPauseTime.setText(text);
                            etPauseTime.setSelection(etPauseTime.getText().length());
                            etPauseTime.addTextChangedListener(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d("xhhyj", "MicroClassSettingDialogfragment etPauseTime转换失败：" + e.getMessage());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etPauseTime.addTextChangedListener(pauseTextWatcher);
    }

    /**
     * Shows the media length under the title in whole minutes, rounded down, or in seconds below
     * one minute. For example, 45000 ms reads as 45 seconds and 150000 ms as 2 minutes. With no
     * media length, the pause hint is shown instead.
     */
    private void setMediaTime() {
        if (mediaTime > 0) {
            int minute = (int) Math.floor(mediaTime / 60000.0f);
            if (tvSubHead != null) {
                tvSubHead.setVisibility(View.VISIBLE);
                if (minute < 1) {
                    tvSubHead.setText("微课时长" + mediaTime / 1000 + "秒");
                } else {
                    tvSubHead.setText("微课时长" + minute + "分钟");
                }
            }
        } else {
            if (tvPauseTimeHint != null) {
                tvPauseTimeHint.setVisibility(View.VISIBLE);
            }
        }
    }

    // Strips trailing characters while the text still contains a percent sign
    private String getNumber(String str) {
        if (TextUtils.equals(str, "%")) {
            return "";
        }

        if (TextUtils.isEmpty(str) || str.length() <= 1 || !str.contains("%")) {
            return str;
        } else {
            return getNumber(str.substring(0, str.length() - 1));
        }
    }

    /**
     * The hint and the input with its separator and unit label are mutually exclusive. Nothing
     * changes if any of the four views is missing.
     */
    private void showInteraction(boolean isShow) {
        if (tvInteractionTimeHint != null && etInteractionTime != null && vInteractionTime != null && tvInteractionFen != null) {
            tvInteractionTimeHint.setVisibility(isShow ? View.GONE : View.VISIBLE);
            etInteractionTime.setVisibility(isShow ? View.VISIBLE : View.GONE);
            vInteractionTime.setVisibility(isShow ? View.VISIBLE : View.GONE);
            tvInteractionFen.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The request is made only when no interaction length came in the arguments. A failed request
     * is logged and toasted. A success with an empty list changes nothing, so the interaction
     * input stays hidden.
     */
    private void checkInteraction() {
        if (interactionLength <= 0) {
            DotTask.getDotList(taskId, mediaTime, new DotTask.OnDotListListener() {
                @Override
                public void onDotListSuccess(DotListBean dotListBean) {
                    if (dotListBean != null && dotListBean.getData() != null && dotListBean.getData().size() > 0) {
                        setInteraction(getUseDotCount(dotListBean.getData()));
                    }
                }

                @Override
                public void onDotListFailed(int code, String msg) {
                    HLog.d("xhhyj", "获取打点列表失败！code:" + code + ",msg:" + msg);
                    ToastUtils.showLong("获取打点列表失败！code:" + code + ",msg:" + msg);
                }
            });
        }
    }

    /**
     * Counts only dots whose use type is 0; a null or empty list counts as 0.
     */
    private int getUseDotCount(List<MarkpointRes> dots) {
        int count = 0;
        if (dots != null && dots.size() > 0) {
            for (MarkpointRes mpr : dots) {
                if (mpr.getUseType() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    // 20秒每个，算的是分钟，然后向上取整
    private void setInteraction(int interactionCount) {
        // For example, 4 dots give ceil(80 / 60) = 2. 200 dots give ceil(66.7) = 67, which is
        // capped to 60. 0 dots give 0, which hides the input and keeps interactionLength at 0.
        int time = (int) Math.ceil((interactionCount * 20.0f / 60));
        if (time > 60) {
            time = 60;
        }
        showInteraction(time > 0);
        interactionLength = time;
        if (time > 0) {
            // Writing the field runs the interaction watcher, which applies the same 1–60 clamp.
            etInteractionTime.setText(interactionLength + "");
        } else {
            interactionLength = 0;
        }
    }

    /**
     * Applies only when no pause length was passed. It defaults to 20% of the media length, in
     * minutes, rounded up and capped at 60. For example, 600000 ms gives 2, and 1000000 ms gives
     * ceil(3.33) = 4.
     */
    private void setPause() {
        if (pauseLength <= 0) {
            int time = (int) Math.ceil((float) ((float) mediaTime * 0.2 / 60000.0));
            if (time > 60) {
                time = 60;
            }
            etPauseTime.setText(time + "");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Clicks that QuickClickCheckHelper treats as too rapid a repeat are dropped before
        // dispatch, so a double tap cannot send two save requests.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_dialog_cancel:
                dismiss();
                break;
            case R.id.tv_save:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are checked in order: percent, wait, interaction (only when interactionLength is
     * positive), then pause. The first empty one produces a prompt and stops the save. Any parse
     * failure, such as non-numeric text, falls through to the single catch and shows a "data
     * error" toast.
     */
    private void save() {
        try {
            if (TextUtils.isEmpty(etStudentPercent.getText().toString())) {
                ToastUtils.showShort("请输入百分比");
                return;
            }
            int percent = getPercent();
            if (TextUtils.isEmpty(etTimeSecond.getText().toString())) {
                ToastUtils.showShort("请输入秒");
                return;
            }
            int second = Integer.parseInt(etTimeSecond.getText().toString());
            int interactionSecond = 0;
            if (interactionLength > 0) {
                if (TextUtils.isEmpty(etInteractionTime.getText().toString())) {
                    ToastUtils.showShort("请输入互动时长");
                    return;
                }
                interactionSecond = Integer.parseInt(etInteractionTime.getText().toString());
            }
            if (TextUtils.isEmpty(etPauseTime.getText().toString())) {
                ToastUtils.showShort("请输入暂停时长");
                return;
            }
            // Minutes are passed as 0, so the bean's wait time is just the seconds entered.
            final CmcSettingBean cmcSettingBean = getSettingBean(percent, 0, second,
                    interactionSecond, Integer.parseInt(etPauseTime.getText().toString()));
            CourseSettingModel.getInstance().cmcSetting(taskId, cmcSettingBean, new CourseSettingModel.ISettingCallback() {
                @Override
                public void settingSuc() {
                    ToastUtils.showLong("保存成功！");
                    // The local record is updated only after the server confirms, and before
                    // dismissing. A failure keeps the dialog open so the user can retry.
                    insertSetting(cmcSettingBean);
                    dismiss();
                }

                @Override
                public void settingFail(int code, String msg) {
                    ToastUtils.showLong("保存失败！code:" + code + ",msg:" + msg);
                    HLog.d("xhhyj", "微课设置保存失败！code:" + code + ",msg:" + msg);
                }
            });
        } catch (Exception e) {
            HLog.d("xhhyj", "数据错误：" + e.getMessage());
            ToastUtils.showLong("数据错误");
            e.printStackTrace();
        }
    }

    /**
     * Returns the digits before a trailing "%". For example, "85%" gives 85, while text without a
     * trailing sign, or "%" alone, gives 0. A non-numeric prefix throws, which save catches.
     */
    private int getPercent() throws Exception {
        String str = etStudentPercent.getText().toString();

        if (!TextUtils.isEmpty(str) && str.endsWith("%") && str.length() > 1) {
            return Integer.parseInt(str.substring(0, str.length() - 1));
        } else {
            return 0;
        }
    }

    /**
     * The wait time folds minutes into seconds when minutes are positive. For example, minute 1
     * and second 30 give 90. taskType is narrowed from long to int for the bean.
     */
    private CmcSettingBean getSettingBean(int percent, int minute, int second, int interactionSecond, int pauseSecond) {
        CmcSettingBean bean = new CmcSettingBean();
        bean.setTaskType((int) taskType);
        bean.setPercent(percent);
        bean.setWaitMaxTime(minute > 0 ? second + minute * 60 : second);
        bean.setInteractionLength(interactionSecond);
        bean.setPauseLength(pauseSecond);
        return bean;
    }

    /**
     * Nothing is written without a task id or when no TaskDetail exists for it; only an existing
     * row is updated, and then written back through insert.
     */
    private void insertSetting(CmcSettingBean bean) {
        if (bean == null || TextUtils.isEmpty(taskId)) {
            return;
        }
        TaskDetail detail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (detail != null) {
            detail.setInteractionLength(bean.getInteractionLength());
            detail.setPauseLength(bean.getPauseLength());
            detail.setPercent(bean.getPercent());
            detail.setWaitMaxTime(bean.getWaitMaxTime());
            TaskDetailDaoHelper.getInstance().insert(detail);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The width is fixed at 400 dp, converted to pixels for the current screen density.
        return DensityUtil.dp2px(400.0f);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    protected boolean isNeedHeadView() {
        // The dialog draws its own close icon and title, so the base class's header view is turned
        // off.
        return false;
    }
}
