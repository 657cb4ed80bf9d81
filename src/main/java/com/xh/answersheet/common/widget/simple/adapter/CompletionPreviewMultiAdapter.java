/*
 * Shows read-only previews of a student's fill-in-the-blank answers and their scores, in keyboard
 * or handwriting layouts. convert builds the level label from the entity's numbers, indexes 1 to
 * 3, with no show flag. Handwriting rows get their strokes from a local file whose path comes from
 * the answer card id, a download key, the numbers and the student id. If that file is missing, the
 * answer value is downloaded to that path. The strokes are restored only when the download reports
 * success for the same student and path. restoreStrokes reads the file, sets a scale from the
 * strokes against the dp_794 dimension, and posts the drawing behind a tag check so a rebound row
 * is not overwritten.
 */
package com.xh.answersheet.common.widget.simple.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionPreviewBean;
import com.xh.answersheet.common.widget.simple.utils.SimpleAnswerSheetFileUtils;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 填空题预览
 */
public class CompletionPreviewMultiAdapter extends BaseMultiItemQuickAdapter<SingleCompletionPreviewBean, BaseViewHolder> {

    private static final String TAG = CompletionPreviewMultiAdapter.class.getSimpleName();

    public static final int TYPE_ITEM_KEYBOARD_PREVIEW = 2;//填空题目键盘输入预览
    public static final int TYPE_ITEM_HANDWRITING_PREVIEW = 3;//填空题目手写输入

    private int mStudentId;//学生id
    private String mAnswerCardId;//答案卡id
    /**
     * Looked up with a 1-based level number, so entry n-1 is used; a zero or too large number
     * throws IndexOutOfBoundsException.
     */
    private final List<String> mSecondTypeNumArray;

