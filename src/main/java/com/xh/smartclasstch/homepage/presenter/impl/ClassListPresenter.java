/*
 * Each class list fragment owns one presenter. setRequestType tells it its kind and folder, and
 * setCalendarDate gives day lists their date; the three static filters are set from the home page
 * and read by every instance. loadPage works out the server page, and how many of its items to
 * skip, from the number of items the view already holds. It freezes the filters on a fresh load
 * and drops any reply overtaken by a newer request through requestSeq. Course info is cached after
 * a successful fetch and can run ahead of a list load. Delete, archive and copy send the selected
 * ids in the query string, hide a progress dialog on each outcome and broadcast the ids the server
 * reports through ContextMessage.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.ClassPackageListResBean;
import com.xh.commbean.ClassPackagePageBean;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.homepage.task.PackageTask;
import com.xh.smartclasstch.homepage.ui.IClassListView;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads one class list from the server, page by page: the classrooms of a day (DAY), the
 * folders and the classrooms outside them (ALL), or the classrooms of a folder (DETAIL), narrowed
 * by the home page's filters, which all lists share. Also deletes, archives and copies the
 * selected classrooms and folders and tells every list what changed.
 */
public class ClassListPresenter extends XhBasePresenter<IClassListView> {

    private static final String TAG = "ClassListPresenter";
    private static final int PAGE_SIZE = 20;
    /**
     * Item type and tile filter share these codes: 1 is classrooms only, 2 is folders only, and a
     * copy reply uses 2 to mark a folder.
     */
    private static final int ITEM_TYPE_CLASSROOM = 1;
    private static final int ITEM_TYPE_FOLDER = 2;

    /** Home page filters: subject, class type, and which tiles the whole list shows (1 classrooms, 2 folders). */
    private static FilterItem sFilterLimit;
    /**
     * Static like sFilterLimit, so a change made through one presenter applies to every list's
     * next fresh load.
     */
    private static FilterItem sClassTypeLimit;
    private static FilterItem sPackageFilter;

    /**
     * Folder of a DETAIL list, sent as folderId.
     */
    protected String packageId;
    private ClassListFragment.FragmentType fragmentType;
    /**
     * Needed for DAY lists only; listUrl formats it directly, so it must be set before such a list
     * loads.
     */
    private LocalDate localDate;

    /** The filters the shown list was loaded with, null before the first load. */
    private int[] loadedLimit;
    /**
     * Whether the last page reply reported more; gates doHandleRollingBottom.
     */
    private boolean hasMore;
    /**
     * True from a request until the newest one answers; replies to older requests return before
     * resetting it.
     */
    private boolean isLoading;
    /** A reply of a list that has been asked for again since is dropped. */
    private int requestSeq;
    /**
     * Null until a fetch succeeds; the list view is told while it is still null.
     */
    private CourseInfoDataBean courseInfoDataBean;

    static class CourseInfoResBean extends BaseResBean {
        CourseInfoDataBean data;
    }

    /** Reply of delete and archive: the classrooms (with those of the folders) and the folders removed. */
    static class RemoveResBean extends BaseResBean {
        RemovedBean data;
    }

    static class RemovedBean {
        List<String> classroomIds;
        List<String> folderIds;
    }

    /** Reply of copy: the copies. */
    static class CopyResBean extends BaseResBean {
        List<ClassRoomDetail> data;
    }

    public ClassListPresenter(IClassListView view) {
        attach(view);
    }

    /**
     * Must run before the first load, since loadPage and listUrl branch on the type.
     */
    public void setRequestType(ClassListFragment.FragmentType fragmentType, String packageId) {
        this.fragmentType = fragmentType;
        this.packageId = packageId;
    }

    public void setCalendarDate(LocalDate localDate) {
        this.localDate = localDate;
    }

    public LocalDate getLocalDate() {
        return localDate;
    }

    /**
     * The list of the correct center has no tile that creates a classroom at its head.
     */
    public boolean isPreSet() {
        return RoleJudgmentHelper.getInstance().isCorrectCenter();
    }

    public void setFilterLimit(FilterItem filterLimit) {
        sFilterLimit = filterLimit;
    }

    public void setClassTypeLimit(FilterItem classTypeLimit) {
        sClassTypeLimit = classTypeLimit;
    }

    public void setPackageFilter(FilterItem packageFilter) {
        sPackageFilter = packageFilter;
    }

