/*
 * Keeps the teacher chat tab's messages in one in-memory list, sends requests through ChatModel,
 * and handles its success and failure callbacks by updating that list and the attached view. New
 * messages are appended at the end and history pages are inserted at the front, so the list's
 * first and last message ids are the anchors for paging. If the list is empty, both paging methods
 * fall back to a latest-messages fetch. The shared ChatMsgHelper records the last message of each
 * latest or new batch, and stopService clears it.
 */
package com.xh.sign.tea.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.sign.common.bean.req.GroupMsgBean;
import com.xh.sign.common.bean.req.LatestMsgBean;
import com.xh.sign.common.bean.req.MsgBean;
import com.xh.sign.common.helper.ChatMsgHelper;
import com.xh.sign.common.interfaces.ChatModel;
import com.xh.sign.common.interfaces.IChatPresenter;
import com.xh.sign.common.menu.BottomMenu;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign.tea.ui.ITeaChatTabView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：老师端聊天相关逻辑
 */
public class TeaChatTabPresenter extends XhBasePresenter<ITeaChatTabView> implements IChatPresenter {
    private BottomMenu bottomMenu = null;
    private ChatModel teaChatTabModel;
    /**
     * getChatMsgs hands out this same list object, so callers see later additions and insertions.
     */
    private List<ChatMsg> chatMsgList = new ArrayList<>();

    public TeaChatTabPresenter() {
        // The model gets this presenter so it can call back the matching Suc and Fail methods
        // below.
        teaChatTabModel = new ChatModel(this);
    }

    @Override
    public void startChatService() {
    }

    @Override
    public void receiveMsg(ChatMsg chatMsg) {
        // The message is stored even when no view is attached, so the paging anchor stays current;
        // only the view refresh is skipped.
        chatMsgList.add(chatMsg);
        if (mView != null) {
            // The view receives just the new message as a one-item list rather than the whole
            // history.
            List<ChatMsg> list = new ArrayList<>();
            list.add(chatMsg);
            mView.refreshAdapter(list);
        }
    }

    /**
     * 最后一条消息的id于收到msg的id差值
     * @param msg 收到的消息
     * @return 新消息之间的id差
     */
    private long indexDif(ChatMsg msg) {
        if (msg != null && chatMsgList != null && chatMsgList.size() > 0) {
            // For example, a last stored id of 100 and an incoming id of 103 give 3; with an empty
            // list the method returns 1.
            long index = msg.getMsgId() - getLastChatMsg().getMsgId();
            HLog.d("xhhyj", "indexDif:" + index);
            return index;
        }
        return 1;
    }

    private ChatMsg getLastChatMsg(){
        if (chatMsgList != null && chatMsgList.size() > 0) {
            return chatMsgList.get(chatMsgList.size() - 1);
        }
        return null;
    }

    @Override
    public List<ChatMsg> getChatMsgs() {
        return chatMsgList;
    }

    @Override
    public void stopService() {
        // Only the shared helper is cleared; chatMsgList keeps its contents.
        ChatMsgHelper.getInstance().clear();
    }

    @Override
    public void sendMsg(String msg) {
        if (mView != null) {
            // getMsgBean reads task and session data from mView, so it is built only after the
            // null check.
            MsgBean msgBean = getMsgBean(msg);
            teaChatTabModel.sendMsg(msgBean);
        }
    }

    @Override
    public void sendMsgSuc() {
        if (mView != null) {
            mView.sendMsgSuc();
        }
    }

    @Override
    public void sendMsgFail(int code, String message, String exMessage) {
        //456 时显示签到结束，否则弹出错误信息
        if(code==456){
            if (mView != null) {
                mView.showSignFinish();
            }
        }else{
            // Any code other than 456 produces a toast only; the view is not told of the failure.
            ToastUtils.showShort("code: "+code+" msg: "+message);
        }
    }

    private MsgBean getMsgBean(String msg) {
        String name = ClassRoomConfig.getInstance().getNickName();
        if (TextUtils.isEmpty(name)) {
            // This fallback name is used when the configured nickname is null or empty.
            name = "老师";
        }
        MsgBean msgBean = new MsgBean(msg, 2, ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                mView.getTaskId(), ClassRoomConfig.getInstance().getUserId(), name, ClassRoomConfig.getInstance().getClassRoomId());
        msgBean.setSessionIds(mView.getSessionIds());
        msgBean.setDesktopIds(mView.getDesktopIds());
        return msgBean;
    }

    @Override
    public void getLatestMsg() {
        if (mView != null) {
            LatestMsgBean latestMsgBean = new LatestMsgBean(
                    ClassRoomConfig.getInstance().getUserId(), mView.getTaskId(),
                    20);
            teaChatTabModel.getLatestMsg(latestMsgBean);
        }
    }

