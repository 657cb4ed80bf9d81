package com.xh.desktop.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.service.ResourceDownLoadIntentService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilePathCheckToos;
import com.xh.desktop.ui.IClassRoomDesktopFragmentView;
import com.xh.greendao.MenuDetailDao;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.makercenter.MakerCenterManager;
import com.xh.smartclasstch.R;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The classroom desktop of the classroom in ClassRoomConfig. It loads the teacher's tool menu
 * (stored, so tasks find their tool's name), then the classroom's desktops, whose tasks it stores
 * through TaskDetailDaoHelper: the desktop marked prepare is the prepare desktop, the first other
 * one the class desktop (a classroom with one desktop uses it as both). It loads the classroom's
 * classes with their students (also PersonStatisticsHelper's students and desktop total), shows one
 * desktop at a time and opens its tasks.
 */
public class ClassRoomDesktopFragmentPresenter extends XhBasePresenter<IClassRoomDesktopFragmentView> {

    private static final String TAG = "ClassRoomDesktopFragmentPresenter";
    private static final int MENU_TEST_COURSE = 1;
    private static final int MENU_EDIT_COURSE = 2;

    static class ToolResBean extends BaseResBean {
        ArrayList<MenuDetail> data;
    }

    static class DesktopBean {
        String desktopId;
        boolean prepare;
        /** the course's dot style */
        int pointMode;
        ArrayList<TaskDetail> tasks;
    }

    static class DesktopResBean extends BaseResBean {
        ArrayList<DesktopBean> data;
    }

    static class ClassBean {
        String className;
        ArrayList<ClassRoomStuListBean> students;
    }

    static class ClassResBean extends BaseResBean {
        ArrayList<ClassBean> data;
    }

    public ClassRoomDesktopFragmentPresenter(IClassRoomDesktopFragmentView view) {
        mView = view;
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    public void loadClassRoom() {
        String teacher = "/api/v2/teachers/" + ClassRoomConfig.getInstance().getUserId();
        final String classroom = teacher + "/classrooms/" + ClassRoomConfig.getInstance().getClassRoomId();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, teacher + "/tools", null,
                new BaseRequestCallBack<ToolResBean>() {
                    @Override
                    public void successCallBack(ToolResBean res) {
                        MenuDetailDao dao = DaoManager.getInstance().getDaoSession().getMenuDetailDao();
                        dao.deleteAll();
                        dao.insertInTx(res.data);
                        if (!mViewIsNull()) {
                            mView.showToolMenu(res.data);
                        }
                        loadDesktops(classroom);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        loadFailed(code, msg);
                        loadDesktops(classroom);
                    }
                });
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, classroom + "/classes", null,
                new BaseRequestCallBack<ClassResBean>() {
                    @Override
                    public void successCallBack(ClassResBean res) {
                        List<MultiItemEntity> classes = new ArrayList<>();
                        ArrayList<ClassRoomStuListBean> all = new ArrayList<>();
                        for (ClassBean bean : res.data) {
                            classes.add(new ClassRoomShowBean(bean.className, bean.students.size() + "人", bean.students));
                            all.addAll(bean.students);
                        }
                        PersonStatisticsHelper statistics = PersonStatisticsHelper.getInstance();
                        statistics.mCurrentDeskTopTotalStudentSize = all.size();
                        statistics.setOnlineData(statistics.getAllBoxOnlineUser(), all);
                        if (!mViewIsNull()) {
                            mView.showClasses(classes);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        loadFailed(code, msg);
                    }
                });
    }

    private void loadDesktops(String classroom) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, classroom + "/desktops", null,
                new BaseRequestCallBack<DesktopResBean>() {
                    @Override
                    public void successCallBack(DesktopResBean res) {
                        String prepareId = null;
                        String beginId = null;
                        for (DesktopBean desktop : res.data) {
                            for (TaskDetail task : desktop.tasks) {
                                saveTask(task);
                            }
                            if (desktop.prepare && prepareId == null) {
                                prepareId = desktop.desktopId;
                            } else if (!desktop.prepare && beginId == null) {
                                beginId = desktop.desktopId;
                            }
                        }
                        ClassRoomConfig config = ClassRoomConfig.getInstance();
                        if (!res.data.isEmpty()) {
                            config.setDotStyle(res.data.get(0).pointMode);
                        }
                        config.setPrepareClassRoomDeskTopId(prepareId == null ? beginId : prepareId);
                        config.setBeginClassRoomDeskTopId(beginId == null ? prepareId : beginId);
                        showDesktop(config.getClassRoomViewpagerDefaultPosition());
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        loadFailed(code, msg);
                    }
                });
    }

    /**
     * Stores the task in place of the stored task of the same id.
     */
    private static void saveTask(TaskDetail task) {
        TaskDetail stored = TaskDetailDaoHelper.getInstance().queryTaskDetailById(task.getTaskId());
        if (stored != null) {
            task.setId(stored.getId());
        }
        TaskDetailDaoHelper.getInstance().insert(task);
    }

    private static void loadFailed(int code, String msg) {
        ToastUtils.showShort("获取课堂失败 code: " + code + " msg: " + msg);
    }

    /**
     * Shows the desktop at this position (0 the prepare desktop, 1 the class desktop) as stored;
     * the class desktop also lists the prepare desktop's tasks when that is a desktop of its own.
     */
    public void showDesktop(int position) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.setClassRoomViewpagerDefaultPosition(position);
        if (mViewIsNull()) {
            return;
        }
        String prepareId = config.getPrepareClassRoomDeskTopId();
        boolean ownPrepareDesktop = position != 0 && !TextUtils.equals(prepareId, config.getBeginClassRoomDeskTopId());
        mView.showDesktop(position, tasksOf(config.getDesktopIdByViewPagerPosition()),
                ownPrepareDesktop ? tasksOf(prepareId) : new ArrayList<TaskDetail>());
    }

    /**
     * A prepared task was sent to the class desktop: it is marked sent (PrePareToolTaskManager.synTask
     * sends only unsent ones) and the desktop shown again.
     */
    public void markPrepareTaskSent(TaskDetail prepared) {
        prepared.setSentMark(1);
        TaskDetailDaoHelper.getInstance().insert(prepared);
        showDesktop(ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition());
    }

    private static List<TaskDetail> tasksOf(String desktopId) {
        return desktopId == null ? new ArrayList<TaskDetail>() : TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(desktopId);
    }

    /**
     * Opens the task's screen through TaskActLaunchHelper by its type: the text task, the sign,
     * the files (Word, PDF), the sound recording, the cloud bean task, the micro lesson, the PPT,
     * the image task, the class record and the class evaluation. The screens opened by a fragment
     * are opened by this one.
     */
    public void openTask(TaskDetail task, Fragment fragment) {
        switch (task.getItemType()) {
            case 1:
                TaskActLaunchHelper.jumpTopicTxtDetailActivity(task, null);
                break;
            case 13:
                // a sign on the prepare desktop is previewed (sign-in or sign-out); the class desktop starts it
                if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                    TaskActLaunchHelper.jumpTeaSignPreViewActivity(task.getTaskId(), !task.isFinishSign());
                } else {
                    TaskActLaunchHelper.jumpTeaSignPageActivity(task, null);
                }
                break;
            case 11:
            case 14:
                TaskActLaunchHelper.jumpPdfActivity(null, taskBundle(task), fragment);
                break;
            case 4:
                TaskActLaunchHelper.jumpRecordSoundActivity(null, taskBundle(task), fragment);
                break;
            case 18:
                TaskActLaunchHelper.jumpCloudBeanActivity(null, taskBundle(task));
                break;
            case 10:
                openMicroLesson(task, fragment);
                break;
            case 8: // the PPT: no given code names its type, the seed gives it 8
                TaskActLaunchHelper.jumpPptDisplayActivity(null, taskBundle(task));
                break;
            case 2: // the image task (the seed's 图片 tool)
                TaskActLaunchHelper.jumpTeacherImageActivity(task, null);
                break;
            case 20: // the class record: no given code names its type, the seed gives it 20
                TaskActLaunchHelper.jumpTeaClassRecord(task, null);
                break;
            case 21: // the class evaluation: no given code names its type, the seed gives it 21
                TaskActLaunchHelper.jumpTeaClassEvaluation(task, null);
                break;
            default:
                HLog.d(TAG, "no screen for task type " + task.getItemType());
                break;
        }
    }

    /**
     * Downloads the micro lesson's file (PrepareTaskDownloadHelper), then opens it: on the prepare
     * desktop in the record preview, on the class desktop in the synchronous player. A plain file
     * (or one already on the device) is announced downloaded; a zipped (cwp) lesson once unpacked
     * (ResourceDownLoadIntentService.DECODE_COMPLETE_ACTION), and it opens as its folder.
     */
    private static void openMicroLesson(TaskDetail task, Fragment fragment) {
        boolean fromPrepareDeskTop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
        ContextMessage.IMessageListener listener = new ContextMessage.IMessageListener() {
            @Override
            public void onMessage(String key, Object obj) {
                boolean downloaded = "notifi_doanload_resource_success".equals(key) && TextUtils.equals(task.getSourceId(), (String) obj);
                boolean unpacked = ResourceDownLoadIntentService.DECODE_COMPLETE_ACTION.equals(key)
                        && TextUtils.equals(task.getSourceId(), ((PptProgressBean) obj).getResourceId());
                if (downloaded || unpacked) {
                    ContextMessage.removeMessageListener(this);
                    ResourceInfo lesson = ResourceInfoDaoHelper.getInstance().getResourceById(task.getSourceId());
                    if (lesson == null) {
                        ToastUtils.showShort("微课打开失败");
                        return;
                    }
                    lesson.setTaskId(task.getTaskId());
                    TaskActLaunchHelper.jumpCwpActivity(unpackedLesson(lesson), fromPrepareDeskTop, 0, !fromPrepareDeskTop, null, fragment);
                }
            }
        };
        ContextMessage.addMessageListener(listener);
        if (fragment != null) {
            fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ContextMessage.removeMessageListener(listener);
                }
            });
        }
        PrepareTaskDownloadHelper.getInstance().checkDownLoad(task.getTaskId(), task.getSourceId());
    }

    /** A zipped lesson as its unpacked folder (a.zip as a/); any other as it is stored. */
    private static ResourceInfo unpackedLesson(ResourceInfo stored) {
        String path = stored.getDownloadFilePath();
        if (!FilePathCheckToos.getInstance().needDecode(path)) {
            return stored;
        }
        ResourceInfo lesson = new ResourceInfo();
        lesson.setSourceId(stored.getSourceId());
        lesson.setTaskId(stored.getTaskId());
        lesson.setType(stored.getType());
        lesson.setDownloadFilePath(path.substring(0, path.lastIndexOf('.')));
        return lesson;
    }

    private static Bundle taskBundle(TaskDetail task) {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", task.getTaskId());
        bundle.putInt("taskType", task.getItemType());
        return bundle;
    }

    /**
     * A click on one of the desktop's buttons that the presenter handles: the plain desktop has
     * none; the course maker centre's presenter handles its course check here.
     */
    public void doOnClickEvent(int id) {
    }

    /**
     * The desktop's more-operations menu (the course maker centre's ivMoreOper): the trial course
     * form of this classroom, with the course check status the desktop holds now, and the edit of
     * the course.
     */
    protected void showMoreMenu() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        PopupMenu menu = new PopupMenu(activity, activity.findViewById(R.id.ivMoreOper));
        menu.getMenu().add(Menu.NONE, MENU_TEST_COURSE, Menu.NONE, "试听课");
        menu.getMenu().add(Menu.NONE, MENU_EDIT_COURSE, Menu.NONE, "编辑课程");
        menu.setOnMenuItemClickListener(item -> {
            if (mViewIsNull()) {
                return true;
            }
            if (item.getItemId() == MENU_EDIT_COURSE) {
                MakerCenterManager.getInstance().showEditCourse(activity, mView.getCourseSubject());
            } else {
                MakerCenterManager.getInstance().showTestCourse(activity, mView.getCheckClassroomStatus());
            }
            return true;
        });
        menu.show();
    }

    /**
     * The school-mode menu (tvisOpen): the classroom taught in the school mode (1) or not (0). The
     * choice is saved on the server, then the class list is told
     * (schoolmode_change_success_update_classroom), whose tile shows the mode.
     */
    protected void showSchoolMenuOper() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        PopupMenu menu = new PopupMenu(activity, activity.findViewById(R.id.tvisOpen));
        menu.getMenu().add(Menu.NONE, 1, Menu.NONE, "开启校园模式");
        menu.getMenu().add(Menu.NONE, 0, Menu.NONE, "关闭校园模式");
        menu.setOnMenuItemClickListener(item -> {
            saveSchoolMode(item.getItemId());
            return true;
        });
        menu.show();
    }

    private static void saveSchoolMode(int schoolMode) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String classroomId = config.getClassRoomId();
        String url = "/api/v2/teachers/" + config.getUserId() + "/classrooms/" + classroomId + "/school_mode";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url,
                Collections.singletonMap("schoolMode", schoolMode), new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        ToastUtils.showShort(schoolMode == 1 ? "已开启校园模式" : "已关闭校园模式");
                        ContextMessage.sendMsg("schoolmode_change_success_update_classroom",
                                new UpdateSchoolModeBean(classroomId, schoolMode));
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ToastUtils.showShort("校园模式设置失败 code: " + code + " msg: " + msg);
                    }
                });
    }

    /**
     * Asks for the classroom's course check status: only a course of the maker centre has one.
     */
    public void getCourseCheckStatus() {
    }
}