    public CompletionPreviewMultiAdapter(String answerCardId, int studentId, List<SingleCompletionPreviewBean> data) {
        super(data);
        this.mAnswerCardId = answerCardId;
        this.mStudentId = studentId;
        mSecondTypeNumArray = Arrays.asList(Utils.getContext().getResources().getStringArray(R.array.num_array));

        addItemType(TYPE_ITEM_KEYBOARD_PREVIEW, R.layout.layout_completion_preview_item_keyboard);
        addItemType(TYPE_ITEM_HANDWRITING_PREVIEW, R.layout.layout_completion_preview_item_handwriting);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleCompletionPreviewBean item) {
        final int adapterPosition = helper.getAdapterPosition();
        int itemViewType = helper.getItemViewType();
        NewExerciseItemEntity itemEntity = item.getItemEntity();
        // Only logged; the layout comes from the holder's view type, not from this flag.
        boolean handWritingMode = itemEntity.isHandWritingMode();
        int[] numbers = itemEntity.getNumbers();
        String answer = itemEntity.getAnswer();
        float mark = itemEntity.getMark();  //批改分数
        int right = itemEntity.isRight();   //是否正确，5 为待阅

        // Combines the four ids into one key, which is part of the local stroke file path below.
        String downloadKey = SimpleCommonUtils.concatDownloadString(itemEntity.getScanTopicId(), itemEntity.getTopicId(),
                itemEntity.getItemId(), itemEntity.getSmallItemId());
        StringBuilder numText = new StringBuilder();
        int[] levelNumbers = itemEntity.getNumbers();//题号组
        int length = levelNumbers.length;
        // Example: numbers {1,3,2,1} give the resource formatted with 3, then num_array entry 1,
        // then the fixed third-level text and 1.
        if (length > 1) {//若题号只有一级，不设置text
            numText.append(Utils.getString(R.string.num_first_and_second_level, levelNumbers[1]));
            if (length > 2) {
                numText.append(mSecondTypeNumArray.get(levelNumbers[2] - 1));
                if (length > 3) {//第三级 空n
                    numText.append("空");
                    numText.append(levelNumbers[3]);
                }
            }
            HLog.d(TAG, "convert: length=" + length + " numText=" + numText);
        }

        HLog.d(TAG, "convert: adapterPosition=" + adapterPosition + " answer=" + answer + " handWritingMode=" + handWritingMode);

        switch (itemViewType) {
            case TYPE_ITEM_KEYBOARD_PREVIEW:
                TextView tvNumKeyboard = helper.getView(R.id.tv_num_completion_keyboard_item);
                tvNumKeyboard.setText(numText.toString());

                TextView tvCompletionKeyboard = helper.getView(R.id.tv_completion_keyboard_item);
                // The keyboard answer is shown as the literal string, not read from a file.
                tvCompletionKeyboard.setText(answer);

                //设置分数，待阅不显示
                TextView tvScoreKeyboard = helper.getView(R.id.tv_score_completion_keyboard_item);
                // Only visibility depends on right; the mark text is still written for hidden
                // scores.
                tvScoreKeyboard.setVisibility(right == 5 ?
                        View.GONE : View.VISIBLE);
                // Uses the float's string form, so a mark of 2 displays as "2.0".
                tvScoreKeyboard.setText("" + mark);
                break;
            case TYPE_ITEM_HANDWRITING_PREVIEW:
                TextView tvNumHandwriting = helper.getView(R.id.tv_num_completion_handwriting_item);
                tvNumHandwriting.setText(numText);

                HandWritingView handWritingView = helper.getView(R.id.handwriting_completion_handwriting_item);
                //禁止手写
                handWritingView.setCanDraw(false);
                // Set before either restore path so their posted checks compare against this
                // bind's label.
                handWritingView.setTag(R.id.tag_level_num_key, numText.toString());
                // For an empty answer the view is restored with an empty string, and no file is
                // read or downloaded.
                if (TextUtil.isEmpty(answer)) {
                    handWritingView.restoreToImage("");
                } else {
                    // The same card, key, numbers and student always map to the same path, so a
                    // later bind finds the file and skips the download.
                    String localFilePath = SimpleAnswerSheetFileUtils.getStuAnswerDownloadFilePath(mAnswerCardId,
                            downloadKey, numbers, "" + mStudentId);
                    if (FileUtil.isFileExist(localFilePath)) {
                        HLog.d(TAG, "init: 笔迹存在，直接恢复笔迹 adapterPosition=" + adapterPosition + " numText=" + numText.toString()
                                + " localFilePath=" + localFilePath);
                        restoreStrokes(handWritingView, localFilePath, numText.toString());
                    } else {
                        //下载答案笔迹
                        DownloadFileManager.getInstance().downloadFile(answer, localFilePath,
                                new DownloadFileManager.DownloadFileObserver() {
                                    @Override
                                    public void onStartDownload(boolean haveDown) {
                                    }

                                    @Override
                                    public void onDownloadProgress(int progress) {
                                    }

                                    @Override
                                    public void onDownloadSuccess(String localPath, Object[] extraMessages) {
                                        // These are the localFilePath and mStudentId passed as the
                                        // last two arguments to downloadFile; the casts rely on
                                        // that order and those types.
                                        String extraPath = (String) extraMessages[0];
                                        Integer extraStuId = (Integer) extraMessages[1];
                                        // extraStuId is unboxed to compare with mStudentId. The
                                        // restore runs only for this adapter's student and a
                                        // matching path.
                                        if (extraStuId == mStudentId && TextUtil.equals(extraPath, localPath)) {
                                            HLog.d(TAG, "init: 笔迹不存在，下载成功恢复笔迹 localFilePath=" + localFilePath);
                                            // restoreStrokes still compares the view's tag with
                                            // this row's label, so a view rebound to another label
                                            // during the download is not drawn on.
                                            restoreStrokes(handWritingView, localFilePath, numText.toString());
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(int errType, String errMessage) {
                                    }
                                }, localFilePath, mStudentId);
                    }
                }

                TextView tvScoreHandwriting = helper.getView(R.id.tv_score_completion_handwriting_item);
                // Hidden under the same condition as the keyboard score.
                tvScoreHandwriting.setVisibility(right == 5 ?
                        View.GONE : View.VISIBLE);
                tvScoreHandwriting.setText("" + mark);
                break;
        }
    }

    /**
     * 恢复笔迹
     */
    private void restoreStrokes(HandWritingView handWritingView, String localFilePath, String numText) {
        //恢复笔迹
        String strokes = FileUtil.readFile(localFilePath);
        //按原笔迹尺寸缩放
        handWritingView.setStrokesScaleOffset(SimpleHandWritingViewHelper.calculateScaleWidthSize(strokes,
                Utils.getDimension(R.dimen.dp_794)));
        // The file is read and the scale set immediately; only the drawing is deferred, and it
        // runs only if the view's tag still equals the label passed in.
        handWritingView.post(() -> {
            String tag = (String) handWritingView.getTag(R.id.tag_level_num_key);
            HLog.d(TAG, "run: tag=" + tag + " numText.toString()=" + numText);
            // A plain string comparison, so two rows with the same label, including empty ones,
            // cannot be told apart.
            if (TextUtil.equals(tag, numText)) {
                //恢复笔迹
                handWritingView.restoreToImage(strokes);
            }
        });
    }
}
