/*
 * Builds a 400dp-wide panel on the current activity that lists existing mark points as rows, which
 * can be marked as inserted or deleted, or lets the user ask for a new dot at the offset given to
 * show(). show() must come first: it copies the points and rebuilds the view and adapter, then
 * adds rows one per posted UI message while a progress dialog is up. Outside code reports
 * screenshot results and confirmed deletions by row index or point id through screenShotSuccess(),
 * screenShotFailed() and deleteDot(). Confirm and delete requests go out through OnInsertListener;
 * closing and creation go through the listener passed to show().
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.bean.ReplaceMarkpointRes;
import com.xh.teasynplayer.tea.adapter.DotReplaceAdapter;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer_module.R;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ViewUtil;
import frame.view.alpha.AlphaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动替换标签弹框
 */
public class DotReplaceLayout implements View.OnClickListener {
    private View contentView;
    private MakerCenterManager.OnDotReplaceListener mOnDotReplaceListener;
    private AlphaTextView tvCancel;
    private AlphaTextView tvReplace;
    private RecyclerView rvDotReplace;
    private DotReplaceAdapter mDotReplaceAdapter;
    /**
     * Receives confirm and delete requests; the delete and confirm buttons forward to it only when
     * it has been set.
     */
    OnInsertListener mOnInsertListener;
    /**
     * Working copy of the points passed to show(); insertData() consumes it from the front, so the
     * caller's list is left untouched.
     */
    private List<MarkpointRes> list;
    /**
     * Offset of the dot being placed; it is shown in the prompt text and used by deleteDot() to
     * recognise the first inserted row.
     */
    private int mOffset;
    private int max;
    private Button btnCreateDot;
    private LinearLayout llCreateDot;
    /**
     * Points with use type 0, which are kept out of the rows and handed to the adapter through
     * setUseDot().
     */
    private List<MarkpointRes> dotUselist = new ArrayList<>();
    private TextView tvOffset;
    /**
     * Set once any row is removed by deleteDot(); closeDotReplace() ORs it in so a later cancel
     * still reports a deletion. It is reset on each show().
     */
    boolean hasDelete = false;

