/*
 * Shows the pen options popup beside an anchor button: a list of line draw types, an optional
 * two-column color grid filtered by the allow flags, and four pen-size buttons. The root layout is
 * inflated once and reused, while each initPopupWindow call rebinds all three sections and creates
 * a new BasePopupWindow. Any choice is reported to ILineStateListener and then closes the popup,
 * and onDismiss reports the closed state. Choosing a pen size swaps the size row between four
 * ConstraintSets with a short AutoTransition and marks the matching button selected.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.adapter.ChoicePenColorAdapter;
import com.xh.handwritingtool.adapter.ChoicePenDrawTypeAdapter;
import com.xh.handwritingtool.bean.ChoicePenParameterBean;
import com.xh.handwritingtool.bean.PenColorSelectBean;
import com.xh.handwritingtool.listener.ILineStateListener;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.pelnotor.xh_handwriting.DrawType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 选线的工具
 */
public class ChoiceLinePopupManager implements View.OnClickListener, PopupWindow.OnDismissListener {
    private static final String TAG = ChoiceLinePopupManager.class.getSimpleName();
    private Context mContext;
    /**
     * Replaced on every initPopupWindow call, so all callbacks go to the most recent listener.
     */
    private ILineStateListener mPenParameterSelectedListener;//选线后的监听
    private BasePopupWindow mPopupWindow;//画线弹窗
    private View mRootLayout;
    private final LayoutInflater mLayoutInflater;
    private RecyclerView mRecyclerViewPenColor;
    private final int mPopupWindowHeight;//画线弹窗的尺寸
    private final int mPopupWindowWidth;
    /**
     * Width used when the color grid is hidden.
     */
    private final int mPopupWindowWidthNoColor;

    private RecyclerView mRecyclerViewDrawType;//层所选择的线类型
    private ChoicePenDrawTypeAdapter mChoicePenDrawTypeAdapter;
    private ChoicePenColorAdapter mChoicePenColorAdapter;

    /**
     * initPenSizeList appends the four size buttons on every call without clearing the list, so
     * the same views can appear several times. setPenSize sets each entry's selected state from
     * that entry's own tag, so repeated entries get the same state.
     */
    private List<View> mPenSizeViewList = new ArrayList<>();
    private ConstraintLayout mClShapeHandWritingPenSize;
    /**
     * Set 1 comes from the inflated layout and is kept across calls; sets 2 to 4 are rebuilt from
     * their own layout files on every initPenSizeList call.
     */
    private ConstraintSet mConstraintSetSmall1;
    private ConstraintSet mConstraintSetSmall2;
    private ConstraintSet mConstraintSetSmall3;
    private ConstraintSet mConstraintSetSmall4;

    private final int mMarginDimension;
    /**
     * Both initPenSizeList and setPenSize index this array from 0 to 3, so it needs at least four
     * entries. Index i belongs to size button i+1.
     */
    private float[] mPenSizeArray;

