package com.xh.sign.stu.ui.impl;

import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.tea.bean.SignTaskState;

/**
 * A sign task that has ended, for the student to look back at: the signed headcount, the signed
 * list and the chat, read only. Back closes it.
 */
public class StuFinishSignActivity extends BaseStuSignActivity {

    @Override
    public void showData(SignStateInfo signStateInfo) {
        super.showData(signStateInfo);
        signStateResBean = signStateInfo;
        mIsFinish = SignTaskState.FINISH.getCode();
        mIsSign = signStateInfo.getIsSign();
        showChatView(signStateInfo.getClassroomStuCnt(), signStateInfo.getSignedStuCnt());
        addStuChatFragment();
    }
}
