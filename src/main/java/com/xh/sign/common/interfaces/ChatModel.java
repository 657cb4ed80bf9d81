/*
 * Sends group chat messages and fetches the latest, older and newer messages over HTTP, and
 * reports every outcome to the presenter given at construction. Fetch requests are stamped with a
 * desktop id and user type chosen by whether this is the teacher or the student client. The latest
 * and new-message fetches set a shared refresh-running flag in ChatMsgHelper before the request
 * and clear it on every callback path. The history fetch never touches that flag. A response code
 * of 200 counts as success, and code 455 on send puts the presenter into its silent state.
 */
package com.xh.sign.common.interfaces;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.bean.req.GroupMsgBean;
import com.xh.sign.common.bean.req.LatestMsgBean;
import com.xh.sign.common.bean.req.MsgBean;
import com.xh.sign.common.helper.ChatMsgHelper;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign.tea.bean.CommonResBean;
import com.xh.sign.tea.bean.ResChatMsgBean;

import java.util.List;

public class ChatModel implements IChatModel {

    private IChatPresenter mPresenter;

    //区分 老师客户端和学生客户端
    private final boolean teacherClient;

    public ChatModel(IChatPresenter chatPresenter) {
        this.mPresenter = chatPresenter;
        // The role is read once here and used by addGroupBeanExtraInfo, while sendMsg asks
        // RoleJudgmentHelper again on each call.
        this.teacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
    }