    /**
     * Whether the shown list was loaded with the filters now set.
     */
    public boolean isSameLimit() {
        // False before any load because loadedLimit is null. For example, after the subject filter
        // moves from 3 to 5, this compares {3, ..} with {5, ..} and returns false.
        int[] limit = currentLimit();
        return loadedLimit != null && loadedLimit[0] == limit[0] && loadedLimit[1] == limit[1] && loadedLimit[2] == limit[2];
    }

    private static int[] currentLimit() {
        return new int[]{code(sFilterLimit), code(sClassTypeLimit), code(sPackageFilter)};
    }

    private static int code(FilterItem item) {
        // An unset filter counts as -1, the value then sent to the server.
        return item == null ? -1 : item.getCode();
    }

    /**
     * Loads the list again from its first page (isClear) or its next page; with isGetCourseInfo
     * the course info is fetched first.
     */
    public void getList(boolean isClear, boolean isGetCourseInfo) {
        if (isGetCourseInfo) {
            // The list load waits for the course info, so the view gets that first.
            getCourseInfo(() -> loadPage(isClear));
        } else {
            loadPage(isClear);
        }
    }

    /**
     * Loads the next page when the list is scrolled to its end, more is there and no load is
     * going on.
     */
    public void doHandleRollingBottom(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        // A pull-to-refresh under way also blocks paging, so the two loads do not overlap.
        if (!hasMore || isLoading || swipeRefreshLayout.isRefreshing()) {
            return;
        }
        if (RecycleViewCheckUnits.isSlideToBottom(recyclerView)) {
            loadPage(false);
        }
    }

    /**
     * The next page goes on after the items the list holds: the server's page that holds the
     * first of those not loaded, without the ones before it. Removing items from the list thus
     * shifts the next page as it shifts on the server.
     */
    private void loadPage(boolean isClear) {
        if (mView == null) {
            return;
        }
        // offset + 1 is taken as the count of items held. For example, 45 items give page 2 with 5
        // skipped: items 40 to 44 of that page are dropped, and the list goes on at 45.
        int loaded = isClear ? 0 : mView.getClassListOffset() + 1;
        int page = loaded / PAGE_SIZE;
        int skip = loaded % PAGE_SIZE;
        if (isClear) {
            // Filters are frozen on a fresh load and reused for later pages, so every page of one
            // list matches even if a filter changes in between.
            loadedLimit = currentLimit();
        }
        int[] limit = loadedLimit;
        // Each request takes a new number; onPageLoaded and onPageFailed act only if it is still
        // the latest.
        final int seq = ++requestSeq;
        isLoading = true;
        // An ALL list filtered to folders only is read from the folder endpoint instead; its pages
        // carry no consume status, so -1 is passed.
        if (fragmentType == ClassListFragment.FragmentType.ALL && limit[2] == ITEM_TYPE_FOLDER) {
            PackageTask.getPackageList(page, PAGE_SIZE, new PackageTask.OnGetPackagesListener() {
                @Override
                public void onSuccess(boolean isFirstPage, boolean hasNext, List<ClassRoomDetail> packages, String defaultFolderName) {
                    onPageLoaded(seq, isClear, skip, packages, hasNext, -1);
                }

                @Override
                public void onFailed(boolean isFirstPage, int code, String msg) {
                    onPageFailed(seq, isClear, code, msg);
                }
            });
            return;
        }
        String url = listUrl(page, limit);
        HLog.d(TAG, "getList: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ClassPackageListResBean>() {
                    @Override
                    public void successCallBack(ClassPackageListResBean resBean) {
                        ClassPackagePageBean pageBean = resBean.getData();
                        // A non-200 code or missing data goes through the failure path, which also
                        // runs the shared error handling.
                        if (resBean.getCode() != 200 || pageBean == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        // The consume status is read only from the first page of a DETAIL list;
                        // otherwise -1 is passed.
                        int status = isClear && fragmentType == ClassListFragment.FragmentType.DETAIL
                                ? pageBean.getClassroomConsumeStatus() : -1;
                        // More is assumed while the requested page number is below the reply's
                        // totalPage.
                        onPageLoaded(seq, isClear, skip, pageBean.getPage(), page < pageBean.getTotalPage(), status);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        onPageFailed(seq, isClear, code, msg);
                    }
                });
    }

