package com.xh.answersheet.common.widget.simple.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One blank being answered: its level numbers (shown when numIsShow), the file that holds its
 * answer (the text typed, or the strokes written) and how it is answered: the item type is
 * CompletionAnswerMultiAdapter's TYPE_ITEM_KEYBOARD_ANSWER or TYPE_ITEM_HANDWRITING_ANSWER.
 */
public class SingleCompletionAnswerBean implements MultiItemEntity {

    private final int itemType;
    private final int[] numTitle;//题号组
    private final boolean numIsShow;//是否显示题号
    private final String answerString;//答案文件路径

    public SingleCompletionAnswerBean(int itemType, int[] numTitle, boolean numIsShow, String answerString) {
        this.itemType = itemType;
        this.numTitle = numTitle;
        this.numIsShow = numIsShow;
        this.answerString = answerString;
    }

    public int[] getNumTitle() {
        return numTitle;
    }

    public boolean isNumIsShow() {
        return numIsShow;
    }

    public String getAnswerString() {
        return answerString;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
