/*
 * Both requests take the user id from CPVDUserData, build a PUT path from it and send a body bean
 * through HttpBusinessBaseReq. A reply whose code is not 200 is passed to the callback's own
 * failedCallBack, so logging and the toast stay in one place. The local cache is written only
 * after a 200 reply, so it holds only what the server accepted. The view is called only while
 * mView is not null.
 */
package com.xh.smartclasstch.personalcenter.presenter.impl;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.personalcenter.ui.IPersonalCenterView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xuehai.provider.core.db.CPVDUserData;

import java.util.Locale;

import frame.toast.UnifiedToast;

/**
 * Presenter of the personal centre: saves the teacher's nickname and agent voice mode on the
 * server. What the server keeps is then kept by the app too (the nickname in ClassRoomConfig, the
 * mode in AppPermissionManager's settings) and the view is told.
 */
public class PersonalCenterPresenter extends XhBasePresenter<IPersonalCenterView> {
    private static final String TAG = "PersonalCenterPresenter";

    /** The nickname to save. */
    public static class NickNameReqBean {
        /**
         * The same bean is the request body and the reply's data, so the reply is read back
         * through data.nickName.
         */
        private final String nickName;

        NickNameReqBean(String nickName) {
            this.nickName = nickName;
        }
    }

    /** The reply: the nickname the server keeps now. */
    public static class NickNameResBean extends BaseResBean {
        private NickNameReqBean data;
    }

    /** An authority value to save. */
    public static class AuthorityReqBean {
        /**
         * The kind of authority being set (here always the voice type) and value is its setting
         * for that kind.
         */
        private final int type;
        private final int value;

        AuthorityReqBean(int type, int value) {
            this.type = type;
            this.value = value;
        }
    }

    public PersonalCenterPresenter(IPersonalCenterView view) {
        mView = view;
    }

    public void updateNickName(String nickName) {
        long userId = CPVDUserData.getUser(Utils.getContext()).getUserId();
        // Locale.ROOT keeps the digits ASCII on any device locale; user 42 gives
        // "/api/v2/teachers/42/nickname".
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/nickname", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, new NickNameReqBean(nickName),
                new BaseRequestCallBack<NickNameResBean>() {
                    @Override
                    public void successCallBack(NickNameResBean resBean) {
                        // A 200 reply without data also counts as a failure, because the nickname
                        // to cache is read from data.
                        if (resBean.getCode() != 200 || resBean.data == null) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        // Caches the nickname the server sent back, not the method's argument.
                        ClassRoomConfig.getInstance().setNickName(resBean.data.nickName);
                        if (mView != null) {
                            mView.updateSuccess();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // On this failure the view is not told; it only sees updateSuccess when
                        // the save works.
                        HLog.e(TAG, "updateNickName: " + code + " " + msg);
                        UnifiedToast.showMsg("修改备注失败：" + msg);
                    }
                });
    }

    /**
     * @param voiceMode the AgentVoiceMode value
     * @param checkId   the button of the mode, handed back to the view
     */
    public void changeAgentMode(int voiceMode, int checkId) {
        long userId = CPVDUserData.getUser(Utils.getContext()).getUserId();
        String url = String.format(Locale.ROOT, "/api/v1/users/%d/authority", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url,
                new AuthorityReqBean(AppPermissionManager.AUTHORITY_TYPE_VOICE_TYPE, voiceMode),
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        // Only code 200 counts as success; any other code takes the same path as a
                        // transport failure.
                        if (resBean.getCode() != 200) {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                            return;
                        }
                        // voiceMode is captured from the call, so the cache gets the mode that was
                        // sent, written only after the server kept it.
                        AppPermissionManager.getInstance().setValueCache(AppPermissionManager.AUTHORITY_TYPE_VOICE_TYPE, voiceMode);
                        if (mView != null) {
                            mView.changeAgentModeSuccess(checkId);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "changeAgentMode: " + code + " " + msg);
                        UnifiedToast.showMsg("切换失败：" + msg);
                        // Without this reset the selection would show a mode the server did not
                        // save.
                        if (mView != null) {
                            mView.resetAgentMode();
                        }
                    }
                });
    }
}
