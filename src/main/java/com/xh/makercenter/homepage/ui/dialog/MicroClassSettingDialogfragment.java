/*
 * Edits two settings for one task, a student percentage and a wait time in seconds, then saves
 * them to the server and afterwards to the local task record. initView reads starting values from
 * the arguments and attaches text watchers. The watchers keep the percent field within 1–100 with
 * a trailing '%' and the seconds field within 1–60. Both fields are then seeded so the seed values
 * pass through the watchers. The save button parses both fields, builds a CmcSettingBean and sends
 * it through CourseSettingModel; only a successful reply updates the local TaskDetail and closes
 * the dialog.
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
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.makercenter.homepage.bean.CmcSettingBean;
import com.xh.makercenter.homepage.model.CourseSettingModel;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import frame.utils.KeyBoardListenerUtil;

public class MicroClassSettingDialogfragment extends BaseDialogFragment implements View.OnClickListener {

    public static String TAG = MicroClassSettingDialogfragment.class.getSimpleName();

    private ImageView ivDialogCancel;

    private TextView tvSave;
    /**
     * Read from the long argument "taskType" and narrowed to int when the bean is built.
     */
    private long taskType;

    private String taskId;

    private EditText etStudentPercent;

    private EditText etTimeSecond;
    /**
     * Starting values from the arguments; zero or less means the field is seeded with the matching
     * default below.
     */
    private int percent = 0;
    private int waitMaxTime = 0;

    private final int DEFAULT_PERSENT = 90;
    private final int DEFAULT_SECOND = 60;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_micro_class_setting;
    }

    @Override
    protected void initView() {

        // Without arguments taskId stays null and both numbers stay 0, so the fields start at the
        // defaults and insertSetting later skips the local update.
        Bundle arguments = getArguments();
        if(arguments!=null){
            taskType = arguments.getLong("taskType",0);
            taskId = arguments.getString("taskId");
            percent = arguments.getInt("percent",0);
            waitMaxTime = arguments.getInt("waitMaxTime",0);
        }
        ivDialogCancel = generateFindViewById(R.id.iv_dialog_cancel);
        ivDialogCancel.setOnClickListener(this);
        tvSave = generateFindViewById(R.id.tv_save);
        tvSave.setOnClickListener(this::onClick);
        etStudentPercent = generateFindViewById(R.id.et_student_percent);
        etTimeSecond = generateFindViewById(R.id.et_time_second);
        KeyBoardListenerUtil.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int i) {
                if (getDialog() != null) {
                    Window window = getDialog().getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    // Sets the window's vertical offset to minus half the keyboard height, e.g. a
                    // 600 px keyboard gives y = -300; keyBoardHide puts it back to 0.
                    attributes.y = -i / 2;
                    window.setAttributes(attributes);
                }
            }

            @Override
            public void keyBoardHide(int i) {
                if (getDialog() != null) {
                    Window window = getDialog().getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.y = 0;
                    window.setAttributes(attributes);
                }
            }
        };
        // The listener is registered on whichever activity AppManager reports as current, not on
        // this dialog's own window.
        KeyBoardListenerUtil.setListener(AppManager.getAppManager().currentActivity(), onSoftKeyBoardChangeListener);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    try {
                        if(etStudentPercent==null){
                            return;
                        }
                        // Detached before setText so that rewriting the field does not call this
                        // watcher again; both the normal path and the catch re-attach it.
                        etStudentPercent.removeTextChangedListener(this);
                        // Strips the '%', e.g. "85%" gives "85"; a lone "%" gives "", which is
                        // written back as an empty field.
                        String number = getNumber(charSequence.toString());

                        if(!TextUtils.isEmpty(number)){
                            // Input such as "abc", or a value beyond int range, throws here and
                            // goes to the catch, which leaves the text as typed.
                            int percentValue = Integer.parseInt(number);
                            if(percentValue<1){
                                percentValue = 1;//最小为1
                            }
                            if(percentValue>100){
                                percentValue = 100;//最大值100
                            }
                            number = percentValue+"";
                        }

                        etStudentPercent.setText(!TextUtils.isEmpty(number) ? number + "%" : number);
                        // Puts the cursor before the '%', e.g. "85%" (length 3) gives position 2,
                        // so further typing lands among the digits; an empty field gives 0.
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
            public void afterTextChanged(Editable editable) {

            }
        };
        etStudentPercent.addTextChangedListener(textWatcher);

        // Set after the watcher is attached, so the seed is normalised: with no percent argument
        // the field shows "90%", and 150 is clamped to "100%".
        etStudentPercent.setText((percent<=0?DEFAULT_PERSENT:percent) + "%");

        TextWatcher textWatcherSecond = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    try {
                        if(etTimeSecond==null){
                            return;
                        }
                        String number = getNumber(charSequence.toString());

                        if(!TextUtils.isEmpty(number)){
                            int secondsValue = Integer.parseInt(number);
                            // Unlike the percent field, this text is rewritten only when out of
                            // range, e.g. "75" becomes "60" and "0" becomes "1"; values from 1 to
                            // 60 stay as typed and the listener stays attached.
                            if(secondsValue<1 || secondsValue>60){
                                etTimeSecond.removeTextChangedListener(this);
                                if(secondsValue<1){
                                    secondsValue = 1;//最小为1
                                }
                                if(secondsValue>60){
                                    secondsValue = 60;//最大值60s
                                }
                                etTimeSecond.setText(secondsValue+"");
                                etTimeSecond.setSelection(etTimeSecond.getText().length());
                                etTimeSecond.addTextChangedListener(this);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d("xhhyj", "MicroClassSettingDialogfragment转换失败：" + e.getMessage());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        etTimeSecond.addTextChangedListener(textWatcherSecond);


        // Also passes through the watcher: with no argument the field shows "60", and 90 is
        // clamped to "60".
        etTimeSecond.setText((waitMaxTime<=0?DEFAULT_SECOND:waitMaxTime) + "");

    }

    /**
     * While the string is longer than one character and contains '%', drops its last character and
     * recurses, e.g. "85%" gives "85"; a lone "%" gives "", and null, empty or '%'-free input is
     * returned unchanged.
     */
    private String getNumber(String startNumber) {
        if (TextUtils.equals(startNumber, "%")) {
            return "";
        }
        if (!TextUtils.isEmpty(startNumber) && startNumber.length() > 1 && startNumber.contains("%")) {
            return getNumber(startNumber.substring(0, startNumber.length() - 1));
        }
        return startNumber;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean hasNet, int netType) {

    }

    /**
     * Cancel closes the keyboard before dismissing; save leaves the dialog open until the server
     * call succeeds.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_dialog_cancel) {
            hideKeyBoard();
            this.dismiss();
        }else if(view.getId() == R.id.tv_save){
            save();
        }
    }

    /**
     * Does nothing if either field is null; an empty field shows a prompt and returns before any
     * request is sent.
     */
    private void save() {
        if(etStudentPercent!=null && etTimeSecond!=null){
            try{
                if(TextUtils.isEmpty(etStudentPercent.getText().toString())){
                    ToastUtils.showShort("请输入百分比");
                    return;
                }
                // Gives 0 when the text lacks a trailing '%', so such a value is sent as 0 rather
                // than rejected.
                int percent = getPercent();

                if(TextUtils.isEmpty(etTimeSecond.getText().toString())){
                    ToastUtils.showShort("请输入秒");
                    return;
                }

                // Minutes are passed as 0, so the wait time sent equals the seconds field; a
                // non-numeric value throws and is reported by the catch below as a data error.
                CmcSettingBean settingBean = getSettingBean(percent, 0, Integer.parseInt(etTimeSecond.getText().toString()));

                CourseSettingModel.getInstance().cmcSetting(this.taskId, settingBean, new CourseSettingModel.ISettingCallback() {
                    @Override
                    public void settingSuc() {
                        ToastUtils.showLong("保存成功！");
                        // The local TaskDetail is updated only after the server accepts the
                        // settings; on failure the dialog stays open and a toast shows the code
                        // and message.
                        insertSetting(settingBean);
                        MicroClassSettingDialogfragment.this.dismiss();
                    }

                    @Override
                    public void settingFail(int code, String msg) {
                        ToastUtils.showLong("保存失败！code:"+code+",msg:"+msg);
                        HLog.d("xhhyj","微课设置保存失败！code:"+code+",msg:"+msg);
                    }
                });
            }catch (Exception e){
                HLog.d("xhhyj","数据错误："+e.getMessage());
                ToastUtils.showLong("数据错误");
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses the digits before a trailing '%', e.g. "85%" gives 85; a lone "%" or text without '%'
     * yields 0, and non-digit content throws to the caller.
     */
    private int getPercent() throws Exception {
        int result = 0;

        String studentPercent = etStudentPercent.getText().toString();
        if(!TextUtils.isEmpty(studentPercent) && studentPercent.endsWith("%")){
            if(studentPercent.length()>1){
                result = Integer.parseInt(studentPercent.substring(0,studentPercent.length()-1));
            }
        }

        return result;
    }

    /**
     * Copies percent and wait time onto the stored TaskDetail for taskId and writes it back
     * through the helper; if no row exists for that id, nothing is written.
     */
    private void insertSetting(CmcSettingBean settingBean) {
        if(settingBean!=null && !TextUtils.isEmpty(taskId)){
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
            if(taskDetail!=null){
                taskDetail.setPercent(settingBean.getPercent());
                taskDetail.setWaitMaxTime(settingBean.getWaitMaxTime());
                TaskDetailDaoHelper.getInstance().insert(taskDetail);
            }
        }
    }

    /**
     * Combines minutes and seconds into one wait time in seconds: minue 1 and sec 30 give 90; when
     * minue is 0 or less, sec is used unchanged.
     */
    private CmcSettingBean getSettingBean(int percent,int minue,int sec) {
        CmcSettingBean result = new CmcSettingBean();
        result.setTaskType((int) taskType);
        result.setPercent(percent);
        int time = sec;
        if(minue>0){
            time = minue*60+sec;
        }
        result.setWaitMaxTime(time);
        return result;
    }

    /**
     * The percent field is used as the anchor view for closing the keyboard.
     */
    private void hideKeyBoard(){
        if(etStudentPercent!=null){
            XHKeyBoardUtil.closeKeybord(etStudentPercent, Utils.getContext());
        }
    }

}
