package com.xh.answersheet.common.widget.simple.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.simple.adapter.CompletionPreviewMultiAdapter;

/**
 * One blank of a student's answers in preview: a handwritten answer shows as strokes, a typed one
 * as text.
 */
public class SingleCompletionPreviewBean implements MultiItemEntity {

    private final NewExerciseItemEntity itemEntity;

    public SingleCompletionPreviewBean(NewExerciseItemEntity itemEntity) {
        this.itemEntity = itemEntity;
    }

    public NewExerciseItemEntity getItemEntity() {
        return itemEntity;
    }

    @Override
    public int getItemType() {
        return itemEntity.isHandWritingMode() ? CompletionPreviewMultiAdapter.TYPE_ITEM_HANDWRITING_PREVIEW
                : CompletionPreviewMultiAdapter.TYPE_ITEM_KEYBOARD_PREVIEW;
    }
}
