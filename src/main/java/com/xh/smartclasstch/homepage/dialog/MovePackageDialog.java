/*
 * The static entry point stores the source folder, the classrooms and a listener on a new instance
 * and shows it. Folders load from PackageTask page by page into PackageAdapter, whose check mark
 * follows selectedFolderId; tapping a row or creating a folder changes that selection. Confirm
 * sends the classrooms to the selected folder, broadcasts the move, calls the listener and closes.
 * Callbacks that arrive after the view is gone see a null packageAdapter and skip all list work.
 */
package com.xh.smartclasstch.homepage.dialog;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.task.PackageTask;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Moves the selected classrooms into a folder: lists the teacher's folders (page by page, the
 * folder they are in left out), creates a new one, and moves them into the one chosen. Every
 * class list hears of a new folder (action_create_package) and of the move
 * (action_move_class_success).
 */
public class MovePackageDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = MovePackageDialog.class.getSimpleName();
    private static final int PAGE_SIZE = 20;

    public interface OnMoveSuccessListener {
        void onSuccess();
    }

    /** The folder the classrooms are in; empty when they are in none. */
    private String packageId;
    /**
     * The classrooms to move, handed to PackageTask.moveClass as given.
     */
    private HashMap<String, ClassRoomDetail> classMap;
    private OnMoveSuccessListener onMoveSuccessListener;

    private PackageAdapter packageAdapter;
    /**
     * The folder whose row is checked. It is null until a row is tapped or a folder is created,
     * and confirm refuses while it is empty.
     */
    private String selectedFolderId;
    /**
     * Taken from the latest list reply and used to prefill the name of a new folder; null before
     * the first reply.
     */
    private String defaultFolderName;
    /**
     * Server page to ask for on the next load-more, set to one past the page just loaded.
     */
    private int nextPage;

    /**
     * Shows the dialog over the current screen for the classrooms of classMap.
     */
    public static void showMovePackageDialog(String packageId, HashMap<String, ClassRoomDetail> classMap,
                                             OnMoveSuccessListener onMoveSuccessListener) {
        MovePackageDialog dialog = new MovePackageDialog();
        dialog.packageId = packageId;
        dialog.classMap = classMap;
        dialog.onMoveSuccessListener = onMoveSuccessListener;
        dialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_move_package;
    }

    @Override
    protected void initView() {
        RecyclerView rvPackage = generateFindViewById(R.id.rv_package);
        rvPackage.setLayoutManager(new LinearLayoutManager(getContext()));
        packageAdapter = new PackageAdapter();
        // notifyDataSetChanged redraws every row, so the old check mark clears as the new one
        // appears.
        packageAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedFolderId = packageAdapter.getItem(position).getFolderId();
            packageAdapter.notifyDataSetChanged();
        });
        rvPackage.setAdapter(packageAdapter);
        packageAdapter.setOnLoadMoreListener(this::loadMore, rvPackage);
        // Load-more stays off until a reply reports another page.
        packageAdapter.setEnableLoadMore(false);
        generateFindViewById(R.id.tv_create_package).setOnClickListener(this);
        generateFindViewById(R.id.tv_cancel).setOnClickListener(this);
        generateFindViewById(R.id.tv_confirm).setOnClickListener(this);
        loadPage(0);
    }

    private void loadMore() {
        loadPage(nextPage);
    }

    private void loadPage(int page) {
        PackageTask.getPackageList(page, PAGE_SIZE, new PackageTask.OnGetPackagesListener() {
            @Override
            public void onSuccess(boolean isFirstPage, boolean hasNext, List<ClassRoomDetail> packages, String folderName) {
                // onDestroyView nulls the adapter, so a reply that arrives after the view is gone
                // changes nothing.
                if (packageAdapter == null) {
                    return;
                }
                defaultFolderName = folderName;
                // Copied so that removing an entry never touches the list the task passed; null
                // becomes an empty page.
                List<ClassRoomDetail> folders = packages == null ? new ArrayList<>() : new ArrayList<>(packages);
                // The classrooms' own folder is left out as a target. For example, packageId f1
                // and a page [f1, f2] leave [f2], so a page can show fewer than PAGE_SIZE rows.
                for (Iterator<ClassRoomDetail> iterator = folders.iterator(); iterator.hasNext(); ) {
                    if (TextUtils.equals(iterator.next().getFolderId(), packageId)) {
                        iterator.remove();
                    }
                }
                // The first page replaces the rows; later pages append and end the load-more
                // spinner.
                if (isFirstPage) {
                    packageAdapter.setNewData(folders);
                } else {
                    packageAdapter.addData(folders);
                    packageAdapter.loadMoreComplete();
                }
                // Paging follows the server's page numbers, so a row removed above does not shift
                // the next page.
                nextPage = page + 1;
                packageAdapter.setEnableLoadMore(hasNext);
            }

            @Override
            public void onFailed(boolean isFirstPage, int code, String msg) {
                // The toast shows even when the view is gone.
                if (packageAdapter != null) {
                    packageAdapter.loadMoreFail();
                }
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps in quick succession on any of the three buttons are ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_create_package) {
            showCreatePackage();
        } else if (id == R.id.tv_confirm) {
            if (TextUtils.isEmpty(selectedFolderId)) {
                ToastUtils.showShort(getString(R.string.str_move_choose_package_tip));
                return;
            }
            moveClass(selectedFolderId);
        }
    }

    /**
     * Asks for the new folder's name (starting with the server's default one) and creates it; it
     * heads the list, chosen.
     */
    private void showCreatePackage() {
        CommonNewInstanceInputDialogHelper.getInstance()
                .setTitle(getString(R.string.str_create_package))
                .setMsgContent(defaultFolderName)
                .setFirstButtonText(getString(R.string.cancel))
                .setSecButtonText(getString(R.string.str_confirm))
                .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick(String inputMsg) {
                        // The name is trimmed both for this check and for the request, so a name
                        // of spaces only is refused.
                        if (TextUtils.isEmpty(inputMsg.trim())) {
                            ToastUtils.showShort(getString(R.string.str_package_name_empty_tip));
                            return;
                        }
                        PackageTask.createPackage(inputMsg.trim(), new PackageTask.OnCreatePackagesListener() {
                            @Override
                            public void onSuccess(ClassRoomDetail classRoomDetail) {
                                // The broadcast goes out before the view check, so the lists hear
                                // of the folder even if this dialog has closed.
                                ContextMessage.sendMsg("action_create_package", classRoomDetail);
                                if (packageAdapter != null) {
                                    // The new folder goes to the top and becomes the selection;
                                    // the full redraw clears the previous check.
                                    selectedFolderId = classRoomDetail.getFolderId();
                                    packageAdapter.addData(0, classRoomDetail);
                                    packageAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                ToastUtils.showShort(msg);
                            }
                        });
                    }
                })
                .show();
    }

    private void moveClass(String folderId) {
        // Read now, while the fragment is attached; Fragment.getString inside the reply would
        // throw if the dialog were detached by then.
        final String moveSuccessTip = getString(R.string.str_move_success);
        PackageTask.moveClass(folderId, classMap, new PackageTask.OnMoveSuccessListener() {
            @Override
            public void onSuccess(String folderId, String classIds, HashMap<String, ClassRoomDetail> moveClassList) {
                // The first argument is true when the classrooms were in no folder. classIds comes
                // as one comma-joined string, so a,b becomes [a, b], and the folder list is empty
                // because only classrooms move.
                ContextMessage.sendMsg("action_move_class_success", new MovePackageNotifyBean(TextUtils.isEmpty(packageId),
                        folderId, new ArrayList<>(Arrays.asList(classIds.split(","))), new ArrayList<>()));
                ToastUtils.showShort(moveSuccessTip);
                if (onMoveSuccessListener != null) {
                    onMoveSuccessListener.onSuccess();
                }
                // Dismisses only while still attached, and without the saved-state check, since
                // the reply may come after the activity saved its state.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null adapter tells pending callbacks that the view is gone.
        packageAdapter = null;
        super.onDestroyView();
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    protected int getDialogWidth() {
        return DensityUtil.dp2px(400);
    }

    private class PackageAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {

        PackageAdapter() {
            super(R.layout.item_move_package);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
            helper.setText(R.id.tv_package_name, item.getFolderName());
            // A row is checked when its folder id equals the selection.
            helper.getView(R.id.iv_check).setSelected(TextUtils.equals(item.getFolderId(), selectedFolderId));
        }
    }
}
