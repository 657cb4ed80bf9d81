package com.xh.ppt.ui.impl.tea;

import android.text.TextUtils;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.service.LogRecordService;
import com.xh.common.service.ResourceDownLoadIntentService;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.handwritingtool.handwritingview.SmartHandWritingView;
import com.xh.smartclasstch.R;
import com.xh.tea.weiget.PptHandWritingToolView;
import com.xh.teamoduleconfig.ppt.TeaPptModuleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The teacher's PPT display screen (extra "bundle": taskId, taskType): the PPT scene (12), whose
 * tools TeaPptModuleManager sets up while it is open. The task's courseware is downloaded and
 * unpacked (PrepareTaskDownloadHelper); its files, by name, are the pages, turned with 上一页 and
 * 下一页 on the head bar (SynHeadBar), which also holds the tool bar (PptHandWritingToolView, kept
 * as scene 12). Each page keeps its own notes: on a turn the page's notes are written
 * (NoteFileManager) and put in the note table to go up, the turn is logged
 * (LogRecordService.recordPpt) and the next page's notes come back. Closing the screen ends the
 * sync: the notes go up (NoteCacheUploadIntentService).
 */
public class TeaPptDisplayActivity extends TaskShowActivity {

    private static final int SYNC_SCENE_PPT = 12;

    private final List<File> mPages = new ArrayList<>();
    /** The page shown, from 1; 0 until the courseware is in. */
    private int mPage;
    private SmartHandWritingView mHandWritingView;
    private TextView mTvPage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_ppt_display;
    }

    @Override
    public void initView() {
        super.initView();
        // no extra carries the course and course resource ids yet
        TeaPptModuleManager.getInstance().initSyn(0, 0, SYNC_SCENE_PPT, null);
        mHandWritingView = generateFindViewById(R.id.pptHandWritingView);
        PptHandWritingToolView toolView = generateFindViewById(R.id.pptHandWritingToolView);
        toolView.setCacheScene(SYNC_SCENE_PPT);
        toolView.setHandWritingView(mHandWritingView);
        mTvPage = generateFindViewById(R.id.tvPptPage);
        generateFindViewById(R.id.tvPptPrev).setOnClickListener(v -> turnTo(mPage - 1));
        generateFindViewById(R.id.tvPptNext).setOnClickListener(v -> turnTo(mPage + 1));
        if (task != null) {
            // posted: courseware already here is reported at once, and the screen hears messages
            // only once it is set up
            Utils.sHandler.post(() -> PrepareTaskDownloadHelper.getInstance().checkDownLoad(task.getTaskId(), task.getSourceId()));
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        String sourceId = "notifi_doanload_resource_success".equals(key) ? (String) value
                : ResourceDownLoadIntentService.DECODE_COMPLETE_ACTION.equals(key) ? ((PptProgressBean) value).getResourceId() : null;
        if (task != null && mPages.isEmpty() && sourceId != null && TextUtils.equals(sourceId, task.getSourceId())) {
            ResourceInfo info = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId);
            String path = info == null ? null : info.getDownloadFilePath();
            File[] files = path == null ? null : new File(path.substring(0, path.lastIndexOf('.'))).listFiles();
            if (files != null && files.length > 0) {
                // by name, a shorter name first: page 2 before page 10
                Arrays.sort(files, (a, b) -> a.getName().length() != b.getName().length()
                        ? a.getName().length() - b.getName().length() : a.compareTo(b));
                mPages.addAll(Arrays.asList(files));
                turnTo(1);
            }
        }
    }

    private void turnTo(int page) {
        if (page < 1 || page > mPages.size() || page == mPage) {
            return;
        }
        if (mPage > 0) {
            saveNote();
            LogRecordService.recordPpt(task.getTaskId(), "翻页 " + mPage + " -> " + page);
        }
        mPage = page;
        mTvPage.setText(page + "/" + mPages.size() + " " + mPages.get(page - 1).getName());
        mHandWritingView.restoreToImage(NoteFileManager.getInstance().readNote(task.getTaskId(), page));
    }

    /**
     * Writes the notes of the page shown when they changed, to go up with the others.
     */
    private void saveNote() {
        if (mPage > 0 && mHandWritingView.isStrokeChange()) {
            String path = NoteFileManager.getInstance().writeNote(task.getTaskId(), mHandWritingView.getStrokes(), mPage);
            if (!TextUtils.isEmpty(path)) {
                NoteCacheDaoHelper.getInstance().saveNoteCache(task.getTaskId(), path);
            }
        }
    }

    @Override
    protected void onMyDestroy() {
        TeaPptModuleManager.getInstance().exitSyn();
        if (task != null) {
            saveNote();
            StartServiceHelper.getInstance().startStopSyncUploadCacheService(task.getTaskId(), task.getDesktopId(),
                    ClassRoomConfig.getInstance().getClassroomName(), mHandWritingView.getHeight(), mHandWritingView.getWidth());
        }
    }
}
