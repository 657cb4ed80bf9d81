/*
 * Shows a student's sign-in or sign-out control and submits the sign request through
 * StuSignTabPresenter. getBundleData fills the task ids and flags, and findView then uses them to
 * choose which controls are visible. The choice depends on signType and on whether the classroom
 * is a formal one-to-one lesson. A click either signs at once or opens StuTakeCameraActivity
 * first. In the photo case, the uploaded URL comes back as an ACTION_CAMERA_URL message, and
 * onMsgEvent stores it before signing. The presenter reports back through showSignSuccess,
 * showTaskDeleted or showSignFinish.
 */
package com.xh.sign.stu.ui.impl;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.sign.stu.presenter.impl.StuSignTabPresenter;
import com.xh.sign.stu.ui.IStuSignTabView;
import com.xh.sign_module_new.R;
import com.xh.xhcore.common.third.SystemBarTintManager;
import com.xh.xhcore.common.util.XHActivityUtil;

public class StuSignFragment extends BaseFragment<IStuSignTabView, StuSignTabPresenter>
        implements IStuSignTabView, View.OnClickListener {
    private static final String TAG = StuSignFragment.class.getSimpleName();
    /**
     * Argument and message keys. TYPE_ENTER fills signOutBefore, and ACTION_CAMERA_URL is the key
     * StuTakeCameraActivity sends the uploaded photo URL under.
     */
    public static final String TYPE_ENTER = "type_enter";//状态
    public static final String TYPE_CAMERA = "type_permission_camera";//拍照权限
    private static final int REQUEST_CODE_TAKE_CAMERA = 2000;
    public static final String KEY_SIGN_TYPE = "key_sign_type";//签到签退
    public static final String LATE_SIGN = "late_sign";//迟到签到
    public static final String SIGN_STATE = "key_sign_state";//是否已签到
    public static final String ACTION_CAMERA_URL = "action_camera_url";//拍照url

    private String mTaskId;
    private String parentTaskId;
    /**
     * Defaults to 1 when the key is absent. findView handles only 1 and 3, so any other value
     * leaves the layout's own visibility.
     */
    private int signType;//1是签到，3是签退
    private boolean signOutBefore;//已经签到
    private boolean mTakeCamera;
    private boolean lateSign;//迟到签到
    private boolean signed;//是否已签到

    private View mIvCamera;
    private ConstraintLayout mStuStartSignLl;
    private TextView signText;

    /**
     * Stays null when signing without a photo, so the request bean then carries a null URL and a
     * null thumbnail.
     */
    private String url; // 图片上传地址
    private String signThumbnailUrl;//签到中拍照上传图
    private ImageView lateSignImg;
    private RelativeLayout normalSign;

    @Override
    protected int layoutId() {
        return R.layout.fragment_stu_sign_tab_layout;
    }

    @Override
    protected void getBundleData() {
        // With no arguments, every field keeps its Java default. signType is then 0 rather than
        // the 1 used for a missing key, and findView takes neither branch.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("taskId");
            parentTaskId = arguments.getString("parent_task_id");
            mTakeCamera = arguments.getBoolean(TYPE_CAMERA, false);
            signOutBefore = arguments.getBoolean(TYPE_ENTER, false);
            signType = arguments.getInt(KEY_SIGN_TYPE, 1);
            lateSign = arguments.getBoolean(LATE_SIGN, false);
            signed = arguments.getBoolean(SIGN_STATE, false);
        }
    }

    @Override
    protected void initView() {
        findView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mStuStartSignLl = (ConstraintLayout) generateFindViewById(R.id.stu_start_sign_ll);
        mIvCamera = generateFindViewById(R.id.iv_camera);
        signText = (TextView) generateFindViewById(R.id.stu_start_sign_tv);
        ImageView signOutIv = (ImageView) generateFindViewById(R.id.iv_sign_out);
        ImageView shadowBelowIv = (ImageView) generateFindViewById(R.id.iv_shadow_below);
        lateSignImg = (ImageView) generateFindViewById(R.id.late_sign);
        normalSign = (RelativeLayout) generateFindViewById(R.id.normal_sign);
        TextView nameText = (TextView) generateFindViewById(R.id.tv_name);

        mStuStartSignLl.setOnClickListener(this);

        // In a formal one-to-one sign-in, the normal button is swapped for lateSignImg. It keeps
        // its layout image only when the student is late and not yet signed. For example, lateSign
        // true and signed false make isLate() true, so one_sign is not applied.
        if (signType == 1) {
            if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
                normalSign.setVisibility(View.GONE);
                if (!isLate() || signed) {
                    lateSignImg.setImageResource(R.mipmap.one_sign);
                }
                lateSignImg.setVisibility(View.VISIBLE);
                // Shares the same handler as the normal button, which is why onClick accepts both
                // ids.
                lateSignImg.setOnClickListener(this::onClick);
            } else {
                signText.setText("签到");
                shadowBelowIv.setVisibility(View.VISIBLE);
                signText.setVisibility(View.VISIBLE);
            }
            nameText.setVisibility(View.GONE);
        } else if (signType == 3) {
            signText.setText("签退");
            // signType is already 3 in this branch, so only the one-to-one setting decides the
            // layout.
            if (StudentClassRoomConfig.getInstance().isFormalToOne() && signType == 3) {
                nameText.setVisibility(View.VISIBLE);
                signOutIv.setVisibility(View.VISIBLE);
                signText.setVisibility(View.GONE);
                shadowBelowIv.setVisibility(View.GONE);
            } else {
                // Outside one-to-one lessons, the student's name appears on sign-out only when the
                // TYPE_ENTER argument was true.
                nameText.setVisibility(signOutBefore ? View.VISIBLE : View.GONE);
                signOutIv.setVisibility(View.GONE);
                signText.setVisibility(View.VISIBLE);
                shadowBelowIv.setVisibility(View.VISIBLE);
            }
        }

        // The camera hint follows mTakeCamera for both sign types.
        mIvCamera.setVisibility(mTakeCamera ? View.VISIBLE : View.GONE);

        // The name text is filled even when it was hidden above.
        nameText.setText(String.format(getString(R.string.s_sign_out_name),
                StudentClassRoomConfig.getInstance().getNickName()));
    }

    @Override
    public StuSignTabPresenter initPresenter() {
        return new StuSignTabPresenter();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // The quick-click check runs before the id is tested, so a rapid second tap on either
            // button is dropped.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return;
            }
            if (id == R.id.stu_start_sign_ll || id == R.id.late_sign) {
                // In photo mode the sign request is deferred: it is sent from onMsgEvent once the
                // upload URL arrives.
                if (mTakeCamera) {
                    startTakeCameraPage();
                } else {
                    presenter.doSign(getTaskDetailReqBean());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }
    }

    /**
     * 启动拍照
     */
    private void startTakeCameraPage() {
        // The intent carries no extras. The result comes back only through the ACTION_CAMERA_URL
        // message.
        Intent intent = new Intent();
        if (getActivity() != null) {
            XHActivityUtil.startActivity(getActivity(), StuTakeCameraActivity.class, intent);
        }
    }

    /**
     * 签到成功
     */
    @Override
    public void showSignSuccess(int signNum, boolean isLocalClick) {
        // The host activity must be a BaseStuSignActivity, or this cast throws.
        BaseStuSignActivity at = (BaseStuSignActivity) getActivity();
        if (at != null) {
            at.setSignState();
        }

        //正式课一对一流程需要做对应操作。
        if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
            //推送下一个流程
            if (signType == 1) {
                ContextMessage.sendMsg("action_next_scheme", "");
            }
            //签退的时候，需要提示定时请求签退之前的一个流程，然后需要关闭
            else {
                ContextMessage.sendMsg("action_sign_out_success_timing_class", "");

                //这里需要关闭呀。，直接主动推出去吧。
                if (at != null) {
                    at.onBackPressed();
                }
            }
        } else {
            // Normal lessons record the completion, tell the teacher, toast the sign count, and
            // let the activity check volume according to whether the tap was local.
            presenter.updateCompletedUserIdList(parentTaskId);
            presenter.sendSubmitSuccessToTea(parentTaskId);
            signSuccess(signNum);
            if (at != null) {
                at.checkVolume(isLocalClick);
            }
        }
    }

    @Override
    public void showTaskDeleted() {
        BaseStuSignActivity at = (BaseStuSignActivity) getActivity();
        if (at != null) {
            at.showTaskDeleted();
        }
    }

    @Override
    public void showSignFinish() {
        // The only button finishes the host activity, so a finished sign-in cannot be retried from
        // this screen.
        SingleBtnDialogHelper.getInstance()
                .setContentSize(24)
                .setMsgContent("<font color='#3A3A3A'>签到已结束</font>")
                .setSecButtonText("<font color='#666666'>我知道了</font>")
                .setCallBackListener(() -> {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                })
                .show(false);
    }


    private void signSuccess(int signNum) {
        // Disables the normal sign button so a completed sign-in cannot be sent again.
        mStuStartSignLl.setEnabled(false);
        View rootView = getLayoutInflater().inflate(R.layout.layout_custom_sign_num, null);
        TextView signNumTv = rootView.findViewById(R.id.tv_num);

        signNumTv.setText(String.format(getString(R.string.format_sign_num), signNum));
        // ToastUtils is configured through static calls. Bottom gravity is set just for this
        // custom toast, then top-centre gravity is restored and the custom view cleared, so later
        // toasts are not affected.
        ToastUtils.setGravity(ToastUtils.bottomGravity, ToastUtils.xOffset, ToastUtils.yOffset);
        ToastUtils.showCustomShort(rootView);
        ToastUtils.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ToastUtils.xOffset, ToastUtils.yOffset);
        ToastUtils.setView(null);
    }

    /**
     * 设置状态栏背景颜色
     */
    public void setStatusBarColor() {
        // On Lollipop and later the window's status bar colour is set directly. KitKat uses a tint
        // manager instead, and older versions are left unchanged. This requires an attached
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xffdee9dc);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(0xffdee9dc);
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);
        // The message value must be a String URL. The thumbnail address is the same URL with a
        // resize query appended for a 300 by 300 bound.
        if (TextUtils.equals(key, ACTION_CAMERA_URL)) {
            url = (String) value;
            signThumbnailUrl = url + "?x-oss-process=image/resize,m_mfit,h_300,w_300";
            //上传成功，拿到地址，请求签到
            presenter.doSign(getTaskDetailReqBean());
        }
    }

    public BaseTaskDetailReqBean getTaskDetailReqBean() {
        // Classroom, desk, student and class values are read fresh from the singleton on every
        // call. The photo flag is sent as 1 or 0 from mTakeCamera.
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int signOutStuId = StudentClassRoomConfig.getInstance().getStudentId();
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        String stuClassName = StudentClassRoomConfig.getInstance().getStuClassName();
        return new BaseTaskDetailReqBean(mTaskId, signOutStuId, classRoomId, deskTopId, mTakeCamera ? 1 : 0, signThumbnailUrl, url, nickName, "student", stuClassName);
    }

    /**
     * 是否迟到签到
     */
    public boolean isLate() {
        //正式课，1v1，迟到签到模式可以签到
        return StudentClassRoomConfig.getInstance().isFormalToOne() && lateSign;
    }
}
