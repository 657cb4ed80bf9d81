/*
 * One shared instance drives the micro-course panel of whichever task show() was last given.
 * show() puts a MicroRecordListLayout over the current activity's content and fetches the task's
 * courses; the layout reports taps through OnListStatusListener, which the manager turns into
 * player calls, server requests or recording pause and resume. A recording runs in a
 * MicroRecordController; once packed, its cwp and picture are uploaded, posted to the task it was
 * stopped in, and the list is reloaded. Each successful upload, delete or reorder ends by
 * reloading the list, and late results are dropped when the panel has closed or moved to another
 * course or task.
 */
package com.xh.microrecord.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.AppManager;
import com.xh.common.helper.FileDownLoadUtils;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.bean.MicroCourseBean;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.ui.MicroRecordListLayout;
import com.xh.networkclient.HttpRequest;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.util.UnZipCwpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The teacher's micro courses of a classroom task: shows their list (MicroRecordListLayout) over
 * the current screen, records new ones (MicroRecordController: the microphone and a picture of the
 * screen, packed as a cwp file), uploads them and keeps the task's list on the server; plays one
 * in the list's player after downloading and unzipping it, and saves the list's new order and
 * deletions. A failed upload or download offers to try again.
 */
public class TeaMicroRecordManager {
    private static final String TAG = "TeaMicroRecordManager";
    /**
     * volatile together with the double check in getInstance so no thread sees a half-built
     * instance.
     */
    private static volatile TeaMicroRecordManager instance;

    private Activity mActivity;
    private MicroRecordListLayout mLayout;
    private IPlayerController mPlayerController;
    private MicroRecordController mRecordController;
    private String mTaskId;
    private String mDesktopId;
    /** The courses path of the task whose recording was last stopped. */
    private String mRecordCoursesPath;
    /** The courses as the list shows them. */
    private List<MicroCourseBean> mCourses = new ArrayList<>();
    /**
     * The course last asked to play; download and player results for any other course are ignored
     * by comparing against it.
     */
    private MicroCourseBean mPlayingCourse;
    /**
     * Set by onStartPlay and run once the player starts; null means no start is pending, which
     * makes the prepare listener ignore prepares it did not ask for.
     */
    private Runnable mOnPlayStarted;

    public static TeaMicroRecordManager getInstance() {
        if (instance == null) {
            synchronized (TeaMicroRecordManager.class) {
                if (instance == null) {
                    instance = new TeaMicroRecordManager();
                }
            }
        }
        return instance;
    }

    private TeaMicroRecordManager() {
    }

    /**
     * Shows the micro-course list of the task over the current screen and loads it from the
     * server. A list already shown is closed first.
     */
    public void show(TaskDetail task) {
        // Closing first removes an old panel and drops any recording, so one panel exists at a
        // time.
        close();
        mActivity = AppManager.getAppManager().currentActivity();
        // Without a current activity nothing is shown and the manager stays closed.
        if (mActivity == null) {
            return;
        }
        // The task and desktop ids feed coursesPath, so they are set before loadList runs.
        mTaskId = task.getTaskId();
        mDesktopId = task.getDesktopId();
        mLayout = new MicroRecordListLayout(mActivity, true);
        mLayout.setOnListStatusListener(mOnListStatusListener);
        // The player belongs to the layout; the prepare and progress listeners are set on it once
        // per panel.
        mPlayerController = mLayout.getPlayerController();
        mPlayerController.setPlayerPrepareCallBack(mPrepareListener);
        mPlayerController.setPlayerProgressChangeCallBack(mProgressListener);
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.showProgress(false);
        loadList();
    }

    /** Closes the list; a recording still going is dropped. */
    public void close() {
        if (mRecordController != null) {
            // onDestroy drops the recording without packing; a recording already stopped keeps
            // packing and still reports through mRecordListener.
            mRecordController.onDestroy();
            mRecordController = null;
        }
        if (mLayout != null) {
            mPlayerController.pausePlayer();
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
            mLayout = null;
        }
        // Clearing mPlayingCourse and mOnPlayStarted makes late download and prepare results for
        // this panel do nothing; the task ids and course list stay until the next show.
        mActivity = null;
        mPlayingCourse = null;
        mOnPlayStarted = null;
    }

