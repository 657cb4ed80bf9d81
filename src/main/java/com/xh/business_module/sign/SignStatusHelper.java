package com.xh.business_module.sign;

import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Whether a sign is going on on this device: doSign(true) when a sign screen shows a sign still
 * running, doSign(false) when that ends. While a sign goes on on the teacher client, the sign
 * messages coming over the relay are handed, on the main thread, to the in-process bus under the
 * keys the sign screens listen to: a student signed (401), a student's call quality (403), a
 * like (406), a new chat message (410); their data (JSON) goes as it is.
 */
public class SignStatusHelper {
    private static final int MSG_STU_SIGNED = 401;
    private static final int MSG_STU_VOLUME_QUALITY = 403;
    private static final int MSG_SIGN_LIKE = 406;
    private static final int MSG_CHAT_NEW = 410;

    private static final SignStatusHelper INSTANCE = new SignStatusHelper();

    public static SignStatusHelper getInstance() {
        return INSTANCE;
    }

    private SignStatusHelper() {
    }

    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mTeaSignMsgListener =
            new MessageHelperFromSimpleTeacher.OnMessageHandlerListener() {
                @Override
                public boolean onHandleMessage(SocketMessage socketMessage) {
                    final String key = keyOf(socketMessage.getType());
                    if (key == null) {
                        return false;
                    }
                    final String data = socketMessage.getData();
                    Utils.sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ContextMessage.sendMsg(key, data);
                        }
                    });
                    return true;
                }
            };

    public void doSign(boolean isSign) {
        if (!RoleJudgmentHelper.getInstance().isTeacherClient()) {
            return;
        }
        if (isSign) {
            MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mTeaSignMsgListener);
        } else {
            MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mTeaSignMsgListener);
        }
    }

    private static String keyOf(int type) {
        switch (type) {
            case MSG_STU_SIGNED:
                return "code_stu_report_sign_result_to_tea";
            case MSG_STU_VOLUME_QUALITY:
                return "code_stu_volume_quality";
            case MSG_SIGN_LIKE:
                return "action_photo_sign_like";
            case MSG_CHAT_NEW:
                return "action_code_online_new_msg";
            default:
                return null;
        }
    }
}