    private String listUrl(int page, int[] limit) {
        // Subject and class type filters always go into the query, as -1 when unset.
        StringBuilder url = new StringBuilder(String.format(Locale.ROOT,
                "/api/v2/teachers/%d/classrooms?page=%d&size=%d&subjectId=%d&classType=%d",
                ClassRoomConfig.getInstance().getUserId(), page, PAGE_SIZE, limit[0], limit[1]));
        if (fragmentType == ClassListFragment.FragmentType.DAY) {
            // Day lists are narrowed to that date in yyyy-MM-dd form.
            url.append("&date=").append(localDate.toString("yyyy-MM-dd"));
        } else if (fragmentType == ClassListFragment.FragmentType.DETAIL) {
            url.append("&folderId=").append(packageId);
        } else if (limit[2] != ITEM_TYPE_CLASSROOM) {
            url.append("&withFolders=1");
        }
        return url.toString();
    }

    private void onPageLoaded(int seq, boolean isClear, int skip, List<ClassRoomDetail> items, boolean hasNext, int status) {
        if (seq != requestSeq || mView == null) {
            return;
        }
        isLoading = false;
        hasMore = hasNext;
        ArrayList<ClassRoomDetail> list = new ArrayList<>();
        // A skip past the end of a short page yields an empty list, for example skip 5 of 3 items.
        if (items != null && skip < items.size()) {
            list.addAll(items.subList(skip, items.size()));
        }
        // The third argument tells the view whether no course info has arrived yet.
        mView.updateClassRoomListToAdapter(isClear, list, courseInfoDataBean == null, status);
    }

    private void onPageFailed(int seq, boolean isClear, int code, String msg) {
        if (seq != requestSeq || mView == null) {
            return;
        }
        isLoading = false;
        HLog.e(TAG, "getList failed: " + code + " " + msg);
        // The view learns whether the failed load was a fresh one or a next page.
        mView.callBackListError(isClear);
    }

    /**
     * Fetches the course info (the teacher's subjects and class types) and hands it to the view.
     */
    public void getCourseInfo() {
        getCourseInfo(null);
    }