    public ChoiceLinePopupManager(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_288);
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_360);
        mPopupWindowWidthNoColor = HandToolUtils.getDimension(mContext, R.dimen.dp_240);
        mMarginDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_hand_writing_tool_pen_size_small1
                || id == R.id.btn_hand_writing_tool_pen_size_small2
                || id == R.id.btn_hand_writing_tool_pen_size_small3
                || id == R.id.btn_hand_writing_tool_pen_size_small4) {
            // The tag is the Float stored by initPenSizeList, and the cast unboxes it. The
            // listener hears the new size before the button row animates and the popup closes.
            float penSize = (float) view.getTag(R.id.tag_tool_pen_size);
            if (mPenParameterSelectedListener != null) {
                mPenParameterSelectedListener.onPenSizeSelected(penSize);
            }
            setPenSize(penSize);
            dismissPopupWindow();
        }
    }

    /**
     * @param isEndView             画线弹窗的显示位置是否位于整个界面的中间和右侧
     * @param penParameterBean      弹窗的已选项
     * @param penColorArray,        颜色的集合
     * @param penParameterSelected, 画笔尺寸或画笔的颜色选中
     */
    public void initPopupWindow(View penColorBtn,
                                boolean isEndView,
                                ChoicePenParameterBean penParameterBean,
                                float currentPenWidth,
                                List<DrawType> penDrawTypes,
                                List<PenColorSelectBean> penColorArray,
                                float[] penSizes,
                                ILineStateListener penParameterSelected,
                                boolean allowPenWhite,
                                boolean allowPenRed,
                                boolean allowPenYellow,
                                boolean showPenColors) {
        // penSizes is stored before initPenSizeList runs, because that method reads it.
        this.mPenParameterSelectedListener = penParameterSelected;
        this.mPenSizeArray = penSizes;
        if (mRootLayout == null) {
            mRootLayout = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_line_popup_window, null);
        }
        //处理所选择的画笔类型和颜色
        initPenDrawTypeList(penDrawTypes, penParameterBean.getPenDrawType());
        initPenColorList(penColorArray, penParameterBean.getPenColor(), allowPenWhite, allowPenRed, allowPenYellow, showPenColors);
        //处理画笔的尺寸
        initPenSizeList(currentPenWidth);
        // A fresh window is built each time; when it shows, BasePopupWindow detaches the reused
        // root from the previous window's container.
        mPopupWindow = new BasePopupWindow(mContext);
        mPopupWindow.setContentView(mRootLayout);
        mPopupWindow.setHeight(mPopupWindowHeight);
        // The narrower width goes with the color grid and its spacer being hidden.
        mPopupWindow.setWidth(showPenColors ? mPopupWindowWidth : mPopupWindowWidthNoColor);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setClippingEnabled(false);
        // An end-side anchor puts the popup to the right of the button, level with its top edge:
        // the x offset is the button width plus the margin, and the y offset is minus the button
        // height. Otherwise the popup opens below the button after one margin.
        if (isEndView) {
            mPopupWindow.showAsDropDown(penColorBtn, penColorBtn.getWidth() + mMarginDimension, -penColorBtn.getHeight());
        } else {
            mPopupWindow.showAsDropDown(penColorBtn, 0, mMarginDimension);
        }
        if (mPenParameterSelectedListener != null) {
            mPenParameterSelectedListener.onPenPopupWindowShowStateChange(true);
        }
    }

    //处理选线的类型
    private void initPenDrawTypeList(List<DrawType> penDrawTypes, DrawType penDrawType) {
        // The layout manager and adapter are recreated on every call and replace the previous ones
        // on the reused RecyclerView.
        mRecyclerViewDrawType = mRootLayout.findViewById(R.id.recycler_view_line_hand_writing_tool);
        mRecyclerViewDrawType.setLayoutManager(new LinearLayoutManager(mContext));

        mChoicePenDrawTypeAdapter = new ChoicePenDrawTypeAdapter(penDrawTypes, penDrawType);
        mRecyclerViewDrawType.setAdapter(mChoicePenDrawTypeAdapter);

        mChoicePenDrawTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The DrawType at the tapped position is marked selected and reported, and then
                // the popup is closed.
                DrawType penDrawType = mChoicePenDrawTypeAdapter.getData().get(position);
                mChoicePenDrawTypeAdapter.setSelectedPenType(penDrawType);
                if (mPenParameterSelectedListener != null) {
                    mPenParameterSelectedListener.onPenDrawTypeSelected(penDrawType);
                }
                dismissPopupWindow();
            }
        });
    }

    //处理画笔的颜色
    private void initPenColorList(List<PenColorSelectBean> penColorArray, int penColor, boolean allowPenWhite, boolean allowPenRed, boolean allowPenYellow, boolean showPenColors) {
        mRecyclerViewPenColor = mRootLayout.findViewById(R.id.recycler_view_color_hand_writing_tool);
        View recyclerViewHandWritingToolLeftSpacer = mRootLayout.findViewById(R.id.spacer_recycler_view_color_hand_writing_tool_left);
        if (showPenColors) {
            mRecyclerViewPenColor.setVisibility(View.VISIBLE);
            recyclerViewHandWritingToolLeftSpacer.setVisibility(View.VISIBLE);

            mRecyclerViewPenColor.setLayoutManager(new GridLayoutManager(mContext, 2));
            //处理颜色集合
            Iterator<PenColorSelectBean> iterator = penColorArray.iterator();
            // Filters penColorArray in place through the iterator, so the caller's own list loses
            // the disallowed colors. The three resource ids differ, so at most one check matches
            // an element and remove runs at most once per step. For example, with allowPenWhite
            // false the color_FFFFFF entry is dropped and the others stay.
            while (iterator.hasNext()) {
                PenColorSelectBean penColorSelectBean = iterator.next();
                int penColorResId = penColorSelectBean.getPenColorResId();
                //如果不允许黄色的画笔，移除这个颜色选择
                if (penColorResId == R.color.color_FA9D00 && !allowPenYellow) {
                    iterator.remove();
                }
                //如果不允许白色的画笔，移除这个颜色选择 FFFFFF
                if (penColorResId == R.color.color_FFFFFF && !allowPenWhite) {
                    iterator.remove();
                }
                //如果不允许红色的画笔，移除这个颜色选择 ED2424
                if (penColorResId == R.color.color_ED2424 && !allowPenRed) {
                    iterator.remove();
                }
            }
            // penColor marks the current selection among the filtered entries.
            mChoicePenColorAdapter = new ChoicePenColorAdapter(penColorArray, penColor);
            mRecyclerViewPenColor.setAdapter(mChoicePenColorAdapter);

            mChoicePenColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PenColorSelectBean penColorSelectBean = mChoicePenColorAdapter.getData().get(position);
                    // The value reported is getPenColor, not the resource id used for filtering.
                    int penColorSelect = penColorSelectBean.getPenColor();
                    mChoicePenColorAdapter.setSelectPenColor(penColorSelect);
                    if (mPenParameterSelectedListener != null) {
                        mPenParameterSelectedListener.onPenColorSelected(penColorSelect);
                    }
                    ChoiceLinePopupManager.this.dismissPopupWindow();
                }
            });
        } else {
            // Hiding the list and its spacer pairs with the narrow window width chosen in
            // initPopupWindow.
            mRecyclerViewPenColor.setVisibility(View.GONE);
            recyclerViewHandWritingToolLeftSpacer.setVisibility(View.GONE);
        }
    }

    //处理画笔的尺寸
    private void initPenSizeList(float currentPenWidth) {
        mClShapeHandWritingPenSize = mRootLayout.findViewById(R.id.cl_shape_hand_writing_pen_size);
        // The button order matches the order of mPenSizeArray: small1 takes index 0 and small4
        // takes index 3.
        int[] penWidthResArray = new int[]{R.id.btn_hand_writing_tool_pen_size_small1, R.id.btn_hand_writing_tool_pen_size_small2,
                R.id.btn_hand_writing_tool_pen_size_small3, R.id.btn_hand_writing_tool_pen_size_small4};
        for (int i = 0; i < penWidthResArray.length; i++) {
            ImageView penWidthView = mRootLayout.findViewById(penWidthResArray[i]);
            mPenSizeViewList.add(penWidthView);

            // With penSizes {2, 4, 6, 8}, small3 is tagged 6.0, and onClick later reads that value
            // back.
            float penSize = mPenSizeArray[i];
            penWidthView.setTag(R.id.tag_tool_pen_size, penSize);
            penWidthView.setOnClickListener(this);
        }
        // 初始化另存一份
        if (mConstraintSetSmall1 == null) {
            mConstraintSetSmall1 = new ConstraintSet();
            // Set 1 is taken once from the freshly inflated layout, so it must be cloned before
            // setPenSize applies another set.
            mConstraintSetSmall1.clone(mClShapeHandWritingPenSize);
        }

        // Sets 2 to 4 hold the constraint layouts for the second, third and fourth sizes.
        mConstraintSetSmall2 = new ConstraintSet();
        mConstraintSetSmall2.clone(mContext, R.layout.layout_hand_writing_tool_pen_size_small2);

        mConstraintSetSmall3 = new ConstraintSet();
        mConstraintSetSmall3.clone(mContext, R.layout.layout_hand_writing_tool_pen_size_small3);

        mConstraintSetSmall4 = new ConstraintSet();
        mConstraintSetSmall4.clone(mContext, R.layout.layout_hand_writing_tool_pen_size_small4);

        //画笔尺寸的尺寸设定过程
        setPenSize(currentPenWidth);
    }

    //更为画笔的尺寸
    private void setPenSize(float penSize) {
        Log.d(TAG, "setPenSize: penSize=" + penSize);
        // Returns early when the size row has not been looked up yet.
        if (mClShapeHandWritingPenSize == null) {
            return;
        }

        // A 100 ms duration keeps the size change a quick animation.
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(100);

        // The transition must begin before applyTo, so that the constraint change is animated
        // instead of applied at once.
        TransitionManager.beginDelayedTransition(mClShapeHandWritingPenSize, autoTransition);
        // Exact float comparison against the configured sizes picks the set. A size that matches
        // none of the four applies no set, so the row keeps its last layout. With sizes {2, 4, 6,
        // 8}, a penSize of 6 applies set 3.
        if (penSize == mPenSizeArray[0]) {
            mConstraintSetSmall1.applyTo(mClShapeHandWritingPenSize);
        } else if (penSize == mPenSizeArray[1]) {
            mConstraintSetSmall2.applyTo(mClShapeHandWritingPenSize);
        } else if (penSize == mPenSizeArray[2]) {
            mConstraintSetSmall3.applyTo(mClShapeHandWritingPenSize);
        } else if (penSize == mPenSizeArray[3]) {
            mConstraintSetSmall4.applyTo(mClShapeHandWritingPenSize);
        }

        // A button is selected only when its stored size equals penSize; if no size matches, no
        // button is selected.
        for (View contentView : mPenSizeViewList) {
            boolean selected = ((float) contentView.getTag(R.id.tag_tool_pen_size)) == penSize;
            contentView.setSelected(selected);
        }
    }

    /**
     * Runs for every dismissal, whether from a selection or an outside tap, and tells the listener
     * the popup is hidden.
     */
    @Override
    public void onDismiss() {
        if (mPenParameterSelectedListener != null) {
            mPenParameterSelectedListener.onPenPopupWindowShowStateChange(false);
        }
    }

    /**
     * Does nothing before the first initPopupWindow call.
     */
    public void dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
