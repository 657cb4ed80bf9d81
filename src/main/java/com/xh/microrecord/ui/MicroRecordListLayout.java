/*
 * Shows a list of micro-courses with a player view, a cover image and a seek bar, and turns list
 * taps into record and playback commands for an OnListStatusListener. A single int status holds
 * the layout-wide mode. Going by how it is used, 0 is idle, 2 dragging, 3 recording, 6 recording
 * paused, 4 selected or paused playback, and 5 playing. Each item carries the same codes. An
 * outside controller feeds the list through setData, addRecordingItem, updateRecordProgress,
 * showCountDown, stopRecord, updatePlayProgress and onPlayOver. The teacher mode adds drag
 * reordering and deleting. A screen-off message pauses playback.
 */
package com.xh.microrecord.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.R;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.microrecord.manager.TeaMicroRecordManager;
import com.xh.microrecord.ui.adapter.MicroRecordItemDragCallback;
import com.xh.microrecord.ui.adapter.MicroRecordListAdapter;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MicroRecordListLayout extends FrameLayout implements
        SeekBar.OnSeekBarChangeListener {
    /**
     * Marks an index field as unset.
     */
    private static final int INDEX_NONE = -1;
    private final String TAG = "MicroRecordLayout";

    private RecyclerView mRecyclerView;
    private MicroRecordListAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * 控制微课列表回放暂停的接口
     */
    TeaMicroRecordManager.OnListStatusListener mOnListStatusListener;
    /**
     * 控制器view
     */
    private View mRoot;
    private MicroRecordItemDragCallback mItemDragCallback;
    /**
     * 视屏封面
     */
    private ImageView mThumbnailImageView;
    
    private PlayerView playerView;
    private IPlayerController playerController;

    /**
     * Changed only through setStatus, so the drag callback always sees the same value.
     */
    private int status = 0;
    /**
     * Set by the adapter's onMoved during a drag; cleared when the move completes, and it decides
     * whether the new order is reported.
     */
    private boolean isMoved = false;
    private int mDraggingIndex = INDEX_NONE;
    /**
     * Last clicked position; onPlayOver, updatePlayProgress and the screen-off handler act on this
     * item.
     */
    private int mSelectedIndex = INDEX_NONE;
    /**
     * Position of an item paused mid-playback; while set, a tap on that item resumes instead of
     * starting over.
     */
    private int mPausingIndex = INDEX_NONE;
    /**
     * Full duration of the selected item. It is kept because updatePlayProgress overwrites the
     * item's duration with the time left, e.g. 60000 at position 15000 shows 45000. It is written
     * back on stop, finish or switch.
     */
    private long mSelectedDuration;
    private boolean isTeacher;
    private SeekBar seekBar;
    /**
     * Lets showCountDown scroll to the recording item only on its first call in a recording.
     */
    private boolean isShowCountDown;



    /**
     * @param context
     * @param isTeacher 是否是老师，判断依据是老师显示的列表动作更多
     */
    public MicroRecordListLayout(Context context, boolean isTeacher) {
        // isTeacher must be set before init, since findView and initAdapter both read it.
        super(context);
        this.isTeacher = isTeacher;
        init();
    }

    

    /**
     * 像列表中设置数据
     *
     * @param datas 要显示的微课列表
     */
    public void setData(List<MicroCourseBean> datas) {
        // Resets mode, move flag and paused index before new data arrives; the list is copied, so
        // later changes to the caller's list don't reach the adapter.
        setStatus(0);
        isMoved = false;
        mPausingIndex = INDEX_NONE;
        List<MicroCourseBean> items = new ArrayList<>(datas);
        MicroRecordListAdapter adapter = (MicroRecordListAdapter) mRecyclerView.getAdapter();
        adapter.setNewData(items);
        adapter.setAllStatus(0);
        mAdapter.setCountDownSec(0);
    }

    /**
     * 添加正在录制的微课条目到列表中，开始录制
     */
    public void addRecordingItem() {
        // Existing items are set to 1. The new item gets status 3 and its index is the old count
        // (4 items give index 4 at position 4). While the layout is in mode 3, taps on other items
        // are ignored.
        mAdapter.setAllStatus(1);
        MicroCourseBean recordingItem = new MicroCourseBean();
        recordingItem.setStatus(3);
        setStatus(3);
        List<MicroCourseBean> items = new ArrayList<>(mAdapter.getData());
        recordingItem.setIndex(items.size());
        items.add(recordingItem);
        mAdapter.setNewData(items);
        mRecyclerView.smoothScrollToPosition(items.size() - 1);
    }

    /**
     * 停止录制，刷新最后一条微课条目
     */
    public void stopRecord() {
        // Clearing the flag makes the next countdown scroll to the item again.
        isShowCountDown = false;
        mAdapter.notifyItemChanged(mAdapter.getData().size() - 1);
        showProgress(false);
    }

    /**
     * 显示倒计时窗口
     *
     * @param countDownSec 倒计时数值
     */
    public void showCountDown(int countDownSec) {
        // Counts down only while recording; in any other mode the counter is reset to 0.
        if (getStatus() == 3) {
            if (mAdapter != null) {
                mAdapter.setCountDownSec(countDownSec);
                mAdapter.notifyItemChanged(mAdapter.getData().size() - 1);
                if (!isShowCountDown) {
                    // Posted to the view's message queue, so the scroll runs after the change
                    // notification above.
                    mRecyclerView.post(() ->
                            mRecyclerView.smoothScrollToPosition(mAdapter.getData().size() - 1));
                }
                isShowCountDown = true;
            }
        } else {
            mAdapter.setCountDownSec(0);
        }
    }

    /**
     * 刷新最后一条正在录制的微课进度
     *
     * @param duration 正在录制的时长
     */
    public void updateRecordProgress(long duration) {
        // Only the last item is updated, and only if it is still in recording status 3; otherwise
        // the update is just logged.
        if (mAdapter.getData().isEmpty()) {
            return;
        }
        MicroCourseBean recordingItem = mAdapter.getData().get(mAdapter.getData().size() - 1);
        if (recordingItem.getStatus() == 3) {
            recordingItem.setDuration(duration);
            mAdapter.notifyItemChanged(mAdapter.getData().size() - 1);
        } else {
            LogUtils.d(TAG, "error，找不到正在录制的item");
        }
    }

    private void init() {
        // Inflated without attaching, then added last, once its views are found and wired.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.microrecord_layout, this, false);
        findView();
        initAdapter();
        initListener();
        this.addView(mRoot);
        // Registered here and removed when the view leaves the window.
        ContextMessage.addMessageListener(messageListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContextMessage.removeMessageListener(messageListener);
    }

    private void initListener() {
        // A touch on the layout outside any item passes INDEX_NONE, which never matches a drag
        // index, so in drag mode it ends the drag and the touch is consumed.
        this.setOnTouchListener((view, event) -> {
            view.performClick();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return checkDragStatus(INDEX_NONE);
            } else {
                return false;
            }
        });
    }

    /**
     * 检测拖动状态
     *
     * @return true表示在拖动
     */
    private boolean checkDragStatus(int dragIndex) {
        // Returns true in every drag-mode case, so a click on the dragged item itself is also
        // swallowed. Any other index cancels the drag: the dragged item and the layout go back to
        // 0.
        boolean isDrag = false;
        if (getStatus() == 2) {
            isDrag = true;
            if (dragIndex != mDraggingIndex) {
                mAdapter.getData().get(mDraggingIndex).setStatus(0);
                mAdapter.notifyItemChanged(mDraggingIndex);
                setStatus(0);
                mDraggingIndex = INDEX_NONE;
                isMoved = false;
            }
        }
        return isDrag;
    }

    /**
     * Shows or hides the player's parent container, not just the player view.
     */
    public void showPlayerView() {
        ((View)playerView.getParent()).setVisibility(View.VISIBLE);
    }
    public void hidePlayerView() {
        ((View)playerView.getParent()).setVisibility(View.GONE);
    }

    /**
     * The seek bar's range is the playback duration, and updatePlayProgress sets positions on the
     * same scale.
     */
    public void updateDuration(int duration) {
        seekBar.setMax(duration);
    }

    private void initAdapter() {
        mAdapter = new MicroRecordListAdapter();
        // The guards run in order: drag mode, then recording, then playing, then quick repeat
        // clicks. Only a click that passes all of them changes selection and status.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (checkDragStatus(position)) {
                return;
            }
            MicroCourseBean item = mAdapter.getData().get(position);
            //录制状态不允许点击非录制按钮
            if (getStatus() == 3
                    && item.getStatus() != 3) {
                return;
            }
            //播放状态不允许再点击其他条目
            if (getStatus() == 5
                    && item.getStatus() != 5) {
                return;
            }
            //快速点击不反应
            if (mSelectedIndex == position && QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            mSelectedIndex = position;
            // Idle item: it is selected into status 4 and every other item goes back to 0. Its
            // cover is shown. A previously paused item first gets its full duration back from
            // mSelectedDuration, because that field is then overwritten.
            if (item.getStatus() == 0) {
                mAdapter.setAllStatus(0);
                item.setStatus(4);
                hidePlayerView();
                //准备播放
                setStatus(4);
                if (mPausingIndex != INDEX_NONE) {
                    mAdapter.getData().get(mPausingIndex).setDuration(mSelectedDuration);
                }
                mSelectedDuration = item.getDuration();
                mPausingIndex = INDEX_NONE;
                showThumbnail(item.getThumbnail());
                mAdapter.notifyDataSetChanged();
            } else if (item.getStatus() == 4) {
                if (mOnListStatusListener != null) {
                    if (mPausingIndex != INDEX_NONE) {
                        mOnListStatusListener.onResumePlay();
                        hideProgress();
                        item.setStatus(5);
                        mAdapter.notifyItemChanged(position);
                        setStatus(5);
                    } else {
                        setStatus(5);
                        //准备播放
                        mOnListStatusListener.onStartPlay(position, () -> {
                            hideProgress();
                            item.setStatus(5);
                            mAdapter.notifyItemChanged(position);
                        });
                    }
                }
            } else if (item.getStatus() == 5) {
                pausePlay(item, position);
            } else if (item.getStatus() == 3) {
                //录制状态，暂停
                setStatus(6);
                item.setStatus(6);
                if (mOnListStatusListener != null) {
                    mOnListStatusListener.onPauseRecord();
                }
                mAdapter.notifyDataSetChanged();
            } else if (item.getStatus() == 6) {
                //录制状态，重新开始
                setStatus(3);
                item.setStatus(3);
                if (mOnListStatusListener != null) {
                    mOnListStatusListener.onResumeRecord();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Only the teacher setup attaches drag handling, so only teachers can reorder or delete.
        if (isTeacher) {
            setUpTeacherAdapter();
        } else {
            setUpStudentAdapter();
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Item and layout go to 4, and the position is remembered so the next tap on this item resumes
     * rather than restarts.
     */
    private void pausePlay(MicroCourseBean item, int position) {
        item.setStatus(4);
        setStatus(4);
        //暂停回放
        mPausingIndex = position;
        mAdapter.notifyItemChanged(position);
        if (mOnListStatusListener != null) {
            mOnListStatusListener.onStopPlay(position);
        }
    }

    /**
     * Pauses the first item in status 5, if any; otherwise does nothing.
     */
    public void pausePlay() {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            MicroCourseBean microCourseBean = mAdapter.getData().get(i);
            if (microCourseBean.getStatus() == 5) {
                pausePlay(microCourseBean, i);
                return;
            }
        }
    }

    /**
     * 播放完成回调
     */
    public void onPlayOver() {
        // Clearing the paused index makes the next tap start from the beginning via onStartPlay.
        // The full duration replaces the countdown value left by updatePlayProgress.
        mPausingIndex = INDEX_NONE;
        MicroCourseBean pausingBean = mAdapter.getItem(mSelectedIndex);
        if (pausingBean != null) {
            pausingBean.setDuration(mSelectedDuration);
            pausingBean.setStatus(4);
            setStatus(4);
            mAdapter.notifyItemChanged(mSelectedIndex);
        }
    }

    public void updatePlayProgress(int position) {
        // Ignored unless playing. The item shows the time left, and the "update_time" payload asks
        // the adapter for a partial rebind.
        if (getStatus() != 5) {
            return;
        }
        seekBar.setProgress(position);
        MicroCourseBean playingBean = mAdapter.getItem(mSelectedIndex);
        if (playingBean != null && mSelectedDuration >= position) {
            playingBean.setDuration(mSelectedDuration - position);
            mAdapter.notifyItemChanged(mSelectedIndex, "update_time");
        }
    }

    private void setUpTeacherAdapter() {
        // The right icon has two roles. In drag mode on the dragged item it asks to confirm a
        // delete, which only the second button carries out. While an item is selected or playing
        // it stops playback.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (mSelectedIndex == position && QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (view.getId() == R.id.iv_right) {
                if (getStatus() == 2
                        && position == mDraggingIndex) {
                    CommonDialogHelper.getInstance().setTitle("是否删除")
                            .setFirstButtonText("否")
                            .setSecButtonText("是")
                            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                @Override
                                public void firstButtonClick() {

                                }

                                @Override
                                public void secButtonClick() {
                                    if (mOnListStatusListener != null) {
                                        mOnListStatusListener.onDelete(position);
                                    }
                                }
                            }).show();
                } else if (getStatus() == 4
                        || getStatus() == 5) {
                    //停止播放
                    showThumbnail(null);
                    mAdapter.getData().get(position).setStatus(0);
                    mPausingIndex = INDEX_NONE;
                    if (mOnListStatusListener != null) {
                        mOnListStatusListener.onStopPlay(position);
                        hidePlayerView();
                    }
                    setStatus(0);
                    mAdapter.getData().get(position).setDuration(mSelectedDuration);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        // A press and release with no move on the same item changes nothing, so drag mode stays on
        // and the right icon can delete it. Otherwise the item and the layout return to idle.
        mAdapter.setOnMoveListener(new MicroRecordListAdapter.OnMoveListener() {
            @Override
            public void onMoveCompleted(int moveIndex) {
                if (mDraggingIndex != moveIndex || isMoved) {
                    mAdapter.getData().get(moveIndex).setStatus(0);
                    mAdapter.notifyItemChanged(moveIndex);
                    //排序有改变，则回调给老师
                    if (isMoved && mOnListStatusListener != null) {
                        // Only a real move reports the new order, and it passes a copy of the
                        // adapter's list.
                        mOnListStatusListener.onPositionChanged(new ArrayList<>(mAdapter.getData()));
                    }
                    setStatus(0);
                    isMoved = false;
                }
            }

            @Override
            public void onMoved() {
                isMoved = true;
            }
        });
        mItemDragCallback = new MicroRecordItemDragCallback(mAdapter);
        // Enters drag mode only if the item isn't already in status 2, so a repeated start doesn't
        // reset anything.
        mItemDragCallback.setOnStartDragListener(draggingIndex -> {
                    mDraggingIndex = draggingIndex;
                    MicroCourseBean dragItem = mAdapter.getData().get(draggingIndex);
                    if (dragItem.getStatus() != 2) {
                        dragItem.setStatus(2);
                        setStatus(2);
                    }
                }
        );
        mItemTouchHelper = new ItemTouchHelper(mItemDragCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void setUpStudentAdapter() {
        // Student mode only has the stop action on the right icon; there is no delete and no drag.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (mSelectedIndex == position && QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (view.getId() == R.id.iv_right) {
                if (getStatus() == 4
                        || getStatus() == 5) {
                    //停止播放
                    showThumbnail(null);
                    mAdapter.getData().get(position).setStatus(0);
                    if (mOnListStatusListener != null) {
                        mOnListStatusListener.onStopPlay(position);
                        hidePlayerView();
                    }
                    setStatus(0);
                    mAdapter.getData().get(position).setDuration(mSelectedDuration);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void findView() {
        if (mRoot != null) {
            mRecyclerView = mRoot.findViewById(R.id.rv_micro_courses);
            mThumbnailImageView = mRoot.findViewById(R.id.iv_thumbnail_micro_record);
            playerView = mRoot.findViewById(R.id.player_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRoot.getContext()));
            playerController = playerView.getPlayerController();
            seekBar = mRoot.findViewById(R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(this);
            // The seek bar shows only when both the role helper and the constructor flag say
            // teacher.
            boolean showSeekBar = RoleJudgmentHelper.getInstance().isCourseMakerCenter() && this.isTeacher;
            seekBar.setVisibility(showSeekBar?VISIBLE:GONE);
        } 
    }

    public IPlayerController getPlayerController() {
        return playerController;
    }

    public void setOnListStatusListener(TeaMicroRecordManager.OnListStatusListener onListStatusListener) {
        mOnListStatusListener = onListStatusListener;
    }

    private int getStatus() {
        return status;
    }

    /**
     * Every status change is mirrored into the drag callback, which exists only in teacher mode.
     */
    private void setStatus(int status) {
        this.status = status;
        if (mItemDragCallback != null) {
            mItemDragCallback.setStatus(status);
        }
    }

    public void showUploadFailDialog(OnRetryListener listener) {
        // A single-button dialog: retrying first shows a non-cancelable progress dialog, then
        // calls the listener.
        CommonDialogHelper.getInstance().setTitle("")
                .setMsgContent("<font color='#333333' font-size='20px'>微课上传失败，请重新上传后进行录制 </font> ")
                .setFirstButtonText("重新上传")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        MicroRecordListLayout.this.showProgress(false);
                        if (listener != null) {
                            listener.onReTry();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).showSingleDialog(DensityUtil.dp2px(360.0F),
                false);

    }

    public void showDownloadFailDialog(OnRetryListener listener) {
        // Only the second button retries; the first just closes the dialog.
        CommonDialogHelper.getInstance().setTitle("微课下载失败，请检查网络后重新下载")
                .setFirstButtonText("稍后重试")
                .setSecButtonText("重新下载")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void secButtonClick() {
                        listener.onReTry();
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                }).show();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showProgress(boolean canCancel) {
        CommonDialogHelper.getInstance().showProgress(canCancel);
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public interface OnRetryListener {
        void onReTry();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remember the status before seeking, so playback can be resumed afterwards
        seekBar.setTag(getStatus());
        // Playback is paused while the thumb is dragged.
        playerController.pausePlayer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // If playback was running (5) before the drag, it restarts at the new progress; otherwise
        // it stays paused but moves to that position.
        if ((int)seekBar.getTag() == 5) {
            playerController.startPlayer(seekBar.getProgress());
        } else {
            playerController.pausePlayer(seekBar.getProgress());
        }
    }

    public void setTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    private void showThumbnail(String thumbnailUrl) {
        // With a URL the cover is shown and eats every touch, so the player beneath can't be
        // touched. Null hides it and removes the blocker. The image loader is called in both
        // cases.
        if (thumbnailUrl == null) {
            mThumbnailImageView.setVisibility(INVISIBLE);
            mThumbnailImageView.setOnTouchListener(null);
        } else {
            mThumbnailImageView.setVisibility(VISIBLE);
            mThumbnailImageView.setOnTouchListener((v, event) -> true);
        }
        SmartGlideUtil.getInstance().loadImage(thumbnailUrl,
                R.drawable.image_loading_icon,
                R.drawable.image_load_failed,
                mThumbnailImageView);
    }

    public void show(boolean b) {
        // Logs sizes and item count before hiding, to help when the list shows up empty or
        // zero-sized. INVISIBLE keeps the layout space.
        HLog.d(TAG, "是否显示微课列表:" + b + " mRoot:" + mRoot.getWidth() + "x" + mRoot.getHeight()
                + " recyclerView:" + mRecyclerView.getWidth() + "x" + mRecyclerView.getHeight()
                + "数量:" + mAdapter.getData().size());
        mRoot.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    /**
     * On a screen-off broadcast, pauses the selected item if it is playing, the same way a tap
     * would.
     */
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String what, Object data) {
            if ("action_screen".equals(what)) {
                if (Intent.ACTION_SCREEN_OFF.equals(data)) {
                    if (mSelectedIndex != INDEX_NONE && getStatus() == 5) {
                        MicroCourseBean item = mAdapter.getData().get(mSelectedIndex);
                        pausePlay(item, mSelectedIndex);
                    }
                }
            }
        }
    };
}
