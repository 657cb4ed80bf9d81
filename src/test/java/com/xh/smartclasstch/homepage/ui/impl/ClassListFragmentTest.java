/*
 * Robolectric tests of ClassListFragment, hosted in HostActivity, which records what the fragment
 * reports through IEditStatusView. open builds a host for a fragment type and an optional day.
 * adapterOf and tile reach the fragment's RecyclerView, and names turns the adapter data into one
 * string. The tests cover listing and filtering, creating a folder and moving a classroom into it,
 * and deleting and copying in edit mode, where copying a folder waits for authority 23. setUp
 * starts the server, initialises Utils and sets user id 1 before any fragment is built.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.homepage.dialog.MovePackageDialog;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.testsupport.Screens;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ClassListFragmentTest {

    /** A screen around one class list, as the home screen holds it. */
    public static class HostActivity extends BaseActivity<Object, XhBasePresenter<Object>> implements IEditStatusView {
        ClassListFragment fragment;
        /**
         * The last edit state, check-all state and selected count the fragment reported; num holds
         * the count as a string, such as "1".
         */
        boolean isEdit;
        boolean isCheckAll;
        String num;

        @Override
        public XhBasePresenter<Object> initPresenter() {
            return null;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.activity_class_package;
        }

        @Override
        public void initView() {
            ClassListFragment.FragmentType type = (ClassListFragment.FragmentType) getIntent().getSerializableExtra("type");
            LocalDate day = (LocalDate) getIntent().getSerializableExtra("day");
            fragment = ClassListFragment.getClassListFragmentByType(type, null, day);
            // commitNow adds the fragment synchronously, so its view exists as soon as setup
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitNow();
        }

        @Override
        protected void netWorkChange(boolean isConnected, int type) {
        }

        @Override
        public void setEditStatus(boolean isEdit) {
            this.isEdit = isEdit;
        }

        @Override
        public void setCheckAll(boolean isCheckAll) {
            this.isCheckAll = isCheckAll;
        }

        @Override
        public boolean isCheckAll() {
            return isCheckAll;
        }

        @Override
        public void setNum(String num) {
            this.num = num;
        }
    }

    private SchoolServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Utils.init(RuntimeEnvironment.getApplication());
        ClassRoomConfig.getInstance().setUserId(1);
    }

    @After
    public void tearDown() {
        // Every host and the folder screen are destroyed before the server stops.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        Screens.stopServer(server);
    }

    @Test
    public void classListShowsTheServersClassroomsAndFiltersNarrowThem() {
        HostActivity host = open(ClassListFragment.FragmentType.ALL, null);
        ClassRoomAdapter adapter = adapterOf(host.fragment);
        await(() -> adapter.getItemCount() > 1);
        // the add tile, the folder, then the classrooms outside folders, newest first
        assertEquals("[null, 第一单元, 数学 第一课, 语文 第一课]", names(adapter));

        // Filtering on 数学 leaves 3 items: the add tile, the folder and 数学 第一课. Passing null
        // afterwards clears the filter.
        host.fragment.setFilterLimit(new FilterItem("数学", 2, 2));
        await(() -> adapter.getItemCount() == 3);
        assertEquals("[null, 第一单元, 数学 第一课]", names(adapter));
        host.fragment.setFilterLimit(null);

        // the day calendar lists tomorrow's classroom (in a folder) and tells the calendar
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // A second host, of DAY type for tomorrow, lists only the classroom that falls on that
        // day, even though it is inside a folder.
        HostActivity day = open(ClassListFragment.FragmentType.DAY, tomorrow);
        ClassRoomAdapter dayAdapter = adapterOf(day.fragment);
        await(() -> dayAdapter.getItemCount() > 0);
        assertEquals("[英语 第一课]", names(dayAdapter));
        // Loading the day also marks tomorrow as having data in XhCalendarDataManager.
        assertEquals(Boolean.TRUE, XhCalendarDataManager.getInstance().hasData(tomorrow));
    }

    @Test
    public void newFolderAndAClassroomMovedIntoItShowInTheList() {
        HostActivity host = open(ClassListFragment.FragmentType.ALL, null);
        ClassRoomAdapter adapter = adapterOf(host.fragment);
        await(() -> adapter.getItemCount() > 1);

        // long press on 语文 第一课 selects it in edit mode; move opens the folder dialog
        tile(host.fragment, 3).performLongClick();
        assertTrue(host.isEdit);
        click(host.fragment.getView().findViewById(R.id.tv_move));
        MovePackageDialog dialog = (MovePackageDialog) host.getSupportFragmentManager().findFragmentByTag(MovePackageDialog.TAG);
        View dialogView = dialog.getView();

        // a new folder, named as the server suggests
        click(dialogView.findViewById(R.id.tv_create_package));
        Dialog input = ShadowDialog.getLatestDialog();
        // The name dialog opens filled with 新建文件夹1; clicking its second button creates the folder,
        // which appears at position 1.
        assertEquals("新建文件夹1", ((EditText) input.findViewById(R.id.common_dialog_input)).getText().toString());
        click(input.findViewById(R.id.common_dialog_sec_btn));
        await(() -> "新建文件夹1".equals(adapter.getItem(1).getFolderName()));

        // Confirming moves the selected classroom into the new folder: the list drops to 4 items,
        // the folder counts 1 classroom and edit mode ends.
        click(dialogView.findViewById(R.id.tv_confirm));
        await(() -> adapter.getItemCount() == 4);
        assertEquals("[null, 新建文件夹1, 第一单元, 数学 第一课]", names(adapter));
        assertEquals(1, adapter.getItem(1).getClassroomNum());
        assertFalse(host.isEdit);

        // opening the folder lists the classroom moved in
        click(tile(host.fragment, 1));
        // The folder tile starts ClassPackageActivity; the test builds it from that intent and
        // adds its controller so tearDown destroys it.
        Intent opened = shadowOf(host).getNextStartedActivity();
        ActivityController<ClassPackageActivity> folder = Robolectric.buildActivity(ClassPackageActivity.class, opened);
        controllers.add(folder);
        folder.setup();
        assertEquals("新建文件夹1", ((TextView) folder.get().findViewById(R.id.tv_title)).getText().toString());
        ClassListFragment detail = (ClassListFragment) folder.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        ClassRoomAdapter detailAdapter = adapterOf(detail);
        await(() -> detailAdapter.getItemCount() > 1);
        // Inside the folder are the add tile and the classroom that was moved in.
        assertEquals("[null, 语文 第一课]", names(detailAdapter));
    }

    @Test
    public void editModeDeletesAClassroomAndCopiesFoldersOnlyWithAuthority23() {
        HostActivity host = open(ClassListFragment.FragmentType.ALL, null);
        ClassRoomAdapter adapter = adapterOf(host.fragment);
        await(() -> adapter.getItemCount() > 1);
        View root = host.fragment.getView();

        // Position 2 is 数学 第一课; selecting it reports a count of "1", and delete leaves 3 items.
        tile(host.fragment, 2).performLongClick();
        assertEquals("1", host.num);
        click(root.findViewById(R.id.tv_delete));
        await(() -> adapter.getItemCount() == 3);
        assertEquals("[null, 第一单元, 语文 第一课]", names(adapter));
        // tabClick reloads the list; once the refresh stops, the list still lacks the deleted
        // classroom, so the server has removed it.
        host.fragment.tabClick();
        await(() -> !((SwipeRefreshLayout) root.findViewById(R.id.swipeRefView)).isRefreshing());
        assertEquals("[null, 第一单元, 语文 第一课]", names(adapter));

        // with the folder selected, copy waits for authority 23, which the server grants
        tile(host.fragment, 1).performLongClick();
        // With the folder selected, copy stays disabled until authority 23 arrives.
        assertFalse(root.findViewById(R.id.tv_copay).isEnabled());
        List<Boolean> granted = new ArrayList<>();
        OnGetPermissionHelper.OnGetPermissionListener listener = (type, hasPermission) -> {
            if (type == 23) {
                granted.add(hasPermission);
            }
        };
        // The listener is added before init, so the reply for authority 23 is captured; it is
        // removed once a reply arrives.
        AppPermissionManager.getInstance().addGetPermissionListener(listener);
        AppPermissionManager.getInstance().init();
        await(() -> !granted.isEmpty());
        AppPermissionManager.getInstance().removeGetPermissionListener(listener);
        // Position 2 is now 语文 第一课; adding it to the selection reports "2" and enables copy.
        click(tile(host.fragment, 2));
        assertEquals("2", host.num);
        assertTrue(root.findViewById(R.id.tv_copay).isEnabled());

        click(root.findViewById(R.id.tv_copay));
        await(() -> adapter.getItemCount() == 5);
        // The copy adds 2 items (3 + 2 = 5): the folder copy comes before its original, and the
        // classroom copy after its original.
        assertEquals("[null, 第一单元 副本, 第一单元, 语文 第一课, 语文 第一课 副本]", names(adapter));
    }

    private HostActivity open(ClassListFragment.FragmentType type, LocalDate day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra("type", type).putExtra("day", day);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    private static ClassRoomAdapter adapterOf(ClassListFragment fragment) {
        RecyclerView recycler = fragment.getView().findViewById(R.id.recycleClassroom);
        return (ClassRoomAdapter) recycler.getAdapter();
    }

    private static View tile(ClassListFragment fragment, int position) {
        RecyclerView recycler = fragment.getView().findViewById(R.id.recycleClassroom);
        // The RecyclerView is measured and laid out at exactly 1280x800, so the view holders exist
        // before findViewHolderForAdapterPosition looks one up.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1280, 800);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The classroom or folder names, null for the tile that creates a classroom. */
    private static String names(ClassRoomAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (ClassRoomDetail detail : adapter.getData()) {
            // Items of type 2 give their folder name and all others their classroom name; the add
            // tile has no classroom name and shows as "null".
            names.add(detail.getItemType() == 2 ? detail.getFolderName() : detail.getClassroomName());
        }
        return names.toString();
    }
}
