package com.xh.tea.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The server's answer to sent corrections: whether each student's answer is now corrected.
 */
public class CorrectAnswerResBean extends BaseResBean {

    private List<IsCorrectBean> data;

    public List<IsCorrectBean> getData() {
        return data;
    }

    public static class IsCorrectBean {

        private int stuId;
        private int isCorrected;

        public int getIsCorrected() {
            return isCorrected;
        }
    }
}
