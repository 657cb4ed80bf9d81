package com.xh.authority;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.List;

/**
 * Asks the server for a user's authorities: the reply lists {type, value}; each type that is a
 * row of the asked table is reported with the value the row expects for a grant.
 */
public class AuthorityPermissionTask {

    private static final String TAG = "AuthorityPermissionTask";

    public interface OnAuthorityPermissionListener {
        /**
         * taskValue is the value of the table row that grants the authority.
         */
        void onSuccess(int type, int value, int taskValue);

        void onFail(int code, String msg);
    }

    static class AuthorityResBean extends BaseResBean {
        List<Authority> data;
    }

    static class Authority {
        int type;
        int value;
    }

    /**
     * @param typeArrays rows of {type, expected value, ...}
     */
    public static void queryPermission(String url, int[][] typeArrays, int userId, OnAuthorityPermissionListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<AuthorityResBean>() {
                    @Override
                    public void successCallBack(AuthorityResBean resBean) {
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        HLog.d(TAG, "authorities of user " + userId + ": " + resBean.data.size());
                        for (Authority authority : resBean.data) {
                            for (int[] row : typeArrays) {
                                if (row[0] == authority.type) {
                                    listener.onSuccess(authority.type, authority.value, row[1]);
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
