package com.xh.quickchoice.tea.manager;

import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.common.log.HLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's quick choice in a scene: its state (1 not started, 2 started, 3 started but
 * hidden) told to the state listeners, its view shown or hidden and its statistics shown for the
 * right answer or cleared, told to the view listener; the sync scene it follows.
 */
public class TeaQuickChoiceManager {

    private static final String TAG = "TeaQuickChoiceManager";

    public static final int STATUS_NOT_STARTED = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_HIDDEN = 3;

    private static volatile TeaQuickChoiceManager instance;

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

    private TeaQuickChoiceManager() {
    }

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
        setStatus(STATUS_NOT_STARTED);
    }

    public void clearAll() {
        clear();
        stateListeners.clear();
        viewStatusListener = null;
    }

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
        this.takePhoto = isTakePhoto;
        this.quickChoiceNo = quickChoiceNo;
        this.quickChoicePairs = quickChoicePairs;
        requestStartQuickChoice();
    }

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
        HLog.d(TAG, "requestForceToClose: " + isCloseButton);
        if (status == STATUS_NOT_STARTED) {
            return;
        }
        close();
    }

    public void checkStatisticShow(String answer) {
        if (viewStatusListener != null) {
            viewStatusListener.onStatisticShow(answer);
        }
    }

    public void clearStatistic() {
        if (viewStatusListener != null) {
            viewStatusListener.onStatisticClear();
        }
    }

    private void close() {
        quickChoiceNo = null;
        quickChoicePairs = null;
        takePhoto = false;
        clearStatistic();
        showView(false);
        setStatus(STATUS_NOT_STARTED);
    }

    private void showView(boolean isShow) {
        if (viewStatusListener != null) {
            viewStatusListener.onViewShow(isShow);
        }
    }

    private void setStatus(int status) {
        this.status = status;
        for (OnQuickChoiceStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStatusChange(status);
        }
    }
}
