package com.xh.sign.common.interfaces;

import com.xh.sign.common.bean.req.GroupMsgBean;
import com.xh.sign.common.bean.req.LatestMsgBean;
import com.xh.sign.common.bean.req.MsgBean;

/**
 * The group chat's requests; each reports its outcome to the presenter the model was made with.
 */
public interface IChatModel {
    void sendMsg(MsgBean sendMsg);

    void getLatestMsg(LatestMsgBean latestMsgBean);

    void getHistoryMsgFromId(GroupMsgBean groupMsgBean);

    void getNewMsgFromId(GroupMsgBean groupMsgBean);
}
