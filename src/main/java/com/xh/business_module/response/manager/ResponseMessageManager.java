/*
 * Shows a dialog with an optional animation and a line of text after an action. The text given by
 * the caller is used first; an empty one falls back to a template looked up by module type and
 * message type. Templates come from the server through getResponseMessageTemplateFromServer and
 * sit in one static map shared by every instance. That fetch has to finish before a dialog can
 * show template text.
 */
package com.xh.business_module.response.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.response.MessageType;
import com.xh.business_module.response.bean.ResponseMessageTemplateResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xuehai.provider.core.db.CPVDUserData;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The response message shown to the teacher after an action (cloud beans given, class records
 * published...): a dialog with the message's animation and its text. The text is the one given,
 * or else the teacher's template for the module's type and the message type, fetched from the
 * server and kept for every manager.
 */
public class ResponseMessageManager {

    private static final String TAG = "ResponseMessageManager";

    /** "type/messageType" -> text, as the server last gave them. */
    private static final Map<String, String> TEMPLATES = new LinkedHashMap<>();

    /**
     * The key is key(type, messageType.name()), so type 1 with SUCCESS looks up "1/SUCCESS". A
     * null content counts as empty, but messageType must not be null when content is empty.
     */
    public void showResponseMessageDialog(Context context, MessageType messageType,
                                          int animatorResourceId, String content, int type) {
        String text = content;
        if (TextUtils.isEmpty(text)) {
            // The map is a plain LinkedHashMap that the HTTP callback may rewrite, so reads and
            // writes both lock on it. A missing key gives a null text.
            synchronized (TEMPLATES) {
                text = TEMPLATES.get(key(type, messageType.name()));
            }
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_response_message);
        ImageView ivAnimation = dialog.findViewById(R.id.iv_response_animation);
        TextView tvContent = dialog.findViewById(R.id.tv_response_content);
        // Zero means no animation resource, and the layout's own image is left as it is.
        if (animatorResourceId != 0) {
            ivAnimation.setImageResource(animatorResourceId);
        }
        tvContent.setText(text);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The drawable is read back from the ImageView and started only after the dialog is shown.
        // Drawables that are not Animatable are simply displayed.
        Drawable drawable = ivAnimation.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void getResponseMessageTemplateFromServer() {
        long userId = CPVDUserData.getUser(Utils.getContext()).getUserId();
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/response_messages/templates", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<ResponseMessageTemplateResBean>() {
                    @Override
                    public void successCallBack(ResponseMessageTemplateResBean resBean) {
                        // A non-200 code, or a 200 code without data, goes to failedCallBack. That
                        // only logs, so the templates kept from the last fetch stay in use.
                        if (resBean.getCode() != 200 || resBean.getData() == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        synchronized (TEMPLATES) {
                            // Clearing and refilling under one lock keeps readers from seeing a
                            // mix of old and new templates. Templates missing from the new list
                            // drop out, and for duplicate keys the later one wins.
                            TEMPLATES.clear();
                            for (ResponseMessageTemplateResBean.Template template : resBean.getData()) {
                                TEMPLATES.put(key(template.getType(), template.getMessageType()), template.getContent());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.e(TAG, "getResponseMessageTemplateFromServer: " + errorCode + " " + msg);
                    }
                });
    }

    /**
     * The server's messageType string must match the enum name exactly, such as "FAIL", or the
     * lookup misses.
     */
    private static String key(int type, String messageType) {
        return type + "/" + messageType;
    }
}