    /** Starts recording a new micro course, added last to the list; playing stops. */
    public void startRecord() {
        // Only one recording at a time, and only with the panel shown.
        if (mLayout == null || mRecordController != null) {
            return;
        }
        mLayout.pausePlay();
        mRecordController = new MicroRecordController.Builder(mActivity)
                .setMicroRecordPath(FilePathUtil.getMicroRecordPath())
                .setCourseType("IMAGE")
                .build();
        mRecordController.setRecordListener(mRecordListener);
        // The row for the new recording is added before capture begins.
        mLayout.addRecordingItem();
        mRecordController.startRecord();
    }

    /** Stops the recording: it is packed, uploaded and added to the task's list. */
    public void stopRecord() {
        if (mLayout == null || mRecordController == null) {
            return;
        }
        // Taken now, not when packing finishes, so the upload goes to this task even if show() has
        // switched tasks meanwhile.
        mRecordCoursesPath = coursesPath();
        mRecordController.stopRecord();
        // Cleared at once; packing goes on on the controller's own thread and reports through
        // mRecordListener, so a new recording can start right away.
        mRecordController = null;
        mLayout.stopRecord();
    }

    private final MicroRecordListener mRecordListener = new MicroRecordListener() {
        @Override
        public void onRecordProgress(long millis) {
            if (mLayout != null) {
                mLayout.updateRecordProgress(millis);
            }
        }

        @Override
        public void onAmplitudeCallback(int amplitude) {
        }

        @Override
        public void onPackageCourseProgress(int progress) {
        }

        @Override
        public void onPackageCourseStart() {
        }

        @Override
        public void onPackageCourseComplete(String path, String thumbnailPath, long totalDuration) {
            // Packing results arrive on the main thread; the cwp is uploaded even if the panel has
            // closed.
            upload(path, thumbnailPath, totalDuration);
        }

        @Override
        public void onPackageCourseFailed(String msg) {
            if (mLayout != null) {
                mLayout.hideProgress();
                mLayout.showToast("微课打包失败 " + msg);
            }
        }
    };

