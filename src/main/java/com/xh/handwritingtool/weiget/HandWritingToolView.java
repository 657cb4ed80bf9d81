/*
 * A tool bar for a HandWritingView keeps the tool in use, the pen's line type, the shape, the pen
 * colour and the pen size in fields. One method, applyToHandWritingView, pushes those fields to
 * the button icons and selection and to the bound view. Construction inflates the bar, builds the
 * three popup managers and restores the saved settings. A click either selects a tool or opens its
 * popup, and a popup's choices come back through the three listener fields, which update the
 * fields and call onSettingsChanged to apply and save them. setHandWritingView and setCacheScene
 * may come at any time and each re-applies the settings.
 */
package com.xh.handwritingtool.weiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.adapter.OtherToolViewAdapter;
import com.xh.handwritingtool.bean.ChoicePenParameterBean;
import com.xh.handwritingtool.bean.HandWritingToolConfig;
import com.xh.handwritingtool.bean.OtherToolViewParameterBean;
import com.xh.handwritingtool.bean.PenColorSelectBean;
import com.xh.handwritingtool.listener.IGraphStateListener;
import com.xh.handwritingtool.listener.ILineStateListener;
import com.xh.handwritingtool.listener.IRubberStateListener;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.xh.handwritingtool.uils.HandwritingToolConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tool bar of a HandWritingView: the pen (line type, colour and size in its popup), the shapes
 * (the ten shapes in their popup) and the rubber (clear all in its popup); a tap on a tool selects
 * it, a second tap opens its popup. The other-tool list holds the hand tool while a view is bound:
 * selected, the view lets the touches through to the page below. The settings are kept per scene
 * (HandwritingToolConfigUtil). A floating tool bar (isFloat) stands in a HandwritingToolFloatLayout
 * over the screen's content instead of inside this view.
 */
public class HandWritingToolView extends FrameLayout {
    /** The hand tool of the other-tool list; its selection shows in its image. */
    public static final int TOOL_TYPE_GESTURE = 5;
    /** A button of the other-tool list without a tool of its own. */
    public static final int TOOL_TYPE_BUTTON = 0;

    /**
     * The pen line types, indexed alike with PEN_DRAW_TYPE_ICONS, so a type's icon sits at the
     * type's index there.
     */
    private static final List<DrawType> PEN_DRAW_TYPES =
            Arrays.asList(DrawType.PEN, DrawType.LINE, DrawType.DASH, DrawType.DASH_LINE);
    private static final int[] PEN_DRAW_TYPE_ICONS = {
            R.drawable.hand_writing_tool_pen_line_shuxie,
            R.drawable.hand_writing_tool_pen_line_zhixian,
            R.drawable.hand_writing_tool_pen_line_xuxian,
            R.drawable.hand_writing_tool_pen_line_xuzhixian
    };
    /**
     * The ten shapes, indexed alike with GRAPH_DRAW_TYPE_ICONS; this list is also what the shape
     * popup offers.
     */
    private static final List<DrawType> GRAPH_DRAW_TYPES = Arrays.asList(DrawType.ARROW, DrawType.NUMBER_AXIS,
            DrawType.COORDINATE, DrawType.TRIANGLE, DrawType.TRAPEZOID, DrawType.RECTANGLE, DrawType.CIRCLE,
            DrawType.CIRCLE_CENTER, DrawType.ELLIPSE, DrawType.ARC);
    private static final int[] GRAPH_DRAW_TYPE_ICONS = {
            R.drawable.hand_writing_tool_tuxing_jiantou,
            R.drawable.hand_writing_tool_tuxing_shuzhou,
            R.drawable.hand_writing_tool_tuxing_zuobiaozhou,
            R.drawable.hand_writing_tool_tuxing_sanjiaoxing,
            R.drawable.hand_writing_tool_tuxing_tixing,
            R.drawable.hand_writing_tool_tuxing_juxing,
            R.drawable.hand_writing_tool_tuxing_yuan,
            R.drawable.hand_writing_tool_tuxing_yuanxingdaiyuanxin,
            R.drawable.hand_writing_tool_tuxing_tuoyuan,
            R.drawable.hand_writing_tool_tuxing_yuanhu
    };
    /** The pen colours: colour resource and the drawable that shows it. */
    private static final int[][] PEN_COLORS = {
            {R.color.color_333333, R.drawable.hand_writing_tool_pen_color_333333},
            {R.color.color_ED2424, R.drawable.hand_writing_tool_pen_color_ed2424},
            {R.color.color_1E88E5, R.drawable.hand_writing_tool_pen_color_1e88e5},
            {R.color.color_22A565, R.drawable.hand_writing_tool_pen_color_22a565},
            {R.color.color_FA9D00, R.drawable.hand_writing_tool_pen_color_fa9d00},
            {R.color.color_FFFFFF, R.drawable.hand_writing_tool_pen_color_ffffff}
    };
    /** The four pen sizes, in dp. */
    private static final float[] PEN_SIZES_DP = {2, 4, 6, 10};

