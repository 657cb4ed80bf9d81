/*
 * Builds a full-screen dot list overlay and attaches it to the current activity's content view.
 * show() stores the list, max, progress and status listener, then hide() and init() rebuild the
 * views, so show must run before anything else reads list. One list feeds both the bubble seek bar
 * and the RecyclerView adapter. Selecting a row moves the seek bar, and each progress change
 * rewrites the current time label. Row buttons dispatch to three separate listeners, and
 * dataChanged, dataUpdate and deleteDot keep seek bar dots and adapter rows in step.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.adapter.DotListAdapter;
import com.xh.teasynplayer.tea.adapter.NewDotListAdapter;
import com.xh.teasynplayer.tea.ui.DotBubbleSeekBar;
import com.xh.teasynplayer_module.R;

import frame.utils.ViewUtil;

import java.util.List;

public class DotListLayout implements SeekBar.OnSeekBarChangeListener {

    View contentView;
    DotListAdapter adapter;

    RecyclerView mRecyclerView;
    DotBubbleSeekBar mDotBubbleSeekBar;
    TextView mTotalTimeTv;//进度条进度对应的总的时间(原播放时间)
    private TextView mCurrentPlayTimeTv;

    /**
     * Set by show and handed to both the seek bar and the adapter in initView.
     */
    List<MarkpointRes> list;
    /**
     * Max and currentProgress are both copied in by show before init and use the same units, since
     * both are formatted by TimeUtil.getGapTime.
     */
    int max = 0;
    int currentProgress = 0;

    ImageView ivOff;
    OnDotListStatusListener mStatusListener;
    OnDotDeleteClickListener mDeleteClickListener;

    OnDotAttachmentChangeListener mOnDotAttachmentChangeListener;

    public void init() {
        HLog.d("DotListLayout", "DotListLayout init");
        LayoutInflater inflater = LayoutInflater.from(Utils.getContext());
        contentView = inflater.inflate(R.layout.dot_list_layout, null);
        initView();
    }

    private void initView() {
        ivOff = contentView.findViewById(R.id.iv_off);
        mDotBubbleSeekBar = contentView.findViewById(R.id.seek_bar);
        mDotBubbleSeekBar.setTouchToSeek(false);
        mDotBubbleSeekBar.setMax(max);
        mDotBubbleSeekBar.setProgress(currentProgress);
        mDotBubbleSeekBar.setDotBeanList(list);
        // This object receives progress changes, so every setProgress call made by setSelection
        // also refreshes the current time label.
        mDotBubbleSeekBar.setOnProgressChangeListener(this);

        mTotalTimeTv = contentView.findViewById(R.id.total_time_tv);
        mCurrentPlayTimeTv = contentView.findViewById(R.id.current_time_tv);
        mTotalTimeTv.setText(TimeUtil.getGapTime(max));

        mRecyclerView = contentView.findViewById(R.id.rv);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Utils.getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(Utils.getContext(), R.drawable.bg_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Dot style 1 picks NewDotListAdapter and any other value the older DotListAdapter, while
        // DotHintView tests for 0; a style such as 2 therefore gets the old adapter here and the
        // short hint there.
        if(ClassRoomConfig.getInstance().getDotStyle()==1)adapter = new NewDotListAdapter(list);
        else adapter = new DotListAdapter(list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Utils.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter.bindToRecyclerView(mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setSelection(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MarkpointRes dotBean = (MarkpointRes) adapter.getItem(position);
                // The row is checked before dispatching, so tapping any child button also selects
                // its dot and may move the seek bar.
                setSelection(position);
                if (view.getId() == R.id.tv_edit) {
                    // The overlay is removed before editing is handed to the listener given in
                    // show.
                    hide();
                    mStatusListener.editDot(dotBean);
                } else if (view.getId() == R.id.tv_confirm_delete) {//确定删除
                    // When the quick-click helper intercepts, the delete is dropped, so rapid
                    // repeat taps send at most the first one through.
                    if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent())return;
                    if (mDeleteClickListener != null) {
                        mDeleteClickListener.deleteDot(dotBean);
                    }
                } else if (view.getId() == R.id.tv_remove) {
                    mStatusListener.removeDot(dotBean);
                } else if (view.getId() == R.id.tv_preview) {//预览打点中的附件
                    mOnDotAttachmentChangeListener.previewDot(dotBean);
                } else if (view.getId() == R.id.tv_add_file) {
                    mStatusListener.addAttachment(dotBean);
                } else if (view.getId() == R.id.tv_delete_file) {//清空打点中的附件
                    mOnDotAttachmentChangeListener.clearAttachment(dotBean);
                }
            }
        });
        // Initial selection picks the first dot whose offset falls in the same second as the
        // starting progress; if two dots share that second, only the lower index is checked
        // because of the break.
        for (int i = 0; i < list.size(); i++) {
            if (getUnitSecond(list.get(i).getOffset()) == getUnitSecond(currentProgress)) {
                setSelection(i);
                break;
            }
        }

        ivOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // Reports the seek bar's dot list, which includes any changes made through
                // dataChanged, dataUpdate or deleteDot while the overlay was open.
                if (mStatusListener != null)
                    mStatusListener.closeDotList(mDotBubbleSeekBar.getDotBeanList());
            }
        });
    }

    //获取当前播放时间的以秒为单位的值
    private int getUnitSecond(int progress) {
        // Delegating to the seek bar keeps the list match on the same second conversion the seek
        // bar uses.
        return mDotBubbleSeekBar.getUnitSecond(progress);
    }

    //设置选中的position
    private void setSelection(int position) {
        MarkpointRes dotListBean = adapter.getItem(position);
        // A null item for the position leaves both selection and progress unchanged.
        if (dotListBean == null) {
            return;
        }

        // The row is checked before the role test, so a live dot in the course maker center still
        // highlights even though progress stays put.
        adapter.setItemChecked(position);
        //课件制作中心进入时，直播打点不跳转进度
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && dotListBean.getUseType() == 1) {
            return;
        }

        mDotBubbleSeekBar.setProgress(dotListBean.getOffset());
    }

    public void show(OnDotListStatusListener listener, List<MarkpointRes> list, int currentProgress, int max) {
        this.list = list;
        this.max = max;
        this.currentProgress = currentProgress;
        this.mStatusListener = listener;

        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("DotListLayout", "show: activity = " + activity);
        // Removing any earlier overlay first stops repeated show calls from stacking overlays;
        // init then builds new views and a new adapter.
        hide();
        init();

        ViewGroup group = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(group, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    //列表数据变化时，同步更新进度条上的打点
    public void dataChanged(List<MarkpointRes> list) {
        // A null adapter means show has not run, so the update is ignored rather than touching
        // seek bar views that do not exist yet.
        if (adapter != null) {
            mDotBubbleSeekBar.setDotBeanList(list);
            adapter.setNewData(list);
        }
    }

    //数据修改了
    public void dataUpdate(MarkpointRes dotBean) {
        if (adapter != null) {
            List<MarkpointRes> dotBeanList = adapter.getData();
            if (dotBeanList == null || dotBeanList.size() <= 0)
                return;
            // Dots are matched by getCwpMarkpointId, called on the stored item, and the
            // replacement goes back at the same index so order and selection positions hold. With
            // no match the list is unchanged but still redrawn.
            for (int i = 0; i < dotBeanList.size(); i++) {
                // 找到修改的那个打点替换掉
                if (dotBeanList.get(i).getCwpMarkpointId().equals(dotBean.getCwpMarkpointId())) {
                    dotBeanList.remove(i);
                    dotBeanList.add(i, dotBean);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            // The seek bar is given the adapter's data so its dot icons show the replaced bean.
            mDotBubbleSeekBar.setDotBeanList(adapter.getData());
        }
    }

    public void hide() {
        if (contentView != null)
            contentView.setVisibility(View.GONE);
        // Detaching as well as hiding means the overlay has to be rebuilt and re-added, which show
        // does through init.
        ViewUtil.removeFromParent(contentView);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses the same formatter as the total time label, so both read in the same units.
        mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 根据id删除打点标记
     */
    public void deleteDot(String id) {
        // The seek bar icon goes first, then only the first row with that id is removed from the
        // adapter.
        mDotBubbleSeekBar.removeDotIcon(id);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getCwpMarkpointId().equals(id)) {
                adapter.remove(i);
                break;
            }
        }
        int lastCheckedPosition = adapter.getLastCheckedPosition();
        // -1 means nothing is checked. The size check stops a position from before the removal
        // from indexing past the adapter data.
        List<MarkpointRes> data = adapter.getData();
        if (lastCheckedPosition != -1 && lastCheckedPosition < data.size()) {
            mDotBubbleSeekBar.setProgress(data.get(lastCheckedPosition).getOffset());
        }
        // The broadcast carries no payload and is sent after the local list and seek bar are
        // updated.
        ContextMessage.sendMsg("action_delete_dot", null);
    }

    /**
     * Unlike hide, this only toggles visibility and keeps the overlay attached. The refresh on
     * showing lets rows reflect data changed while it was hidden.
     */
    public void setVisible(boolean visible) {
        if (contentView!=null){
            if (visible){
                contentView.setVisibility(View.VISIBLE);
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }

            }else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void resetVisible() {
        // Only forwards to the status listener from show; with none set it does nothing.
        if (mStatusListener != null)
            mStatusListener.resetDotListLayout();
    }

    /**
     * Supplied through show; the close, edit, remove and add-attachment actions call it.
     */
    public interface OnDotListStatusListener {
        void closeDotList(List<MarkpointRes> list);

        void resetDotListLayout();

        void addAttachment(MarkpointRes markpointRes);

        void removeDot(MarkpointRes markpointRes);

        void editDot(MarkpointRes markpointRes);
    }

    public void setDeleteClickListener(OnDotDeleteClickListener listener) {
        mDeleteClickListener = listener;
    }

    /**
     * Registered separately from show; only the confirm-delete button uses it, after the
     * quick-click check.
     */
    public interface OnDotDeleteClickListener {
        void deleteDot(MarkpointRes mDotId);
    }

    /**
     * 设置对打点附件变化监听
     */
    public void setOnDotAttachmentChangeListener(OnDotAttachmentChangeListener listener) {
        this.mOnDotAttachmentChangeListener = listener;
    }

    /**
     * Receives the preview and clear-attachment buttons of a row.
     */
    public interface OnDotAttachmentChangeListener {
        void clearAttachment(MarkpointRes dotBean);

        void previewDot(MarkpointRes dotBean);
    }
}
