/*
 * Binds fill-in-the-blank answer rows in one of two layouts, chosen by each bean's view type: a
 * keyboard row with an EditText, or a handwriting row with a drawable HandWritingView. For each
 * row, convert builds a level label from the bean's number array. It formats one level with a
 * string resource and looks up the next in the num_array string array. It then loads the saved
 * answer from the file path the bean carries. Handwriting strokes are restored in a posted task,
 * and only if the view's tag still matches the label, so a row rebound in the meantime is not
 * overwritten.
 */
package com.xh.answersheet.common.widget.simple.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionAnswerBean;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

import java.util.Arrays;
import java.util.List;

public class CompletionAnswerMultiAdapter extends BaseMultiItemQuickAdapter<SingleCompletionAnswerBean, BaseViewHolder> {

    public static final int TYPE_ITEM_KEYBOARD_ANSWER = 0;//填空题目键盘输入答案
    public static final int TYPE_ITEM_HANDWRITING_ANSWER = 1;//填空题目手写输入答案
    private static final String TAG = CompletionAnswerMultiAdapter.class.getSimpleName();
    /**
     * Looked up with a 1-based level number, so entry n-1 is used; a number of 0 or past the
     * array's end throws IndexOutOfBoundsException.
     */
    private final List<String> mSecondTypeNumArray;
    /**
     * Chooses which positions of the number array feed the label: the value 8 reads indexes 2 and
     * 3, any other value reads 1, 2 and 3.
     */
    private int mItemType;

    public CompletionAnswerMultiAdapter(List<SingleCompletionAnswerBean> data, int itemType) {
        super(data);
        this.mItemType = itemType;
        mSecondTypeNumArray = Arrays.asList(Utils.getContext().getResources().getStringArray(R.array.num_array));

        addItemType(TYPE_ITEM_KEYBOARD_ANSWER, R.layout.layout_completion_answer_item_keyboard);
        addItemType(TYPE_ITEM_HANDWRITING_ANSWER, R.layout.layout_completion_answer_item_handwriting);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleCompletionAnswerBean item) {
        int adapterPosition = helper.getAdapterPosition();//position
        int[] numTitle = item.getNumTitle();
        int itemViewType = helper.getItemViewType();
        boolean numIsShow = item.isNumIsShow();
        StringBuilder numText = new StringBuilder();
        if (numIsShow) {
            int length = numTitle.length;
            // Example: numTitle {1,2,3}. With mItemType not 8 the label is the resource formatted
            // with 2, then num_array entry 2. With mItemType 8 it is the resource formatted with 3
            // and nothing more, because index 3 is absent.
            if (mItemType == 8) {
                if (length > 2) {
                    numText.append(Utils.getString(R.string.num_first_and_second_level, numTitle[2]));
                    if (length > 3) {
                        numText.append(mSecondTypeNumArray.get(numTitle[3] - 1));
                    }
                }
            } else {
                // The first element never appears in the label under either branch.
                if (length > 1) {//若题号只有一级，不设置text
                    numText.append(Utils.getString(R.string.num_first_and_second_level, numTitle[1]));
                    if (length > 2) {
                        numText.append(mSecondTypeNumArray.get(numTitle[2] - 1));
                        if (length > 3) {
                            // A fourth level appends the raw number after the fixed text, e.g.
                            // {1,2,3,4} ends with that text followed by 4.
                            numText.append("空");
                            numText.append(numTitle[3]);
                        }
                    }
                }
            }
            HLog.d(TAG, "convert: length=" + length + " numText=" + numText);
        }

        String answerString = item.getAnswerString();//答案
        // The row view gets the int array under this key, while the handwriting view below gets a
        // String label under the same key, so readers must know which view they query.
        helper.getConvertView().setTag(R.id.tag_level_num_key, numTitle);

        HLog.d(TAG, "convert: adapterPosition=" + adapterPosition + " itemViewType=" + itemViewType +
                " answerString=" + answerString);

        switch (itemViewType) {
            case TYPE_ITEM_KEYBOARD_ANSWER:
                TextView tvNumKeyboard = helper.getView(R.id.tv_num_completion_keyboard_item);
                tvNumKeyboard.setText(numText.toString());
                tvNumKeyboard.setVisibility(numIsShow ? View.VISIBLE : View.GONE);

                EditText etCompletionKeyboard = helper.getView(R.id.et_completion_keyboard_item);
                // answerString is treated as a file path; the EditText shows that file's content,
                // not the string itself.
                etCompletionKeyboard.setText(FileUtil.readFile(answerString));
                break;
            case TYPE_ITEM_HANDWRITING_ANSWER:
                TextView tvNumHandwriting = helper.getView(R.id.tv_num_completion_handwriting_item);
                tvNumHandwriting.setText(numText);
                tvNumHandwriting.setVisibility(numIsShow ? View.VISIBLE : View.GONE);

                HandWritingView handWritingView = helper.getView(R.id.handwriting_completion_handwriting_item);
                // Set before posting so the posted task can tell whether the view still belongs to
                // this row.
                handWritingView.setTag(R.id.tag_level_num_key, numText.toString());
                // The restore runs after the current frame; if the holder was rebound to a row
                // with a different label, the tag no longer matches and the restore is skipped.
                // When numIsShow is false the label is empty for every row, so the check cannot
                // tell such rows apart.
                handWritingView.post(() -> {
                    String tag = (String) handWritingView.getTag(R.id.tag_level_num_key);
                    HLog.d(TAG, "run: tag=" + tag + " numText.toString()=" + numText.toString());
                    if (TextUtil.equals(numText.toString(), tag)) {
                        //恢复笔迹
                        handWritingView.restoreToImage(FileUtil.readFile(answerString));
                    }
                });
                // Reset on every bind, since a recycled view keeps the drawing and selection state
                // of its previous row.
                handWritingView.setCanDraw(true);
                handWritingView.setSelected(false);
                // Marks the view selected once an event arrives with changed strokes or any
                // strokes present; nothing here clears the selection again.
                handWritingView.setMotionEventCallback(event -> {
                    if (handWritingView.isStrokeChange()) {
                        handWritingView.setSelected(true);
                    } else {
                        if (!TextUtils.isEmpty(handWritingView.getStrokes())) {
                            handWritingView.setSelected(true);
                        }
                    }
                });
                break;
        }
    }
}
