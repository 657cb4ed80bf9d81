package com.xh.business_module.helper;

import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which students of the classroom are online: the students and the ids of those online, as the
 * classroom's presence last reported them (setOnlineData). While the teacher follows the presence,
 * each student reported online over the relay (407, the student's id) is added. Listeners hear of
 * every change.
 */
public class PersonStatisticsHelper {
    private static final PersonStatisticsHelper INSTANCE = new PersonStatisticsHelper();
    /** A student online (its id), sent by the student or, on its joining, by the relay. */
    private static final int MSG_STUDENT_ONLINE = 407;

    private final List<OnlineChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile CopyOnWriteArrayList<Integer> mOnlineList = new CopyOnWriteArrayList<>();
    private volatile ArrayList<ClassRoomStuListBean> mAllStudents = new ArrayList<>();
    /**
     * How many students the shown desktop has (set when its classes are loaded).
     */
    public volatile int mCurrentDeskTopTotalStudentSize;

    public static PersonStatisticsHelper getInstance() {
        return INSTANCE;
    }

    private PersonStatisticsHelper() {
    }

    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mPresenceListener = message -> {
        if (message.getType() != MSG_STUDENT_ONLINE) {
            return false;
        }
        Integer studentId = Integer.valueOf(message.getData().trim());
        Utils.sHandler.post(() -> {
            if (!mOnlineList.contains(studentId)) {
                CopyOnWriteArrayList<Integer> online = new CopyOnWriteArrayList<>(mOnlineList);
                online.add(studentId);
                setOnlineData(online, mAllStudents);
            }
        });
        return true;
    };

    public interface OnlineChangedListener {
        void onChanged(CopyOnWriteArrayList<Integer> onlineList, ArrayList<ClassRoomStuListBean> allStudents);
    }

    public void setOnlineChangedListener(OnlineChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnlineChangedListener(OnlineChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The classroom's students and the ids of those online now.
     */
    public void setOnlineData(CopyOnWriteArrayList<Integer> onlineList, ArrayList<ClassRoomStuListBean> allStudents) {
        mOnlineList = new CopyOnWriteArrayList<>(onlineList);
        mAllStudents = new ArrayList<>(allStudents);
        for (OnlineChangedListener listener : mListeners) {
            listener.onChanged(mOnlineList, mAllStudents);
        }
    }

    /**
     * Starts (from no one online) or stops taking the students' presence from the relay.
     */
    public void followPresence(boolean follow) {
        if (follow) {
            clearData();
            MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mPresenceListener);
        } else {
            MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mPresenceListener);
        }
    }

    /**
     * The classroom's students.
     */
    public ArrayList<ClassRoomStuListBean> getAllStudents() {
        return new ArrayList<>(mAllStudents);
    }

    /**
     * The ids of the students online now.
     */
    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return mOnlineList;
    }

    /**
     * The students who are online.
     */
    public ArrayList<ClassRoomStuListBean> getOnlineList() {
        CopyOnWriteArrayList<Integer> online = mOnlineList;
        ArrayList<ClassRoomStuListBean> list = new ArrayList<>();
        for (ClassRoomStuListBean student : mAllStudents) {
            if (online.contains(student.getStuUserId())) {
                list.add(student);
            }
        }
        return list;
    }

    /**
     * The students who are not online.
     */
    public ArrayList<ClassRoomStuListBean> getOutlineList() {
        CopyOnWriteArrayList<Integer> online = mOnlineList;
        ArrayList<ClassRoomStuListBean> outline = new ArrayList<>();
        for (ClassRoomStuListBean student : mAllStudents) {
            if (!online.contains(student.getStuUserId())) {
                outline.add(student);
            }
        }
        return outline;
    }

    /**
     * The students who are not online (not synchronised), as the student lists show them.
     */
    public ArrayList<StudentAnswerInfo> getUnonlineList() {
        ArrayList<StudentAnswerInfo> list = new ArrayList<>();
        for (ClassRoomStuListBean student : getOutlineList()) {
            list.add(new StudentAnswerInfo(student.getStuUserId(), student.getStuName()));
        }
        return list;
    }

    /**
     * Forgets the students (a new classroom or sign starts).
     */
    public void clearData() {
        mOnlineList = new CopyOnWriteArrayList<>();
        mAllStudents = new ArrayList<>();
    }
}
