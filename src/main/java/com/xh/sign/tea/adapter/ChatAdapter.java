/*
 * Binds chat messages to four row layouts chosen by each message's item type, then fills the name
 * label, bubble background and text. The constructor reads the current user id, whether this
 * client is the teacher's, and the classroom teacher id once. convert compares each message's
 * sender against those values to choose "老师", "我" or the sender's name, and the matching bubble
 * drawable.
 */
package com.xh.sign.tea.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign_module_new.R;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatMsg, BaseViewHolder> {
    private final int TYPE_TEXT_ME = 1;
    private final int TYPE_TEXT_OTHER = -1;
    private final int TYPE_SILENT = 2;
    private final int TYPE_STU_SIGN = 3;
    private final String xhUserId;
    private final boolean teacherClient;
    private final int teacherId;

    public ChatAdapter(List<ChatMsg> data) {
        super(data);
        // These values are read once per adapter, so every row it binds later uses the ids
        // captured here.
        xhUserId = XHApplication.getXHUserId();
        teacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        teacherId = ClassRoomConfig.getInstance().getUserId();
        // Each registered type maps a ChatMsg item type to the layout inflated for that row, so
        // message types must use one of these four values.
        addItemType(TYPE_TEXT_ME, R.layout.chat_item_me);
        addItemType(TYPE_TEXT_OTHER, R.layout.chat_item_other);
        addItemType(TYPE_SILENT, R.layout.chat_item_silent);
        addItemType(TYPE_STU_SIGN, R.layout.chat_item_sign);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMsg item) {
        int type = helper.getItemViewType();
        // Sign and silent rows only fill tvContent. For sign rows, the teacher client shows the
        // extend text and a student client shows the content.
        if (type == TYPE_STU_SIGN || type == TYPE_SILENT) {
            if (type == TYPE_STU_SIGN) {
                if (teacherClient) {
                    helper.setText(R.id.tvContent, item.getExtend());
                } else {
                    helper.setText(R.id.tvContent, item.getContent());
                }
            } else {
                helper.setText(R.id.tvContent, item.getContent());
            }
        } else {
            // This row is the current user's own message. If the sender id also equals the teacher
            // id, the teacher label and teacher bubble win over "我".
            if (xhUserId.equals(item.getFromId())) {
                if (isTeacher(item)) {
                    helper.setText(R.id.txt_name, "老师");
                    helper.setBackgroundRes(R.id.txt_content, R.drawable.bg_corner_chat_me_tea);
                } else {
                    helper.setText(R.id.txt_name, "我");
                    helper.setBackgroundRes(R.id.txt_content, R.drawable.bg_corner_chat_me);
                }
            } else {
                if (isTeacher(item)) {
                    helper.setText(R.id.txt_name, "老师");
                    helper.setBackgroundRes(R.id.txt_content, R.drawable.bg_corner_chat_other_tea);
                } else {
                    // Another student's name comes from extend on the teacher client and from
                    // nickname on a student client.
                    if (teacherClient) {
                        helper.setText(R.id.txt_name, item.getExtend());
                    } else {
                        helper.setText(R.id.txt_name, item.getNickname());
                    }
                    helper.setBackgroundRes(R.id.txt_content, R.drawable.bg_corner_chat_other);
                }
            }
            helper.setText(R.id.txt_content, item.getContent());
        }
    }


    private boolean isTeacher(ChatMsg chatMsg) {
        // Compares the sender id string with teacherId rendered in decimal, so teacherId 1024
        // matches "1024" but not "01024". A null fromId throws here.
        if (chatMsg.getFromId().equals(teacherId + "")) {
            return true;
        }
        return false;
    }
}
