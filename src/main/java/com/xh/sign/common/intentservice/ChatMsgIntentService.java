/*
 * Each notice goes from onHandleIntent to dealNewMsg, which drops it or compares its msgId with
 * the newest message held in ChatMsgHelper. A message that directly follows the newest one is
 * posted at once; after a gap, fetchAfter requests the newer messages for the caller's role. When
 * the reply arrives, finishFetch either fetches again or clears the running flag. The running flag
 * and the static pending id and task are read and set together under the class lock.
 */
package com.xh.sign.common.intentservice;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.bean.req.GroupMsgBean;
import com.xh.sign.common.helper.ChatMsgHelper;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign.tea.bean.ResChatMsgBean;

import java.util.List;

/**
 * Takes the notices of new chat messages (msg_deal_type 101: chat_msg_service holds the message,
 * chat_msg_taskid the open chat's task) off the main thread. A message that follows the newest
 * one shown goes to the chat as "chat_msg_deal"; after a gap the messages since the newest one
 * are fetched and go as "get_group_msg_result", then "get_group_msg_complete" (false), or
 * "get_group_msg_fail" with the reply. Messages already shown are dropped.
 */
public class ChatMsgIntentService extends IntentService {
    /**
     * Also names the IntentService worker thread through super(TAG).
     */
    private static final String TAG = "ChatMsgIntentService";
    /**
     * The only msg_deal_type value that onHandleIntent acts on.
     */
    public static final int DEAL_NEW_MSG = 101;
    /**
     * Each fetch asks for at most 20 messages after the newest one known.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Highest msgId seen while a fetch was running, for sPendingTaskId; read and written only
     * under the class lock.
     */
    private static long sPendingMsgId;
    /**
     * Task of the pending notice; finishFetch sets it back to null once it has read it.
     */
    private static String sPendingTaskId;

    public ChatMsgIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getIntExtra("msg_deal_type", 0) != DEAL_NEW_MSG) {
            return;
        }
        dealNewMsg(intent.getStringExtra("chat_msg_service"), intent.getStringExtra("chat_msg_taskid"));
    }

    private void dealNewMsg(String json, String taskId) {
        ChatMsg msg = GsonUtil.fromJson(ChatMsg.class, json);
        // Unparsable JSON, or a message whose session isn't the open chat's task, is dropped.
        if (msg == null || !TextUtils.equals(msg.getSessionId(), taskId)) {
            HLog.d(TAG, "不是当前聊天的消息: " + json);
            return;
        }
        ChatMsgHelper helper = ChatMsgHelper.getInstance();
        ChatMsg last = helper.getLastChatMsg();
        // Duplicates and older messages are dropped: with 10 as the newest, msgId 9 or 10 returns
        // here.
        if (last != null && msg.getMsgId() <= last.getMsgId()) {
            return;
        }
        // With 10 as the newest, msgId 11 is shown directly; when nothing is held yet, any message
        // is taken as the start.
        if (last == null || msg.getMsgId() - last.getMsgId() == 1) {
            helper.setLastChatMsg(msg);
            post("chat_msg_deal", msg);
            return;
        }
        synchronized (ChatMsgIntentService.class) {
            if (helper.isChatMsgServiceRunning()) {
                // the running fetch brings it, or a fetch after it does
                sPendingMsgId = TextUtils.equals(sPendingTaskId, taskId)
                        ? Math.max(sPendingMsgId, msg.getMsgId()) : msg.getMsgId();
                sPendingTaskId = taskId;
                return;
            }
            // The flag is set inside the lock, so a second gapped notice records itself as pending
            // instead of starting a parallel fetch.
            helper.setRefreshRunning(true);
        }
        // With 10 as the newest and msgId 14 arriving, this fetch asks for the messages after 10.
        fetchAfter(last.getMsgId(), taskId);
    }

    private void finishFetch(boolean again, String taskId) {
        ChatMsg last;
        String task;
        synchronized (ChatMsgIntentService.class) {
            ChatMsgHelper helper = ChatMsgHelper.getInstance();
            last = helper.getLastChatMsg();
            task = sPendingTaskId;
            sPendingTaskId = null;
            // Stops on a failed fetch, on no pending notice or one for another task, or when the
            // pending id is already covered. With 30 now the newest, pending 25 stops; pending 35
            // fetches after 30.
            if (!again || !TextUtils.equals(task, taskId) || last == null || sPendingMsgId <= last.getMsgId()) {
                helper.setRefreshRunning(false);
                return;
            }
        }
        // The running flag stays true across this follow-up fetch, so notices keep being recorded
        // as pending.
        fetchAfter(last.getMsgId(), task);
    }

    private void fetchAfter(long msgId, String taskId) {
        GroupMsgBean bean = new GroupMsgBean();
        bean.setForward(false);
        bean.setMsgIdBegin(msgId);
        bean.setMsgSize(PAGE_SIZE);
        bean.setSessionId(taskId);
        // The user id and desktop come from the teacher or the student classroom config, according
        // to the client's role.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            bean.setUserId(ClassRoomConfig.getInstance().getUserId());
            bean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            bean.setUserType("teacher");
        } else {
            bean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
            bean.setDesktopId(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
            bean.setUserType("student");
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v4/group/message", bean,
                new BaseRequestCallBack<ResChatMsgBean>() {
                    @Override
                    public void successCallBack(ResChatMsgBean res) {
                        // Only code 200 counts as data; any other reply is sent as
                        // get_group_msg_fail, and finishFetch(true) still runs after it.
                        if (res != null && res.getCode() == 200) {
                            List<ChatMsg> data = res.getData();
                            if (data != null && data.size() > 0) {
                                // The list's last element becomes the newest known message, so
                                // later gaps are measured from it.
                                ChatMsgHelper.getInstance().setLastChatMsg(data.get(data.size() - 1));
                            }
                            // Sent even when data is null or empty.
                            ContextMessage.sendMsg("get_group_msg_result", data);
                            ContextMessage.sendMsg("get_group_msg_complete", false);
                        } else {
                            ContextMessage.sendMsg("get_group_msg_fail", res);
                        }
                        finishFetch(true, taskId);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "获取新消息失败: code: " + code + " msg: " + msg);
                        finishFetch(false, taskId);
                        // msg goes through toJsonStr so that quotes inside it keep the built JSON
                        // valid.
                        ContextMessage.sendMsg("get_group_msg_fail", GsonUtil.fromJson(BaseResBean.class,
                                "{\"code\":" + code + ",\"msg\":" + GsonUtil.toJsonStr(msg) + "}"));
                    }
                });
    }

    /**
     * Sends the message from Utils.sHandler's thread rather than the worker thread.
     */
    private static void post(final String key, final Object data) {
        Utils.sHandler.post(new Runnable() {
            @Override
            public void run() {
                ContextMessage.sendMsg(key, data);
            }
        });
    }
}