    @Override
    public void sendMsg(MsgBean sendMsg) {
        String url;
        int userId;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            userId = ClassRoomConfig.getInstance().getUserId();
            url = "/api/v4/teachers/%d/photo_sign/group/message/send";
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
            url = "/api/v4/students/%d/photo_sign/group/message/send";
        }
        // The %d is filled with the role's id, so a teacher with user id 42 posts to
        // /api/v4/teachers/42/photo_sign/group/message/send.
        url = String.format(url, userId);
        HLog.v("ChatModel", "发送消息 " + url + " 参数 " + sendMsg.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, sendMsg, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                HLog.d("xhhyj", "发送消息成功: " + commonResBean);
                // A null body is reported as failure code 500, with an empty third argument.
                if (commonResBean == null) {
                    mPresenter.sendMsgFail(500, "发送消息服务端返回为空", "");
                    return;
                }
                if (commonResBean.getCode() == 200) {
                    mPresenter.sendMsgSuc();
                } else if (commonResBean.getCode() == 455) {
                    mPresenter.setSilent();
                    mPresenter.sendMsgFail(commonResBean.getCode(), commonResBean.getMsg(), "");
                } else {
                    mPresenter.sendMsgFail(commonResBean.getCode(), commonResBean.getMsg(), "");
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HLog.d("xhhyj", "发送消息失败: code: " + errorCode + " msg: " + errorMsg);
                // On the transport failure path, 455 only calls setSilent and does not call
                // sendMsgFail, unlike the same code in a parsed body.
                if (errorCode == 455) {
                    mPresenter.setSilent();
                } else {
                    mPresenter.sendMsgFail(errorCode, errorMsg, getHttpMsg());
                }

            }
        });
    }

    @Override
    public void getLatestMsg(LatestMsgBean latestMsgBean) {
        // The flag is raised before the request so ChatMsgHelper sees a refresh in progress until
        // one of the callbacks below lowers it.
        setRefresh(true);
        // This mutates the caller's bean in place, so the desktop id and user type are sent and
        // also stay on the bean afterwards.
        addGroupBeanExtraInfo(latestMsgBean);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v4/group/message/latest", latestMsgBean, new BaseRequestCallBack<ResChatMsgBean>() {
            @Override
            public void successCallBack(ResChatMsgBean resChatMsgBean) {
                HLog.d("xhhyj", "获取最新消息成功: " + resChatMsgBean);
                if (resChatMsgBean == null) {
                    setRefresh(false);
                    mPresenter.getLatestMsgFail(500, "获取最新消息为空", getHttpMsg());
                    return;
                }
                if (resChatMsgBean.getCode() == 200) {
                    // The presenter is notified before the flag is cleared, so getLatestMsgSuc
                    // still runs while the refresh flag reads true.
                    mPresenter.getLatestMsgSuc(resChatMsgBean.getData());
                    setRefresh(false);
                } else {
                    mPresenter.getLatestMsgFail(resChatMsgBean.getCode(), resChatMsgBean.getMsg(), "");
                    setRefresh(false);
                }

            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                setRefresh(false);
                HLog.d("xhhyj", "获取最新消息失败: code: " + errorCode + " msg: " + errorMsg);
                mPresenter.getLatestMsgFail(errorCode, errorMsg, getHttpMsg());

            }
        });
    }

    @Override
    public void getHistoryMsgFromId(GroupMsgBean groupMsgBean) {
        // GroupMsgBean is accepted by addGroupBeanExtraInfo, so it gets the same desktop id and
        // user type as the latest-message request.
        addGroupBeanExtraInfo(groupMsgBean);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v4/group/message", groupMsgBean, new BaseRequestCallBack<ResChatMsgBean>() {
            @Override
            public void successCallBack(ResChatMsgBean resChatMsgBean) {
                // A null body is reported to the presenter as a failure, with code 500.
                // This request never touches the refresh flag.
                if (resChatMsgBean != null) {
                    HLog.d("xhhyj", "获取历史消息成功: " + resChatMsgBean);
                    if (resChatMsgBean.getCode() == 200) {
                        List<ChatMsg> data = resChatMsgBean.getData();
                        mPresenter.getHistoryMsgFromIdSuc(data);
                    } else {
                        mPresenter.getHistoryMsgFromIdFail(resChatMsgBean.getCode(), resChatMsgBean.getMsg(), "");
                    }
                } else {
                    mPresenter.getHistoryMsgFromIdFail(500, "获取历史消息为空", "");
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HLog.d("xhhyj", "获取历史消息失败: code: " + errorCode + " msg: " + errorMsg);
                mPresenter.getHistoryMsgFromIdFail(errorCode, errorMsg, "");
            }
        });

    }

    /**
     * 对参数添加额外的信息
     */
    private void addGroupBeanExtraInfo(LatestMsgBean latestMsgBean) {
        // The teacher client uses the desktop id of the classroom where class began, and the
        // student client uses its current classroom's desktop id.
        if (teacherClient) {
            latestMsgBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            latestMsgBean.setUserType("teacher");
        } else {
            latestMsgBean.setDesktopId(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
            latestMsgBean.setUserType("student");
        }
    }

    @Override
    public void getNewMsgFromId(GroupMsgBean groupMsgBean) {
        // This request goes to the same endpoint as the history fetch but also holds the refresh
        // flag for its duration.
        setRefresh(true);
        addGroupBeanExtraInfo(groupMsgBean);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v4/group/message", groupMsgBean, new BaseRequestCallBack<ResChatMsgBean>() {
            @Override
            public void successCallBack(ResChatMsgBean resChatMsgBean) {
                // When the body is null, only the flag is cleared and the presenter gets no
                // callback.
                if (resChatMsgBean != null) {
                    HLog.d("xhhyj", "获取最新消息成功: " + resChatMsgBean);
                    if (resChatMsgBean.getCode() == 200) {
                        List<ChatMsg> data = resChatMsgBean.getData();
                        mPresenter.getNewMsgFromIdSuc(data);
                    } else {
                        mPresenter.getNewMsgFromIdFail(resChatMsgBean.getCode(), resChatMsgBean.getMsg(), "");
                    }
                    setRefresh(false);
                } else {
                    setRefresh(false);
                }

            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HLog.d("xhhyj", "获取最新消息失败: code: " + errorCode + " msg: " + errorMsg);
                mPresenter.getNewMsgFromIdFail(errorCode, errorMsg, "");
                setRefresh(false);
            }
        });

    }

    private void setRefresh(boolean refresh) {
        // The flag lives in the ChatMsgHelper singleton, so every ChatModel instance reads and
        // writes the same value.
        ChatMsgHelper.getInstance().setRefreshRunning(refresh);
    }
}
