/*
 * Shows the signed-in students of one sign task in a four-column grid and keeps it current with a
 * repeating background refresh. Student IDs from sign messages go into a thread-safe queue. Each
 * SignWorker run is scheduled 4 seconds out on a single-thread scheduler and is given
 * mSignCallback, whose fetch() packs that queue, the dirty flag and the main handler into a
 * SignFetcher. Its result callback updates the adapter and always schedules the next run. Like
 * events run one at a time on a second single-thread executor and only set the dirty flag.
 * onDestroy raises the shared cancellation flag and stops both executors and the main handler.
 */
package com.xh.sign.common.ui.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.ImagePreViewDialog;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.adapter.SignAdapter;
import com.xh.sign.common.presenter.impl.SignTabPresenter;
import com.xh.sign.common.task.Fetcher;
import com.xh.sign.common.task.IWorkerBridge;
import com.xh.sign.common.task.WorkerCancellation;
import com.xh.sign.common.ui.ISignTabView;
import com.xh.sign.tea.bean.ClassSignInfoBean;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignTitle;
import com.xh.sign.tea.worker.SignCallback;
import com.xh.sign.tea.worker.SignFetcher;
import com.xh.sign.tea.worker.SignLikeWorker;
import com.xh.sign.tea.worker.SignWorker;
import com.xh.sign_module_new.R;
import com.xh.tea.manager.DialogFragmentManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 已签到与未签到的父类,初始化全局变量，缓存传入数据，做各种流程控制
 */
