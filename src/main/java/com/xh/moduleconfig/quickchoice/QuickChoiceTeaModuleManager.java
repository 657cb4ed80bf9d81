/*
 * Adapts the IQuickChoiceTeaManager interface onto the TeaQuickChoiceManager singleton, forwarding
 * almost every call one to one. It also subscribes to quick-choice events from
 * OnQuickChoiceEventHelper, so that sync-enter, statistic-show and statistic-clear events run
 * through the same methods that outside callers use. init registers that event listener and
 * clearAll unregisters it. clear resets the quick-choice manager but leaves the listener
 * registered, so events keep arriving after clear and stop only after clearAll.
 */
package com.xh.moduleconfig.quickchoice;

import com.xh.business_module.arouter.IQuickChoiceTeaManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.quickchoice.tea.manager.TeaQuickChoiceManager;

public class QuickChoiceTeaModuleManager implements IQuickChoiceTeaManager {

    private static QuickChoiceTeaModuleManager instance;
    private QuickChoiceTeaModuleManager(){}


    /**
     * Double-checked locking: the inner null test keeps threads that raced past the first check
     * from creating a second instance.
     */
    public static QuickChoiceTeaModuleManager getInstance() {

        if (instance == null) {
            synchronized (QuickChoiceTeaModuleManager.class) {
                if (instance == null) {
                    instance = new QuickChoiceTeaModuleManager();
                }
            }
        }
        return instance;
    }



    /**
     * Starts the quick-choice manager, then registers the single listener held in the field below.
     */
    @Override
    public void init() {
        TeaQuickChoiceManager.getInstance().init();
        OnQuickChoiceEventHelper.getInstance().addQuickChoiceEventListener(onQuickChoiceEventListener);
    }

    @Override
    public void clear() {
        TeaQuickChoiceManager.getInstance().clear();
    }

    /**
     * Removes the same listener object that init added; because the field is created once per
     * instance, the remove matches the earlier add.
     */
    @Override
    public void clearAll() {
        TeaQuickChoiceManager.getInstance().clearAll();
        OnQuickChoiceEventHelper.getInstance().removeQuickChoiceEventListener(onQuickChoiceEventListener);
    }

    @Override
    public void setSyncType(int syncType, String data) {
        TeaQuickChoiceManager.getInstance().setSyncType(syncType,data);
    }

    @Override
    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        TeaQuickChoiceManager.getInstance().addOnQuickChoiceStateListener(listener);
    }

    /**
     * The add is mapped onto the manager's setOnQuickHandChoiceListener call.
     */
    @Override
    public void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        TeaQuickChoiceManager.getInstance().setOnQuickHandChoiceListener(listener);
    }

    /**
     * The manager's removal call takes no argument, so the listener given here is not passed on.
     */
    @Override
    public void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        TeaQuickChoiceManager.getInstance().removeQuickViewStatusListener();
    }

    @Override
    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        TeaQuickChoiceManager.getInstance().removeQuickChoiceStateListener(listener);
    }

    @Override
    public void requestToStart() {
        TeaQuickChoiceManager.getInstance().requestStartQuickChoice();
    }

    /**
     * The photo flag and the choice number and pairs strings go unchanged to
     * autoOpenQuickChoiceWithMaterial.
     */
    @Override
    public void autoRequestToStart(boolean istakephoto, String quickChoiceNo, String quickChoicePairs) {
        TeaQuickChoiceManager.getInstance().autoOpenQuickChoiceWithMaterial(istakephoto,quickChoiceNo,quickChoicePairs);
    }

    @Override
    public void requestToClose() {
        TeaQuickChoiceManager.getInstance().requestStopQuickChoice();
    }

    @Override
    public void requestToShow() {
        TeaQuickChoiceManager.getInstance().requestToShow();
    }

    @Override
    public void checkStatisticShow(String answer) {
        TeaQuickChoiceManager.getInstance().checkStatisticShow(answer);
    }

    @Override
    public void clearStatistic() {
        TeaQuickChoiceManager.getInstance().clearStatistic();
    }

    /**
     * The close-button flag is forwarded unchanged to the manager's forced close.
     */
    @Override
    public void requestForceToClose(boolean isCloseButton) {
        TeaQuickChoiceManager.getInstance().requestForceToClose(isCloseButton);
    }

    /**
     * Built when the instance is constructed; each callback calls back into this class, so
     * event-driven sync and statistic updates take the same path as direct calls.
     */
    private OnQuickChoiceEventHelper.OnQuickChoiceEventListener onQuickChoiceEventListener = new OnQuickChoiceEventHelper.OnQuickChoiceEventListener() {
        @Override
        public void onSyncEnterWithInfo(int type, String data) {
            setSyncType(type,data);
        }

        @Override
        public void checkStatisticTeaShow(String data) {
            checkStatisticShow(data);
        }

        @Override
        public void clearStatistic() {
            // Qualified with the outer instance because the anonymous listener declares its own
            // clearStatistic; an unqualified call would call this method again instead of the
            // manager's.
            QuickChoiceTeaModuleManager.this.clearStatistic();
        }
    };
}
