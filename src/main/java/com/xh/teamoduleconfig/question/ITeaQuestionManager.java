/*
 * Holds one shared instance, created lazily through a nested holder class. Its question-related
 * methods have empty bodies, and the message count it reports is always 0. Callers can therefore
 * run the whole init, listen, enter, exit and clear sequence without side effects.
 */
package com.xh.teamoduleconfig.question;

import android.content.Context;

import com.xh.moduleconfig.question.OnMessageListener;

import java.util.List;

public class ITeaQuestionManager {
    private static class ITeaQuestionManagerInstance {
        private static final ITeaQuestionManager INSTANCE = new ITeaQuestionManager();
    }
    public static ITeaQuestionManager getInstance() {
        return ITeaQuestionManagerInstance.INSTANCE;
    }
    private List<OnMessageListener> mMessageListenerList;
    private ITeaQuestionManager() {}
    public void init(){

    }
    public void addOnMessageListener(OnMessageListener onMessageListener) {
    }
    public void removeOnMessageListener(OnMessageListener onMessageListener) {
    }
    public void enterQuestionList(Context context) {
    }
    public void exitQuestion() {
    }
    public void clearAll(){

    }
    public int getMessageCount(){
        return 0;
    }
    private void doMessage(int messageId){
    }
}
