/*
 * A single status field drives one panel: requestStartQuickChoice (or
 * autoOpenQuickChoiceWithMaterial) moves 1 to 2 and shows it, the panel's hide button moves 2 to
 * 3, requestToShow moves 3 back to 2, and requestStopQuickChoice or requestForceToClose from 2 or
 * 3 runs close, which clears the statistics, hides and detaches the panel and returns to 1. Every
 * change of state goes through setStatus, so each state listener hears each step, while the view
 * listener hears showing, hiding and the statistics. The panel is built lazily on whichever
 * activity is on top and built again after each removal.
 */
package com.xh.quickchoice.tea.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

import frame.utils.ViewUtil;

/**
 * The teacher's quick choice in a scene: its state (1 not started, 2 started, 3 started but
 * hidden) told to the state listeners, its view shown or hidden and its statistics shown for the
 * right answer or cleared, told to the view listener; the sync scene it follows. Its view is a
 * panel over the current screen: a tap on an option raises the statistics of that answer
 * (OnQuickChoiceEventHelper), a tap on the statistics clears them; 收起 hides the panel (state 3),
 * 结束 closes the quick choice.
 */
public class TeaQuickChoiceManager {

    private static final String TAG = "TeaQuickChoiceManager";

    /**
     * Values passed to onStatusChange; status only ever holds one of these three.
     */
    public static final int STATUS_NOT_STARTED = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_HIDDEN = 3;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile TeaQuickChoiceManager instance;

    /**
     * Null and duplicate listeners are refused on add; the list keeps add order, which is the
     * order they are told in.
     */
    private final List<OnQuickChoiceStateListener> stateListeners = new ArrayList<>();
    private OnQuickChoiceViewStatusListener viewStatusListener;

    private int status = STATUS_NOT_STARTED;
    private int syncType;
    private String syncData;
    private boolean takePhoto;
    private String quickChoiceNo;
    private String quickChoicePairs;

