package com.xh.teasynplayer.tea.manager;

import android.view.ViewGroup;

import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;

import java.util.List;

/**
 * What the micro-lesson screens ask of the dot module: recording and previewing a dot, replacing
 * the dots not inserted, the badge counting them and the dot tools' state.
 */
public class MakerCenterManager {

    /**
     * Records a dot of a kind (BaseDotLayout's types) over the lesson, or previews one.
     */
    public interface INewDotRecord {
        /**
         * @param progress where in the lesson the dot goes (ms)
         * @param resList  the lesson's dots
         */
        void openRecordDot(int type, int progress, List<MarkpointRes> resList, int width, int height);

        void previewRecordDot(MarkpointRes res);

        void setOnLayoutListener(INewDotLayoutListener listener);

        /**
         * Opens the file recording: with res, attached to that dot; without, attached to the dot
         * being recorded once its recording stops.
         */
        void openMaterialFile(MarkpointRes res, List<MarkpointRes> resList, int width, int height);

        boolean isRecordDotShow();

        void closeRecordDot(int type);
    }

    public interface INewDotLayoutListener {
        /** The last preview was closed. */
        void onClose();
    }

    /**
     * The panel where the dots not inserted get a new time.
     */
    public interface IDotReplace {
        /**
         * @param selectPosition the lesson time the first chosen dot moves to (ms)
         * @param videoDuration  the lesson's length (ms), the latest time a dot may move to
         */
        void show(String taskId, List<MarkpointRes> markpointInfos, int selectPosition, int videoDuration,
                  OnDotReplaceListener onDotReplaceListener);

        /** The screen at offset was taken for the dot of that id, at that row. */
        void screenShotSuccess(String fileLocalPath, String cwpMarkpointId, int position, int offset);

        void screenShotFailed(int position);

        int getUnInsertCount(List<MarkpointRes> markpointInfos);
    }

    /**
     * What the replace panel asks of the lesson's screen.
     */
    public interface OnDotReplaceListener {
        /** A new dot is to be recorded instead. */
        void createDot();

        /** The panel closed; changed: dots were inserted or deleted. */
        void closeDotReplace(boolean changed);

        /** Take the lesson's screen at offset for the dot of that id, at that row. */
        void screenShot(String cwpMarkpointId, int position, int offset);
    }

    /**
     * The badge on the lesson telling how many dots are not inserted.
     */
    public interface IDotHint {
        void addView(ViewGroup videoContainer, int count);

        void removeView();
    }

    /**
     * The dot tools' state, between the lesson's tool buttons and the dot being recorded.
     */
    public interface INewDotModuleManager {
        void addNewDotChangedToolsStatusListener(NewDotChangedToolsStatusListener listener);

        void removeNewDotIsEnableListener(NewDotChangedToolsStatusListener listener);

        void addNewDotToolsStatusListener(NewDotToolsStatusListener listener);

        void removeNewDotToolsStatusListener(NewDotToolsStatusListener listener);

        void setAllBtnEnable(boolean enable);

        void setIsNewDot(boolean isNewDot);

        void startToolsSuccess(int toolType);

        void setEnableShowToolsView(boolean isShow);

        void normalClose(int toolType);
    }
}
