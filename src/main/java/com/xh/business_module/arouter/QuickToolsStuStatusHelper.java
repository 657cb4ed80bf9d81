package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's quick tools (2 reading, 3 study material) report here what happened to a
 * submission, for the listeners that show it.
 */
public class QuickToolsStuStatusHelper {

    private static final QuickToolsStuStatusHelper INSTANCE = new QuickToolsStuStatusHelper();

    private final List<OnQuickToolsStuStatusListener> listeners = new ArrayList<>();

    public static QuickToolsStuStatusHelper getInstance() {
        return INSTANCE;
    }

    private QuickToolsStuStatusHelper() {
    }

    public void addOnQuickToolsStuStatusListener(OnQuickToolsStuStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnQuickToolsStuStatusListener(OnQuickToolsStuStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * A submission of the tool went through.
     */
    public void doSubmitRate(int toolType, int submittedNum, int totalNum, int subType, String content, int networkStatus) {
        for (OnQuickToolsStuStatusListener listener : new ArrayList<>(listeners)) {
            listener.onSubmitRate(toolType, submittedNum, totalNum, subType, content, networkStatus);
        }
    }

    /** The tool could not be opened or its submission was refused. */
    public void openToolFailed(int toolType) {
        for (OnQuickToolsStuStatusListener listener : new ArrayList<>(listeners)) {
            listener.onOpenToolFailed(toolType);
        }
    }

    /** The student had already submitted to the tool. */
    public void onAlreadySubmit(int toolType) {
        for (OnQuickToolsStuStatusListener listener : new ArrayList<>(listeners)) {
            listener.onAlreadySubmit(toolType);
        }
    }

    public interface OnQuickToolsStuStatusListener {
        void onSubmitRate(int toolType, int submittedNum, int totalNum, int subType, String content, int networkStatus);

        void onOpenToolFailed(int toolType);

        void onAlreadySubmit(int toolType);
    }
}
