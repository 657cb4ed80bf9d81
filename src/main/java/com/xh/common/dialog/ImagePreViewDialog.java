/*
 * newInstance packs the URL, the hide flag, the task id, the starting visibility and the student
 * id into the fragment's arguments. initView reads them back, loads the photo with Glide, and
 * labels the button from showPic. A tap on the button asks PicShieldTask for the opposite state;
 * on success the local state and label follow the returned value and the change is broadcast
 * through ContextMessage, and on failure the message is shown as a toast.
 * changeSelfPicShieldStatus lets outside code push a new state for the same student.
 */
package com.xh.common.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.helper.PicShieldTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;

/**
 * Shows a student's sign photo large. Where the photo may be hidden from the other students (the
 * teacher), a button hides it or shows it again; the change is told as
 * "action_photo_sign_pic_change" (whether the photo shows now). A tap on the photo closes it.
 */
public class ImagePreViewDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Argument keys, written by newInstance and read back in initView, onClick and
     * changeSelfPicShieldStatus.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_CAN_SHIELD = "canShield";
    private static final String KEY_TASK_ID = "taskId";
    private static final String KEY_SHOW_PIC = "showPic";
    private static final String KEY_USER_ID = "userId";

    private TextView tvShield;
    /**
     * True while the photo is shown to the other students; the button offers the opposite action.
     */
    private boolean showPic;

    public static ImagePreViewDialog newInstance(String url, boolean canShield, String taskId, boolean showPic, int userId) {
        ImagePreViewDialog dialog = new ImagePreViewDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_CAN_SHIELD, canShield);
        args.putString(KEY_TASK_ID, taskId);
        args.putBoolean(KEY_SHOW_PIC, showPic);
        args.putInt(KEY_USER_ID, userId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.sign_dialog_image_preview;
    }

    @Override
    protected void initView() {
        Bundle args = requireArguments();
        // Defaults to shown when the argument is absent.
        showPic = args.getBoolean(KEY_SHOW_PIC, true);
        ImageView ivPreview = generateFindViewById(R.id.ivPreview);
        Glide.with(ivPreview.getContext()).load(args.getString(KEY_URL)).into(ivPreview);
        ivPreview.setOnClickListener(this);
        tvShield = generateFindViewById(R.id.tvShield);
        // Without the flag the button is gone, and only a tap on the photo to close it remains.
        tvShield.setVisibility(args.getBoolean(KEY_CAN_SHIELD) ? View.VISIBLE : View.GONE);
        tvShield.setOnClickListener(this);
        showShieldText();
    }

    private void showShieldText() {
        // The label offers to hide the photo while it shows, and to stop hiding it while it is
        // hidden.
        tvShield.setText(showPic ? "屏蔽照片" : "取消屏蔽");
    }

    /**
     * The teacher hid or showed again the photo of the student: the dialog shows the new state
     * when it shows that student's photo.
     */
    public void changeSelfPicShieldStatus(int studentId, boolean showPic) {
        Bundle args = getArguments();
        // Updates for other students are ignored, as are updates that arrive before arguments are
        // set.
        if (args != null && args.getInt(KEY_USER_ID) == studentId) {
            this.showPic = showPic;
            // The label is refreshed only once the view exists.
            if (tvShield != null) {
                showShieldText();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPreview) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tvShield) {
            Bundle args = requireArguments();
            // Sends the requested new state, !showPic; the local state is left alone until the
            // call succeeds.
            PicShieldTask.changePicStatus(args.getInt(KEY_USER_ID), args.getString(KEY_TASK_ID), !showPic,
                    new PicShieldTask.OnChangePicStatusCallBack() {
                        @Override
                        public void changePicStatusSuccess(boolean isShowsPic) {
                            // Takes the state returned by the callback rather than the one
                            // requested.
                            showPic = isShowsPic;
                            if (tvShield != null) {
                                showShieldText();
                            }
                            // Broadcasts the new visibility so other screens can update.
                            ContextMessage.sendMsg("action_photo_sign_pic_change", isShowsPic);
                        }

                        @Override
                        public void changePicStatusFailed(int code, String msg) {
                            ToastUtils.showShort(msg);
                        }
                    });
        }
    }

    @Override
    protected boolean isNeedHeadView() {
        // Shown without the base dialog's head view.
        return false;
    }

    /**
     * Network changes need no handling here.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
