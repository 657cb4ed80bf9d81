/*
 * A singleton that holds at most one panel view, attached to the content root of one activity.
 * requestOpen keeps that panel while it belongs to the current top activity and builds a new one
 * otherwise. refreshPanel redraws the panel from PersonStatisticsHelper on creation and on each
 * presence change posted to the main thread. Open and close listeners are told on every request,
 * even when the panel's state does not change.
 */
package com.xh.studentlist.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import frame.utils.ViewUtil;

/**
 * The teacher's student list (名单): a panel over the current screen with the online students of
 * the desktop out of its total, then each student, online first. It follows the students going
 * on and off line while it is open; its listeners hear it open and close.
 */
public class StudentListTeaManager {

    private static final String TAG = "StudentListTeaManager";
    private static final StudentListTeaManager INSTANCE = new StudentListTeaManager();

    /**
     * A copy-on-write list, so a listener may add or remove listeners while notifyOpen iterates,
     * without a ConcurrentModificationException.
     */
    private final List<IStudentListListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Null while closed; otherwise the panel attached to the activity it was inflated with.
     */
    private View mPanel;

    /**
     * The listener's arguments are ignored: refreshPanel reads the lists again from the helper, on
     * the main thread because it changes views.
     */
    private final PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener =
            (onlineList, allStudents) -> ViewHandler.runOnMain(this::refreshPanel);

    public static StudentListTeaManager getInstance() {
        return INSTANCE;
    }

    private StudentListTeaManager() {
    }

    /**
     * Follows the students' presence (once, however often it is called).
     */
    public void initListener() {
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    public void requestOpen() {
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null) {
            HLog.d(TAG, "requestOpen: no screen to show the list on");
            return;
        }
        // A panel built on another screen is dropped. For example, opened on A and then requested
        // with B on top, it is removed from A and rebuilt on B.
        if (mPanel != null && mPanel.getContext() != activity) {
            ViewUtil.removeFromParent(mPanel);
            mPanel = null;
        }
        // An already open panel on this activity is neither inflated nor redrawn again, but the
        // listeners are still told it is open.
        if (mPanel == null) {
            mPanel = LayoutInflater.from(activity).inflate(R.layout.layout_student_list_tea, null);
            mPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ViewUtil.addView((ViewGroup) activity.findViewById(android.R.id.content), mPanel, ViewUtil.ViewLevel.HIGH_2);
            // The first fill; after this, only presence changes redraw the panel.
            refreshPanel();
        }
        notifyOpen(true);
    }

    public void requestClose() {
        if (mPanel != null) {
            ViewUtil.removeFromParent(mPanel);
            mPanel = null;
        }
        // Listeners hear close even when no panel was open.
        notifyOpen(false);
    }

    public void addOnStudentListListener(IStudentListListener listener) {
        // The contains check keeps one listener from being told twice per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnStudentListListener(IStudentListListener listener) {
        mListeners.remove(listener);
    }

    private void notifyOpen(boolean isOpen) {
        for (IStudentListListener listener : mListeners) {
            listener.onOpenOrCloseStatusChange(isOpen);
        }
    }

    private void refreshPanel() {
        // Changes that arrive while the panel is closed are ignored; a new panel fills itself on
        // creation.
        if (mPanel == null) {
            return;
        }
        PersonStatisticsHelper statistics = PersonStatisticsHelper.getInstance();
        ArrayList<ClassRoomStuListBean> online = statistics.getOnlineList();
        ArrayList<ClassRoomStuListBean> offline = statistics.getOutlineList();
        TextView title = mPanel.findViewById(R.id.tvStudentListTitle);
        // With 12 online and a desktop total of 30, this reads "名单 在线 12/30". The total comes from
        // the desktop field, not from online plus offline.
        title.setText("名单 在线 " + online.size() + "/" + statistics.mCurrentDeskTopTotalStudentSize);
        LinearLayout rows = mPanel.findViewById(R.id.llStudentListRows);
        // Clears the old rows first, so each refresh does not add the students again.
        rows.removeAllViews();
        addRows(rows, online, "在线");
        addRows(rows, offline, "离线");
    }

    private void addRows(LinearLayout rows, List<ClassRoomStuListBean> students, String state) {
        for (ClassRoomStuListBean student : students) {
            // Inflated against rows without attaching, so it gets rows' layout params; the item
            // layout's root must be a TextView for the cast.
            TextView row = (TextView) LayoutInflater.from(rows.getContext())
                    .inflate(R.layout.item_student_list_tea, rows, false);
            row.setText(student.getStuName() + " " + state);
            rows.addView(row);
        }
    }
}
