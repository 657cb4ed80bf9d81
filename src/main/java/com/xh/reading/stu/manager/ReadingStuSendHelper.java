/*
 * Builds SynReadingStatusBean objects for the open, close and resume reading states on the
 * student's own device. Each one is wrapped in a type 615 SocketMessage marked with
 * setMessageCreateByWwz and handed to MessageHandleForWwzHelper's doHandleMsg. The three methods
 * share that envelope and differ only in which bean fields they fill. No state is kept between
 * calls.
 */
package com.xh.reading.stu.manager;

import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 *
 * description： 向学生自身发送研读状态消息
 *
 */
public class ReadingStuSendHelper {

    /**
     * 发送接受到的研读开始状态
     * @param readingId
     */
    public static void sendStartToStuSelf(String readingId) {
        // A start counts this student as a total of 1 with nothing submitted, stamped with the
        // current time, and it is not flagged singleToStu.
        SynReadingStatusBean bean = new SynReadingStatusBean();
        bean.setReadingId(readingId);
        bean.setReadingStatus(SynReadingStatusBean.STATUS_OPEN);
        bean.setTotalNum(1);
        bean.setStartTime(System.currentTimeMillis());
        bean.setSubmitNum(0);
        bean.setSingleToStu(false);
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageCreateByWwz();
        message.setType(615);
        MessageHandleForWwzHelper.getInstance().doHandleMsg(message);
    }

    /**
     * 发送接收到的关闭研读
     * @param readingId
     */
    public static void sendCloseToStuSelf(String readingId) {
        // A close fills only the reading id and the status; the counts and time keep whatever
        // defaults the bean has.
        SynReadingStatusBean bean = new SynReadingStatusBean();
        bean.setReadingId(readingId);
        bean.setReadingStatus(SynReadingStatusBean.STATUS_CLOSE);
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageCreateByWwz();
        message.setType(615);
        MessageHandleForWwzHelper.getInstance().doHandleMsg(message);
    }

    /**
     * Rebuilds a resumed reading for this student alone: singleToStu is true, and the counts come
     * from the two level arguments.
     */
    public static void sendRecoverToStuSelf(String readingId, int status, int levelThree, int levelTwo) {
        SynReadingStatusBean bean = new SynReadingStatusBean();
        bean.setSingleToStu(true);
        bean.setReadingId(readingId);
        // Only a status of exactly 2 marks the reading as already submitted.
        bean.setSubmit(status == 2);
        bean.setReadingStatus(SynReadingStatusBean.STATUS_RESUME);
        bean.setTotalNum(1);
        bean.setStartTime(System.currentTimeMillis());
        // The submit count is the sum of both levels, with levelThree as hard and levelTwo as
        // easy; for example, levelThree 1 and levelTwo 0 give submitNum 1, hardNum 1 and easyNum
        // 0.
        bean.setSubmitNum(levelThree + levelTwo);
        bean.setHardNum(levelThree);
        bean.setEasyNum(levelTwo);
        bean.setSingleToStu(true);
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageCreateByWwz();
        message.setType(615);
        MessageHandleForWwzHelper.getInstance().doHandleMsg(message);
    }
}
