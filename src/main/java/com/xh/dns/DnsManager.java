package com.xh.dns;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.dialog.CommonNewInstanceInputDialogHelper;
import com.xh.networkclient.HttpRequest;

import frame.toast.UnifiedToast;

/**
 * The developers' server address dialog: shows the address the app's requests go to and takes a
 * new one (as http://host:port), which holds until the app ends. An empty entry goes back to the
 * default address.
 */
public class DnsManager {
    private static final DnsManager INSTANCE = new DnsManager();

    public static DnsManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity) {
        CommonNewInstanceInputDialogHelper.getInstance().setTitle("服务器地址").setMsgContent(HttpRequest.getServerUrl())
                .setFirstButtonText("取消").setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick(String inputMsg) {
                        String address = inputMsg.trim();
                        if (TextUtils.isEmpty(address)) {
                            System.clearProperty(HttpRequest.SERVER_URL_KEY);
                        } else {
                            System.setProperty(HttpRequest.SERVER_URL_KEY, address);
                        }
                        UnifiedToast.showMsg("服务器地址：" + HttpRequest.getServerUrl());
                    }
                }).show();
    }
}