public abstract class BaseSignTabFragment extends BaseFragment<ISignTabView, SignTabPresenter> implements ISignTabView {
    private static final String TAG = BaseSignTabFragment.class.getSimpleName();
    //Bundle传递的信息
    protected String taskId;
    /**
     * Read from the arguments with no default, so it is 0 when the key is absent.
     */
    protected int isFinish;
    protected int classRoomMode;
    private boolean isCamera;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    //下拉刷新控件
    private SwipeRefreshLayout refreshLayout;
    //已签到列表
    private RecyclerView mHaveSingRv;
    //已签到adpater
    protected SignAdapter mHaveSignAdapter;
    //空白提示的view
    private TextView emptyView;
    //增量与全量数据缓存（需要保证线程安全）
    private volatile boolean isAdapterDataChanged = false;
    /**
     * A single flag shared with every worker submitted here; setting it in onDestroy tells work
     * that is still running or queued to stop.
     */
    protected WorkerCancellation mWorkerCancellation = new WorkerCancellation();
    /**
     * Written by handSignStu on the message thread and drained by SignWorker on the scheduler
     * thread, so it must stay a concurrent queue.
     */
    private ConcurrentLinkedQueue<String> mAllSignStudentsQ = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<Integer> volumeErrQueue = new ConcurrentLinkedQueue<>();
    //定时刷新与在线任务的线程池
    private ScheduledExecutorService mSignSchedulesService = Executors.newSingleThreadScheduledExecutor();
    /**
     * One core thread and an unbounded queue, so like workers run strictly one after another in
     * submission order.
     */
    protected ExecutorService mOnlineTaskService = new ThreadPoolExecutor(1, 1,
            200L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    //列表
    protected List<StudentSignInfo> mHaveSignStuList = new ArrayList<>();
    protected List<StudentSignInfo> mUnSignStuList = new ArrayList<>();
    protected List<ClassSignInfoBean> mClassSignList = new ArrayList<>();
    /**
     * True only while the grid is settling after a fling; any other scroll state clears it.
     */
    boolean stopRefresh;
    protected IWorkerBridge<Fetcher, Boolean> mVolumeWorkerCallback = new IWorkerBridge<Fetcher, Boolean>() {
        @Override
        public void onMaybeAsyncCallback(Boolean isReloadFlag) {
            // Only records whether the list needs a reload; the next SignFetcher picks the value
            // up in fetch().
            isAdapterDataChanged = isReloadFlag;
        }

        @Override
        public Fetcher fetch() {
            return null;
        }
    };
    //照片屏蔽业务
    protected IWorkerBridge<Fetcher, Boolean> mPicShieldCallBack = new IWorkerBridge<Fetcher, Boolean>() {
        @Override
        public void onMaybeAsyncCallback(Boolean data) {
            // Unlike the like callback, this also redraws at once, posting through Utils.sHandler
            // so the adapter is touched off the worker thread.
            isAdapterDataChanged = data;
            HLog.d("shield", "签到屏蔽刷新");
            Utils.sHandler.post(() -> {
                mHaveSignAdapter.notifyDataSetChanged();
            });
        }

        @Override
        public Fetcher fetch() {
            return null;
        }
    };
    //回调
    private IWorkerBridge<SignFetcher, SignCallback> mSignCallback = new IWorkerBridge<SignFetcher, SignCallback>() {
        @Override
        public void onMaybeAsyncCallback(SignCallback callBack) {
            // No adapter change in this case; the next run is still scheduled so the polling loop
            // does not stop.
            if(callBack.isDelayRefreshTask){
                //不进行刷新，只保持延时任务
                delayCheckStudentRefresh();
                return;
            }

            if(callBack.isRefreshVolume){
                // The flag is cleared before the redraw so the next fetch() does not report the
                // same change again.
                isAdapterDataChanged = false;
                mHaveSignAdapter.notifyDataSetChanged();
                LogUtils.v("chf", "刷新名单");
                delayCheckStudentRefresh();
            }else{
                //携带数据刷新
                LLog.d("sign_stu_", callBack.mAllFinalRefreshStudents.size() + "");
                // Replaces the whole list, so the empty hint is recomputed right after.
                mHaveSignAdapter.setNewData(callBack.mAllFinalRefreshStudents);
                changeEmptyView();
                LogUtils.v("chf", "刷新名单-");
                delayCheckStudentRefresh();
            }
        }

        @Override
        public SignFetcher fetch() {
            // A new fetcher per run; isAdapterDataChanged is copied by value, so a change made
            // after this point is only seen by the following run.
            SignFetcher fetcher =  new SignFetcher() {

                @Override
                public Handler onMainHandler() {
                    return mMainHandler;
                }
            };
            fetcher.mAllSignStudentsQ = mAllSignStudentsQ;
            fetcher.isAdapterDataChanged = isAdapterDataChanged;
            return fetcher;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancellation is set before the shutdowns so running workers can see it. shutdownNow also
        // drops tasks still waiting, including a pending 4-second refresh.
        mWorkerCancellation.setCanceled(true);
        if (!mOnlineTaskService.isShutdown()) {
            mOnlineTaskService.shutdownNow();

        }
        if (!mSignSchedulesService.isShutdown()) {
            mSignSchedulesService.shutdownNow();

        }
        // Drops results already posted to the main handler, so none reach the destroyed views.
        mMainHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public SignTabPresenter initPresenter() {
        return new SignTabPresenter();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_tea_sign_tab_layout;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            taskId = bundle.getString("taskId");
            // Missing keys fall back to 0 for isFinish and classRoomMode and to false for
            // isCamera.
            isFinish = bundle.getInt("isFinish");
            isCamera = bundle.getBoolean("isCamera", false);
            classRoomMode = bundle.getInt("classRoomMode", 0);

        }
    }

    @Override
    protected void initView() {
        findView();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the presenter to reload the task; stopRefresh ends the
                // spinner.
                presenter.getSignTask(taskId);
            }
        });
        initEmptyViewText();
        initAdapter();
    }


    private void findView() {
        refreshLayout   = (SwipeRefreshLayout) generateFindViewById(R.id.refreshLayout);
        mHaveSingRv     = (RecyclerView) generateFindViewById(R.id.have_sign_rv);
        emptyView       = (TextView) generateFindViewById(R.id.tv_empty);
    }



    private void initAdapter() {
        // Four spans per row. Student items take 1 span each, so four fit in a row. A title item
        // takes all 4, e.g. a list of title, 5 students gives rows of 1, 4, 1.
        final GridLayoutManager manager = new GridLayoutManager(this.getContext(), 4);
        mHaveSingRv.setLayoutManager(manager);
        mHaveSignAdapter = new SignAdapter(isPhotoSign());
        mHaveSignAdapter.setFinish(isFinish == 1);
        mHaveSingRv.setAdapter(mHaveSignAdapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //标题项占满一行
                return mHaveSignAdapter.getData().get(position).getItemType() == StudentSignTitle.STUDENT_SIGN_STATUS_TITLE
                        ? 4 : 1;
            }
        });
        // Zero durations and no change animations, so the repeated full notifyDataSetChanged calls
        // redraw items instantly with no fade.
        mHaveSingRv.getItemAnimator().setAddDuration(0);
        mHaveSingRv.getItemAnimator().setChangeDuration(0);
        mHaveSingRv.getItemAnimator().setMoveDuration(0);
        mHaveSingRv.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mHaveSingRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mHaveSingRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                    stopRefresh = true;
                }else{
                    stopRefresh = false;
                }
            }
        });
    }

    /**
     * 是图片签到还是排名签到
     */
    private boolean isPhotoSign() {
        return isCamera;
    }

    public ImagePreViewDialog picDialogPreView;

    private StudentSignInfo picPreViewSignInfo;

    @Override
    public void onMsgEvent(String tag, Object msg) {
        super.onMsgEvent(tag, msg);
        try {
            // The preview tags are handled before the finished check, so previews and show or hide
            // changes still work after the task has ended.
            if ("action_photo_sign_pic_preview".equals(tag)) {
                toSignPicPreviewPage(picPreViewSignInfo = (StudentSignInfo) msg);
            } else if("action_photo_sign_pic_change".equals(tag) && picPreViewSignInfo != null){
                picPreViewSignInfo.setShowPic((Boolean)msg);
                mHaveSignAdapter.notifyDataSetChanged();
            }

            //已经结束了，不接受任何有用的消息
            if (isFinish == SignTaskState.FINISH.getCode()) {
                return;
            }

            //收到学生签到的UserID，存进已经签到了的队列中
            if ("code_stu_report_sign_result_to_tea".equals(tag)) {
                HLog.d(TAG,"接受签到通道信息: "+msg);
                handSignStu((String) msg);
            //收到点赞信号，交给点赞任务处理
            }else if ("action_photo_sign_like".equals(tag) && !mOnlineTaskService.isShutdown()) {
                presenter.setReceive(true);
                mOnlineTaskService.submit(new SignLikeWorker(mVolumeWorkerCallback, mWorkerCancellation, msg, mHaveSignStuList));
            }
        }catch (Exception e){
            e.printStackTrace();
            HLog.d("xhhyj",e.getMessage());
        }

    }
    //跳转图片预览页面
    private void toSignPicPreviewPage(StudentSignInfo stu){
        picDialogPreView = DialogFragmentManager.getInstance().showImagePreViewDialog(stu.getSignUrl(), true, taskId, stu.isShowPic(),stu.getUserId());
    }

    /**
     * 延时名单刷新(全量刷新)
     */
    protected void delayCheckStudentRefresh() {
        if (null != mSignSchedulesService) {
            if (!mSignSchedulesService.isShutdown()) {
                // Each call schedules exactly one run 4000 ms out; the loop continues only because
                // every callback path calls this again.
                mSignSchedulesService.schedule(new SignWorker(mSignCallback, mWorkerCancellation, mHaveSignStuList, mUnSignStuList, classRoomMode, mClassSignList), 4000L, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void handSignStu(String userId) {
        LLog.i("sign_stu","arrive singed student");
        // Null or empty IDs are dropped; duplicates are not filtered here.
        if (!TextUtils.isEmpty(userId)) {
            mAllSignStudentsQ.add(userId);
        }
    }

    @Override
    public void onZanSuccess(StudentSignInfo data) {
        mHaveSignAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChangePicStatusSuccess(StudentSignInfo data) {
        mHaveSignAdapter.notifyDataSetChanged();
    }

    @Override
    public void onZanFailed(int code, String msg) {
        // Code 456 means the sign task has already ended. The dialog's button closes the hosting
        // activity; every other failure just shows the server message.
        if(code == 456){
            //签到已结束
            showSignFinishDialog();
        }else{
            ToastUtils.showShort(msg);
        }
    }

    private void showSignFinishDialog(){
        SingleBtnDialogHelper.getInstance()
                .setContentSize(24)
                .setMsgContent("<font color='#3A3A3A'>签到已结束</font>")
                .setSecButtonText("<font color='#666666'>我知道了</font>")
                .setCallBackListener(() -> {
                    FragmentActivity ac = getActivity();
                    if(ac != null){
                        ac.finish();
                    }
                }).show(false);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public void changeEmptyView() {
        // A no-op until initAdapter has created the adapter. Afterwards the hint shows only when
        // the adapter has zero items.
        if (null != mHaveSignAdapter) {
            emptyView.setVisibility(mHaveSignAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void initEmptyViewText() {
        // Teacher clients get a different empty text from every other role.
        if(RoleJudgmentHelper.getInstance().isTeacherClient()){
            emptyView.setText("暂无学生");
        }else{
            emptyView.setText("没有任何学生完成签到");
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Uses the state-loss-tolerant dismiss, so it still works if the fragment's state has
        // already been saved.
        if(picDialogPreView != null){
            picDialogPreView.dismissAllowingStateLoss();
        }
    }
}
