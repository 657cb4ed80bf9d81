package com.xh.moduleconfig.question;

/**
 * Hears the teacher's question messages (ITeaQuestionManager): a message of the given id arrived.
 */
public interface OnMessageListener {
    void onMessage(int messageId);
}
