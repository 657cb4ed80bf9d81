package com.xh.synchronous.ui.impl.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.xh.business_module.R;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.synchronous.ui.adapter.SynDetailNameAdapter;
import com.xh.synchronous.ui.view.SlideRecyclerView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail screen of a fill-in topic (topicIndex from 0, of topicNum; blank pos): how many
 * students completed it, its right answers, and three sections that open and close (all closed
 * at first): the students
 * who were right, those who were wrong with the wrong answers, and those who submitted nothing.
 * Each list comes a page at a time (the pages from 0). The right answers and the right section
 * show only when the topic has right answers (isSetAnswer).
 */
public abstract class BaseSynCompletionDetailFragment extends BaseFragment<Object, XhBasePresenter<Object>> {

    private static final int NAME_SPAN_COUNT = 6;

    protected ImageView ivClose;
    protected ImageView ivLast;
    protected ImageView ivNext;
    protected TextView txtTitle;
    protected TextView txtSubhead;
    protected LinearLayout llRightAnswers;
    protected ScrollView svRightAnswer;
    protected TextView txtRightAnswer;
    protected TextView txtRightNum;
    protected TextView txtWrongNum;
    protected ScrollView svWrongAnswer;
    protected LinearLayout llWrongAnswers;
    protected SlideRecyclerView rcRight;
    protected SlideRecyclerView rcWrong;
    protected SlideRecyclerView rcUnsubmit;
    protected SynDetailNameAdapter rightAdapter;
    protected SynDetailNameAdapter wrongAdapter;
    protected SynDetailNameAdapter unsubmitAdapter;

    /** The topic's right answers. */
    protected final List<String> rightAnswers = new ArrayList<>();
    protected final List<String> rightStus = new ArrayList<>();
    protected final List<String> wrongStus = new ArrayList<>();
    protected final List<String> unFilledStus = new ArrayList<>();

    protected int topicIndex;
    protected int topicNum;
    protected int pos;
    protected int rightStuPage;
    protected int wrongStuPage;
    protected int unFinishStuPage;
    protected int wrongAnswerPage;
    /**
     * The section opened when its students come in: 1 right, 2 wrong, 3 not submitted, -1 right
     * and wrong.
     */
    protected int openType = -1;

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_syn_completion_detail;
    }

    @Override
    protected void initView() {
        ivClose = generateFindViewById(R.id.iv_syn_completion_close);
        ivLast = generateFindViewById(R.id.iv_syn_completion_last);
        ivNext = generateFindViewById(R.id.iv_syn_completion_next);
        txtTitle = generateFindViewById(R.id.tv_syn_completion_title);
        txtSubhead = generateFindViewById(R.id.tv_syn_completion_subhead);
        llRightAnswers = generateFindViewById(R.id.ll_syn_completion_right_answers);
        svRightAnswer = generateFindViewById(R.id.sv_syn_completion_right_answer);
        txtRightAnswer = generateFindViewById(R.id.tv_syn_completion_right_answer);
        txtRightNum = generateFindViewById(R.id.tv_syn_completion_right_num);
        txtWrongNum = generateFindViewById(R.id.tv_syn_completion_wrong_num);
        svWrongAnswer = generateFindViewById(R.id.sv_syn_completion_wrong_answer);
        llWrongAnswers = generateFindViewById(R.id.ll_syn_completion_wrong_answers);
        rcRight = generateFindViewById(R.id.rc_syn_completion_right);
        rcWrong = generateFindViewById(R.id.rc_syn_completion_wrong);
        rcUnsubmit = generateFindViewById(R.id.rc_syn_completion_unsubmit);
        rcRight.setLayoutManager(new GridLayoutManager(getContext(), NAME_SPAN_COUNT));
        rcWrong.setLayoutManager(new GridLayoutManager(getContext(), NAME_SPAN_COUNT));
        rcUnsubmit.setLayoutManager(new GridLayoutManager(getContext(), NAME_SPAN_COUNT));
        initAdapter();
    }

    /**
     * A fetch of a section's students (type 1 right, 2 wrong, 3 not submitted) failed.
     */
    public abstract void getStusFail(int type);

    /**
     * Shows the topic's number ("第2题（共3题）").
     */
    protected void initTitle() {
        txtTitle.setText(getString(R.string.syn_completion_detail_title, topicIndex + 1, topicNum));
    }

    protected boolean isSetAnswer() {
        return !rightAnswers.isEmpty();
    }

    /**
     * Takes these as the topic's right answers and shows them, with the right section, when there
     * are any.
     */
    protected void initRightAnswers(List<String> answers) {
        List<String> shown = answers == null ? new ArrayList<>() : new ArrayList<>(answers);
        rightAnswers.clear();
        rightAnswers.addAll(shown);
        txtRightAnswer.setText(TextUtils.join("    ", shown));
        int visibility = isSetAnswer() ? View.VISIBLE : View.GONE;
        llRightAnswers.setVisibility(visibility);
        rcRight.setVisibility(visibility);
    }

    /**
     * Adds a page of wrong answers below those shown.
     */
    protected void initWrongAnswers(List<String> answers) {
        if (answers == null) {
            return;
        }
        for (String answer : answers) {
            TextView tvAnswer = new TextView(getContext());
            tvAnswer.setText(answer);
            tvAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.syn_detail_text));
            llWrongAnswers.addView(tvAnswer);
        }
    }

    /**
     * Shows how many students were right and wrong.
     */
    protected void initStuCount(CompletionTopicDetailBean topicDetailBean) {
        txtRightNum.setText(getString(R.string.syn_completion_stu_number, topicDetailBean.getRightNumber()));
        txtWrongNum.setText(getString(R.string.syn_completion_stu_number, topicDetailBean.getWrongNumber()));
    }

    protected void clickRight(boolean show) {
        expand(rcRight, show);
    }

    protected void clickWrong(boolean show) {
        expand(rcWrong, show);
    }

    protected void clickUnsubmit(boolean show) {
        expand(rcUnsubmit, show);
    }

    protected void unExpandAll() {
        clickRight(false);
        clickWrong(false);
        clickUnsubmit(false);
    }

    /**
     * An open section shows its names' list; a closed one keeps it with no height.
     */
    private void expand(SlideRecyclerView recyclerView, boolean show) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = show ? getResources().getDimensionPixelSize(R.dimen.syn_detail_names_height) : 0;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Binds each section's list to its names' grid.
     */
    protected void initAdapter() {
        rightAdapter = new SynDetailNameAdapter(rightStus);
        rcRight.setAdapter(rightAdapter);
        wrongAdapter = new SynDetailNameAdapter(wrongStus);
        rcWrong.setAdapter(wrongAdapter);
        unsubmitAdapter = new SynDetailNameAdapter(unFilledStus);
        rcUnsubmit.setAdapter(unsubmitAdapter);
    }

    /**
     * Forgets the topic's data: its answers, lists, pages and counts.
     */
    protected void clearAllData() {
        rightAnswers.clear();
        rightStus.clear();
        wrongStus.clear();
        unFilledStus.clear();
        rightStuPage = 0;
        wrongStuPage = 0;
        unFinishStuPage = 0;
        wrongAnswerPage = 0;
        txtSubhead.setText("");
        txtRightAnswer.setText("");
        txtRightNum.setText("");
        txtWrongNum.setText("");
        llWrongAnswers.removeAllViews();
    }
}
