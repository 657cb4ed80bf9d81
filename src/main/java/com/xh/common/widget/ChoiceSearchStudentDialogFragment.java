/*
 * A factory builds the dialog, keeping the title in its arguments and the listener in a field, and
 * the student list is set on the returned fragment. initView builds an empty adapter and runs the
 * first filter. Each change to the search text runs the filter again. showStudents keeps the shown
 * students and the adapter's rows in the same order, so a tapped row's position finds its student.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.bean.StudentAnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of students under a title, with a search box that keeps the students whose name holds
 * the text. With a listener, tapping a student hands it over and closes the dialog.
 */
public class ChoiceSearchStudentDialogFragment extends BaseDialogFragment {
    /**
     * newInstance stores the title in the arguments under this key, and initView reads it back.
     */
    private static final String KEY_TITLE = "title";

    public interface OnChoiceStudentListener {
        void onChoiceStudent(StudentAnswerInfo studentAnswerInfo);
    }

    private OnChoiceStudentListener mListener;
    /**
     * Filtering happens only in initView and on a search edit, so set this list before the dialog
     * builds its view.
     */
    private List<StudentAnswerInfo> mStudentAnswerInfos = new ArrayList<>();
    /**
     * This list is in the same order as the adapter's rows, so a row's position indexes it
     * directly.
     */
    private final List<StudentAnswerInfo> mShownInfos = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static ChoiceSearchStudentDialogFragment newInstance(OnChoiceStudentListener listener, String title) {
        ChoiceSearchStudentDialogFragment fragment = new ChoiceSearchStudentDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        fragment.mListener = listener;
        return fragment;
    }

    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(List<StudentAnswerInfo> studentAnswerInfos) {
        // The list is copied, so later changes to the caller's list are not seen, and a null list
        // throws here.
        mStudentAnswerInfos = new ArrayList<>(studentAnswerInfos);
        return this;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.hw_dialog_choice_search_student;
    }

    @Override
    protected void initView() {
        TextView title = mRootView.findViewById(R.id.tv_title_choice_search_student);
        // Without arguments, the title is left blank.
        title.setText(getArguments() == null ? null : getArguments().getString(KEY_TITLE));
        ListView listView = mRootView.findViewById(R.id.lv_choice_search_student);
        mAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                // Without a listener, a tap neither chooses a student nor closes the dialog.
                mListener.onChoiceStudent(mShownInfos.get(position));
                dismiss();
            }
        });
        EditText search = mRootView.findViewById(R.id.et_search_choice_search_student);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showStudents(s.toString());
            }
        });
        // The search text starts empty, and every name contains the empty string, so every student
        // shows at first.
        showStudents(search.getText().toString());
    }

    private void showStudents(String text) {
        mShownInfos.clear();
        List<String> names = new ArrayList<>();
        for (StudentAnswerInfo info : mStudentAnswerInfos) {
            // A null name is treated as empty, so it matches only a blank search.
            String name = info.getStudentName() == null ? "" : info.getStudentName();
            // The match is a case-sensitive substring test on the trimmed text. For example, 王
            // keeps 王明 and 小王 but drops 李华.
            if (name.contains(text.trim())) {
                mShownInfos.add(info);
                names.add(name);
            }
        }
        // The adapter is cleared and refilled so its rows match mShownInfos row for row.
        mAdapter.clear();
        mAdapter.addAll(names);
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
