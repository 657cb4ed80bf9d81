/*
 * Keeps the student's group chat as one in-memory list, with older messages at the front and newer
 * ones at the end, and passes chat requests to a ChatModel created in the constructor. Requests
 * for the latest, newer or older messages are built from the view's task id and the student id.
 * The matching Suc or Fail callback then extends the list at its tail or head and tells the view.
 * Pushed messages arrive through receiveMsg or addMsg and are appended, and ChatMsgHelper is given
 * the newest message after forward loads.
 */
package com.xh.sign.stu.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.sign.common.bean.req.GroupMsgBean;
import com.xh.sign.common.bean.req.LatestMsgBean;
import com.xh.sign.common.bean.req.MsgBean;
import com.xh.sign.common.helper.ChatMsgHelper;
import com.xh.sign.common.interfaces.ChatModel;
import com.xh.sign.common.interfaces.IChatModel;
import com.xh.sign.common.interfaces.IChatPresenter;
import com.xh.sign.stu.ui.IStuChatView;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class StuChatPresenter extends XhBasePresenter<IStuChatView> implements IChatPresenter {
    /**
     * Holds the message history. History pages are inserted at index 0 and new or pushed messages
     * at the end, so the first entry is the oldest known and the last is the newest.
     */
    private List<ChatMsg> chatMsgList = new ArrayList<>();
    private IChatModel stuChatModel;

    public StuChatPresenter() {
        stuChatModel = new ChatModel(this);
    }

    /**
     * 师生通讯
     * 收到消息
     *
     * @param chatMsg
     */
    @Override
    public synchronized void receiveMsg(ChatMsg chatMsg) {
        // The message is stored even without a view. The view receives a one-element list holding
        // just this message, not the whole history.
        chatMsgList.add(chatMsg);
        if (mView != null) {
            ArrayList<ChatMsg> list = new ArrayList<>();
            list.add(chatMsg);
            mView.refreshAdapter(list);
        }
    }

    private long indexDif(ChatMsg chatMsg) {
        if (chatMsg == null || chatMsgList == null || chatMsgList.size() <= 0)
            return 1;
        // Gives the gap between an incoming message id and the newest stored one: incoming 105
        // against stored 102 gives 3. An empty list or a null message yields 1.
        long index = chatMsg.getMsgId() - chatMsgList.get(chatMsgList.size() - 1).getMsgId();
        HLog.d("xhhyj", "indexDif:" + index);
        return index;
    }

    private ChatMsg getLastChatMsg() {
        if (chatMsgList == null || chatMsgList.size() <= 0)
            return null;
        return chatMsgList.get(chatMsgList.size() - 1);
    }

    @Override
    public List<ChatMsg> getChatMsgs() {
        // Returns the live list, so changes made by the caller alter this presenter's history.
        return chatMsgList;
    }

    @Override
    public void stopService() {
        // Only the shared ChatMsgHelper state is cleared; chatMsgList keeps its messages.
        ChatMsgHelper.getInstance().clear();
    }

    /**
     * 发送消息
     *
     * @param text
     */
    @Override
    public void sendMsg(String text) {
        if (mView == null) {
            return;
        }

        // getMsgBean reads mView without its own check, so it relies on the null check above.
        MsgBean msgBean = getMsgBean(text);

        stuChatModel.sendMsg(msgBean);
    }

    //学生发送群消息成功
    @Override
    public void sendMsgSuc() {
        if (mView == null) {
            return;
        }
        mView.sendMsgSuc();
    }

    //学生发送群消息失败
    @Override
    public void sendMsgFail(int code, String msg, String tips) {
        if (mView == null) {
            return;
        }

        if (code == 431) { // 任务已删除
            mView.showTaskDeleted();
        } else if (code == 456) { // 签到结束
            mView.showSignFinish();
        } else {
            // Any other code is shown to the user as a toast with the code and message.
            ToastUtils.showShort("code: " + code + " msg: " + msg);
        }
    }

    /**
     * 获取最新消息
     */
    @Override
    public void getLatestMsg() {
        if (mView == null) {
            return;
        }
        // Asks for the 20 latest messages of the session named by the view's task id, for this
        // student.
        LatestMsgBean latestMsgBean = new LatestMsgBean(StudentClassRoomConfig.getInstance().getStudentId(), mView.getTaskId(), 20);
        stuChatModel.getLatestMsg(latestMsgBean);
    }

    @Override
    public void getLatestMsgSuc(List<ChatMsg> msgList) {
        if (msgList != null && msgList.size() > 0) {
            // The page is appended as is, and its last element is recorded in ChatMsgHelper as the
            // newest message. A null or empty result leaves both unchanged, but the view is still
            // told the load is complete.
            chatMsgList.addAll(msgList);
            ChatMsgHelper.getInstance().setLastChatMsg(msgList.get(msgList.size() - 1));
        }
        if (mView != null) {
            mView.getLatestComplete(msgList);
        }
    }

    @Override
    public void getLatestMsgFail(int code, String msg, String tips) {
        if (mView == null) {
            return;
        }
        // The shared handler gets a fallback that toasts the message and code. After that the view
        // is told the load is complete, with null.
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, tips, ()->{
            ToastUtils.showShort("msg: " + msg + " code: " + code);
        });
        if (mView != null) {
            mView.getLatestComplete(null);
        }
    }

    /**
     * 顺着获取消息
     */
    @Override
    public void getNewMsgFromId() {
        // With nothing loaded yet there is no id to page from, so the latest-messages request is
        // used instead.
        if (chatMsgList.size() == 0) {//未获取消息
            getLatestMsg();
            return;
        }
        GroupMsgBean groupMsgBean = new GroupMsgBean();
        // Pages from the newest stored id with forward set to false, asking for up to 20 messages.
        // The bean is built before the view check, but nothing is sent without a view.
        groupMsgBean.setForward(false);
        groupMsgBean.setMsgIdBegin(chatMsgList.get(chatMsgList.size() - 1).getMsgId());
        groupMsgBean.setMsgSize(20);
        if (mView == null) {
            return;
        }
        groupMsgBean.setSessionId(mView.getTaskId());
        groupMsgBean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
        stuChatModel.getNewMsgFromId(groupMsgBean);
    }

    @Override
    public void getNewMsgFromIdSuc(List<ChatMsg> msgList) {
        if (msgList != null && msgList.size() > 0) {
            chatMsgList.addAll(msgList);//添加到聊天记录的尾部
            ChatMsgHelper.getInstance().setLastChatMsg(msgList.get(msgList.size() - 1));
        }
        if (mView != null) {
            mView.getNewMsgFromIdComplete(msgList);
        }
    }

    @Override
    public void getNewMsgFromIdFail(int code, String msg, String tips) {
        if (mView == null) {
            return;
        }
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, tips, ()->{
            ToastUtils.showShort("msg: " + msg + " code: " + code);
        });
        if (mView != null) {
            mView.getNewMsgFromIdComplete(null);
        }
    }

    /**
     * 逆着获取信息
     */
    @Override
    public void getHistoryMsgFromId() {
        if (chatMsgList.size() == 0) {//未获取消息
            getLatestMsg();
            return;
        }

        GroupMsgBean groupMsgBean = new GroupMsgBean();
        groupMsgBean.setForward(true);
        // Pages from the oldest stored id with forward set to true, the opposite setting to
        // getNewMsgFromId.
        groupMsgBean.setMsgIdBegin(chatMsgList.get(0).getMsgId());
        groupMsgBean.setMsgSize(20);
        if (mView == null) {
            return;
        }
        groupMsgBean.setSessionId(mView.getTaskId());
        groupMsgBean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
        stuChatModel.getHistoryMsgFromId(groupMsgBean);
    }

    @Override
    public void getHistoryMsgFromIdSuc(List<ChatMsg> msgList) {
        if (msgList != null && msgList.size() > 0) {
            // Older messages go before the current first one. ChatMsgHelper's newest message is
            // left alone because the tail has not changed.
            chatMsgList.addAll(0, msgList);//添加到聊天记录的头部
        }

        if (mView != null) {
            mView.getHistoryMsgFromIdComplete(msgList);
        }
    }

    @Override
    public void getHistoryMsgFromIdFail(int code, String msg, String tips) {
        if (mView == null) {
            return;
        }
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, tips, ()->{
            ToastUtils.showShort("msg: " + msg + " code: " + code);
        });
        if (mView != null) {
            mView.getHistoryMsgFromIdComplete(null);
        }
    }

    @Override
    public void startChatService() {
    }

    @Override
    public void setSilent() {
        if (mView == null) {
            return;
        }
        mView.setSilent(false);
    }

    @Override
    public void addMsg(List<ChatMsg> msgList) {
        // Null or empty input returns before the refresh-running flag is reset, so that flag is
        // cleared only when messages were added.
        if (chatMsgList == null || msgList == null || msgList.size() <= 0) {
            return;
        }
        chatMsgList.addAll(msgList);
        if (mView != null) {
            mView.refreshAdapter(msgList);
        }
        ChatMsgHelper.getInstance().setRefreshRunning(false);
    }

    /**
     * Builds the outgoing message from the classroom config and the view. The sender name falls
     * back to a fixed default when the nickname is empty, and the view's session and desktop id
     * lists are attached.
     */
    private MsgBean getMsgBean(String text) {
        String className = StudentClassRoomConfig.getInstance().getStuClassName(); // 学生所在班级
        String studentName = StudentClassRoomConfig.getInstance().getNickName();
        if (TextUtils.isEmpty(studentName)) {
            studentName = "学生";
        }

        MsgBean msgBean = new MsgBean(text, 2,
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), mView.getTaskId(), StudentClassRoomConfig.getInstance().getStudentId(), studentName,
                StudentClassRoomConfig.getInstance().getClassRoomId(), className);
        msgBean.setSessionIds(mView.getSessionIds());
        msgBean.setDesktopIds(mView.getDesktopIds());
        return msgBean;
    }

    public boolean mViewIsNull() {
        return mView == null;
    }
}
