/*
 * Puts the class-list button in the floating button column and keeps it in sync with the
 * student-list module and the online-student statistics. init registers two listeners: one redraws
 * a circular progress bar (online count over class total), the other flips the button between
 * NORMAL and CLOSE when the list opens or closes. A tap asks the module to open or close the list,
 * and the button state changes only when the module reports back through the listener. clearAll
 * must be called to unregister both listeners, which are held in fields for that purpose.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Describe:名单按钮
 * <p>
 */
public class StudentListBtnView extends BaseAnimView {

    private static final String TAG = "StudentListBtnView";
    /**
     * Item height in pixels, read from dp_52 in init and returned by getItemHeight.
     */
    private int height;
    //在线学生进度条
    private CircleProgressBar mCircleCwpBarOnlineStudent;
    /**
     * These listener instances are kept so clearAll can remove exactly the objects that
     * initListener registered.
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener;
    private IStudentListListener mIStudentListListener;


    public StudentListBtnView(Context context) {
        super(context);
    }

    public StudentListBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentListBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // height is assigned before super.init(context), so it already holds its value if that
        // call reads getItemHeight.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        // Undoes both registrations made in initListener; without this the singletons keep calling
        // back into a discarded view.
        StudentListModuleManager.getInstance().removeOnStudentListListener(mIStudentListListener);
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // The container is 70dp by 36dp and centred in its RelativeLayout parent;
        // defaultViewHeight equals containerHeight.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int containerHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int defaultViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, defaultViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, containerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);

        // The content layout is inflated with Utils.getContext() rather than the passed context,
        // and it is given the same 70x36dp size as its container.
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_icon_student_list_button_view, null);
        ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(width, containerHeight);
        view.setLayoutParams(contentLayoutParams);

        keepImageView.addView(view);


        // The field stays null until this method runs, which is why the online callback checks it
        // before use.
        mCircleCwpBarOnlineStudent = view.findViewById(R.id.circleCwpBar_content_student_list_button_view);
        mCircleCwpBarOnlineStudent.setSetCenterProText(true);
        // The centre text shows the raw online count, for example "25" rather than a ratio or
        // percentage.
        mCircleCwpBarOnlineStudent.setProgressFormatter((progress, max) -> String.valueOf(progress));

        ViewGroup.LayoutParams mCircleCwpBarOnlineStudentLayoutParams = mCircleCwpBarOnlineStudent.getLayoutParams();
        // The ring is resized only when the inflated layout gave it layout params: 32dp square for
        // one app role, 29dp otherwise.
        if (mCircleCwpBarOnlineStudentLayoutParams != null) {
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                mCircleCwpBarOnlineStudentLayoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_32);
                mCircleCwpBarOnlineStudentLayoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_32);
            } else {
                mCircleCwpBarOnlineStudentLayoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_29);
                mCircleCwpBarOnlineStudentLayoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_29);
            }
            mCircleCwpBarOnlineStudent.setLayoutParams(mCircleCwpBarOnlineStudentLayoutParams);
        }

        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int containerHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int defaultViewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);

        // Unlike genNormalView, this container gets no child view, so the animated icon is an
        // empty 70x36dp box.
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, defaultViewHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, containerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isFinish) {
        // isFinish is ignored; any forced close just asks the module to close the list, and the
        // button state follows through the status listener.
        StudentListModuleManager.getInstance().requestCloseStudentList();
    }

    @Override
    public String getDescribe() {
        return "名单";
    }

    private void initListener() {
        // The callback ignores its arguments and re-reads the current counts from
        // PersonStatisticsHelper, then applies them on the main thread because it touches views.
        mOnlineChangedListener = new PersonStatisticsHelper.OnlineChangedListener() {
            @Override
            public void onChanged(CopyOnWriteArrayList<Integer> boxUserList, ArrayList<ClassRoomStuListBean> studentListBeans) {

                ViewHandler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        //进度变化只改变进度条,不改变在班数
                        int currentDeskTopTotalStudentSize = PersonStatisticsHelper.getInstance().mCurrentDeskTopTotalStudentSize;
                        // Only the progress is recomputed here. In synchronised-class state the
                        // count is the online student list, otherwise the online box users; a null
                        // list leaves 0.
                        int progressNum = 0;
                        if (ClassRoomConfig.getInstance().isSynState) {//同堂
                            ArrayList<ClassRoomStuListBean> onlineList = PersonStatisticsHelper.getInstance().getOnlineList();
                            if (onlineList != null) {
                                progressNum = onlineList.size();
                            }
                        } else {//盒子同步
                            CopyOnWriteArrayList<Integer> allBoxOnlineUser = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                            if (allBoxOnlineUser != null) {
                                progressNum = allBoxOnlineUser.size();
                            }
                        }

                        if (mCircleCwpBarOnlineStudent != null) {
                            // Example: total 40 and 25 online sets max 40 and progress 25, so the
                            // ring is about 62% full and shows "25".
                            mCircleCwpBarOnlineStudent.setMax(currentDeskTopTotalStudentSize);
                            mCircleCwpBarOnlineStudent.setProgress(progressNum);
                        }
                        HLog.d(TAG, "onResult: 在线名单变化了...... currentDeskTopTotalStudentSize=" + currentDeskTopTotalStudentSize
                                + " progressNum=" + progressNum);
                    }
                });
            }
        };
        // This is set, not added, on the helper; clearAll removes it by the same reference.
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);


        mIStudentListListener = new IStudentListListener() {
            @Override
            public void onOpenOrCloseStatusChange(boolean isOpen) {
                HLog.d(TAG,"名单是否打开： "+ isOpen);
                // The status is inverted on purpose: an open list puts the button in CLOSE so the
                // next tap closes it, and a closed list returns it to NORMAL.
                setStatus(isOpen ? BaseBtnView.BtnStatus.CLOSE : BaseBtnView.BtnStatus.NORMAL, true);
            }

            @Override
            public void onCommunicateStatusChange(boolean isOut) {
            }
        };
        StudentListModuleManager.getInstance().addOnStudentListListener(mIStudentListListener);

        // The click goes through three guards in order: a rapid repeat tap, the global BtnHelper
        // click gate, then the auto-preview rule.
        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }

            if (!BtnHelper.getInstance().isCanClick()) {
                return;
            }

            // While an auto preview runs in synchronised-class state, only opening is blocked; a
            // tap in CLOSE still closes the list.
            if (mIsAutoPre && ClassRoomConfig.getInstance().isSynState && btnStatus == BaseBtnView.BtnStatus.NORMAL) {
                HLog.d(TAG, "打点预告中,名单不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                return;
            }
            // childClick receives the status from before the tap; the button status itself is not
            // changed in this handler.
            childClick(btnStatus);
            HLog.d(TAG, "点击名单 btnStatus: " + btnStatus);
            switch (btnStatus) {
                case NORMAL:
                    // Opening first notifies the before-status listener with true, then requests
                    // the list and tells the head bar to show.
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    StudentListModuleManager.getInstance().requestOpenStudentList();
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
                    break;
                case CLOSE:
                    // Closing requests the list close and sends false on the same head-bar
                    // message.
                    StudentListModuleManager.getInstance().requestCloseStudentList();
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
                    break;
                // A hidden button ignores taps.
                case HIDE:
                    break;
                default:
                    break;
            }
        });
    }

}