    public static TeaQuickChoiceManager getInstance() {
        if (instance == null) {
            synchronized (TeaQuickChoiceManager.class) {
                if (instance == null) {
                    instance = new TeaQuickChoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * One option view is made per entry, each sending its own letter when tapped.
     */
    private static final String[] OPTIONS = {"A", "B", "C", "D"};

    /**
     * Null before the first show, after removePanel, and when addPanel found no activity to attach
     * to.
     */
    private View mPanel;

    private TeaQuickChoiceManager() {
    }

    /**
     * Tells every state listener the state is 1 without changing anything else.
     */
    public void init() {
        setStatus(STATUS_NOT_STARTED);
    }

    /**
     * Ends the quick choice of the scene; the listeners stay.
     */
    public void clear() {
        quickChoiceNo = null;
        quickChoicePairs = null;
        takePhoto = false;
        syncType = 0;
        syncData = null;
        // Unlike close, clear neither clears the statistics nor tells the view listener of a hide;
        // it only detaches the panel and reports state 1.
        removePanel();
        setStatus(STATUS_NOT_STARTED);
    }

    /**
     * clear runs first, so the listeners still hear state 1 before they are dropped.
     */
    public void clearAll() {
        clear();
        stateListeners.clear();
        viewStatusListener = null;
    }

    /**
     * Kept until clear sets them back to 0 and null.
     */
    public void setSyncType(int syncType, String data) {
        HLog.d(TAG, "setSyncType: " + syncType + " " + data);
        this.syncType = syncType;
        this.syncData = data;
    }

    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        stateListeners.remove(listener);
    }

    public void setOnQuickHandChoiceListener(OnQuickChoiceViewStatusListener listener) {
        viewStatusListener = listener;
    }

    public void removeQuickViewStatusListener() {
        viewStatusListener = null;
    }

    /**
     * Only from state 1: a hidden quick choice (3) comes back through requestToShow instead, and a
     * running one ignores this.
     */
    public void requestStartQuickChoice() {
        if (status != STATUS_NOT_STARTED) {
            return;
        }
        setStatus(STATUS_STARTED);
        showView(true);
    }

    /**
     * Starts the quick choice of a material: its question numbers and their option pairs, taken
     * with a photo or not.
     */
    public void autoOpenQuickChoiceWithMaterial(boolean isTakePhoto, String quickChoiceNo, String quickChoicePairs) {
        // Set before the state check, so while a quick choice is running the start is skipped and
        // only these three values change.
        this.takePhoto = isTakePhoto;
        this.quickChoiceNo = quickChoiceNo;
        this.quickChoicePairs = quickChoicePairs;
        requestStartQuickChoice();
    }

    /**
     * Works from 2 and 3 alike; the panel's close button comes here too.
     */
    public void requestStopQuickChoice() {
        if (status == STATUS_NOT_STARTED) {
            return;
        }
        close();
    }

    public void requestToShow() {
        if (status != STATUS_HIDDEN) {
            return;
        }
        setStatus(STATUS_STARTED);
        showView(true);
    }

    /**
     * @param isCloseButton whether the quick choice's own button asked for it
     */
    public void requestForceToClose(boolean isCloseButton) {
        // isCloseButton only goes to the log; the close is the same as requestStopQuickChoice.
        HLog.d(TAG, "requestForceToClose: " + isCloseButton);
        if (status == STATUS_NOT_STARTED) {
            return;
        }
        close();
    }

    /**
     * Shown on the panel if one exists, and told to the view listener even when none does, for
     * example after addPanel found no activity.
     */
    public void checkStatisticShow(String answer) {
        if (mPanel != null) {
            TextView statistic = mPanel.findViewById(R.id.tvQuickChoiceStatistic);
            statistic.setText("正确答案：" + answer);
            statistic.setVisibility(View.VISIBLE);
        }
        if (viewStatusListener != null) {
            viewStatusListener.onStatisticShow(answer);
        }
    }

    public void clearStatistic() {
        if (mPanel != null) {
            mPanel.findViewById(R.id.tvQuickChoiceStatistic).setVisibility(View.GONE);
        }
        if (viewStatusListener != null) {
            viewStatusListener.onStatisticClear();
        }
    }

    /**
     * Statistics are cleared and onViewShow(false) sent while the panel still exists, then it is
     * detached, and state 1 is reported last so state listeners see a finished close.
     */
    private void close() {
        quickChoiceNo = null;
        quickChoicePairs = null;
        takePhoto = false;
        clearStatistic();
        showView(false);
        removePanel();
        setStatus(STATUS_NOT_STARTED);
    }

    /** The panel started but hidden (state 3). */
    private void hide() {
        // State 3 is reported before the view listener hears onViewShow(false); the panel stays
        // attached so requestToShow can show it again.
        setStatus(STATUS_HIDDEN);
        showView(false);
    }

    private void showView(boolean isShow) {
        // Only showing creates a panel; hiding with no panel just tells the listener.
        if (isShow && mPanel == null) {
            addPanel();
        }
        if (mPanel != null) {
            mPanel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        // Told even when no panel could be made, so the listener follows the request, not the
        // panel.
        if (viewStatusListener != null) {
            viewStatusListener.onViewShow(isShow);
        }
    }

    private void addPanel() {
        Activity activity = ContextMessage.getTopActivity();
        // mPanel stays null while status is already 2; the next showView(true) tries again.
        if (activity == null) {
            HLog.d(TAG, "no screen to show the quick choice on");
            return;
        }
        // Inflated without a parent; the FrameLayout params centre it once it is added to the
        // content view.
        mPanel = LayoutInflater.from(activity).inflate(R.layout.layout_quick_choice_tea, null);
        mPanel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout options = mPanel.findViewById(R.id.llQuickChoiceOptions);
        for (String option : OPTIONS) {
            TextView view = new TextView(activity);
            view.setText(option);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF333333);
            // Each lambda captures its own option, so tapping B asks for the statistics of B.
            view.setOnClickListener(v -> OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(option));
            options.addView(view, new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp_52),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A tap on the statistics line clears them; hide and close are handled by this class
        // directly.
        mPanel.findViewById(R.id.tvQuickChoiceStatistic).setOnClickListener(v -> OnQuickChoiceEventHelper.getInstance().doClearStatistic());
        mPanel.findViewById(R.id.tvQuickChoiceHide).setOnClickListener(v -> hide());
        mPanel.findViewById(R.id.tvQuickChoiceClose).setOnClickListener(v -> requestStopQuickChoice());
        // Added to the top activity's content view at a high view level so it sits over the
        // screen.
        ViewUtil.addView((ViewGroup) activity.findViewById(android.R.id.content), mPanel, ViewUtil.ViewLevel.HIGH_2);
    }

    private void removePanel() {
        // Dropping the reference makes the next show inflate a new panel on the activity then on
        // top.
        ViewUtil.removeFromParent(mPanel);
        mPanel = null;
    }

    private void setStatus(int status) {
        this.status = status;
        // Iterates over a copy so a listener may add or remove listeners while being told without
        // breaking the loop.
        for (OnQuickChoiceStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStatusChange(status);
        }
    }
}
