/*
 * Shows a dialog with the result of a classroom course check and lets the user run the check
 * again. The caller stores a result with setCourseCheckBean before the view is built. initView
 * then calls initData, which draws the status header and fills the list from that stored result.
 * Tapping the check button calls reCheck: showHint swaps the list for a loading panel,
 * CourseCheckModel runs the check, and the callback either redraws status and list from the new
 * result or shows an error message through onError. The courseCheckBean field and the cached
 * loading animation are shared by all of these steps.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.makercenter.homepage.adapter.TaskCheckAdapter;
import com.xh.makercenter.homepage.bean.CourseCheck;
import com.xh.makercenter.homepage.bean.CourseCheckResBean;
import com.xh.makercenter.homepage.model.CourseCheckModel;
import com.xh.smartclasstch.R;

import frame.utils.TextUtil;

import java.util.List;

public class TaskCheckDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * View references stay null until initView runs, which is why the private helpers check for
     * null before touching them.
     */
    private ImageView ivCancel, ivIcon, ivHint, ivLoading;
    private TextView tvTitle, tvCheck, tvHint;
    private RecyclerView rcContent;
    private TaskCheckAdapter taskCheckAdapter;
    private View vSplit;
    private RelativeLayout rlContent, rlHint;
    /**
     * Cached from ivLoading's drawable the first time the loading panel is shown, so showHint and
     * onError can stop the same instance later.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Current check result: set by the caller before display and replaced by each successful
     * re-check.
     */
    private CourseCheckResBean.CourseCheckBean courseCheckBean;

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_task_check;
    }

    @Override
    protected void initView() {
        ivCancel = generateFindViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(this);
        tvCheck = generateFindViewById(R.id.tv_check);
        tvCheck.setOnClickListener(this);
        ivIcon = generateFindViewById(R.id.iv_icon);
        tvTitle = generateFindViewById(R.id.tv_title);
        rcContent = generateFindViewById(R.id.rc_content);
        rlHint = generateFindViewById(R.id.rl_hint);
        tvHint = generateFindViewById(R.id.tv_hint);
        ivLoading = generateFindViewById(R.id.iv_loading);
        vSplit = generateFindViewById(R.id.v_split);
        rlContent = generateFindViewById(R.id.rlContent);
        ivHint = generateFindViewById(R.id.iv_hint);
        ivHint.setOnClickListener(this);
        // Must run after every view above is bound, because initData and setStatus read rcContent,
        // ivIcon, tvTitle and ivHint.
        initData();
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(AppManager.getAppManager().currentActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcContent.setLayoutManager(linearLayoutManager);
        // The list is filled only when a result was supplied before the view was built; otherwise
        // it stays empty until a re-check succeeds.
        setStatus();
        if (courseCheckBean != null) {
            setAdapter(courseCheckBean.getCheckInfoDTOS());
        }
    }

    private void setStatus() {
        // Does nothing if there is no result or the views are not bound yet, so it is safe to call
        // before initView.
        if (courseCheckBean != null && ivIcon != null && tvTitle != null && ivHint != null) {
            int status = courseCheckBean.getCheckClassroomStatus();
            // Statuses 1 and 2 both show the pass title and differ only in icon and color; status
            // 3 shows the fail title plus the hint icon, whose tap opens the hint dialog. Any
            // other value leaves the header as it was.
            if (status == 1) {
                ivIcon.setImageResource(R.mipmap.check_green);
                tvTitle.setText("校验通过");
                tvTitle.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_22A565));
                ivHint.setVisibility(View.GONE);
            } else if (status == 2) {
                ivIcon.setImageResource(R.mipmap.check_yellow);
                tvTitle.setText("校验通过");
                tvTitle.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_E6A23B));
                ivHint.setVisibility(View.GONE);
            } else if (status == 3) {
                ivIcon.setImageResource(R.mipmap.check_red);
                tvTitle.setText("校验未通过");
                tvTitle.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_F56C6C));
                ivHint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void reCheck() {
        // Shows the loading panel first, so the list and check button are hidden while the request
        // is pending.
        showHint(true);
        CourseCheckModel.getInstance().courseCheck(new CourseCheckModel.ICourseCheckCallback() {
            @Override
            public void onSuc(CourseCheckResBean.CourseCheckBean res) {
                courseCheckBean = res;
                showHint(false);
                // The status is redrawn even when res is null, but setStatus returns early in that
                // case, so the old header stays.
                setStatus();
                if (courseCheckBean != null) {
                    setAdapter(courseCheckBean.getCheckInfoDTOS());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showHint(false);
                HLog.d("xhhyj", "课程校验失败！code:" + code + ",msg:" + msg);
                // The raw code and message go only to the log; the user sees a fixed network error
                // text in the hint panel.
                onError("网络异常，课程校验失败！");
            }
        });
    }


    private void setAdapter(List<CourseCheck> courseCheckList) {
        // A null or empty list is ignored, so the previous rows stay on screen.
        if (null != courseCheckList && courseCheckList.size() > 0) {
            // The adapter is created once with the first non-empty list; later lists replace its
            // data through setNewData instead of building a new adapter.
            if (taskCheckAdapter == null) {
                taskCheckAdapter = new TaskCheckAdapter(courseCheckList);
                if (rcContent != null) {
                    rcContent.setAdapter(taskCheckAdapter);
                }
            } else {
                taskCheckAdapter.setNewData(courseCheckList);
            }
        }
    }

    private void showHint(boolean show) {
        if (show) {
            if (rcContent == null || rlHint == null || vSplit == null || tvCheck == null
                    || ivLoading == null || rlContent == null || tvHint == null) {
                return;
            }
            // Grows the hint panel to at least the current content height, so the loading panel
            // does not shrink the dialog.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlHint.getLayoutParams();
            if (rlContent.getHeight() > layoutParams1.height) {
                layoutParams1.height = rlContent.getHeight();
                rlHint.setLayoutParams(layoutParams1);
            }
            rcContent.setVisibility(View.GONE);
            rlHint.setVisibility(View.VISIBLE);

            int checkHeight = tvCheck.getHeight();
            int splitHeight = vSplit.getHeight();
            int contentHeight = rlContent.getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout
                    .LayoutParams) rlContent.getLayoutParams();
            // Adds the heights of the divider and check button to the content area before hiding
            // them, so the dialog keeps its size. For example, content 300 px, divider 1 px and
            // button 48 px give 349 px.
            layoutParams.height = contentHeight + splitHeight + checkHeight;
            rlContent.setLayoutParams(layoutParams);

            vSplit.setVisibility(View.GONE);
            tvCheck.setVisibility(View.GONE);
            rlContent.setBackground(ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_check));
            tvHint.setText("重新校验中");
            ivLoading.setVisibility(View.VISIBLE);

            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
            }
            animationDrawable.start();
        } else {
            if (rcContent == null || rlHint == null || vSplit == null || tvCheck == null ||
                    rlContent == null) {
                return;
            }
            rcContent.setVisibility(View.VISIBLE);
            rlHint.setVisibility(View.GONE);

            int checkHeight = tvCheck.getHeight();
            int splitHeight = vSplit.getHeight();
            int contentHeight = rlContent.getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout
                    .LayoutParams) rlContent.getLayoutParams();
            // Undoes the growth from showHint(true). With the same measured heights, 349 − 1 − 48
            // brings the content area back to 300 px.
            layoutParams.height = contentHeight - splitHeight - checkHeight;
            rlContent.setLayoutParams(layoutParams);

            vSplit.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.VISIBLE);
            rlContent.setBackground(ContextCompat.getDrawable(Utils.getContext(), R.color.white));
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    private void onError(String msg) {
        // Stops the animation before the null checks, so it stops even when the views are missing.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (ivLoading == null || tvHint == null || rlContent == null || vSplit == null || tvCheck == null) {
            return;
        }
        ivLoading.setVisibility(View.GONE);
        // An empty message keeps the text already in the hint panel.
        if (!TextUtil.isEmpty(msg)) {
            tvHint.setText(msg);
        }
        rlContent.setBackground(ContextCompat.getDrawable(Utils.getContext(), R.color.white));
        vSplit.setVisibility(View.VISIBLE);
        tvCheck.setVisibility(View.VISIBLE);
        // Keeps the hint panel in place of the list and brings back the check button, so the user
        // can try again from the error state.
        rcContent.setVisibility(View.GONE);
        rlHint.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        // Fixed width of 400 dp, converted to pixels for the base dialog.
        return Utils.getPixelsFromDp(400);
    }

    @Override
    public void onClick(View v) {
        // A click that the helper flags as too quick after the previous one is dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            dismiss();
        } else if (id == R.id.tv_check) {
            reCheck();
        } else if (id == R.id.iv_hint) {
            showHintDialog();
        }
    }

    private void showHintDialog() {
        CourseCheckHintFragment hintFragment = new CourseCheckHintFragment();
        // The hint dialog is shown only when there is a current activity to supply a fragment
        // manager.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            hintFragment.show(activity.getSupportFragmentManager(), "CourseCheckHintFragment");
        }
    }

    public CourseCheckResBean.CourseCheckBean getCourseCheckBean() {
        return courseCheckBean;
    }

    /**
     * Call this before the dialog's view is created; after that, the header and list do not update
     * on their own.
     */
    public void setCourseCheckBean(CourseCheckResBean.CourseCheckBean courseCheckBean) {
        this.courseCheckBean = courseCheckBean;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }
}