    /** Uploads the cwp file and its picture (when there is one), then adds the course to the task. */
    private void upload(String cwpPath, String thumbnailPath, long duration) {
        // The task path is read at the start of each attempt and used by both callbacks below.
        String path = mRecordCoursesPath;
        List<String> files = new ArrayList<>();
        files.add(cwpPath);
        // The picture is sent only when packing wrote one, so one or two files go up.
        if (new File(thumbnailPath).isFile()) {
            files.add(thumbnailPath);
        }
        UploadFileManager.getInstance().batchUpload(files, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                JsonObject course = new JsonObject();
                course.addProperty("url", onlineFilePathList.get(0));
                // Index 0 is taken as the cwp and index 1, when present, as the picture, matching
                // the order the files were added; with no picture the field is sent as JSON null.
                course.addProperty("thumbnail", onlineFilePathList.size() > 1 ? onlineFilePathList.get(1) : null);
                // Duration in ms, as measured by the recording clock with pauses left out.
                course.addProperty("duration", duration);
                request(HttpRequest.RequestMethod.POST, path, course.toString(), new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        loadList();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        uploadFailed(cwpPath, thumbnailPath, duration, code, msg);
                    }
                });
            }

            @Override
            public void onFailedCallBack(String localFilePath, int errorCode, String errorMsg) {
                uploadFailed(cwpPath, thumbnailPath, duration, errorCode, errorMsg);
            }
        }, false);
    }

    private void uploadFailed(String cwpPath, String thumbnailPath, long duration, int code, String msg) {
        // Both a failed upload and a failed posting to the task end here; the dialog's retry
        // starts again from uploading the files.
        HLog.d(TAG, "微课上传失败 code: " + code + " msg: " + msg);
        if (mLayout != null) {
            mLayout.hideProgress();
            mLayout.showUploadFailDialog(() -> upload(cwpPath, thumbnailPath, duration));
        }
    }

    /** Loads the task's courses into the list. */
    private void loadList() {
        // The path is taken when the request is sent; a reply is ignored if another task has been
        // shown since.
        String path = coursesPath();
        request(HttpRequest.RequestMethod.GET, path, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                if (!path.equals(coursesPath())) {
                    return;
                }
                // The courses come from the reply's data field; index is set to each course's
                // place in the list, so the first gets 0.
                List<MicroCourseBean> courses = new Gson().fromJson(JsonParser.parseString(s).getAsJsonObject().get("data"),
                        new TypeToken<List<MicroCourseBean>>() {
                        }.getType());
                for (int i = 0; i < courses.size(); i++) {
                    courses.get(i).setIndex(i);
                }
                // mCourses is replaced even when the panel has closed; only the view update needs
                // the layout.
                mCourses = courses;
                if (mLayout != null) {
                    mLayout.hideProgress();
                    // A reload hides the player, so a course playing before the reload is no
                    // longer shown.
                    mLayout.hidePlayerView();
                    mLayout.setData(courses);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "获取微课列表失败 code: " + code + " msg: " + msg);
                if (mLayout != null) {
                    mLayout.hideProgress();
                    mLayout.showToast("获取微课列表失败");
                }
            }
        });
    }

    private final OnListStatusListener mOnListStatusListener = new OnListStatusListener() {
        @Override
        public void onStartPlay(int position, Runnable onStarted) {
            // Positions index mCourses, which follows the list's order, including a reorder not
            // yet saved.
            mPlayingCourse = mCourses.get(position);
            mOnPlayStarted = onStarted;
            mLayout.showProgress(false);
            // Playing starts with a download; the player starts only once the course is prepared.
            download(mPlayingCourse);
        }

        @Override
        public void onResumePlay() {
            mPlayerController.resumePlayer();
        }

        @Override
        public void onStopPlay(int position) {
            mPlayerController.pausePlayer();
        }

        @Override
        public void onPauseRecord() {
            if (mRecordController != null) {
                mRecordController.pauseRecord();
            }
        }

        @Override
        public void onResumeRecord() {
            if (mRecordController != null) {
                mRecordController.resumeRecord();
            }
        }

        @Override
        public void onDelete(int position) {
            // Deletes by id under the task's path; the list is reloaded only on success.
            request(HttpRequest.RequestMethod.DELETE, coursesPath() + "/" + mCourses.get(position).getId(), null,
                    new BaseRequestCallBack<String>() {
                        @Override
                        public void successCallBack(String s) {
                            loadList();
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            HLog.d(TAG, "删除微课失败 code: " + code + " msg: " + msg);
                            if (mLayout != null) {
                                mLayout.showToast("删除失败");
                            }
                        }
                    });
        }

        @Override
        public void onPositionChanged(List<MicroCourseBean> courses) {
            // The new order is adopted at once so positions stay right; the server is then sent
            // the ids in that order.
            mCourses = courses;
            List<String> ids = new ArrayList<>();
            for (MicroCourseBean course : courses) {
                ids.add(course.getId());
            }
            JsonObject order = new JsonObject();
            order.add("ids", new Gson().toJsonTree(ids));
            request(HttpRequest.RequestMethod.PUT, coursesPath() + "/order", order.toString(), new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String s) {
                    loadList();
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HLog.d(TAG, "保存微课顺序失败 code: " + code + " msg: " + msg);
                    if (mLayout != null) {
                        mLayout.showToast("保存顺序失败");
                    }
                    // Reloaded even on failure, so the list falls back to the server's order.
                    loadList();
                }
            });
        }
    };

    /** Downloads the course's cwp file, unzips it (unless done before) and loads it in the player. */
    private void download(MicroCourseBean course) {
        // Results may arrive off the main thread, so each is moved onto it before touching the
        // panel.
        FileDownLoadUtils.downLoadFile(course.getUrl(), FileDownLoadUtils.TYPE_CWP, new FileDownLoadUtils.LoadFileCallBack() {
            @Override
            public void loadFileSuccess(String path) {
                ViewHandler.runOnMain(() -> {
                    // Dropped if the panel has closed or another course was asked for meanwhile.
                    if (mLayout == null || mPlayingCourse != course) {
                        return;
                    }
                    String name = new File(path).getName();
                    // The unzip folder is the downloaded file's name without its extension, under
                    // the record path: abc.cwp unzips to <record path>/abc.
                    String unZipCwpPath = FilePathUtil.getMicroRecordPath() + "/" + name.substring(0, name.lastIndexOf('.'));
                    // Unzips only when UnZipCwpUtil reports the folder needs it; otherwise the
                    // existing folder is loaded as it is.
                    if (UnZipCwpUtil.getInstance().checkUnzipFolderModified(unZipCwpPath)) {
                        UnZipCwpUtil.getInstance().unZip(path, unZipCwpPath, new UnZipCwpUtil.UnZipCwpObserver() {
                            @Override
                            public void onUnZipCwpComplete(String unZipCwpPath) {
                                initCourse(course, unZipCwpPath);
                            }

                            @Override
                            public void onUnZipCwpError() {
                                // An unzip error is handled like a failed download, offering to
                                // fetch again.
                                downloadFailed(course, "unzip failed");
                            }

                            @Override
                            public void onUnZipCwpProcess(int process) {
                            }
                        });
                    } else {
                        initCourse(course, unZipCwpPath);
                    }
                });
            }

            @Override
            public void loadFileFail(String errorMsg) {
                ViewHandler.runOnMain(() -> downloadFailed(course, errorMsg));
            }
        });
    }

    private void initCourse(MicroCourseBean course, String unZipCwpPath) {
        // Checked again because unzipping takes time and the panel or course may have changed.
        if (mLayout != null && mPlayingCourse == course) {
            mPlayerController.initCourse(unZipCwpPath);
        }
    }

    private void downloadFailed(MicroCourseBean course, String msg) {
        HLog.d(TAG, "微课下载失败: " + msg);
        // Only a failure for the course still asked for shows the dialog; its retry shows progress
        // and downloads again.
        if (mLayout == null || mPlayingCourse != course) {
            return;
        }
        mLayout.hideProgress();
        mLayout.showDownloadFailDialog(() -> {
            mLayout.showProgress(false);
            download(course);
        });
    }

    private final IPlayerPrepareListener mPrepareListener = new IPlayerPrepareListener() {
        @Override
        public void onPrepareStart() {
        }

        @Override
        public void onPrepareComplete() {
            // Acts only for a prepare that onStartPlay asked for.
            if (mLayout == null || mOnPlayStarted == null) {
                return;
            }
            mLayout.showPlayerView();
            // Duration in ms, narrowed to int for the layout.
            mLayout.updateDuration((int) mPlayingCourse.getDuration());
            mPlayerController.startPlayer();
            Runnable onStarted = mOnPlayStarted;
            // Cleared before running so the start callback runs once.
            mOnPlayStarted = null;
            onStarted.run();
        }

        @Override
        public void onPrepareFailed() {
            // A failed prepare for a requested start goes to the download-failed dialog, whose
            // retry downloads again.
            if (mOnPlayStarted != null) {
                downloadFailed(mPlayingCourse, "prepare failed");
            }
        }
    };

    private final IPlayerProgressChangeListener mProgressListener = new IPlayerProgressChangeListener() {
        @Override
        public void onProgressChange(int progress) {
            if (mLayout != null) {
                mLayout.updatePlayProgress(progress);
            }
        }

        @Override
        public void onPlayComplete() {
            if (mLayout != null) {
                mLayout.onPlayOver();
            }
        }
    };

    private String coursesPath() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // Scoped by the user and classroom from ClassRoomConfig and the desktop and task from
        // show(); the delete and order paths extend it.
        return String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/micro_courses",
                config.getUserId(), config.getClassRoomId(), mDesktopId, mTaskId);
    }

    private static void request(HttpRequest.RequestMethod method, String path, String body, BaseRequestCallBack<String> callBack) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", method, path, body, callBack);
    }

    /**
     * What the list asks of its manager: playing, pausing and resuming a course, pausing and
     * resuming the recording, deleting a course and saving a new order.
     */
    public interface OnListStatusListener {
        /** Plays the course at this position from its start; onStarted runs once it plays. */
        void onStartPlay(int position, Runnable onStarted);

        /**
         * Resumes the player where it was paused.
         */
        void onResumePlay();

        /** Pauses (or stops) the course playing at this position. */
        void onStopPlay(int position);

        /**
         * Pause and resume reach only a recording still going; otherwise they do nothing.
         */
        void onPauseRecord();

        void onResumeRecord();

        /**
         * Deletes the course at this position on the server.
         */
        void onDelete(int position);

        /** The courses in their new order. */
        void onPositionChanged(List<MicroCourseBean> courses);
    }
}
