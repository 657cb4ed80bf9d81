/*
 * Drives the teacher's personal-center screen. It shows the name, nickname, school, subjects and
 * screen-record setting, and lets the teacher edit the nickname, pick a record type and choose an
 * agent voice. initView binds and fills the views, then initListener and initConfig attach
 * gestures and hide sections by app role and record permissions. Nickname and voice changes go to
 * PersonalCenterPresenter, which answers through updateSuccess, changeAgentModeSuccess or
 * resetAgentMode. Hidden gestures open a DNS or file-check dialog on every eighth tap of the name
 * or nickname, and a 10-second press on the picture toggles log display.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.app.TeacherApplication;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.log.LogReportHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.dns.DnsManager;
import com.xh.filecheck.FileCheckManager;
import com.xh.log.LogManager;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.personalcenter.helper.ShowSubjectHelper;
import com.xh.smartclasstch.personalcenter.presenter.impl.PersonalCenterPresenter;
import com.xh.smartclasstch.personalcenter.ui.IPersonalCenterView;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.toast.UnifiedToast;
import frame.view.check.CheckTextView;

/**
 * <pre>
 *     desc   : 个人中心界面
 * </pre>
 */
public class PersonalCenterActivity extends BaseActivity<IPersonalCenterView, PersonalCenterPresenter>
        implements IPersonalCenterView, View.OnClickListener {
    private static final String TAG = "PersonalCenterActivity";
    private RelativeLayout rlShare;
    private ImageView ivShareInfo;
    private PopupWindow popupShareInfoWindow;
    private ImageView ivPic1;
    private ImageView ivPressBack;
    private TextView tvName;
    private TextView tvSubjectName;
    private TextView tvNickName;
    private ImageView ivEdit;
    private ImageView ivRecordArrow;
    private RelativeLayout rlRecord;
    private CheckTextView ctvRecordText;
    private TextView tvRecordTip;

    private View rlVoice;
    private RadioGroup rgVoice;
    private RadioButton rbClose;
    private RadioButton rbMan;
    private RadioButton rbWoman;

    /**
     * Id of the voice radio button for the last confirmed mode. changeAgentModeSuccess sets it,
     * and resetAgentMode re-checks it.
     */
    private int agentCheckId;

    private View viewDividerLine;

    private TextView tvSchoolName;

    private PersonalRecordLayout personalRecordLayout;

    /**
     * Counts taps toward the hidden dialogs. Each counter goes back to zero when it reaches eight,
     * and a new activity starts again from zero.
     */
    private int clickNameTimes = 0;
    private int clickNickNameTimes = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_personal_center_activity;
    }

    /**
     * Falls back to 1 when no user is stored. Environment 1 blocks both the IP dialog and turning
     * on log display.
     */
    private int getEnvironment() {
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser == null) {
            return 1;
        }
        return cpvdUser.getEnvironment();
    }

    @Override
    public void initView() {
        // The application user may be null. In that case the name, nickname and school views keep
        // their layout text.
        CPVDUser cpvdUser = TeacherApplication.getIns().getCpvdUser();
        ivPic1 = generateFindViewById(R.id.iv_pic1);
        ivEdit = generateFindViewById(R.id.ivEdit);
        tvName = generateFindViewById(R.id.tvName);
        tvNickName = generateFindViewById(R.id.tvNickName);
        tvSchoolName = generateFindViewById(R.id.tvSchoolName);
        tvSubjectName = generateFindViewById(R.id.tvSubjectName);
        ivPressBack = generateFindViewById(R.id.ivPressBack);
        rlShare = generateFindViewById(R.id.rl_share);
        rlRecord = generateFindViewById(R.id.rl_record);
        ctvRecordText = generateFindViewById(R.id.ctv_record_text);
        tvRecordTip = generateFindViewById(R.id.tv_record_tip);
        ivRecordArrow = generateFindViewById(R.id.iv_record_arrow);
        rlVoice = generateFindViewById(R.id.rl_voice);
        rgVoice = generateFindViewById(R.id.rg_voice);
        viewDividerLine = generateFindViewById(R.id.view_divider_line);
        ivShareInfo = generateFindViewById(R.id.iv_share_info);
        rbClose = generateFindViewById(R.id.rb_close);
        rbMan = generateFindViewById(R.id.rb_man);
        rbWoman = generateFindViewById(R.id.rb_woman);
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        ivEdit.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_percenter_edit_icon));
        tvName.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivPressBack.setOnClickListener(this);
        // This is the only bound view that is checked for null before a listener is attached.
        if (null != ivShareInfo) {
            ivShareInfo.setOnClickListener(this);
        }
        tvRecordTip.setOnClickListener(this);
        ivRecordArrow.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        if (null != cpvdUser) {
            tvName.setText(cpvdUser.getUsername());
            tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
            tvSchoolName.setText(cpvdUser.getSchoolName());
        }

        tvSubjectName.setText(ShowSubjectHelper.getInstance().getShowSubjectNames());

        // The tip shows the current record type: 1 shows 精华版, 2 shows 完整版, and any other value
        // shows 未开启.
        int recordType = ScreenRecordManager.getInstance().getRecordType();
        tvRecordTip.setText(getRecordTipStr(recordType));

        initListener();
        // Runs after every view is bound, because it changes their visibility and sets up the
        // voice group.
        initConfig();
        findViewById(R.id.llUploadLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportHelper.showReportDialog(v);
            }
        });
    }

    /**
     * The first branch depends on the role. YunKeTang hides only the voice row. BaiFenYun hides
     * the record row, the divider and the voice row. Every other role shows the record row only
     * with MP4 permission, hides the share and voice rows, and sets up the voice group. Then, for
     * LianYunKe or YunKeTang, the record row and divider are set again from MP4 or CWP permission,
     * which overrides the first branch.
     */
    private void initConfig() {
        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        boolean isLianYunKeApp = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        boolean isBaiFenYunApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();
        if (isYunKeTangApp) {
            rlVoice.setVisibility(View.GONE);
        } else if (isBaiFenYunApp) {
            rlRecord.setVisibility(View.GONE);
            viewDividerLine.setVisibility(View.GONE);
            rlVoice.setVisibility(View.GONE);
        } else {
            boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission(); //是否有录屏权限
            HLog.d(TAG, "initConfig: isHasPermission: " + isHasPermission);

            rlRecord.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
            rlShare.setVisibility(View.GONE);
            rlVoice.setVisibility(View.GONE);

            // The saved mode is checked before the listener is attached, so the first selection
            // does not send a change to the presenter.
            agentCheckId = getCheckId();
            rgVoice.check(agentCheckId);
            // Maps rb_close to 0, rb_man to 1 and rb_woman to 2; any other id stays 0. The checked
            // id is also passed on, so the presenter can report it back through
            // changeAgentModeSuccess.
            rgVoice.setOnCheckedChangeListener((group, checkedId) -> {
                int voiceMode = 0;
                if (checkedId == R.id.rb_close) {
                    voiceMode = 0;
                } else if (checkedId == R.id.rb_man) {
                    voiceMode = 1;
                } else if (checkedId == R.id.rb_woman) {
                    voiceMode = 2;
                }
                presenter.changeAgentMode(voiceMode, checkedId);
            });
        }
        if (isLianYunKeApp || isYunKeTangApp) {
            boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission() || ScreenRecordManager.getInstance().isHasCwpPermission(); //是否有录屏权限
            HLog.d(TAG, "initConfig: isHasPermission: " + isHasPermission);

            rlRecord.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
            viewDividerLine.setVisibility(isHasPermission ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void resetAgentMode() {
        // Moves the selection back to the last confirmed voice button.
        rgVoice.check(agentCheckId);
    }

    @Override
    public void changeAgentModeSuccess(int checkId) {
        agentCheckId = checkId;
    }

    /**
     * 获取选中位置
     */
    private int getCheckId() {
        // NORMAL maps to rbClose and MAN to rbMan. Any other mode, including null, maps to
        // rbWoman.
        AppPermissionManager.AgentVoiceMode agentVoiceMode = AppPermissionManager.getInstance().getAgentMode();
        if (agentVoiceMode == AppPermissionManager.AgentVoiceMode.NORMAL) {
            return rbClose.getId();
        } else if (agentVoiceMode == AppPermissionManager.AgentVoiceMode.MAN) {
            return rbMan.getId();
        } else {
            return rbWoman.getId();
        }
    }

    private void initListener() {
        // ACTION_DOWN restarts a 10000 ms timer, and UP or CANCEL cancels it, so mShowLogRunnable
        // runs only after a press held for 10 seconds. Returning true consumes the gesture, so the
        // UP and CANCEL events reach this listener.
        ivPic1.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    Utils.sHandler.postDelayed(mShowLogRunnable, 10000);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Utils.sHandler.removeCallbacks(mShowLogRunnable);
                    break;
            }
            Log.d(TAG, "onTouch: ");
            return true;
        });
        // When record permissions change, only the record row is updated through Utils.sHandler,
        // and only for LianYunKe or YunKeTang; the divider keeps its earlier visibility.
        ScreenRecordManager.getInstance().setOnRecordPermissionListener(() -> {
            Utils.sHandler.post(() -> {
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    boolean isHasPermission = ScreenRecordManager.getInstance().isHasMp4Permission() || ScreenRecordManager.getInstance().isHasCwpPermission(); //是否有录屏权限
                    if (isHasPermission) {
                        rlRecord.setVisibility(View.VISIBLE);
                    } else {
                        rlRecord.setVisibility(View.GONE);
                    }
                }
            });
        });
    }

    @Override
    public PersonalCenterPresenter initPresenter() {
        return new PersonalCenterPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvName) {
            showIpDialog();
        } else if (id == R.id.tvNickName) {
            showFileCheckDialog();
        } else if (id == R.id.ivPressBack) {
            finish();
        } else if (id == R.id.ivEdit) {
            // The dialog opens filled with the current nickname. Confirming sends the input to the
            // presenter, whose success callback refreshes the text; cancelling does nothing.
            CommonNewInstanceInputDialogHelper.getInstance().setTitle("修改备注").setMsgContent(tvNickName.getText().toString())
                    .setFirstButtonText("取消").setSecButtonText("确定").setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {

                }

                @Override
                public void secButtonClick(String inputMsg) {
                    presenter.updateNickName(inputMsg);
                }
            }).show();

        } else if (id == R.id.iv_share_info) {
            // The popup is given a height of dp_225 and is anchored below the info icon.
            showTipPopupWindow("平台实验计划：\n在学校网络差的情况下，打开当前功能，可以让学生从老师平板自动选择部分文件进行下载，节省学生下载时间。\n" + "同时腾出更多的网络带宽，减轻学校网络压力。\n", ivShareInfo,
                    (int) getResources().getDimension(R.dimen.dp_225));
        } else if (id == R.id.iv_record_arrow || id == R.id.tv_record_tip) {
            showRecordChoosePopup();
        }
    }

    private void showIpDialog() {
        // Returns before counting, so taps in environment 1 never add up.
        if (getEnvironment() == 1) {
            return;
        }
        clickNameTimes++;
        // Taps one to seven only count up. The eighth tap resets the counter and opens the DNS
        // dialog.
        if (clickNameTimes == 8) {
            clickNameTimes = 0;
            DnsManager.getInstance().showDialog(PersonalCenterActivity.this);
        }
    }

    private void showFileCheckDialog() {
        // 连续点击昵称八次弹出文件检查对话框
        clickNickNameTimes++;
        // Unlike showIpDialog, this counts taps in every environment.
        if (clickNickNameTimes == 8) {
            clickNickNameTimes = 0;
            FileCheckManager.getInstance().showDialog(PersonalCenterActivity.this);
        }
    }

    @Override
    public void updateSuccess() {
        // Reads the nickname again from ClassRoomConfig instead of using the dialog input.
        tvNickName.setText(ClassRoomConfig.getInstance().getNickName());
    }

    private void showRecordChoosePopup() {
        int recordType = ScreenRecordManager.getInstance().getRecordType();
        // A new layout is built on each open, with the current type preselected. A choice saves
        // the type to ScreenRecordManager and refreshes the tip text.
        personalRecordLayout = new PersonalRecordLayout(this, recordType);
        personalRecordLayout.setRecordChooseListener(recordType1 -> {
            ScreenRecordManager.getInstance().setRecordType(recordType1);
            tvRecordTip.setText(getRecordTipStr(recordType1));
        });
        personalRecordLayout.show();
    }

    private void showTipPopupWindow(String tipStr, View parentView, int popupHeight) {
        // The open popup is dismissed before the field is replaced, so at most one tip shows and
        // the old window is not left open without a reference.
        if (null != popupShareInfoWindow && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }
        View contentView = genTipPopupView(tipStr);
        // The width is dp_250 and the height comes from the caller. The window drops below the
        // anchor, shifted right by dp_25 and up by dp_20.
        popupShareInfoWindow = new PopupWindow(contentView, (int) getResources().getDimension(R.dimen.dp_250), popupHeight);
        popupShareInfoWindow.setOutsideTouchable(true);
        // 显示popwindow （自动在指定的控件下显示的）
        popupShareInfoWindow.showAsDropDown(parentView,
                (int) getResources().getDimension(R.dimen.dp_25),
                -(int) getResources().getDimension(R.dimen.dp_20));
    }

    private View genTipPopupView(String tipStr) {
        // Wraps white text in a background layout. The text has a dp_16 pixel size and dp_10 extra
        // line spacing, with dp_15 margins on the left, top and right and none at the bottom.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundResource(R.drawable.teacher_personal_share_info_bg);
        TextView childView = new TextView(this);
        childView.setText(tipStr);
        childView.setTextColor(Color.WHITE);
        childView.setLineSpacing((int) getResources().getDimension(R.dimen.dp_10), 1.0f);
        childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.dp_16));
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int margins = (int) getResources().getDimension(R.dimen.dp_15);
        relativeParams.setMargins(margins, margins, margins, 0);
        relativeLayout.addView(childView, relativeParams);
        return relativeLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the tip popup and removes the permission listener, so ScreenRecordManager no
        // longer posts updates to this screen's views after it is destroyed.
        if (null != popupShareInfoWindow && popupShareInfoWindow.isShowing()) {
            popupShareInfoWindow.dismiss();
        }
        ScreenRecordManager.getInstance().clearRecordPermissionListener();
    }

    /**
     * Toggles log display. If LogManager is already initialized, it clears it; otherwise it
     * initializes it, but only outside environment 1.
     */
    private Runnable mShowLogRunnable = () -> {
        if (LogManager.getInstance().isInit()) {
            UnifiedToast.showMsg("开发模式，关闭Log显示...");
            LogManager.getInstance().clearAll();
        } else {
            if (getEnvironment() != 1) {
                UnifiedToast.showMsg("开发模式，开启Log显示...");
                LogManager.getInstance().init(PersonalCenterActivity.this);
            }
        }
    };

    /**
     * For example, 2 gives 完整版, while 0 or any unlisted value gives 未开启.
     */
    private String getRecordTipStr(int recordType) {
        switch (recordType) {
            case 1:
                return "精华版";
            case 2:
                return "完整版";
            default:
                return "未开启";
        }
    }

    /**
     * Network changes and permission results are ignored on this screen.
     */
    @Override
    protected void netWorkChange(boolean netWorkIsOpen, int netWorkType) {

    }

    @Override
    public void callBackPermission(int requestCode, boolean isAllow) {

    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

}
