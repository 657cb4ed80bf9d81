/*
 * Offers two response-message operations, showing a dialog and fetching message templates from the
 * server, each handled by a new ResponseMessageManager. The single instance is created lazily and
 * thread-safely through a holder class.
 */
package com.xh.moduleconfig.response;

import android.content.Context;

import com.xh.business_module.response.MessageType;
import com.xh.business_module.response.manager.ResponseMessageManager;

public class ResponseMessageModuleManager {

    public static final int TYPE_CLOUD_BEAN = 0;
    public static final int TYPE_NEW_CLASS_RECORD = 1;


    /**
     * The holder class is initialised by the JVM only on the first getInstance, which makes
     * creation lazy and serialised without explicit locking.
     */
    private static class ResponseMessageManagerHolder {
        private static ResponseMessageModuleManager INSTANCE = new ResponseMessageModuleManager();
    }

    public static ResponseMessageModuleManager getInstance() {
        return ResponseMessageModuleManager.ResponseMessageManagerHolder.INSTANCE;
    }

    /**
     * A new manager is built for each call, so nothing carries over between dialogs through this
     * class.
     */
    public void showResponseMessageDialog(Context context, MessageType messageType,
                                          int animatorResourceId, String content, int type) {
        new ResponseMessageManager().showResponseMessageDialog(context, messageType,
                animatorResourceId, content, type);
    }

    public void getResponseMessageTemplateFromServer() {
        new ResponseMessageManager().getResponseMessageTemplateFromServer();
    }
}