    @Override
    public void getLatestMsgSuc(List<ChatMsg> chatMsgs) {
        if (chatMsgs != null && chatMsgs.size() > 0) {
            chatMsgList.addAll(chatMsgs);
            ChatMsg lastMsg = chatMsgs.get(chatMsgs.size() - 1);
            // The helper stores the last element of this batch, not the last element of the whole
            // list.
            ChatMsgHelper.getInstance().setLastChatMsg(lastMsg);
        }
        if (mView != null) {
            // The view is notified even for a null or empty batch, so it can finish its loading
            // state either way.
            mView.getLatestComplete(chatMsgs);
        }
    }

    @Override
    public void getLatestMsgFail(int code, String message, String exMessage) {
        if (mView != null) {
            // The toast lambda is passed to doHandleError as its fallback action.
            HttpCallBackHandleHelper.getInstance().doHandleError(code, message, exMessage,
                    () -> ToastUtils.showShort("msg: " + message + " code: " + code));
            // Passing null tells the view that the fetch failed.
            mView.getLatestComplete(null);
        }
    }

    @Override
    public void getNewMsgFromId() {
        //如果队列为空，那么拉取最新消息，因此这里新拉取动作不进行，最新拉取负责获取
        if (chatMsgList.size() == 0) {
            getLatestMsg();
            return;
        }
        GroupMsgBean groupMsgBean = new GroupMsgBean();
        groupMsgBean.setForward(false);//true:从id开始拉取在前面的数据；false:拉取在id后面的数据
        // With forward set to false, the newest stored id marks where the next page starts.
        groupMsgBean.setMsgIdBegin(chatMsgList.get(chatMsgList.size()-1).getMsgId());
        groupMsgBean.setMsgSize(20);
        // When no view is attached, the bean is discarded and no request is sent.
        if (mView == null) {
            return;
        }
        groupMsgBean.setSessionId(mView.getTaskId());
        groupMsgBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        teaChatTabModel.getNewMsgFromId(groupMsgBean);
    }

    @Override
    public void getNewMsgFromIdSuc(List<ChatMsg> chatMsgs) {
        if (chatMsgs != null && chatMsgs.size() > 0) {
            chatMsgList.addAll(chatMsgs);
            ChatMsg lastMsg = chatMsgs.get(chatMsgs.size() - 1);
            ChatMsgHelper.getInstance().setLastChatMsg(lastMsg);
        }
        if (mView != null) {
            mView.getNewMsgFromIdComplete(chatMsgs);
        }
    }

    @Override
    public void getNewMsgFromIdFail(int code, String message, String exMessage) {
        if (mView != null) {
            HttpCallBackHandleHelper.getInstance().doHandleError(code, message, exMessage,
                    () -> ToastUtils.showShort("msg: " + message + " code: " + code));
            mView.getNewMsgFromIdComplete(null);
        }
    }

    @Override
    public void getHistoryMsgFromId() {
        if (chatMsgList.size() == 0) {
            getLatestMsg();
            return;
        }
        GroupMsgBean groupMsgBean = new GroupMsgBean();
        groupMsgBean.setForward(true);//true:从id开始拉取在前面的数据；false:拉取在id后面的数据
        // With forward set to true, the oldest stored id anchors the request for earlier messages.
        groupMsgBean.setMsgIdBegin(chatMsgList.get(0).getMsgId());
        groupMsgBean.setMsgSize(20);
        if (mView == null) {
            return;
        }
        groupMsgBean.setSessionId(mView.getTaskId());
        groupMsgBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        teaChatTabModel.getHistoryMsgFromId(groupMsgBean);
    }

    @Override
    public void getHistoryMsgFromIdSuc(List<ChatMsg> chatMsgs) {
        if (chatMsgs != null && chatMsgs.size() > 0) {
            // Inserting at index 0 keeps older messages ahead of newer ones; the helper's last
            // message is left unchanged.
            chatMsgList.addAll(0, chatMsgs);
        }
        if (mView != null) {
            mView.getHistoryMsgFromIdComplete(chatMsgs);
        }
    }

    @Override
    public void getHistoryMsgFromIdFail(int code, String message, String exMessage) {
        if (mView != null) {
            HttpCallBackHandleHelper.getInstance().doHandleError(code, message, exMessage,
                    () -> ToastUtils.showShort("msg: " + message + " code: " + code));
            mView.getHistoryMsgFromIdComplete(null);
        }
    }

    @Override
    public void addMsg(List<ChatMsg> chatMsgList) {
        // The parameter shadows the field, so this.chatMsgList is the stored list and chatMsgList
        // is the incoming batch.
        if (this.chatMsgList != null && chatMsgList != null && chatMsgList.size() > 0) {
            this.chatMsgList.addAll(chatMsgList);
            if (mView != null) {
                mView.refreshAdapter(chatMsgList);
            }
            // The helper's refresh flag is reset only after a non-empty batch has been appended.
            ChatMsgHelper.getInstance().setRefreshRunning(false);
        }
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void setSilent() {

    }
}
