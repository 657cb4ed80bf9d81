package com.xh.sign.tea.ui.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.helper.ChatMsgHelper;
import com.xh.sign.common.intentservice.ChatMsgIntentService;
import com.xh.sign.tea.adapter.ChatAdapter;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign.tea.presenter.impl.TeaChatTabPresenter;
import com.xh.sign.tea.ui.ITeaChatTabView;
import com.xh.sign_module_new.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description：聊天Fragment
 */
public class TeaChatTabFragment extends BaseFragment<ITeaChatTabView, TeaChatTabPresenter>
        implements ITeaChatTabView, View.OnClickListener {
    /**
     * Messages are listed oldest first: history is prepended at index 0 and new messages are
     * appended at the end.
     */
    private RecyclerView chatDetail;
    private ChatAdapter teaChatAdapter;
    private TextView chatDown;
    private View tvSend;
    private View emptyView;
    private EditText msgInput;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View llSend;
    private String mTaskId;
    /**
     * Keys become extra deskTopIds entries and values become the matching sessionIds entries.
     */
    private HashMap<String, String> childTaskMap;//桌面ID和taskid的map（子任务）
    /**
     * Both lists are filled together, so the same index pairs a desktop with its session. Index 0
     * is always the main task and the begun classroom's desktop. Both stay null when no arguments
     * were passed.
     */
    private ArrayList<String> sessionIds, deskTopIds;
    private TextView txtBottom, txtWait;
    /**
     * Counts refreshAdapter calls made while the user is away from the bottom, not individual
     * messages.
     */
    private int unShowMsgCount = 0;
    private int isFinish;
    private int isSilent;//是否禁言
    private boolean isDragBottom = false;

    @Override
    protected int layoutId() {
        return R.layout.fragment_tea_chat_tab_layout;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            isFinish = bundle.getInt("isFinish");
            isSilent = bundle.getInt("isSilent");
            String childTaskJson = bundle.getString("childTaskMap");
            sessionIds = new ArrayList<>();
            sessionIds.add(mTaskId);
            deskTopIds = new ArrayList<>();
            deskTopIds.add(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            if (!TextUtils.isEmpty(childTaskJson)) {
                childTaskMap = GsonUtil.fromJson(HashMap.class, childTaskJson);
                if (childTaskMap != null && childTaskMap.size() > 0) {
                    // Each key and its value are added in the same pass, which keeps the two lists
                    // aligned.
                    for (String key : childTaskMap.keySet()) {
                        deskTopIds.add(key);
                        sessionIds.add(childTaskMap.get(key));
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        chatDetail = (RecyclerView) generateFindViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        chatDetail.setLayoutManager(linearLayoutManager);
        txtBottom = (TextView) generateFindViewById(R.id.txt_bottom);
        chatDown = (TextView) generateFindViewById(R.id.chat_down);
        llSend = generateFindViewById(R.id.ll_send);
        tvSend = generateFindViewById(R.id.txt_send);
        msgInput = (EditText) generateFindViewById(R.id.et_msg_input);
        emptyView = generateFindViewById(R.id.tv_empty);
        chatDown.setOnClickListener(this);
        txtWait = (TextView) generateFindViewById(R.id.wait_hint);
        // swipeRefreshLayout must be found before initData, because initListener sets its refresh
        // listener without a null check.
        swipeRefreshLayout = (SwipeRefreshLayout) generateFindViewById(R.id.swipe_refresh);
        initData();
        if (isFinish == 1) {
            llSend.setVisibility(View.GONE);
        } else {
            llSend.setVisibility(View.VISIBLE);
        }
        tvSend.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stopService();
    }

    /**
     * Whitespace-only text is rejected and the box is cleared. Valid text stays in the box until
     * sendMsgSuc clears it.
     */
    private void sendMsg() {
        if (msgInput != null) {
            String msg = msgInput.getText().toString();
            if (!TextUtils.isEmpty(msg.trim())) {
                presenter.sendMsg(msg);
            } else {
                ToastUtils.showShort("不能发送空消息");
                msgInput.setText("");
            }
        }
    }

    @Override
    public void sendMsgSuc() {
        if (msgInput != null) {
            msgInput.setText("");
        }
    }

    @Override
    public ArrayList<String> getSessionIds() {
        return sessionIds;
    }

    @Override
    public ArrayList<String> getDesktopIds() {
        return deskTopIds;
    }

    private void initData() {
        teaChatAdapter = new ChatAdapter(null);
        chatDetail.setAdapter(teaChatAdapter);
        showUnread();
        showHint();
        presenter.getLatestMsg();
        initListener();//初始化其他监听
    }

    private void initListener() {
        // Reaching the bottom only counts after a user drag settles, so programmatic scrolls never
        // reset the unread badge or trigger a fetch.
        chatDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isDragBottom) {
                    // canScrollVertically(1) is false when the list cannot move further down,
                    // meaning the last item is fully shown.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        isDragBottom = false;
                        unShowMsgCount = 0;
                        showUnread();
                        // If the chat service is already running, the fetch is skipped and the
                        // service is left to deliver messages.
                        if (ChatMsgHelper.getInstance().isChatMsgServiceRunning()) {
                            return;
                        }
                        presenter.getNewMsgFromId();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragBottom = true;
                }
            }
        });
        //设置禁用loadMore
        teaChatAdapter.setEnableLoadMore(false);
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.getHistoryMsgFromId());
    }

    @Override
    public void onMsgEvent(String key, Object result) {
        super.onMsgEvent(key, result);
        // The casts below throw on a payload of the wrong type. The catch logs the error and the
        // event is dropped.
        try {
            if ("chat_msg_deal".equals(key)) {
                presenter.receiveMsg((ChatMsg) result);
                return;
            }
            if ("code_tea_silent".equals(key)) {
                return;
            }
            if ("code_tea_silent_off".equals(key)) {
                return;
            }
            if ("get_group_msg_complete".equals(key)) {
                // true ends a pull-to-refresh at the top; false ends a load at the bottom.
                boolean isLatest = (boolean) result;
                if (isLatest) {
                    scrollTop();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    scrollBottom();
                    if (teaChatAdapter != null) {
                        teaChatAdapter.loadMoreComplete();
                    }
                }
                return;
            }
            if ("get_group_msg_fail".equals(key)) {
                BaseResBean baseResBean = (BaseResBean) result;
                if (baseResBean != null) {
                    showToast("获取最新消息失败: code: " + baseResBean.getCode() + " msg: " + baseResBean.getMsg());
                }
                return;
            }
            if ("action_code_online_new_msg".equals(key)) {
                // If the fragment is detached, getContext() returns null and startService throws
                // into the catch below.
                Context mContext = getContext();
                Intent chatService = new Intent(mContext, ChatMsgIntentService.class);
                chatService.putExtra("msg_deal_type", 101);
                chatService.putExtra("chat_msg_service", (String) result);
                chatService.putExtra("chat_msg_taskid", mTaskId);
                mContext.startService(chatService);
                return;
            }
            if ("get_group_msg_result".equals(key)) {
                @SuppressWarnings("unchecked")
                List<ChatMsg> results = (List<ChatMsg>) result;
                presenter.addMsg(results);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }
    }

    private void scrollBottom() {
        if (teaChatAdapter != null && chatDetail != null) {
            int size = teaChatAdapter.getItemCount();
            if (size > 0) {
                chatDetail.scrollToPosition(size - 1);
            }
        }
        // Runs even when the list is empty, so the unread badge is always cleared.
        unShowMsgCount = 0;
        showUnread();
    }

    private void scrollTop() {
        if (teaChatAdapter != null && chatDetail != null) {
            chatDetail.scrollToPosition(0);
        }
    }

    @Override
    public TeaChatTabPresenter initPresenter() {
        return new TeaChatTabPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share one quick-click throttle, so a fast tap on either is dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (id == R.id.chat_down) {
            scrollBottom();
            chatDown.setVisibility(View.GONE);
        } else if (id == R.id.txt_send) {
            sendMsg();
        }
    }

    @Override
    public View getBottomView() {
        return llSend;
    }

    @Override
    public TextView getBottomTextView() {
        return txtBottom;
    }

    @Override
    public void refreshAdapter(List<ChatMsg> chatMsgs) {
        if (teaChatAdapter != null) {
            teaChatAdapter.addData(chatMsgs);
            showHint();
            // Checked after addData, so the item count already includes the new messages.
            if (isBottom()) {
                scrollBottom();
            } else {
                unShowMsgCount++;
                showUnread();
            }
        }
    }

    @Override
    public void refreshAdapterTop() {
        //放到头部
        if (teaChatAdapter != null) {
            teaChatAdapter.notifyDataSetChanged();
            showHint();
        }
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public void getLatestComplete(List<ChatMsg> history) {
        if (teaChatAdapter != null && !Utils.isListEmpty(history)) {
            teaChatAdapter.addData(history);
            scrollBottom();
            showHint();
        }
        // Refreshing stops even when nothing was returned, so the spinner cannot stay stuck.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void getHistoryMsgFromIdComplete(List<ChatMsg> history) {
        if (teaChatAdapter != null && !Utils.isListEmpty(history)) {
            // Older messages go in before the current first item, and the list jumps to the top to
            // show them.
            teaChatAdapter.addData(0, history);
            scrollTop();
            showHint();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);//刷新加载新完成
        }
    }

    @Override
    public void getNewMsgFromIdComplete(List<ChatMsg> newMsg) {
        if (teaChatAdapter != null && !Utils.isListEmpty(newMsg)) {
            teaChatAdapter.addData(newMsg);
            scrollBottom();
            showHint();
        }
    }

    private void showHint() {
        if (teaChatAdapter != null) {
            if (teaChatAdapter.getItemCount() > 0) {
                if (txtWait != null) {
                    txtWait.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (txtWait != null && emptyView != null) {
                    // With an empty list, isFinish 0 shows the waiting hint and any other value
                    // shows the empty view. Nothing changes if either view is missing.
                    if (isFinish == 0) {
                        txtWait.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        txtWait.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void showUnread() {
        if (unShowMsgCount > 0) {
            if (chatDown != null) {
                chatDown.setVisibility(View.VISIBLE);
                // The text is also set when hidden, so the badge never shows a stale count when it
                // reappears.
                chatDown.setText(unShowMsgCount + "条新内容");
            }
        } else {
            if (chatDown != null) {
                chatDown.setVisibility(View.GONE);
                chatDown.setText(unShowMsgCount + "条新内容");
            }
        }
    }

    /**
     * Near the bottom means the last visible position is within two items of the end. For example,
     * with 10 items a last visible position of 8 qualifies but 7 does not. With an empty list,
     * findLastVisibleItemPosition gives -1, which still passes the check.
     */
    private boolean isBottom() {
        try {
            boolean isBottom = false;
            if (chatDetail != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatDetail.getLayoutManager();
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // If the adapter is missing, the threshold becomes -3, so any position counts as
                // the bottom.
                int childCount = -1;
                if (teaChatAdapter != null) {
                    childCount = teaChatAdapter.getItemCount();
                }
                if (lastItemPosition >= childCount - 2) {
                    isBottom = true;
                }
            }
            return isBottom;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void showSignFinish() {
        // The only button closes the hosting activity. The dialog is shown with show(false).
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

    private boolean isTop() {
        try {
            boolean isTop = false;
            if (chatDetail != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatDetail.getLayoutManager();
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition <= 0) {
                    isTop = true;
                }
            }
            return isTop;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