    /** The tool bar: this view's child, or the floating layout. */
    protected View mConvertView;
    /**
     * Fixed at construction; it decides where the bar is placed and whether it is added to the
     * window's content on attach.
     */
    private final boolean mIsFloat;
    /**
     * PEN_SIZES_DP in pixels, filled at the start of initView; at a density of 2 it holds 4, 8, 12
     * and 20.
     */
    private final float[] mPenSizes = new float[PEN_SIZES_DP.length];
    private HandwritingToolButton mPenButton;
    private HandwritingToolButton mGraphButton;
    private HandwritingToolButton mRubberButton;
    private RecyclerView mOtherToolRecyclerView;
    private final List<OtherToolViewParameterBean> mOtherTools = new ArrayList<>();
    private OtherToolViewAdapter mOtherToolViewAdapter;
    private ChoiceLinePopupManager mChoiceLinePopupManager;
    private ChoiceGraphPopupManager mChoiceGraphPopupManager;
    private ChoiceRubberClearAllPopupManager mChoiceRubberClearAllPopupManager;

    private HandWritingView mHandWritingView;
    /**
     * Read only when the pen popup opens, so a change shows from the next opening.
     */
    private boolean mSimpleOrangeColorIsShow;
    /**
     * Stays 0 until setCacheScene is called, so the constructor restores the settings of scene 0
     * and any early change is saved under scene 0.
     */
    private int mCacheScene;
    /**
     * The tool in use. The pen button counts as selected when this equals mPenDrawType, the shape
     * button when it equals mGraphDrawType, and the rubber when it is RUBBER.
     */
    private DrawType mSelectDrawType;
    /**
     * The pen's line type, one of PEN_DRAW_TYPES; it is kept while another tool is in use.
     */
    private DrawType mPenDrawType;
    /**
     * The shape, one of GRAPH_DRAW_TYPES; it is kept while another tool is in use.
     */
    private DrawType mGraphDrawType;
    private int mPenColor;
    /**
     * The pen size in pixels, as given to the view.
     */
    private float mPenSize;

    public HandWritingToolView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public HandWritingToolView(Context context, boolean isFloat) {
        this(context, null, isFloat);
    }

    public HandWritingToolView(Context context, AttributeSet attrs, boolean isFloat) {
        this(context, attrs, 0, isFloat);
    }

