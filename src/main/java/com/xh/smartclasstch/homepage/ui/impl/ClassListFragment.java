/*
 * Shows a grid of classroom and folder cards in one of three modes: a single calendar day, the
 * whole list, or the contents of one folder. It also lets the user select cards for batch delete,
 * archive, copy or move. getList asks the presenter to load, and the presenter answers through
 * updateClassRoomListToAdapter, callBackCourseInfo or callBackListError, which fill
 * ClassRoomAdapter. The selection lives in checkClassMap and checkPackageMap; the adapter reads
 * them for check marks, and changeNumAndAllStatus turns them into counts and button states. A long
 * press enters edit mode, and cancelEditMode leaves it. Messages handled in onMsgEvent patch or
 * reload the list after changes made on other screens.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.makercenter.MakerCenterManager;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.homepage.dialog.MovePackageDialog;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * Build instances through getClassListFragmentByType. It stores the mode, date and folder id as
 * arguments, and getBundleData reads them back before initView runs.
 */
public class ClassListFragment extends BaseFragment<IClassListView, ClassListPresenter> implements IClassListView, View.OnClickListener {

    /**
     * Argument key for the FragmentType that selects between the calendar-day, all and
     * folder-detail behaviour.
     */
    private static final String FRAGMENT_TYPE = "fragment_type";
    /**
     * Argument key for the LocalDate shown in DAY mode; it holds null for the other modes.
     */
    private static final String CALENDAR_DATE = "calendar_date";
    /**
     * Also used as the extra key when a folder card opens ClassPackageActivity, so the same
     * constant carries the folder id in both places.
     */
    public static final String KEY_PACKAGE_ID = "key_package_id";

    private SwipeRefreshLayout swipeRefView;
    private RecyclerView recycleClassroom;
    private View tvEmpty;
    private View rlBottomEvent;
    private View tvDelete, tvArchive, tvCopay, tvMove;
    private FragmentType fragmentType;
    private ClassRoomAdapter classRoomAdapter;
    private LocalDate localDate;
    /**
     * Selected folders, keyed by folder id. The same instance is passed to the adapter in
     * initRecycleView. This class only mutates and clears it and never reassigns it.
     */
    private HashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>();//选中的文件夹
    /**
     * Selected classrooms, keyed by classroom id from getMapKeyId. Like checkPackageMap, it is
     * shared with the adapter and never reassigned.
     */
    private HashMap<String, ClassRoomDetail> checkClassMap = new LinkedHashMap<>();//选中的课堂
    /**
     * Becomes true once the first load has been triggered from onFragmentVisibleChange. Later
     * visibility changes then reload only when the presenter's filter has changed.
     */
    private boolean isLoadDate;
    /**
     * Last course info delivered by the presenter. While it is null, getList always asks for a
     * network fetch.
     */
    private CourseInfoDataBean courseInfoDataBean;
    private String logTag = "ClassListFragment-";
    private int maxItemCount = 12;
    /**
     * Number of grid columns.
     */
    private static final int LINE_ITEM_COUNT = 4;
    /**
     * Gap between grid cells in dp, drawn in a transparent colour.
     */
    private static final int ITEM_SPACE_SIZE = 14;
    /**
     * Bottom padding of 72 dp (71 + 1) applied while the bottom action bar is shown. It equals the
     * distance the bar slides in doBottomAnimEventView.
     */
    private int recyclePaddingBottom;
    private String packageId;
    private RelativeLayout rlRootView;
    /**
     * Set in initListener from permission key 23 and kept current by copyPermissionListener. It
     * decides whether folders may be copied.
     */
    private boolean hasCopyPermission;//是否有复用权限

    private View progressBar;
    private View llErrorLayout;

    @Override
    protected int layoutId() {
        return R.layout.fragement_class_list;
    }

    @Override
    protected void getBundleData() {
        // Arguments must be present, which the factory methods guarantee. A fragment built any
        // other way would fail here with a null Bundle.
        Bundle arguments = getArguments();
        fragmentType = (FragmentType) arguments.getSerializable(FRAGMENT_TYPE);
        localDate = (LocalDate) arguments.getSerializable(CALENDAR_DATE);
        // Appends the mode to the log tag; for example, DAY gives "ClassListFragment-DAY", which
        // separates the logs of fragments that are alive at the same time.
        logTag += fragmentType;
        packageId = arguments.getString(KEY_PACKAGE_ID);
    }

    @Override
    protected void initView() {
        // 72 dp, the same height used for the bar animation, so the padding and the bar offset
        // stay in step.
        recyclePaddingBottom = DisplayUtil.dp2px(getContext(), 71 + 1);
        swipeRefView = generateFindViewById(R.id.swipeRefView);
        recycleClassroom = generateFindViewById(R.id.recycleClassroom);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        rlBottomEvent = generateFindViewById(R.id.rl_bottom_event);
        tvDelete = generateFindViewById(R.id.tv_delete);
        tvArchive = generateFindViewById(R.id.tv_archive);
        tvCopay = generateFindViewById(R.id.tv_copay);
        tvMove = generateFindViewById(R.id.tv_move);
        rlRootView = generateFindViewById(R.id.rl_root_view);
        progressBar = generateFindViewById(R.id.progress_bar);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);

        // The recycler and adapter must exist before initListener, because initListener attaches
        // click, long-click and scroll listeners to them.
        setHomePadding();
        initRecycleView();

        initListener();

        // The presenter must know the mode and folder before the first load, which only happens
        // later when the fragment becomes visible.
        presenter.setRequestType(fragmentType, packageId);
        // Only DAY mode has a date, so the presenter's date is set only there; isCurrentLocalDate
        // relies on it in calendar branches.
        if (isCalendarView()) {
            presenter.setCalendarDate(localDate);
        }