    /**
     * Each call starts from a clean state: the old panel is detached and a new view and adapter
     * are built, so row indices from an earlier show() no longer apply.
     */
    public void show(List<MarkpointRes> list, int offset, int max, MakerCenterManager.OnDotReplaceListener onDotReplaceListener) {
        this.list = new ArrayList<>(list);
        this.hasDelete = false;
        this.dotUselist = new ArrayList<>();
        this.mOnDotReplaceListener = onDotReplaceListener;
        this.mOffset = offset;
        this.max = max;
        // Detach before init() replaces contentView, otherwise the old panel would stay on screen
        // with no reference left to remove it.
        hide();
        init();
        ViewGroup viewGroup = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dp2px(400), ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        ViewUtil.addView(viewGroup, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    private void hide() {
        ViewUtil.removeFromParent(contentView);
    }

    private void init() {
        contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity())
                .inflate(R.layout.dot_replace_layout, null);
        initView();
    }

    private void initView() {
        rvDotReplace = contentView.findViewById(R.id.rv_dot_replace);
        rvDotReplace.setLayoutManager(new LinearLayoutManager(AppManager.getAppManager().currentActivity()));
        mDotReplaceAdapter = new DotReplaceAdapter(mOffset, max, mOnDotReplaceListener);
        rvDotReplace.setAdapter(mDotReplaceAdapter);
        llCreateDot = contentView.findViewById(R.id.ll_create_dot);
        // The create-dot row is hidden when the classroom dot style is 1.
        if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
            llCreateDot.setVisibility(View.GONE);
        }
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvReplace = contentView.findViewById(R.id.tv_replace);
        btnCreateDot = contentView.findViewById(R.id.btn_create_dot);
        tvOffset = contentView.findViewById(R.id.tv_offset);
        btnCreateDot.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvReplace.setOnClickListener(this);
        tvOffset.setText(Utils.getString(R.string.please_insert_dot, TimeUtil.getGapTime(mOffset)));
        // Delete only toasts and forwards the point; the row stays until the caller confirms the
        // removal through deleteDot().
        mDotReplaceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tv_delete) {
                    //通知做了删除点操作
                    List<ReplaceMarkpointRes> data = adapter.getData();
                    ReplaceMarkpointRes replaceMarkpointRes = data.get(position);
                    String offsetStr = TimeUtil.getGapTime(replaceMarkpointRes.getMarkpointRes().getOffset());
                    ToastUtils.showShort(offsetStr + "删除了");
                    if (mOnInsertListener != null) {
                        mOnInsertListener.onDeleteDot(((ReplaceMarkpointRes) adapter.getData().get(position)).getMarkpointRes());
                    }
                }

            }
        });

        //设置分隔线
        rvDotReplace.addItemDecoration(new RecyclerViewDivider.Builder(contentView.getContext())
                .setOrientation(1)
                .setMarginLeft(24)
                .setMarginRight(24)
                .setColorRes(R.color.color_1FFFFFFF)
                .setSize(1)
                .build());
        // Confirm starts disabled and dimmed to 30% alpha; the adapter re-enables it through
        // HasInsertListener once a dot is inserted.
        setTvInsertState(false);
        mDotReplaceAdapter.setHasInsertListener(new DotReplaceAdapter.HasInsertListener() {
            @Override
            public void hasInsertDot(boolean isInsert) {
                setTvInsertState(isInsert);
            }
        });
        // The progress shown here is hidden by insertData() only after the last queued row has
        // been added.
        CommonDialogHelper.getInstance().showProgress();
        // Passes the same list object that insertData() fills; it is passed again when filling
        // ends.
        mDotReplaceAdapter.setUseDot(dotUselist);
        insertData();
    }

    private void setTvInsertState(boolean isInsert) {
        tvReplace.setEnabled(isInsert);
        tvReplace.setAlpha(isInsert ? 1 : 0.3f);
    }


    /**
     * Drains list one point at a time. Use type 0 points go to dotUselist synchronously; every
     * other point is added as a row inside a Runnable posted to the RecyclerView, which then
     * continues with the next point. Example: [A(0), B(1), C(0)] puts A in dotUselist and posts B;
     * after B is added, C goes to dotUselist and filling finishes.
     */
    private void insertData() {
        if (list.size() > 0) {
            MarkpointRes markpointRes = list.remove(0);
            if (markpointRes.getUseType() == 0) {
                dotUselist.add(markpointRes);
                insertData();
            } else {
                //逐个添加，每次添加后再处理下一个
                rvDotReplace.post(new Runnable() {
                    @Override
                    public void run() {
                        mDotReplaceAdapter.addData(new ReplaceMarkpointRes(markpointRes));
                        insertData();
                    }
                });
            }
        } else {
            // Reached once the list is empty, including when show() was given no points, so the
            // progress dialog is closed in every case.
            rvDotReplace.setHasFixedSize(true);
            rvDotReplace.setNestedScrollingEnabled(false);
            mDotReplaceAdapter.setUseDot(dotUselist);
            CommonDialogHelper.getInstance().hideProgress();
        }

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any button is handled.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            closeDotReplace(false);
        } else if (id == R.id.tv_replace) {
            //点击了确定
            if (mOnInsertListener != null) {
                // Hands over every row, inserted or not; what to do with each is left to the
                // listener.
                mOnInsertListener.onInsertDot(mDotReplaceAdapter.getData());
            }
        } else if (id == R.id.btn_create_dot) {
            //创建标签
            if (mOnDotReplaceListener != null) {
                // The panel is detached before asking for a new dot, but the listener's close
                // callback is not called on this path.
                hide();
                mOnDotReplaceListener.createDot();
            }
        }
    }

    /**
     * @param isDelete 判断是否是删除了点还是取消了此弹框操作
     */
    public void closeDotReplace(boolean isDelete) {
        hide();
        if (mOnDotReplaceListener != null) {
            // Example: a cancel after one deleteDot() call still reports true because hasDelete is
            // set.
            mOnDotReplaceListener.closeDotReplace(isDelete || hasDelete);
        }
    }

    /**
     * index is a position in the adapter's current rows; a value outside them throws
     * IndexOutOfBoundsException. The first success sets the adapter's first-dot flag, and the
     * whole list is redrawn rather than a single row.
     */
    public void screenShotSuccess(String path, String time, int index, int offset) {
        ReplaceMarkpointRes replaceMarkpointRes = mDotReplaceAdapter.getData().get(index);
        replaceMarkpointRes.setInsert(true);
        replaceMarkpointRes.setImgUrl(path);

        replaceMarkpointRes.setOffset(offset);
        for (ReplaceMarkpointRes m : mDotReplaceAdapter.getData()) {
            Log.d("updateList", "replace result offset: " + m.getOffset());
        }
        if (!mDotReplaceAdapter.isInsertFirstDot()) {
            mDotReplaceAdapter.setInsertFirstDot(true);
        }
        mDotReplaceAdapter.notifyDataSetChanged();
    }

    /**
     * Only the row at index is cleared and redrawn; its image and offset are left as they were.
     */
    public void screenShotFailed(int index) {
        ReplaceMarkpointRes replaceMarkpointRes = mDotReplaceAdapter.getData().get(index);
        replaceMarkpointRes.setInsert(false);
        mDotReplaceAdapter.notifyItemChanged(index);
    }

    public interface OnInsertListener {
        void onInsertDot(List<ReplaceMarkpointRes> data);

        void onDeleteDot(MarkpointRes markpointRes);
    }

    public void setOnInsertListener(OnInsertListener onInsertListener) {
        mOnInsertListener = onInsertListener;
    }

    /**
     * Linear search by point id; only the first match is removed. If the removed row sits at the
     * offset being inserted, the adapter's first-dot state is cancelled before removal. No match
     * leaves everything unchanged, including hasDelete.
     */
    public void deleteDot(String cwpMarkpointId) {
        for (int i = 0; i < mDotReplaceAdapter.getData().size(); i++) {
            ReplaceMarkpointRes replaceMarkpointRes = mDotReplaceAdapter.getData().get(i);
            if (replaceMarkpointRes.getMarkpointRes().getCwpMarkpointId().equals(cwpMarkpointId)) {
                hasDelete = true;
                mDotReplaceAdapter.closeDeleteView();
                ReplaceMarkpointRes deleteDot = mDotReplaceAdapter.getData().get(i);
                //判断是否是第一个点
                if (deleteDot.getOffset() == mOffset) {
                    mDotReplaceAdapter.cancelFirstInsertDot();
                }
                mDotReplaceAdapter.remove(i);
                break;
            }
        }
    }
}