    /**
     * then runs after the reply, whether it came or failed.
     */
    private void getCourseInfo(Runnable then) {
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/filters", ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<CourseInfoResBean>() {
                    @Override
                    public void successCallBack(CourseInfoResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        // Compared before the cache is replaced, so the view learns whether the
                        // new info equals the old by CourseInfoDataBean.equals.
                        boolean contentEquals = resBean.data.equals(courseInfoDataBean);
                        courseInfoDataBean = resBean.data;
                        if (mView != null) {
                            mView.callBackCourseInfo(courseInfoDataBean, contentEquals);
                        }
                        if (then != null) {
                            then.run();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        // then runs on failure too, so a waiting list load or create-page check
                        // still goes on with the old cache.
                        if (then != null) {
                            then.run();
                        }
                    }
                });
    }

    /**
     * Opens the create page with the course info (fetched first when there is none yet); a
     * teacher without subjects cannot create a classroom.
     */
    public void checkAndGoCreatePage() {
        // A cached course info is used without a new fetch.
        if (courseInfoDataBean != null) {
            goCreatePage();
        } else {
            getCourseInfo(this::goCreatePage);
        }
    }

    private void goCreatePage() {
        // goCreatePage also runs after a failed fetch, when the cache can still be null; then
        // nothing opens.
        if (mView == null || courseInfoDataBean == null) {
            return;
        }
        // The create page reads the first subject at once, so an empty subject list stops here
        // with a toast.
        if (courseInfoDataBean.getSubjects().isEmpty()) {
            ToastUtils.showShort("当前账号没有科目，请先从后台设置科目");
            return;
        }
        mView.launchCreatePage(courseInfoDataBean);
    }

    public void deleteClassRoom(String packageId, Map<String, ClassRoomDetail> packageMap, Map<String, ClassRoomDetail> classMap) {
        remove(true, packageId, packageMap, classMap);
    }

    public void archiveClass(String packageId, Map<String, ClassRoomDetail> packageMap, Map<String, ClassRoomDetail> classMap) {
        remove(false, packageId, packageMap, classMap);
    }

    /**
     * Deletes or archives; every list hears what went, the view which of the asked items did not.
     */
    private void remove(boolean isDelete, String packageId, Map<String, ClassRoomDetail> packageMap,
                        Map<String, ClassRoomDetail> classMap) {
        // Ids are gathered before the request and compared with the reply to find what the server
        // did not remove.
        final ArrayList<String> classIds = ids(classMap, ITEM_TYPE_CLASSROOM);
        final ArrayList<String> folderIds = ids(packageMap, ITEM_TYPE_FOLDER);
        // Delete and archive differ only in method, path and the message sent; both pass the ids
        // in the query string and send no body.
        HttpRequest.RequestMethod method = isDelete ? HttpRequest.RequestMethod.DELETE : HttpRequest.RequestMethod.POST;
        String path = isDelete ? "/api/v2/teachers/%d/classrooms" : "/api/v2/teachers/%d/classrooms/archive";
        String action = isDelete ? "delete_classroom_success" : "archive_classroom_success";
        // The progress dialog is hidden on every outcome; a non-200 reply reaches the hide through
        // failedCallBack.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", method, idsUrl(path, classIds, folderIds), null,
                new BaseRequestCallBack<RemoveResBean>() {
                    @Override
                    public void successCallBack(RemoveResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                        // Failed ids are those asked minus those returned. For example, asked [a,
                        // b, c] and returned [a, c] leave [b].
                        ArrayList<String> failedClassIds = new ArrayList<>(classIds);
                        failedClassIds.removeAll(resBean.data.classroomIds);
                        ArrayList<String> failedFolderIds = new ArrayList<>(folderIds);
                        failedFolderIds.removeAll(resBean.data.folderIds);
                        // Broadcast with the server's ids before the view check, so other lists
                        // update even if this one is gone.
                        ContextMessage.sendMsg(action, new MovePackageNotifyBean(TextUtils.isEmpty(packageId), packageId,
                                resBean.data.classroomIds, resBean.data.folderIds));
                        if (mView == null) {
                            return;
                        }
                        // The whole reply goes to the view as JSON.
                        String gson = GsonUtil.toJsonStr(resBean);
                        if (isDelete) {
                            mView.callBackDeleteSuccess(gson, failedClassIds, failedFolderIds, resBean.getMsg());
                        } else {
                            mView.callBackArchiveSuccess(gson, failedClassIds, failedFolderIds, resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        // mView is null once detached, so the error reaches only a live view.
                        if (mView != null) {
                            mView.callBackHasError(code, msg);
                        }
                    }
                });
    }

    /**
     * Copies the classrooms, and the folders with theirs; every list hears of the copies.
     */
    public void copy(String packageId, Map<String, ClassRoomDetail> classMap, Map<String, ClassRoomDetail> packageMap) {
        // The argument order is classrooms before folders, the reverse of deleteClassRoom and
        // archiveClass.
        ArrayList<String> classIds = ids(classMap, ITEM_TYPE_CLASSROOM);
        ArrayList<String> folderIds = ids(packageMap, ITEM_TYPE_FOLDER);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                idsUrl("/api/v2/teachers/%d/classrooms/copy", classIds, folderIds), null,
                new BaseRequestCallBack<CopyResBean>() {
                    @Override
                    public void successCallBack(CopyResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                        ArrayList<String> copiedClassIds = new ArrayList<>();
                        ArrayList<String> copiedFolderIds = new ArrayList<>();
                        for (ClassRoomDetail copy : resBean.data) {
                            // A copy with item type 2 is a folder; any other type counts as a
                            // classroom.
                            if (copy.getItemType() == ITEM_TYPE_FOLDER) {
                                copiedFolderIds.add(copy.getFolderId());
                            } else {
                                copiedClassIds.add(copy.getClassroomId());
                            }
                        }
                        // Other lists hear of the copies with the ids of the new items, not of the
                        // originals.
                        ContextMessage.sendMsg("copy_classroom_success", new MovePackageNotifyBean(TextUtils.isEmpty(packageId),
                                packageId, copiedClassIds, copiedFolderIds));
                        if (mView != null) {
                            mView.copySuccessCallBack(GsonUtil.toJsonStr(resBean));
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        if (mView != null) {
                            mView.callBackHasError(code, msg);
                        }
                    }
                });
    }

    /**
     * The ids of the selected items, in the order they were selected.
     */
    private static ArrayList<String> ids(Map<String, ClassRoomDetail> map, int itemType) {
        ArrayList<String> ids = new ArrayList<>();
        for (ClassRoomDetail detail : map.values()) {
            // Folders contribute their folder id, everything else its classroom id.
            ids.add(itemType == ITEM_TYPE_FOLDER ? detail.getFolderId() : detail.getClassroomId());
        }
        return ids;
    }

    private static String idsUrl(String path, List<String> classIds, List<String> folderIds) {
        // The user id fills the %d of path, then both id lists are comma-joined. For example, [a,
        // b] and [] give ?classroomIds=a,b&folderIds= with an empty folder value.
        return String.format(Locale.ROOT, path, ClassRoomConfig.getInstance().getUserId())
                + "?classroomIds=" + TextUtils.join(",", classIds) + "&folderIds=" + TextUtils.join(",", folderIds);
    }
}