        // The archive action is offered only in ALL mode; in other modes the button stays gone
        // even though changeNumAndAllStatus still toggles its enabled state.
        tvArchive.setVisibility(isAllView() ? View.VISIBLE : View.GONE);
    }

    private void initRecycleView() {
        recycleClassroom.setEnabled(false);
        recycleClassroom.setLayoutManager(new GridLayoutManager(getContext(), LINE_ITEM_COUNT));
        recycleClassroom.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));

        // In DAY mode localDate must be non-null here, because its millis are read straight away
        // for the adapter's calendar time.
        classRoomAdapter = new ClassRoomAdapter("", getContext(), false);
        classRoomAdapter.setCalendarView(isCalendarView());
        if (isCalendarView()) {
            classRoomAdapter.setCalendarTimeMillions(localDate.toDate().getTime());
        }
        // Passing both maps lets the adapter draw check marks from the same entries that this
        // class adds and removes.
        classRoomAdapter.setCheckClassMap(checkClassMap);
        classRoomAdapter.setCheckPackageMap(checkPackageMap);
        classRoomAdapter.isSupportEdit(isSupportEdit());
        // A dedicated pool keeps up to 20 spare holders each for view types 1 and 2 instead of the
        // default per-type limit.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, 20);
        pool.setMaxRecycledViews(2, 20);
        recycleClassroom.setRecycledViewPool(pool);
        recycleClassroom.setAdapter(classRoomAdapter);
    }

    private void setHomePadding() {
        Context context = getContext();
        // Only the ALL screen gets top padding: the status_height dimension value plus 60, run
        // through dp2px.
        if (isAllView()) {
            float dimension = context.getResources().getDimension(R.dimen.status_height);
            int paddingTop = DisplayUtil.dp2px(context, dimension + 60);
            rlRootView.setPadding(0, paddingTop, 0, 0);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (!presenter.isSameLimit()) {
                HLog.e(logTag, "筛选不一致刷新");
                getList(true, false);
                isLoadDate = true;
            } else {
                if (!isLoadDate) {
                    HLog.e(logTag, "未加载过数据刷新");
                    isLoadDate = true;
                    getList(true, false);
                }
            }
        }
    }

    /**
     * isForce asks for a network fetch; clear empties the grid first and shows the centre progress
     * bar instead of the pull-to-refresh spinner. It returns early when called before initView,
     * for example from a filter setter, because the views do not exist yet.
     */
    private void getList(boolean isForce, boolean clear) {
        if (swipeRefView == null) {
            return;
        }
        boolean refreshing = swipeRefView.isRefreshing();
        if (clear) {
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();

            showCalendarProgressView();
        } else {
            // The spinner is started only if it is not already running, such as when the user's
            // own pull triggered this call.
            if (!refreshing) {
                swipeRefView.setRefreshing(true);
            }
        }
        // The empty text is hidden while loading; switchEmptyViewState shows it again only after
        // data arrives.
        tvEmpty.setVisibility(View.GONE);
        //强制从网络获取(刷新从网络获取) || 若CourseInfo为空，从网络获取
        presenter.getList(true, isForce || (courseInfoDataBean == null));
    }

    private void showCalendarProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideCalendarProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // A user pull always forces a network reload.
        swipeRefView.setOnRefreshListener(() -> getList(true, false));
        tvArchive.setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvCopay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        recycleClassroom.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is checked only once scrolling settles, and the presenter decides
                // whether the bottom was reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    performBottomLoadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Quick repeated taps are dropped first. In edit mode a tap toggles the selection;
        // otherwise it navigates by item type after a network check.
        classRoomAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                return;
            boolean isEditMode = classRoomAdapter.isEditMode();
            ClassRoomDetail classRoomDetail = classRoomAdapter.getItem(position);
            int itemType = classRoomDetail.getItemType();
            if (isEditMode) {
                // Add and course-info cards cannot be selected, so taps on them in edit mode are
                // ignored.
                if (itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE_INFO)
                    return;
                String mapKeyId = getMapKeyId(classRoomDetail);
                //check
                HashMap<String, ClassRoomDetail> checkMap = getCheckHashMap(itemType);
                // Toggle the selection: a second tap on the same card removes the entry keyed by
                // its id.
                if (checkMap.containsKey(mapKeyId)) {
                    //移除
                    checkMap.remove(mapKeyId);
                } else {
                    checkMap.put(mapKeyId, classRoomDetail);
                }
                // Only the tapped row is redrawn, and then the counts and button states are
                // recalculated from both maps.
                classRoomAdapter.notifyItemChanged(position);
                //change tip
                changeNumAndAllStatus();
            } else {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                    return;
                switch (itemType) {
                    case ClassRoomAdapter.TYPE_ADD:
                    case ClassRoomAdapter.TYPE_COURSE_INFO:
                        // Both the add card and the course-info card go through the presenter,
                        // which may answer with launchCreatePage.
                        presenter.checkAndGoCreatePage();
                        break;
                    case ClassRoomAdapter.TYPE_CLASSROOM:
                        // Classroom details are opened by a message-bus action carrying the tapped
                        // item rather than by a direct activity launch.
                        ContextMessage.sendMsg("teacher_enter_classroom_detail",
                                classRoomDetail);
                        break;
                    case ClassRoomAdapter.TYPE_PACKAGE:
                        Bundle packageBundle = new Bundle();
                        packageBundle.putString(KEY_PACKAGE_ID, classRoomDetail.getFolderId());
                        packageBundle.putString("key_package_name", classRoomDetail.getFolderName());
                        ClassPackageActivity.launcher(getContext(), ClassPackageActivity.class, packageBundle);
                        break;
                }
            }
        });
        // A long press outside edit mode enters it with the pressed card already selected. It
        // returns true for add and course-info cards, and false otherwise or when edit mode is
        // already active.
        classRoomAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            //长按进入编辑模式
            if (!classRoomAdapter.isEditMode()) {

                ClassRoomDetail classRoomDetail = classRoomAdapter.getItem(position);
                int itemType = classRoomDetail.getItemType();
                boolean isAddOrUpdate = itemType != ClassRoomAdapter.TYPE_ADD && itemType != ClassRoomAdapter.TYPE_COURSE_INFO;
                if (!isAddOrUpdate)
                    return true;
                HashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(itemType);
                String mapKeyId = getMapKeyId(classRoomDetail);
                // The pressed card is put into its map before notifyDataSetChanged, so the first
                // redraw in edit mode already shows it checked.
                checkHashMap.put(mapKeyId, classRoomDetail);

                classRoomAdapter.setEditMode(true);
                doBottomAnimEventView(true);

                FragmentActivity activity = getActivity();
                // The host activity, when it implements IEditStatusView, is told before the counts
                // are pushed to it by changeNumAndAllStatus.
                if (activity instanceof IEditStatusView) {
                    ((IEditStatusView) activity).setEditStatus(true);
                }
                classRoomAdapter.notifyDataSetChanged();
                changeNumAndAllStatus();
            }
            return false;
        });

        // The host must be a BaseActivity for this cast. The back hook registered here lets back
        // presses leave edit mode, and it is removed in onDestroy.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.addBackInterpolator(backInterpolator);
        }
        llErrorLayout.setOnClickListener(this);

        // Permission key 23 is read once here; copyPermissionListener updates it afterwards.
        hasCopyPermission = AppPermissionManager.getInstance().hasPermission(23);

        AppPermissionManager.getInstance().addGetPermissionListener(copyPermissionListener);

    }

    /**
     * Folder cards map to checkPackageMap and every other type to checkClassMap, so callers must
     * filter out add and course-info cards first.
     */
    private HashMap<String, ClassRoomDetail> getCheckHashMap(int itemType) {
        return itemType == ClassRoomAdapter.TYPE_PACKAGE ? checkPackageMap : checkClassMap;
    }

    /**
     * This does nothing in DAY mode, which has no edit mode. It publishes the count and select-all
     * flag to the host and enables the action buttons from the selection sizes.
     */
    private void changeNumAndAllStatus() {
        if (isCalendarView()) {
            return;
        }
        int packageSize = checkPackageMap.size();
        int classSize = checkClassMap.size();
        int num = packageSize + classSize;

        int adapterAllSize = 0;
        if (classRoomAdapter != null) {
            // When presenter.isPreSet() is false, one leading card is excluded from the total; for
            // example, 5 items give 4 selectable ones, and selecting all 4 makes isAll true.
            adapterAllSize = classRoomAdapter.getItemCount() - (presenter.isPreSet() ? 0 : 1);
        }
        // An empty grid never counts as all selected, even with zero selections.
        boolean isAll = adapterAllSize != 0 && adapterAllSize == num;
        FragmentActivity activity = getActivity();
        if (activity instanceof IEditStatusView) {
            ((IEditStatusView) activity).setCheckAll(isAll);
            ((IEditStatusView) activity).setNum(String.valueOf(num));
        }
        // noPackage is true when at least one folder is selected.
        boolean noPackage = packageSize > 0;
        //复制的限制，有复用权限的话 限制10个，没有的话，并且不能选择文件夹
        if (hasCopyPermission) {
            tvCopay.setEnabled(num > 0 && num <= 10);
        } else {
            tvCopay.setEnabled(num > 0 && num <= 10 && !noPackage);
        }
        tvMove.setEnabled(num > 0 && !noPackage);
        tvArchive.setEnabled(num > 0);
        tvDelete.setEnabled(num > 0);

        // Runs last because it may turn delete back off after the line above enabled it.
        checkCourseDeleteState(num > 0);
    }

    /**
     * 检查云课程时，当前的状态，
     * 只有页面都是未发布的，才可以进行删除操作
     * @param isCanDelete
     */
    private void checkCourseDeleteState(boolean isCanDelete) {
        // Only under the course maker center role; in other roles the delete state set by
        // changeNumAndAllStatus stays as it is.
        if(!RoleJudgmentHelper.getInstance().isCourseMakerCenter())
            return;

        // Any published selected folder or classroom disables delete, even when something is
        // selected.
        Collection<ClassRoomDetail> packageValues = checkPackageMap.values();
        for (ClassRoomDetail detail : packageValues) {
            if(detail.isPublished()){
                isCanDelete = false;
                break;
            }
        }

        Collection<ClassRoomDetail> clsssValues = checkClassMap.values();
        for (ClassRoomDetail detail : clsssValues) {
            if(detail.isPublished()){
                isCanDelete = false;
                break;
            }
        }

        tvDelete.setEnabled(isCanDelete);

    }

    /**
     * 处理底部编辑的显示
     *
     * @param isShow
     */
    private void doBottomAnimEventView(boolean isShow) {
        // The host's power/exit control is hidden while the bar is shown and restored when it
        // hides, when the host is TeaHomePageActivity.
        Context context = getContext();
        FragmentActivity activity = getActivity();
        if (activity instanceof TeaHomePageActivity) {
            ((TeaHomePageActivity) activity).setPowerExitShow(!isShow);
        }
        int height = DisplayUtil.dp2px(context, 71 + 1);
        int startY = 0;
        int endY = 0;
        // Showing moves translationY from 72 dp to 0 so the bar slides up into view; hiding moves
        // it from 0 to 72 dp.
        if (isShow) {
            startY = height;
        } else {
            endY = height;
        }
        // The list padding changes at once rather than with the 100 ms animation.
        recycleClassroom.setPadding(0, 0, 0, isShow ? recyclePaddingBottom : 0);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, endY);
        valueAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            rlBottomEvent.setTranslationY(animatedValue);
        });
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    @Override
    public ClassListPresenter initPresenter() {
        // Under the course maker center role, MakerCenterManager may supply its own presenter;
        // when it returns null, the default presenter is used as in every other role.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
            ClassListPresenter classListPresenter = MakerCenterManager.getInstance()
                    .getClassListPresenter(this);
            if(classListPresenter != null){
                return classListPresenter;
            }
        }
        return new ClassListPresenter(this);
    }

    @Override
    public void updateClassRoomListToAdapter(boolean clear, ArrayList<ClassRoomDetail> list, boolean contentEquals, int status) {
        swipeRefView.setRefreshing(false);

        hideCalendarProgress();

        hideErrorView();

        HLog.d(logTag, "updateClassRoomListToAdapter");
        // The adapter's reference time is the shown day's midnight in DAY mode, or the server time
        // carried by the first loaded item elsewhere. An empty page leaves the previous time in
        // place.
        if (isCalendarView()) {
            classRoomAdapter.setCurrentTimeMillions(localDate.toDate().getTime());
        } else {
            if (!Utils.isListEmpty(list)) {
                classRoomAdapter.setCurrentTimeMillions(list.get(0).getCurrentSystemTime());
            }
        }

        if (clear) {
            // A fresh first page drops all selections, because the old items are replaced.
            checkClassMap.clear();
            checkPackageMap.clear();
            classRoomAdapter.getData().clear();
            if (isCalendarView()) {
                // Tells the calendar whether the presenter's date has any classrooms, which
                // depends on whether the page was non-empty.
                XhCalendarDataManager.getInstance().callbackLocalDate(presenter.getLocalDate(),
                        !Utils.isListEmpty(list));
            } else {
                // Outside DAY mode a leading card is inserted, which requires a non-null list.
                // Most roles get an add card unless isCorrectCenter is true; the other role branch
                // gets a course-info card only when the course content changed.
                if (!RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    if(!RoleJudgmentHelper.getInstance().isCorrectCenter()){
                        ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                        classRoomDetail.setItemType(ClassRoomAdapter.TYPE_ADD);
                        list.add(0, classRoomDetail);
                    }
                } else {
                    //内容有变化时，在首位新增
                    ClassRoomDetail roomDetail = whetherAddFirst(contentEquals);
                    if (roomDetail != null) {
                        list.add(0, roomDetail);
                    }
                }
            }
            // Runs before the adapter gets the data and before the counts are recalculated, so a
            // select-all that is still active also covers the newly loaded items.
            checkAllDeal(list);
            classRoomAdapter.setNewData(list);
            changeNumAndAllStatus();
            // Only first pages report folder status, and only from a folder-detail fragment.
            checkPackageIngStatus(status);
        } else {
            checkAllDeal(list);
            classRoomAdapter.addData(list);
            changeNumAndAllStatus();
        }
        switchEmptyViewState();
    }

    //更新文件夹内的状态
    private void checkPackageIngStatus(int status) {
        // Skipped outside DETAIL mode or when status is -1. The broadcast is consumed by the ALL
        // fragment's onMsgEvent, which updates the matching folder card.
        if(!isPackageDetailView() || status == -1) return;

        HashMap<String,Object> param = new HashMap<>();
        param.put("folderId",packageId);
        param.put("classroomConsumeStatus",status);
        ContextMessage.sendMsg("action_package_ing_state_update",param);
    }

    /**
     * 检查adapter是全选的话，则需要更新check的集合
     *
     * @param list
     */
    private void checkAllDeal(ArrayList<ClassRoomDetail> list) {
        // The select-all flag lives in the host activity, so pages loaded after the user pressed
        // select-all are added to the maps here; without it the count would stop matching the
        // adapter size.
        if (Utils.isListEmpty(list))
            return;
        if(isCalendarView())
            return;
        FragmentActivity activity = getActivity();
        boolean isAll = false;
        if (activity instanceof IEditStatusView) {
            isAll = ((IEditStatusView) activity).isCheckAll();
        }
        if (isAll) {
            for (ClassRoomDetail classRoomDetail : list) {
                int itemType = classRoomDetail.getItemType();
                if (itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE_INFO)
                    continue;
                String mapKeyId = getMapKeyId(classRoomDetail);
                getCheckHashMap(itemType).put(mapKeyId, classRoomDetail);
            }
        }
    }

    /**
     * Decides from the adapter's data, so a grid whose only item is a leading card counts as not
     * empty.
     */
    private void switchEmptyViewState() {
        if (Utils.isListEmpty(classRoomAdapter.getData())) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 回调课程数据
     *
     * @param courseInfoDataBean
     */
    @Override
    public void callBackCourseInfo(CourseInfoDataBean courseInfoDataBean, boolean contentEquals) {
        HLog.d("TEST", "callBackCourseInfo");
        this.courseInfoDataBean = courseInfoDataBean;
        //如果已有则设置一下，如果没有，则新增
        ClassRoomDetail roomDetail = whetherAddFirst(contentEquals);
        if (roomDetail == null) {
            return;
        }
        if (!isCalendarView()) {
            List<ClassRoomDetail> listData = classRoomAdapter.getData();
            // An empty grid gets a new course-info card at index 0. Otherwise the new bean is set
            // on whatever item is at index 0, which may be an add card.
            if (Utils.isListEmpty(listData)) {
                classRoomAdapter.addData(0, roomDetail);
                classRoomAdapter.notifyDataSetChanged();
            } else {
                listData.get(0).setCourseInfoDataBean(this.courseInfoDataBean);
                classRoomAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * 判断是否需要新增或更新
     *
     * @param contentEquals
     * @return
     */
    private ClassRoomDetail whetherAddFirst(boolean contentEquals) {
        // Returns a new course-info card carrying the current courseInfoDataBean only when the
        // content differs; null means callers leave the grid untouched.
        ClassRoomDetail returnData = null;
        if (!contentEquals) {
            returnData = new ClassRoomDetail();
            returnData.setItemType(ClassRoomAdapter.TYPE_COURSE_INFO);
            returnData.setCourseInfoDataBean(courseInfoDataBean);
        }
        return returnData;
    }

    @Override
    public void callBackHasError(int errorCode, String errorText) {
        // Only the pull-to-refresh spinner stops here; the centre progress bar and error layout
        // are left unchanged.
        swipeRefView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorText);
    }

    /**
     * 进入创建课堂页面
     */
    @Override
    public void launchCreatePage(CourseInfoDataBean dataBean) {
        Bundle bundle = new Bundle();
        // The shared classroom config is cleared before the create flow starts, so settings from
        // an earlier creation are not carried over.
        ClassRoomConfig.getInstance().clearAllConfig();
        bundle.putParcelable("create_class_data", dataBean);
        //将文件ID传至选课页面
        bundle.putString("create_course_folder_id", packageId);
        CreateClassroomTimeManager.getInstance().launchCreateClassActivity(getContext(), bundle);
    }

    @Override
    public void callBackDeleteSuccess(String gson, ArrayList<String> classIds, ArrayList<String> fileIds, String toast) {
        // The server text is shown only when at least one of the two id lists is non-empty; when
        // both are empty no toast appears. Edit mode always ends afterwards.
        resetDeleteFailedCheck(classIds, checkClassMap);
        resetDeleteFailedCheck(fileIds, checkPackageMap);
        if (!Utils.isListEmpty(classIds) || !Utils.isListEmpty(fileIds)) {
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showShort(toast);
            }
        }
        cancelEditMode();
    }

    private void performBottomLoadMore() {
        // The presenter checks the scroll position against the bottom and, if needed, loads the
        // next page using the refresh layout's state.
        presenter.doHandleRollingBottom(recycleClassroom, swipeRefView);
    }

    /**
     * 归档回调
     *
     * @param gson
     * @param classIds
     * @param fileIds
     * @param toast
     */
    @Override
    public void callBackArchiveSuccess(String gson, ArrayList<String> classIds, ArrayList<String> fileIds, String toast) {
        // Both lists empty shows a fixed success text; otherwise the server text is shown if
        // present. Edit mode always ends.
        resetDeleteFailedCheck(classIds, checkClassMap);
        resetDeleteFailedCheck(fileIds, checkPackageMap);
        if (Utils.isListEmpty(classIds) && Utils.isListEmpty(fileIds)) {
            //都没有失败，显示归档成功
            ToastUtils.showShort("归档成功");
        } else {
            if (!TextUtils.isEmpty(toast)) {
                //有一个不为空，则显示返回的提示语
                ToastUtils.showShort(toast);
            }
        }
        cancelEditMode();
    }

    /**
     * 复制操作返回，不存在失败，只需要提示处理即可
     *
     * @param gson
     */
    @Override
    public void copySuccessCallBack(String gson) {
        // Always shows the same long toast and leaves edit mode, whatever the response holds.
        ToastUtils.showLongSafe("复制操作已提交，若未找到复制后的课堂，请稍后刷新");
        cancelEditMode();
    }


    @Override
    public void callBackListError(boolean isClear) {
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        if (isClear) {
            tvEmpty.setVisibility(View.GONE);
            showErrorView();
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
        }
    }

    private void showErrorView(){
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView(){
        llErrorLayout.setVisibility(View.GONE);
    }

    private void resetDeleteFailedCheck(ArrayList<String> failedIds, HashMap<String, ClassRoomDetail> checkMap) {

    }


    @Override
    public int getClassListOffset() {
        int offset = 0;
        if (classRoomAdapter != null) {
            int itemCount = classRoomAdapter.getItemCount();
            int toNum = itemCount - 1;
            if (toNum > 0) {
                if (isCalendarView()) {
                    offset = toNum;
                } else {
                    offset = toNum - 1;
                }
            }
        }
        return offset;
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        if (TextUtils.equals(action, "class_refresh_with_restore")) {
            //有数据恢复
            HLog.d(logTag, "有数据恢复，此时去刷新数据");
            getList(true, false);
        } else if (TextUtils.equals(action, "curriculum_share_to_home")) {
            //课程分享，有数据回来，去刷新一波
            getList(true, false);
        } else if (TextUtils.equals(action, "create_classroom_success")) {
            // In DAY mode a new classroom causes a reload only when it starts on the shown date.
            if (isCalendarView()) {
                if (obj instanceof ClassRoomDetail) {
                    long startTime = ((ClassRoomDetail) obj).getStartTime();
                    if (isCurrentLocalDate(startTime)) {
                        getList(true, false);
                    }
                }
            } else {
                getList(true, false);
            }
        } else if (action.equals("action_share_refresh")) {
            //单纯的刷新
            getList(false, false);
        } else if (action.equals("classroom_edit_success")) {
            //增量更新
            if (obj == null)
                return;

            // Null objects and objects whose text is empty are ignored before the cast.
            if (TextUtils.isEmpty(obj.toString()))
                return;

            ClassRoomDetail classRoomDetail = (ClassRoomDetail) obj;
            if (isCalendarView()) {
                //只处理日历时间切换
                long classRoomStartTime = classRoomDetail.getStartTime();
                long oldClassRoomStartTime = classRoomDetail.getOldStartTime();
                LocalDate classRoomLocalDate = CalendarUtil.getLocalDate(classRoomStartTime);
                LocalDate oldClassRoomLocalDate = CalendarUtil.getLocalDate(oldClassRoomStartTime);
                // If the day is unchanged, the item is updated in place only on that day's
                // fragment. If the start moved to another day, both the old day's and the new
                // day's fragments reload. For example, moving a class from the shown Monday to
                // Tuesday reloads the Monday and Tuesday fragments and leaves the others alone.
                if(classRoomLocalDate.equals(oldClassRoomLocalDate)){
                    //如果是同一天的编辑话，就不用去刷新，等待编辑更新即可
                    if (isCurrentLocalDate(classRoomStartTime)) {
                        //只有是当前时间时才进行更新
                        HLog.d(logTag, "编辑课堂，同一天内编辑更新");
                        classRoomAdapter.updateClassRoom(classRoomDetail, true);
                    }
                }else{
                    //这里是有切换时间操作
                    if(isCurrentLocalDate(classRoomStartTime) ||
                            isCurrentLocalDate(oldClassRoomStartTime)){
                        HLog.d(logTag, "编辑课堂，老的一天或新的一天直接刷新");
                        getList(false, false);
                    }
                }
            } else {
                classRoomAdapter.updateClassRoom(classRoomDetail, true);
            }
        } else if (action.equals("schoolmode_change_success_update_classroom")) {
            //课表更改教学模式后处理课堂列表
            if (obj == null)
                return;
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolModeTag((UpdateSchoolModeBean) obj);
            }
        } else if (TextUtils.equals(action, "action_rename_package_name")) {
            //通知修改文件夹名称
            if (obj instanceof PackageNameChangeBean) {
                PackageNameChangeBean nameChangeBean = (PackageNameChangeBean) obj;
                if (classRoomAdapter != null) {
                    classRoomAdapter.updatePackageName(nameChangeBean);
                }
            }
        } else if (action.equals("schoolmode_student_update_classlist")) {
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolMode((UpdateSchoolModeBean) obj);
            }
        } else if (action.equals("refresh_single_classroom")) {
            //更新单个课堂
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) obj;
            if (classRoomAdapter != null) {
                //更新服务器时间
                classRoomAdapter.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
                classRoomAdapter.updateClassRoom(classRoomDetail, false);
            }
        } else if (TextUtils.equals(action, "action_create_package")) {
            //创建了文件夹，这里处理一下界面刷新
            if (obj instanceof ClassRoomDetail) {
                ClassRoomDetail classRoomDetail = (ClassRoomDetail) obj;
                // Only the ALL screen shows folders, so other modes ignore new folders.
                if(isAllView()){
                    //只有全部界面才有
                    String fileId = classRoomDetail.getFolderId();
                    HLog.d(logTag, "创建了文件夹：" + fileId);
                    if (classRoomAdapter != null) {
                        // The new folder goes right after the leading card: index 1, or index 0
                        // when presenter.isPreSet() is true, matching the adjustment in
                        // changeNumAndAllStatus.
                        classRoomAdapter.addData(presenter.isPreSet() ? 0 : 1, classRoomDetail);
                    }
                }
            }
        }else if (TextUtils.equals(action, "action_move_class_success")) {
            //处理移动了数据
            if (obj instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean movePackageNotifyBean = (MovePackageNotifyBean) obj;
                //主界面的点，全部的view
                if (isAllView()) {
                    // In ALL mode, a move into a folder removes the moved classrooms from the grid
                    // and updates the folder card, then tries to refill the list; a move out of a
                    // folder reloads the list.
                    if (movePackageNotifyBean.isMoveIn()) {
                        //移入
                        HLog.d(logTag, "移入：" + movePackageNotifyBean.toString());
                        if (classRoomAdapter != null) {
                            //如果adapter存在此包，则移除，并添加新的课堂数据
                            classRoomAdapter.removeFromAllAndUpdatePackage(movePackageNotifyBean);
                            tryGetMoreData();
                        }
                    } else if (movePackageNotifyBean.isMoveOut()) {
                        //移出 只针对全部界面，刷新
                        HLog.d(logTag, "移出直接刷新：" + movePackageNotifyBean.toString());
                        getList(false,false);
                    }
                }

                // In DETAIL mode only moves out matter; the moved classrooms are removed from this
                // folder's grid, which is then refilled if it is now short.
                if (isPackageDetailView()) {
                    if (movePackageNotifyBean.isMoveOut()) {
                        //移出
                        HLog.d(logTag, "移出：" + movePackageNotifyBean.toString());
                        if (classRoomAdapter != null) {
                            //如果adapter存在此课堂，则移除掉这些课堂
                            classRoomAdapter.removeClassRooms(movePackageNotifyBean.getClassRoomIds());
                            tryGetMoreData();
                        }
                    }
                }
            }
        } else if (TextUtils.equals(action,"delete_classroom_success")) {
            //数据删除，全部界面在改变接到消息，文件夹内只有删除课堂时才进行改变
            deleteOrArchiveMsgEvent(obj,true);
        }else if (TextUtils.equals(action,"archive_classroom_success")) {
            deleteOrArchiveMsgEvent(obj,false);
        }else if (TextUtils.equals(action,"copy_classroom_success")) {
            //如果复制了，消息发给了里面，主页也接受到了，全部刷新，里面也接到了
            if (obj instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean movePackageNotifyBean = (MovePackageNotifyBean) obj;
                //主界面的点，全部的view
                if (isAllView()) {
                    // In ALL mode a copy flagged as move-in forces a full reload. One flagged as
                    // move-out updates the folder's count and fetches course info again without
                    // reloading the list.
                    if (movePackageNotifyBean.isMoveIn()) {
                        HLog.d(logTag, "外面复制：" + movePackageNotifyBean.toString());
                        //外面复制 直接刷新
                        getList(true,false);
                    } else if (movePackageNotifyBean.isMoveOut()) {
                        //更新专辑的课堂数量，并重新获取课程信息
                        HLog.d(logTag, "里面复制：" + movePackageNotifyBean.toString());
                        if (classRoomAdapter != null) {
                            //更新文件夹的课堂数量
                            classRoomAdapter.updateCopyPackageNum(movePackageNotifyBean);
                            presenter.getCourseInfo();
                        }
                    }
                }
                // In DETAIL mode a copy flagged as move-out forces a reload of this folder.
                if (isPackageDetailView()) {
                    if (movePackageNotifyBean.isMoveOut()) {
                        HLog.d(logTag, "删除：" + movePackageNotifyBean.toString());
                        getList(true,false);
                    }
                }
            }
        }else if (TextUtils.equals("action_package_ing_state_update",action)) {
            // Only the ALL screen reacts; the map is the one built by checkPackageIngStatus in a
            // folder-detail fragment, holding folderId and classroomConsumeStatus.
            if(!isAllView()) return;

            if(obj instanceof HashMap){
                if (classRoomAdapter != null) {
                    //更新文件夹的进行中状态
                    classRoomAdapter.updateItemPackageIng((HashMap) obj);
                }
            }
        }
    }

    /**
     * Objects that are not MovePackageNotifyBean are ignored. Only the branch for this fragment's
     * single mode can run, and the empty-state text is updated at the end.
     */
    private void deleteOrArchiveMsgEvent(Object obj,boolean isDelete){
        if (obj instanceof MovePackageNotifyBean) {
            MovePackageNotifyBean movePackageNotifyBean = (MovePackageNotifyBean) obj;
            //主界面的点，全部的view
            if (isAllView()) {
                if (movePackageNotifyBean.isMoveIn()) {
                    //移入
                    HLog.d(logTag, (isDelete ? "外面删除：" : "外面归档") + movePackageNotifyBean.toString());
                    if (classRoomAdapter != null) {
                        //如果adapter存在此包，则移除掉包和课堂
                        classRoomAdapter.removePackageAndClassRooms(movePackageNotifyBean);
                    }
                    // Removals can shorten the list without any scroll, so a refill check follows.
                    tryGetMoreData();
                } else if (movePackageNotifyBean.isMoveOut()) {
                    //移出 更新专辑的课堂数量
                    HLog.d(logTag,(isDelete ? "里面删除：" : "里面归档：") + movePackageNotifyBean.toString());
                    if (classRoomAdapter != null) {
                        //更新文件夹信息
                        classRoomAdapter.deleteUpdatePackageInfo(movePackageNotifyBean);
                    }
                }
            }
            if (isPackageDetailView()) {
                if (movePackageNotifyBean.isMoveOut()) {
                    //删除
                    HLog.d(logTag, (isDelete ? "删除：" : "归档：") +  movePackageNotifyBean.toString());
                    if (classRoomAdapter != null) {
                        //如果adapter存在此课堂，则移除掉这些课堂
                        classRoomAdapter.removeClassRooms(movePackageNotifyBean.getClassRoomIds());
                    }
                    tryGetMoreData();
                }
            }

            // The calendar removes the affected folder and its classrooms no matter which
            // direction the message is flagged.
            if (isCalendarView()) {
                //日历页移除掉此移动包，也移除掉课堂的数据
                if (classRoomAdapter != null) {
                    HLog.d(logTag, (isDelete ? "日历view删除：" : "日历view归档") + movePackageNotifyBean.toString());
                    classRoomAdapter.removePackageAndClassRooms(movePackageNotifyBean);
                }
            }
            switchEmptyViewState();
        }
    }

    /**
     * A removal alone does not change the scroll state, so the idle listener would not fire.
     * Scrolling by 1 dp and then checking for the bottom lets a short list still load its next
     * page.
     */
    private void tryGetMoreData() {
        int stepLen = 1;
        //滚动一下，然后检查一下是否到底需要加载更多
        recycleClassroom.scrollBy(0, DisplayUtil.dp2px(getContext(), stepLen));
        if (RecycleViewCheckUnits.isSlideToBottom(recycleClassroom)) {
            presenter.doHandleRollingBottom(recycleClassroom, swipeRefView);
        }
    }

    /**
     * Converts the millis to a date with CalendarUtil and compares it with the presenter's date,
     * which is set only in DAY mode; every caller here is in a DAY-mode branch.
     */
    private boolean isCurrentLocalDate(long startTime) {
        LocalDate localDate = CalendarUtil.getLocalDate(startTime);
        return presenter.getLocalDate().equals(localDate);
    }

    /**
     * Only key 23 updates the flag. The buttons are not recalculated here, so a change takes
     * effect at the next selection change.
     */
    private final OnGetPermissionHelper.OnGetPermissionListener copyPermissionListener = (key, result) -> {
        if (key == 23) {
            hasCopyPermission = result;
        }
    };

    /**
     * Reports whether edit mode was active and has now been left; outside edit mode it returns
     * false and changes nothing.
     */
    private Interpolator backInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            return cancelEditMode();
        }
    };

    /**
     * 全选
     *
     * @param isCheckAll
     */
    public void setAllSelectStatus(boolean isCheckAll) {
        if (classRoomAdapter != null) {
            List<ClassRoomDetail> listData = classRoomAdapter.getData();
            if (Utils.isListEmpty(listData)) {
                return;
            }
            for (ClassRoomDetail classRoomDetail : listData) {
                int itemType = classRoomDetail.getItemType();
                if (itemType == ClassRoomAdapter.TYPE_ADD || itemType == ClassRoomAdapter.TYPE_COURSE_INFO)
                    continue;
                HashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(itemType);
                String mapKeyId = getMapKeyId(classRoomDetail);
                if (isCheckAll) {
                    checkHashMap.put(mapKeyId, classRoomDetail);
                } else {
                    checkHashMap.remove(mapKeyId);
                }
            }
            classRoomAdapter.notifyDataSetChanged();
            changeNumAndAllStatus();
        }
    }

    private String getMapKeyId(ClassRoomDetail classRoomDetail) {
        // Classrooms are keyed by classroom id and every other type by folder id, so reselecting
        // the same id overwrites the entry rather than adding a duplicate.
        return classRoomDetail.getItemType() == ClassRoomAdapter.TYPE_CLASSROOM ? classRoomDetail.getClassroomId() : classRoomDetail.getFolderId();
    }

    /**
     * 取消编辑模式
     */
    public boolean cancelEditMode() {
        // Needs the adapter from initView. The order is: hide the bar, clear both maps, reset the
        // host's edit and select-all flags, then redraw without check marks.
        boolean isEditMode = classRoomAdapter.isEditMode();
        if (isEditMode) {
            doBottomAnimEventView(false);
            checkClassMap.clear();
            checkPackageMap.clear();
            FragmentActivity activity = getActivity();
            if (activity instanceof IEditStatusView) {
                ((IEditStatusView) activity).setEditStatus(false);
                ((IEditStatusView) activity).setCheckAll(false);
            }
            if (classRoomAdapter != null) {
                classRoomAdapter.setEditMode(false);
                classRoomAdapter.notifyDataSetChanged();
            }
        }
        return isEditMode;
    }

    /**
     * 底部操作按钮及错误页的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_move) {
            // Only selected classrooms are handed to the move dialog; folders are never moved.
            // Edit mode ends only when the dialog reports success.
            if (checkClassMap.size() > 0) {
                ContextMessage.sendMsg("action_show_package", "");
                //移动
                MovePackageDialog.showMovePackageDialog(packageId, checkClassMap,
                        new MovePackageDialog.OnMoveSuccessListener() {
                            @Override
                            public void onSuccess() {
                                cancelEditMode();
                            }
                        });
            } else {
                //数量为0，toast提示
                ToastUtils.showShort(getString(R.string.str_move_unable_tip));
            }
        } else if (id == R.id.tv_delete) {
            if (checkClassMap.size() == 0 && checkPackageMap.size() == 0) {
                ToastUtils.showShort(getString(R.string.str_delete_unable_tip));
            } else {
                // The confirmation appears only when a selected folder still holds classrooms;
                // selections of empty folders go straight to the request.
                if (checkPackageMap.size() > 0 && isHaveClassPackage()) {
                    //弹框提示
                    showContainPackageTip(true);
                } else {
                    deleteClass();
                }
            }
        } else if (id == R.id.tv_copay) {
            //复制
            if (((checkClassMap.size() > 0) || (checkPackageMap.size() > 0))) {
                // Both maps are sent; the limit of 10 is enforced only through the copy button's
                // enabled state.
                presenter.copy(packageId, checkClassMap, checkPackageMap);
            } else {
                //数量为0，toast提示
                ToastUtils.showShort(getString(R.string.str_copy_unable_tip));
            }
        } else if (id == R.id.tv_archive) {
            if (checkClassMap.size() == 0 && checkPackageMap.size() == 0) {
                ToastUtils.showShort(getString(R.string.str_archive_unable_tip));
            } else {
                if (checkPackageMap.size() > 0 && isHaveClassPackage()) {
                    //弹框提示
                    showContainPackageTip(false);
                } else {
                    //归档的操作
                    archiveClass();
                }
            }
        }else if(id == R.id.ll_error_layout){

            // Retrying from the error layout performs a non-forced reload.
            getList(false,false);
        }
    }

    /**
     * 是否有非空的文件夹
     *
     * @return
     */
    private boolean isHaveClassPackage() {
        // Returns true as soon as any selected folder reports more than zero classrooms; with no
        // folders selected it returns false.
        Set<Map.Entry<String, ClassRoomDetail>> entries = checkPackageMap.entrySet();
        for (Map.Entry<String, ClassRoomDetail> entry : entries) {
            if (entry.getValue().getClassroomNum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 执行归档
     */
    private void archiveClass() {
        presenter.archiveClass(packageId, checkPackageMap, checkClassMap);
    }

    //执行删除
    private void deleteClass() {
        //网络请求，删除选中课堂数据
        presenter.deleteClassRoom(packageId, checkPackageMap, checkClassMap);
    }

    //show 删除文件夹的提示
    //如果选中的文件夹内存在课堂，需要提示
    private void showContainPackageTip(boolean isDelete) {
        // The dialog is attached to the activity that AppManager reports as current. Confirming
        // runs the same request as the direct path, and cancelling does nothing here.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        SafeConfirmDialog safeConfirmDialog = new SafeConfirmDialog(baseActivity);
        safeConfirmDialog.setText(getString(isDelete ? R.string.str_delete_package_tip : R.string.str_archive_package_tip));
        safeConfirmDialog.setTextSize(24);
        safeConfirmDialog.setTextColor(0xFF3A3A3A);
        safeConfirmDialog.setCancel(getString(R.string.cancel));
        safeConfirmDialog.setConfirm(getString(isDelete ? R.string.str_delete : R.string.str_archive
        ));
        safeConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... params) {
                super.onConfirm(params);
                if (isDelete) {
                    deleteClass();
                } else {
                    archiveClass();
                }

            }
        });
        safeConfirmDialog.toShow();
    }

    /**
     * Re-tapping the tab reloads without forcing the network.
     */
    public void tabClick() {
        getList(false, false);
    }

    public void setClassTypeLimit(FilterItem model) {
        // Each filter setter updates the presenter before reloading, so the request uses the new
        // filter.
        presenter.setClassTypeLimit(model);
        getList(false, false);
    }

    public void setFilterLimit(FilterItem filterLimitModel) {
        presenter.setFilterLimit(filterLimitModel);
        getList(false, false);
    }

    public void setPackageFilter(FilterItem filterPackage) {
        presenter.setPackageFilter(filterPackage);
        getList(false, false);
    }

    /**
     * Every mode except DAY supports selection and the bottom bar.
     */
    private boolean isSupportEdit() {
        return fragmentType != FragmentType.DAY;
    }

    private boolean isCalendarView() {
        return fragmentType == FragmentType.DAY;
    }

    private boolean isAllView(){
        return fragmentType == FragmentType.ALL;
    }

    private boolean isPackageDetailView(){
        return fragmentType == FragmentType.DETAIL;
    }

    /**
     * DAY shows one calendar date, ALL the top-level list with folders, and DETAIL the contents of
     * one folder.
     */
    public static enum FragmentType {
        DAY,
        ALL,
        DETAIL;
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType,String packageId) {
        // Variant without a date, for ALL and DETAIL screens.
        return getClassListFragmentByType(fragmentType,packageId,null);
    }
    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType,String packageId,LocalDate localDate) {
        ClassListFragment classListFragment = new ClassListFragment();
        Bundle arguments = new Bundle();
        // The date is stored even when null, so getBundleData reads null outside DAY mode.
        arguments.putSerializable(FRAGMENT_TYPE, fragmentType);
        arguments.putSerializable(CALENDAR_DATE, localDate);
        arguments.putString(KEY_PACKAGE_ID,packageId);
        classListFragment.setArguments(arguments);
        return classListFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity activity = (BaseActivity) getActivity();
        if(activity != null){
            activity.removeBackInterpolator(backInterpolator);
        }
        AppPermissionManager.getInstance().removeGetPermissionListener(copyPermissionListener);
    }
}
