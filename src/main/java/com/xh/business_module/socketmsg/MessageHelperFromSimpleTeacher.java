package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the messages that come from the teacher (over the relay, or made locally by the student
 * managers) to its listeners in the order they were added, until one reports it handled the
 * message. Listeners are called on the thread that delivers the message.
 */
public class MessageHelperFromSimpleTeacher {

    private static final MessageHelperFromSimpleTeacher INSTANCE = new MessageHelperFromSimpleTeacher();

    private final List<OnMessageHandlerListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageHelperFromSimpleTeacher getInstance() {
        return INSTANCE;
    }

    protected MessageHelperFromSimpleTeacher() {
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
