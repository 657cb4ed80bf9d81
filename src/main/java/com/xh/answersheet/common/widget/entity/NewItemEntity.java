package com.xh.answersheet.common.widget.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A question of an answer sheet: its id, its mark and number, the numbers of its levels, and the
 * strokes (or the picture) of its answer. Each kind of question gives its own item type.
 */
public abstract class NewItemEntity implements MultiItemEntity {

    protected String id;//题目id
    protected float mark;//分值
    protected int number;//题号
    protected boolean showSmallNumber;//是否显示小题号
    protected int[] numbers;//各级题号
    protected int step;
    protected boolean subjective;//是否主观题
    protected String strokes;//笔迹
    protected String bitmapPath;//图片路径
}
