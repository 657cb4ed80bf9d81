package com.xh.common.base;

import com.xh.xhcore.common.util.XHSPUtil;

/**
 * Settings of the screen the app runs on.
 */
public class ScreenConfig {
    /**
     * Setting "show_wx_qr_code" (boolean, default false): the screen shows the WeChat QR code and
     * the account signs out when the class ends.
     */
    private static final String KEY_SHOW_WX_QR_CODE = "show_wx_qr_code";

    public static boolean isShowWxQrCode() {
        return XHSPUtil.get(KEY_SHOW_WX_QR_CODE, false);
    }
}
