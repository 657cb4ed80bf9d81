package com.xh.business_module.socketmsg;

/**
 * A second chain like MessageHelperFromSimpleTeacher, with listeners of its own: it gets the
 * relay's messages that MessageHelperFromSimpleTeacher's listeners left unhandled, and the messages
 * the student managers make locally.
 */
public class MessageHandleForWwzHelper extends MessageHelperFromSimpleTeacher {

    private static final MessageHandleForWwzHelper INSTANCE = new MessageHandleForWwzHelper();

    public static MessageHandleForWwzHelper getInstance() {
        return INSTANCE;
    }

    private MessageHandleForWwzHelper() {
    }
}
