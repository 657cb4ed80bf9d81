/*
 * Holds one list of chosen option labels per question and shows each question as a numbered row of
 * four tappable options whose labels come from the layout. Tapping an option toggles its label in
 * that question's list, redraws every row, and tells the callback whether every question now has
 * at least one choice. setTopicNum grows or trims the list to a question count, and getAnswers
 * returns the choices sorted per question, keyed by zero-based index. These methods all read and
 * write the same answers list that was passed to the constructor.
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DotChoiceAdapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {
    /**
     * This is the same reference as the constructor's data, so toggles and resizing change the
     * caller's list and the rows the adapter shows.
     */
    private List<List<String>> answers = new ArrayList<>();
    private TextView tvIndex, tvA, tvB, tvC, tvD;
    private IItemClickCallback iItemClickCallback;

    public DotChoiceAdapter(List<List<String>> data) {
        super(R.layout.adapter_dot_choice, data);
        this.answers = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, List<String> item) {

        tvIndex = helper.getView(R.id.tv_index);
        // Rows are numbered from 1, so position 0 shows "1.".
        tvIndex.setText(helper.getAdapterPosition() + 1 + ".");
        tvA = helper.getView(R.id.tv_a);
        tvB = helper.getView(R.id.tv_b);
        tvC = helper.getView(R.id.tv_c);
        tvD = helper.getView(R.id.tv_d);
        // An option is highlighted when its own label text is in this question's list, so stored
        // choices must match the labels exactly. For example, a list holding only tvB's label
        // colours tvB and leaves the other three white.
        tvA.setTextColor(Utils.getColor(item.contains(tvA.getText().toString()) ? R.color.color_22A565 : R.color.white));
        tvB.setTextColor(Utils.getColor(item.contains(tvB.getText().toString()) ? R.color.color_22A565 : R.color.white));
        tvC.setTextColor(Utils.getColor(item.contains(tvC.getText().toString()) ? R.color.color_22A565 : R.color.white));
        tvD.setTextColor(Utils.getColor(item.contains(tvD.getText().toString()) ? R.color.color_22A565 : R.color.white));
        // Each option reads its position when tapped, not at bind time, so the toggle applies to
        // the row's current place.
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(helper.getAdapterPosition(), tvA.getText().toString());
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(helper.getAdapterPosition(), tvB.getText().toString());
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(helper.getAdapterPosition(), tvC.getText().toString());
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(helper.getAdapterPosition(), tvD.getText().toString());
            }
        });
    }

    private void itemClick(int adapterPosition, String choice) {
        // Taps with position -1 or past the end are ignored, which covers a row whose position is
        // no longer known when the click arrives.
        if (answers != null && adapterPosition >= 0 && answers.size() > adapterPosition) {
            List<String> oldItem = answers.get(adapterPosition);
            // A second tap on a chosen option removes it and a tap on an unchosen one adds it, so
            // a question can hold several choices or none.
            if (oldItem.contains(choice)) {
                oldItem.remove(choice);
            } else {
                oldItem.add(choice);
            }
            // The whole list is redrawn rather than one row, and then the callback hears whether
            // every question is answered.
            notifyDataSetChanged();
            if (iItemClickCallback != null) {
                iItemClickCallback.isAllSetAnswer(isPass());
            }
        }

    }

    /**
     * Resizes answers by one step per recursive call, dropping questions from the end or appending
     * empty ones. For example, going from size 5 to topicCount 3 removes twice; every recursion
     * frame then reaches the final check, so notifyDataSetChanged runs three times. A negative
     * count empties the list but skips the refresh, since size 0 never equals it.
     */
    public void setTopicNum(int topicCount) {
        if (answers != null) {
            if (answers.size() > 0) {
                if (answers.size() > topicCount) {
                    answers.remove(answers.size() - 1);
                    setTopicNum(topicCount);
                }
            }
            if (answers.size() < topicCount) {
                answers.add(new ArrayList<>());
                setTopicNum(topicCount);
            }
            if (answers.size() == topicCount)
                notifyDataSetChanged();
        }
    }

    /**
     * Each question's list is sorted in place, ignoring case, so the stored order changes too.
     * Every question appears in the map, empty ones with an empty list, and a null or empty
     * answers gives an empty map.
     */
    public Map<Integer, List<String>> getAnswers() {
        Map<Integer, List<String>> mapAnswer = new HashMap<>();
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                List<String> temp = answers.get(i);
                if (temp != null && temp.size() > 0) {
                    Collections.sort(temp, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return o1.compareToIgnoreCase(o2);
                        }
                    });
                }
                mapAnswer.put(i, temp);
            }
        }
        return mapAnswer;
    }


    /**
     * Counts questions holding at least one non-empty string and passes only when that count
     * equals the number of questions. For example, three questions with choices in two give false,
     * and an empty answers list gives true.
     */
    public boolean isPass() {
        int len = 0;
        if (answers != null && answers.size() > 0) {
            for (List<String> temp : answers) {
                boolean isHave = false;
                for (String str : temp) {
                    if (!TextUtils.isEmpty(str)) {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {
                    len += 1;
                }
            }
        }
        return len != answers.size() ? false : true;
    }

    public IItemClickCallback getiItemClickCallback() {
        return iItemClickCallback;
    }

    public void setiItemClickCallback(IItemClickCallback iItemClickCallback) {
        this.iItemClickCallback = iItemClickCallback;
    }

    /**
     * Receives the isPass result after each accepted toggle.
     */
    public interface IItemClickCallback {
        void isAllSetAnswer(boolean isResult);
    }
}
