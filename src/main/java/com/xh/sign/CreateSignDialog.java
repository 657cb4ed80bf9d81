/*
 * Shows the sign types from SignTypeHelper as a list in a centered dialog of fixed size, and turns
 * a chosen type into a new sign task. initView sets up the close button and the divided list.
 * onMsgEvent does the rest: on "task_create_sign_action" it builds a CreateSignTaskRequestBean
 * from the current classroom, desktop and user, shows a progress indicator and submits the request
 * through CreateTaskHelper. Either callback hides the progress indicator, and success closes the
 * dialog. "prepare_close_fragment_action" closes the dialog directly.
 */
package com.xh.sign;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.SignTypeHelper;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.responsebean.SignTypeResponseBean;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class CreateSignDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView ivCloseSign;
    private RecyclerView recycleList;
    private LinearLayoutManager linearLayoutManager;
    private CreateSignAdapter phraseListAdapter;

    @Override
    protected int getRootViewLayout() {
        return R.layout.create_sign_task_layout;
    }

    @Override
    protected void initView() {
        // Divider between rows: 1.5 thick, inset 20 on both sides, in light gray at alpha 0x80
        // (about half opacity).
        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider
                .Builder(getActivity())
                .setOrientation(1)
                .setStyle(3)
                .setColor(Color.parseColor("#80D8D8D8"))
                .setSize(1.5f)
                .setMarginLeft(20)
                .setMarginRight(20)
                .build();
        ivCloseSign = (ImageView) generateFindViewById(R.id.ivCloseSign);
        // The close icon comes from OneDrawableUnits rather than straight from resources, then the
        // same view gets this dialog as its click listener.
        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button);
        ivCloseSign.setImageDrawable(drawable);
        ivCloseSign.setOnClickListener(this);
        recycleList = (RecyclerView) generateFindViewById(R.id.recycleList);
        linearLayoutManager = new LinearLayoutManager(getContext());
        phraseListAdapter = new CreateSignAdapter();
        recycleList.setAdapter(phraseListAdapter);
        recycleList.setLayoutManager(linearLayoutManager);
        recycleList.addItemDecoration(dividerItemDecoration);
        // The list is filled once, from the SignTypeHelper singleton, when the view is built;
        // nothing in this dialog reloads it later.
        phraseListAdapter.setNewData(SignTypeHelper.getInstance().getSignTypes());
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_320);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_260);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivCloseSign) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        // The base class handles the event first, so this dialog's cases only add to it.
        super.onMsgEvent(action, obj);
        switch (action) {
            case "task_create_sign_action":
                //创建签到
                SignTypeResponseBean signType = (SignTypeResponseBean) obj;
                // The payload for this action must be a SignTypeResponseBean, because the cast
                // above fails on any other type; its getType() becomes the request's sign type.
                CreateSignTaskRequestBean signTaskRequestBean = new CreateSignTaskRequestBean();
                signTaskRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
                signTaskRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
                // Task type 13 is set on the request and passed again to createTaskNotSendTo
                // below, so the two values must be changed together.
                signTaskRequestBean.setTaskType(13);
                signTaskRequestBean.setSignType(signType.getType());
                CPVDUser currentUserInfo = CPVDUserData.getUser(Utils.getContext());
                // If no user is stored, the request is sent with user id 0 instead of failing.
                int userId = 0;
                if (null != currentUserInfo) {
                    userId = (int) currentUserInfo.getUserId();
                }
                signTaskRequestBean.setUserId(userId);
                // The progress indicator opened here is closed in both callbacks, so every outcome
                // of the request clears it.
                CommonDialogHelper.getInstance().showProgress(false);
                CreateTaskHelper.getInstance().createTaskNotSendTo(13, signTaskRequestBean, true, new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // Qualified with the outer class so the dialog, not the anonymous
                        // callback, is dismissed.
                        CreateSignDialog.this.dismissAllowingStateLoss();
                    }

                    @Override
                    public void createTaskFailed(int code, String message) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // Code and message are joined with no separator, so code 500 and message
                        // "busy" show as "500busy"; the dialog stays open so the user can pick
                        // again.
                        ToastUtils.showShort(code + message);
                    }
                });

                break;

            case "prepare_close_fragment_action":
                // Allowing state loss lets the dialog close even after its host has saved instance
                // state.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        // Returning false keeps taps outside the dialog from closing it, so only the close icon or
        // a message can dismiss it.
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnect, int netState) {
    }


}
