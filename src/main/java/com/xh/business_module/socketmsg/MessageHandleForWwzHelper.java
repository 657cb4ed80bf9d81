package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands on the relay's messages that MessageHelperFromSimpleTeacher's listeners left unhandled,
 * and the messages the student managers make locally, to its listeners in the order they were
 * added, until one reports it handled the message. Listeners are called on the thread that
 * delivers the message.
 */
public class MessageHandleForWwzHelper {

    private static final MessageHandleForWwzHelper INSTANCE = new MessageHandleForWwzHelper();

    private final List<OnMessageHandlerListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageHandleForWwzHelper getInstance() {
        return INSTANCE;
    }

    private MessageHandleForWwzHelper() {
    }

    public void addOnMessageHandlerListener(OnMessageHandlerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMessageHandlerListener(OnMessageHandlerListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return whether a listener handled the message
     */
    public boolean doHandleMsg(SocketMessage socketMessage) {
        for (OnMessageHandlerListener listener : listeners) {
            if (listener.onHandleMessage(socketMessage)) {
                return true;
            }
        }
        return false;
    }

    public interface OnMessageHandlerListener {
        /**
         * @return true when the message was handled and goes no further
         */
        boolean onHandleMessage(SocketMessage socketMessage);
    }
}
