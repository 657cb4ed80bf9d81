package com.xh.synchronous.presenter.impl;

import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.synchronous.ui.ISynChoiceDetailAnswerView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class SynChoiceDetailAnswerPresenter extends XhBasePresenter<ISynChoiceDetailAnswerView> {

    /**
     * Turns the topic's index (from 0) into its number and shows it: 1 gives "第2题".
     */
    public void numberConvert(int topicIndex) {
        if (mView != null) {
            mView.showTopicNumber(Utils.getString(R.string.syn_detail_topic_number, topicIndex + 1));
        }
    }
}
