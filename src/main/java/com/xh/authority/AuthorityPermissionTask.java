package com.xh.authority;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.List;

/**
 * Asks the server for a user's authorities, a list of {type, value}, and reports the value of
 * each type of the table that the server lists, together with the value the table expects for
 * it. Types the server does not list are not reported. Results arrive on the main thread.
 */
public class AuthorityPermissionTask {
    private static final String TAG = "AuthorityPermissionTask";

    public interface OnAuthorityPermissionListener {
        /**
         * @param type      the authority type
         * @param value     the value the server gives it
         * @param taskValue the value the table expects for a grant
         */
        void onSuccess(int type, int value, int taskValue);

        void onFail(int code, String msg);
    }

    /** The reply: the user's authorities. */
    public static class AuthorityResBean extends BaseResBean {
        private List<Authority> data;

        public List<Authority> getData() {
            return data;
        }
    }

    public static class Authority {
        private int type;
        private int value;
    }

    /**
     * @param typeArrays rows of {type, expected value, ...}
     */
    public static void queryPermission(String url, int[][] typeArrays, int userId, OnAuthorityPermissionListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<AuthorityResBean>() {
                    @Override
                    public void successCallBack(AuthorityResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.getData() == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        HLog.d(TAG, "queryPermission: userId: " + userId + " authorities: " + resBean.getData().size());
                        for (int[] row : typeArrays) {
                            for (Authority authority : resBean.getData()) {
                                if (authority.type == row[0]) {
                                    listener.onSuccess(row[0], authority.value, row[1]);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }
}
