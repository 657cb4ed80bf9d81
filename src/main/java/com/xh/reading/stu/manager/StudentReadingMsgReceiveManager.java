/*
 * One message listener is registered with both MessageHelperFromSimpleTeacher and
 * MessageHandleForWwzHelper by init and taken off both by clearAll. For type 615 it parses the
 * data into SynReadingStatusBean on the calling thread and posts handleReadingStatus to the main
 * thread; isStuStartSyn, set from outside, appears only in the log line.
 */
package com.xh.reading.stu.manager;

import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewUtils;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * The student's receiver of the reading's status messages (615): the teacher's, over the relay,
 * and those the student side makes for itself (ReadingStuSendHelper, through
 * MessageHandleForWwzHelper). Each goes to StuReadingManager on the main thread.
 */
public class StudentReadingMsgReceiveManager {

    private static final String TAG = "StudentReadingMsgReceiveManager";

    private static StudentReadingMsgReceiveManager instance;

    /** Whether the teacher's synchronous playing has started. */
    private boolean isStuStartSyn;

    /**
     * Created on the first call, with no lock around the check.
     */
    public static StudentReadingMsgReceiveManager getInstance() {
        if (instance == null) {
            instance = new StudentReadingMsgReceiveManager();
        }
        return instance;
    }

    private StudentReadingMsgReceiveManager() {
    }

    public void init() {
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    public void clearAll() {
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    public void setStuStartSyn(boolean isStuStartSyn) {
        this.isStuStartSyn = isStuStartSyn;
    }

    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        // false for every other type; true for every 615, whether or not its data parses.
        if (socketMessage.getType() != 615) {
            return false;
        }
        SynReadingStatusBean bean = GsonUtil.fromJson(SynReadingStatusBean.class, socketMessage.getData());
        HLog.d(TAG, "研读消息: " + bean + " isStuStartSyn: " + isStuStartSyn);
        // When parsing gives null, the message is logged and nothing reaches StuReadingManager.
        if (bean != null) {
            // Posted rather than called directly, so StuReadingManager runs on the main thread
            // whatever thread the message arrived on.
            ViewUtils.runOnMain(() -> StuReadingManager.getInstance().handleReadingStatus(bean));
        }
        return true;
    };
}
