/*
 * Shows a sign task's group chat to the student and hosts the signed list as a child fragment.
 * StuChatPresenter does the loading and sending and answers through the IStuChatView methods.
 * getBundleData reads the arguments before initView, which applies the finished and silenced
 * states, adds the list and asks for the latest messages. Pull to refresh puts older messages at
 * the top, while latest and new ones are appended and scrolled to. Pushed events arrive as keyed
 * messages in onMsgEvent: silence switches, raw online messages handed to ChatMsgIntentService,
 * and that service's results passed on to the presenter.
 */
package com.xh.sign.stu.ui.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.intentservice.ChatMsgIntentService;
import com.xh.sign.stu.presenter.impl.StuChatPresenter;
import com.xh.sign.stu.ui.IStuChatView;
import com.xh.sign.tea.adapter.ChatAdapter;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign_module_new.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's screen once signed: the list of the signed students (StuSignTabFragment) beside
 * the sign task's group chat. Arguments: taskId, isFinish, isSilent, isCamera, classRoomMode and
 * parent_task_id. A finished sign shows the chat read only; while the teacher silences the chat
 * the student cannot send.
 */
public class StuSignChatFragment extends BaseFragment<IStuChatView, StuChatPresenter>
        implements IStuChatView, View.OnClickListener {
    private static final String TAG = StuSignChatFragment.class.getSimpleName();

    private String mTaskId;
    /**
     * The id that the teacher's silence messages are matched against in onMsgEvent, rather than
     * mTaskId.
     */
    private String parentTaskId;
    /**
     * 1 once the sign has ended: the send row is hidden, silence changes leave the screen alone
     * and the waiting hint never shows.
     */
    private int isFinish;
    /**
     * 1 while silenced; changeSilent keeps it current even before the views exist.
     */
    private int isSilent;
    private boolean isCamera;
    private int classRoomMode;
    /**
     * Each list gets one entry in getBundleData, so sessionIds and deskTopIds stay matched index
     * by index.
     */
    private final ArrayList<String> sessionIds = new ArrayList<>();
    private final ArrayList<String> deskTopIds = new ArrayList<>();

    private RecyclerView chatDetail;
    private ChatAdapter chatAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView waitHint;
    private TextView silentHint;
    private View llSend;
    private EditText msgInput;
    private View tvSend;

    @Override
    protected int layoutId() {
        return R.layout.fragment_stu_sign_chat_layout;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            parentTaskId = bundle.getString("parent_task_id");
            isFinish = bundle.getInt("isFinish");
            isSilent = bundle.getInt("isSilent");
            isCamera = bundle.getBoolean("isCamera", false);
            classRoomMode = bundle.getInt("classRoomMode", 0);
        }
        // The task id is added even when there are no arguments, in which case it is null; the
        // desktop is whichever is current when the arguments are read.
        sessionIds.add(mTaskId);
        deskTopIds.add(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
    }

    @Override
    public StuChatPresenter initPresenter() {
        return new StuChatPresenter();
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = generateFindViewById(R.id.stu_chat_refresh);
        chatDetail = generateFindViewById(R.id.stu_chat_rv);
        waitHint = generateFindViewById(R.id.stu_chat_wait_hint);
        silentHint = generateFindViewById(R.id.stu_chat_silent_hint);
        llSend = generateFindViewById(R.id.stu_chat_send_ll);
        msgInput = generateFindViewById(R.id.stu_chat_input);
        tvSend = generateFindViewById(R.id.stu_chat_send);

        chatDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        chatAdapter = new ChatAdapter(null);
        chatDetail.setAdapter(chatAdapter);
        // Pull to refresh asks for older messages; the spinner is stopped in
        // getHistoryMsgFromIdComplete or getLatestComplete.
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.getHistoryMsgFromId());
        tvSend.setOnClickListener(this);
        llSend.setVisibility(isFinish == 1 ? View.GONE : View.VISIBLE);
        // Runs after the views are found, so the silence state stored earlier reaches them; before
        // this, changeSilent returns early because silentHint is still null.
        changeSilent(isSilent == 1);
        addSignListFragment();
        showHint();
        // The answer arrives in getLatestComplete, which appends it and scrolls to the bottom.
        presenter.getLatestMsg();
    }

    /**
     * The signed list, below in the same screen.
     */
    private void addSignListFragment() {
        StuSignTabFragment signTabFragment = new StuSignTabFragment();
        Bundle arg = new Bundle();
        arg.putString("taskId", mTaskId);
        arg.putInt("isFinish", isFinish);
        arg.putBoolean("isCamera", isCamera);
        arg.putInt("classRoomMode", classRoomMode);
        signTabFragment.setArguments(arg);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_stu_sign_list, signTabFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The teacher silenced the chat (true) or opened it again.
     */
    public void changeSilent(boolean silent) {
        // Stored before the early return, so the state survives until initView and is still
        // recorded for a finished sign whose screen stays unchanged.
        isSilent = silent ? 1 : 0;
        if (silentHint == null || isFinish == 1) {
            return;
        }
        silentHint.setVisibility(silent ? View.VISIBLE : View.GONE);
        msgInput.setEnabled(!silent);
        tvSend.setEnabled(!silent);
    }

    @Override
    public void setSilent(boolean canSend) {
        // canSend is the opposite of silent: setSilent(false) silences the chat.
        changeSilent(!canSend);
    }

    @Override
    public void onClick(View v) {
        // Taps that the quick-click check intercepts are dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (v.getId() == R.id.stu_chat_send) {
            String msg = msgInput.getText().toString();
            // Text that is only whitespace counts as empty: the box is cleared and nothing is
            // sent. Otherwise the untrimmed text goes out and stays in the box until sendMsgSuc.
            if (TextUtils.isEmpty(msg.trim())) {
                ToastUtils.showShort("不能发送空消息");
                msgInput.setText("");
                return;
            }
            presenter.sendMsg(msg);
        }
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);
        // Every branch casts value, so a value of the wrong type lands in the catch and is only
        // logged.
        try {
            switch (key) {
                case "code_tea_silent":
                case "code_tea_silent_off":
                    // the teacher's message names its sign task
                    if (TextUtils.equals((String) value, parentTaskId)) {
                        // code_tea_silent silences the chat and code_tea_silent_off opens it.
                        changeSilent("code_tea_silent".equals(key));
                    }
                    break;
                case "action_code_online_new_msg": {
                    Context context = getContext();
                    // The raw pushed string goes to ChatMsgIntentService together with this task's
                    // id; the parsed message comes back under chat_msg_deal.
                    Intent chatService = new Intent(context, ChatMsgIntentService.class);
                    chatService.putExtra("msg_deal_type", ChatMsgIntentService.DEAL_NEW_MSG);
                    chatService.putExtra("chat_msg_service", (String) value);
                    chatService.putExtra("chat_msg_taskid", mTaskId);
                    context.startService(chatService);
                    break;
                }
                case "chat_msg_deal":
                    presenter.receiveMsg((ChatMsg) value);
                    break;
                case "get_group_msg_result": {
                    @SuppressWarnings("unchecked")
                    List<ChatMsg> results = (List<ChatMsg>) value;
                    // A batch from the service is handed to the presenter; get_group_msg_complete
                    // then scrolls to the bottom.
                    presenter.addMsg(results);
                    break;
                }
                case "get_group_msg_complete":
                    scrollBottom();
                    break;
                case "get_group_msg_fail": {
                    BaseResBean res = (BaseResBean) value;
                    if (res != null) {
                        // A null result shows no toast.
                        ToastUtils.showShort("获取最新消息失败: code: " + res.getCode() + " msg: " + res.getMsg());
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d(TAG, "接受消息异常！ " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's service when the fragment goes away.
        presenter.stopService();
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public ArrayList<String> getSessionIds() {
        return sessionIds;
    }

    @Override
    public ArrayList<String> getDesktopIds() {
        return deskTopIds;
    }

    @Override
    public void sendMsgSuc() {
        // Only a successful send clears the input, so the text of a failed send stays in the box.
        msgInput.setText("");
    }

    @Override
    public void refreshAdapter(List<ChatMsg> chatMsgs) {
        chatAdapter.addData(chatMsgs);
        showHint();
        scrollBottom();
    }

    @Override
    public void getLatestComplete(List<ChatMsg> history) {
        // A null or empty page adds nothing, but the spinner is still stopped.
        if (!Utils.isListEmpty(history)) {
            chatAdapter.addData(history);
            scrollBottom();
            showHint();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getHistoryMsgFromIdComplete(List<ChatMsg> history) {
        if (!Utils.isListEmpty(history)) {
            // Older messages go in front of the shown ones and the list jumps to the top; for
            // example, 20 older messages before 10 shown give 30 rows, oldest first.
            chatAdapter.addData(0, history);
            chatDetail.scrollToPosition(0);
            showHint();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getNewMsgFromIdComplete(List<ChatMsg> newMsg) {
        // Appends without touching the spinner, since new messages do not come from a pull to
        // refresh.
        if (!Utils.isListEmpty(newMsg)) {
            chatAdapter.addData(newMsg);
            scrollBottom();
            showHint();
        }
    }

    @Override
    public void showTaskDeleted() {
        // Leaves the handling of a deleted task to the hosting sign activity, when there is one.
        BaseStuSignActivity activity = (BaseStuSignActivity) getActivity();
        if (activity != null) {
            activity.showTaskDeleted();
        }
    }

    @Override
    public void showSignFinish() {
        // The dialog's button finishes the hosting activity if it still exists.
        SingleBtnDialogHelper.getInstance().setContentSize(24)
                .setMsgContent("<font color='#3A3A3A'>签到已结束</font>")
                .setSecButtonText("<font color='#666666'>我知道了</font>")
                .setCallBackListener(() -> {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }).show(false);
    }

    private void scrollBottom() {
        // For example, 5 rows scroll to position 4; with no rows there is nothing to scroll to, so
        // nothing happens.
        int size = chatAdapter.getItemCount();
        if (size > 0) {
            chatDetail.scrollToPosition(size - 1);
        }
    }

    /**
     * With no message yet: "waiting for the class to speak" while the sign runs.
     */
    private void showHint() {
        // Shown only while the list is empty and the sign runs; an ended sign with no messages
        // shows no hint.
        waitHint.setVisibility(chatAdapter.getItemCount() == 0 && isFinish == 0 ? View.VISIBLE : View.GONE);
    }
}