    public HandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr, boolean isFloat) {
        super(context, attrs, defStyleAttr);
        mIsFloat = isFloat;
        // initView runs after mIsFloat is set, because it reads mIsFloat to choose where the bar
        // goes.
        initView(context);
    }

    private void initView(Context context) {
        // The pen sizes are converted before restoreConfig runs at the end of this method, because
        // its default size comes from mPenSizes.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < PEN_SIZES_DP.length; i++) {
            mPenSizes[i] = PEN_SIZES_DP[i] * density;
        }

        // The bar is inflated against this view for its layout parameters but not attached, so the
        // float case can put it into another parent.
        View toolBar = LayoutInflater.from(context).inflate(R.layout.layout_hand_writing_tool_view, this, false);
        if (mIsFloat) {
            HandwritingToolFloatLayout floatLayout = new HandwritingToolFloatLayout(context);
            floatLayout.addView(toolBar);
            // The floating layout is not added here; onAttachedToWindow puts it into the window's
            // content.
            mConvertView = floatLayout;
        } else {
            addView(toolBar);
            mConvertView = toolBar;
        }
        mPenButton = toolBar.findViewById(R.id.btn_pen_hand_writing_tool_view);
        mGraphButton = toolBar.findViewById(R.id.btn_graph_hand_writing_tool_view);
        mRubberButton = toolBar.findViewById(R.id.btn_rubber_hand_writing_tool_view);
        mOtherToolRecyclerView = toolBar.findViewById(R.id.recycler_view_other_tool_hand_writing_tool_view);
        mOtherToolRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mOtherToolViewAdapter = new OtherToolViewAdapter(R.layout.layout_item_hand_writing_tool_other_tool_view,
                mOtherTools, false);
        mOtherToolViewAdapter.setOnItemClickListener((adapter, view, position) -> onOtherToolClick(position));
        mOtherToolRecyclerView.setAdapter(mOtherToolViewAdapter);
        // The list stays hidden until a button enters it; addOrRemoveButtonFromList keeps the
        // visibility in step with the list.
        mOtherToolRecyclerView.setVisibility(GONE);

        mChoiceLinePopupManager = new ChoiceLinePopupManager(context);
        mChoiceGraphPopupManager = new ChoiceGraphPopupManager(context);
        mChoiceRubberClearAllPopupManager = new ChoiceRubberClearAllPopupManager(context);
        // The pen and shape buttons read their current type at click time, so a click compares the
        // remembered line type or shape with the tool in use.
        mPenButton.setOnClickListener(v -> onToolClick(mPenDrawType));
        mGraphButton.setOnClickListener(v -> onToolClick(mGraphDrawType));
        mRubberButton.setOnClickListener(v -> onToolClick(DrawType.RUBBER));
        mRubberButton.setToolDrawable(R.drawable.hand_writing_tool_rubber);

        // This restores scene 0, since no scene has been set yet; no view is bound, so only the
        // buttons change.
        restoreConfig();
    }

    /**
     * The view the tools draw with; it takes the tool bar's settings at once.
     */
    public void setHandWritingView(HandWritingView handWritingView) {
        // While the hand tool is selected, the bound view takes no touches. On a swap the old view
        // therefore gets touch back and the new one loses it. Example: with the hand tool on and
        // view A bound, setting B enables A and disables B.
        boolean handToolSelected = false;
        for (OtherToolViewParameterBean tool : mOtherTools) {
            handToolSelected |= tool.getToolType() == TOOL_TYPE_GESTURE && tool.isSelect();
        }
        if (handToolSelected && mHandWritingView != null) {
            mHandWritingView.setTouchEnable(true);
        }
        mHandWritingView = handWritingView;
        if (handToolSelected && handWritingView != null) {
            handWritingView.setTouchEnable(false);
        }
        applyToHandWritingView();
        // The hand tool button goes at the end of the list while a view is bound and is removed
        // when null is set; a second call with a view adds no second button.
        addOrRemoveButtonFromList(handWritingView != null, R.drawable.hand_writing_tool_other_gesture, mOtherTools.size());
    }

    /**
     * Whether the pen popup offers the orange colour.
     */
    public void setSimpleOrangeColorIsShow(boolean simpleOrangeColorIsShow) {
        mSimpleOrangeColorIsShow = simpleOrangeColorIsShow;
    }

    /**
     * The scene whose settings the tool bar keeps; its saved settings (or the first settings, for a
     * scene with none saved) are taken at once.
     */
    public void setCacheScene(int cacheScene) {
        mCacheScene = cacheScene;
        restoreConfig();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsFloat) {
            addFloatHandWritingToolView();
        }
    }

    /**
     * Puts the floating tool bar over the content of the window this view is in, once: it stays
     * there until it is taken away.
     */
    protected void addFloatHandWritingToolView() {
        // The parent check keeps a second attach from adding the bar to the content twice.
        View content = getRootView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup && mConvertView.getParent() == null) {
            ((ViewGroup) content).addView(mConvertView,
                    new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
            // Placing is posted, so it runs on a later turn of the main thread after the add; the
            // activity is null when the context is not an Activity.
            mConvertView.post(() -> ((HandwritingToolFloatLayout) mConvertView).upLayout(activity));
        }
    }

    /**
     * Adds the button of the drawable to the other-tool list at the position, or takes it away.
     */
    protected void addOrRemoveButtonFromList(boolean isAdd, int drawableId, int position) {
        // The button is looked up by its drawable; when several match, the last one wins.
        int index = -1;
        for (int i = 0; i < mOtherTools.size(); i++) {
            if (mOtherTools.get(i).getDrawableRes() == drawableId) {
                index = i;
            }
        }
        if (isAdd && index == -1) {
            // Only the gesture drawable makes a hand tool; any other drawable becomes a plain
            // button.
            int toolType = drawableId == R.drawable.hand_writing_tool_other_gesture ? TOOL_TYPE_GESTURE : TOOL_TYPE_BUTTON;
            // The position is capped at the list's size: asking for position 7 with 2 items
            // appends at index 2.
            mOtherTools.add(Math.min(position, mOtherTools.size()),
                    new OtherToolViewParameterBean(toolType, drawableId, false, true));
        } else if (!isAdd && index != -1) {
            mOtherTools.remove(index);
        }
        mOtherToolViewAdapter.notifyDataSetChanged();
        // The list is hidden whenever it is empty, after an add or a removal alike.
        mOtherToolRecyclerView.setVisibility(mOtherTools.isEmpty() ? GONE : VISIBLE);
    }

    private void onOtherToolClick(int position) {
        OtherToolViewParameterBean tool = mOtherTools.get(position);
        // A tool that can't be clicked keeps its state.
        if (!tool.isClickEnable()) {
            return;
        }
        tool.setSelect(!tool.isSelect());
        // For the hand tool, touch on the view is the opposite of its selection, so selected means
        // the view lets touches through. Plain buttons only flip their selection.
        if (tool.getToolType() == TOOL_TYPE_GESTURE && mHandWritingView != null) {
            mHandWritingView.setTouchEnable(!tool.isSelect());
        }
        mOtherToolViewAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the tool, or opens its popup when it is selected already.
     */
    private void onToolClick(DrawType drawType) {
        // A click on a tool that is not in use only selects it and saves; only a click on the tool
        // already in use opens a popup. The pen's current line type stands for the pen, so after
        // LINE is chosen the pen button compares LINE.
        if (drawType != mSelectDrawType) {
            mSelectDrawType = drawType;
            onSettingsChanged();
        } else if (drawType == DrawType.RUBBER) {
            mChoiceRubberClearAllPopupManager.initPopupWindow(mRubberButton, false, mRubberStateListener);
        } else if (drawType.isGraph()) {
            mChoiceGraphPopupManager.initPopupWindow(mGraphButton, isEndView(mGraphButton), mGraphDrawType,
                    GRAPH_DRAW_TYPES, mGraphStateListener, true);
        } else {
            // The pen popup gets a fresh colour list and the pen sizes in pixels; its choices come
            // back through mLineStateListener.
            mChoiceLinePopupManager.initPopupWindow(mPenButton, isEndView(mPenButton),
                    new ChoicePenParameterBean(mPenDrawType, mPenColor), mPenSize, PEN_DRAW_TYPES, penColors(),
                    mPenSizes, mLineStateListener, true, true, mSimpleOrangeColorIsShow, true);
        }
    }

    /**
     * True when the anchor's centre is in the right half of the screen.
     */
    private boolean isEndView(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Integer halves are compared. On a screen 1080 wide, an anchor at x 500 and 100 wide has
        // its centre at 550, which is more than 540, so it counts as the end side.
        return location[0] + anchor.getWidth() / 2 > getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * Each colour resource is resolved to its colour value, with the resource and its drawable
     * kept beside it; the list is built anew at every opening of the popup.
     */
    private List<PenColorSelectBean> penColors() {
        List<PenColorSelectBean> colors = new ArrayList<>();
        for (int[] color : PEN_COLORS) {
            colors.add(new PenColorSelectBean(HandToolUtils.getColor(getContext(), color[0]), color[0], color[1]));
        }
        return colors;
    }

    /**
     * Pen size and colour change only those values, while a chosen line type also becomes the tool
     * in use. Each choice is applied and saved at once.
     */
    private final ILineStateListener mLineStateListener = new ILineStateListener() {
        @Override
        public void onPenSizeSelected(float penSize) {
            mPenSize = penSize;
            onSettingsChanged();
        }

        @Override
        public void onPenDrawTypeSelected(DrawType penDrawType) {
            mPenDrawType = penDrawType;
            // Choosing a line type selects the pen, so the pen button shows as selected after the
            // popup.
            mSelectDrawType = penDrawType;
            onSettingsChanged();
        }

        @Override
        public void onPenColorSelected(int penColor) {
            mPenColor = penColor;
            onSettingsChanged();
        }

        @Override
        public void onPenPopupWindowShowStateChange(boolean isShow) {
            // The button is activated while its popup shows.
            mPenButton.setActivated(isShow);
        }
    };

    private final IGraphStateListener mGraphStateListener = new IGraphStateListener() {
        @Override
        public void onGraphDrawTypeSelected(DrawType drawType) {
            mGraphDrawType = drawType;
            // A chosen shape becomes the tool in use, which selects the shape button.
            mSelectDrawType = drawType;
            onSettingsChanged();
        }

        @Override
        public void onGraphPopupWindowShowStateChange(boolean isShow) {
            mGraphButton.setActivated(isShow);
        }
    };

    private final IRubberStateListener mRubberStateListener = new IRubberStateListener() {
        @Override
        public void onClearAll() {
            // Clear all does nothing while no view is bound.
            if (mHandWritingView != null) {
                mHandWritingView.userClear();
            }
        }

        @Override
        public void onRubberPopupWindowShowStateChange(boolean isShow) {
            mRubberButton.setActivated(isShow);
        }
    };

    private void onSettingsChanged() {
        applyToHandWritingView();
        // Every change is applied first and then saved, with all five values, under mCacheScene.
        HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(getContext(), mCacheScene,
                new HandWritingToolConfig(mSelectDrawType, mPenDrawType, mGraphDrawType, mPenColor, mPenSize));
    }

    private void restoreConfig() {
        HandWritingToolConfig config = HandwritingToolConfigUtil.getInstance().getHandwritingToolConfig(getContext(), mCacheScene);
        // A saved config is taken only when its three types are all set. Otherwise all five values
        // go back to the first settings: the pen, the arrow shape, the first colour of PEN_COLORS
        // and the second pen size.
        if (config != null && config.getSelectDrawType() != null && config.getPenDrawType() != null
                && config.getGraphDrawType() != null) {
            mSelectDrawType = config.getSelectDrawType();
            mPenDrawType = config.getPenDrawType();
            mGraphDrawType = config.getGraphDrawType();
            mPenColor = config.getPenColor();
            mPenSize = config.getPenSize();
        } else {
            mSelectDrawType = DrawType.PEN;
            mPenDrawType = DrawType.PEN;
            mGraphDrawType = DrawType.ARROW;
            mPenColor = HandToolUtils.getColor(getContext(), R.color.color_333333);
            // The second size, 4 dp, which is 8 pixels at a density of 2.
            mPenSize = mPenSizes[1];
        }
        applyToHandWritingView();
    }

    /**
     * Shows the settings on the buttons and gives them to the view.
     */
    private void applyToHandWritingView() {
        // The pen button's colour drawable is found by comparing resolved colour values; a colour
        // that is not in PEN_COLORS shows the first entry's drawable.
        int colorDrawable = PEN_COLORS[0][1];
        for (int[] color : PEN_COLORS) {
            if (HandToolUtils.getColor(getContext(), color[0]) == mPenColor) {
                colorDrawable = color[1];
            }
        }
        // Icons are looked up by the type's index in the parallel lists, so the pen's line type
        // must be one of PEN_DRAW_TYPES and the shape one of GRAPH_DRAW_TYPES.
        mPenButton.setToolDrawable(PEN_DRAW_TYPE_ICONS[PEN_DRAW_TYPES.indexOf(mPenDrawType)], colorDrawable);
        mGraphButton.setToolDrawable(GRAPH_DRAW_TYPE_ICONS[GRAPH_DRAW_TYPES.indexOf(mGraphDrawType)]);
        // The pen types and the shapes are separate lists and neither holds RUBBER, so at most one
        // of the three buttons is selected.
        mPenButton.setSelected(mSelectDrawType == mPenDrawType);
        mGraphButton.setSelected(mSelectDrawType == mGraphDrawType);
        mRubberButton.setSelected(mSelectDrawType == DrawType.RUBBER);
        // With no view bound only the buttons change; the values reach a view when one is set.
        if (mHandWritingView != null) {
            mHandWritingView.setDrawType(mSelectDrawType);
            mHandWritingView.setPenColor(mPenColor);
            mHandWritingView.setPenSize(mPenSize);
        }
    }
}
