package com.xh.synchronous.ui.impl.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.xh.business_module.R;
import com.xh.common.base.BaseFragment;
import com.xh.synchronous.presenter.impl.SynChoiceDetailAnswerPresenter;
import com.xh.synchronous.ui.ISynChoiceDetailAnswerView;
import com.xh.synchronous.ui.adapter.SynDetailNameAdapter;
import com.xh.synchronous.ui.view.ChoiceAnswerChartView;
import com.xh.synchronous.ui.view.SlideRecyclerView;

import java.util.ArrayList;

/**
 * The detail screen of a choice question: the topic's number, how many students answered it or
 * not, the chart of the options chosen and the names of the students of the chosen option, a page
 * at a time (mPage from 0; isLast once the last page is in). The topic is mTopicIndex (from 0) of
 * mTopicSize.
 */
public abstract class BaseSynChoiceDetailAnswerFragment extends BaseFragment<ISynChoiceDetailAnswerView, SynChoiceDetailAnswerPresenter>
        implements ISynChoiceDetailAnswerView {

    private static final int NAME_SPAN_COUNT = 6;
    private static final long LOAD_DELAY = 300;

    protected ImageView mLastQuestionIv;
    protected ImageView mNextQuestionIv;
    protected ImageView mFinishIv;
    protected TextView mTopicNumberTv;
    protected TextView mCountTv;
    protected ChoiceAnswerChartView mAnswerChartView;
    protected SlideRecyclerView mNameRecyclerView;
    protected SynDetailNameAdapter mDetailAnswerAdapter;
    protected View mAdapterEmptyView;
    protected TextView mMsgAdapterTv;

    protected int mTopicIndex;
    protected int mTopicSize;
    protected int mPage;
    protected boolean isLast;

    /**
     * Runs a moment after the name list's last row shows: with pages still to come the list
     * moves on to the next page, which comes with the next detail data; after the last page the
     * load ends.
     */
    protected final Runnable mLoadRunnable = () -> {
        if (isLast) {
            mDetailAnswerAdapter.loadMoreComplete();
        } else {
            mPage++;
        }
    };

    @Override
    public SynChoiceDetailAnswerPresenter initPresenter() {
        return new SynChoiceDetailAnswerPresenter();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_syn_choice_detail_answer;
    }

    @Override
    public void initView() {
        mLastQuestionIv = generateFindViewById(R.id.iv_syn_choice_last);
        mNextQuestionIv = generateFindViewById(R.id.iv_syn_choice_next);
        mFinishIv = generateFindViewById(R.id.iv_syn_choice_finish);
        mTopicNumberTv = generateFindViewById(R.id.tv_syn_choice_topic_number);
        mCountTv = generateFindViewById(R.id.tv_syn_choice_count);
        mAnswerChartView = generateFindViewById(R.id.chart_syn_choice);
        mNameRecyclerView = generateFindViewById(R.id.rv_syn_choice_names);
        mNameRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), NAME_SPAN_COUNT));
        mAdapterEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_syn_detail_empty, mNameRecyclerView, false);
        mMsgAdapterTv = mAdapterEmptyView.findViewById(R.id.tv_syn_detail_empty);
        mDetailAnswerAdapter = new SynDetailNameAdapter(new ArrayList<>());
        mDetailAnswerAdapter.setOnLoadMoreListener(() -> mNameRecyclerView.postDelayed(mLoadRunnable, LOAD_DELAY), mNameRecyclerView);
        mNameRecyclerView.setAdapter(mDetailAnswerAdapter);
        presenter.numberConvert(mTopicIndex);
    }

    @Override
    public void showTopicNumber(String number) {
        mTopicNumberTv.setText(number);
    }

    /**
     * Shows the topic mTopicIndex afresh: its number, with no data and the name list from its
     * first page.
     */
    protected void switchChoice() {
        isLast = false;
        mPage = 0;
        mNameRecyclerView.removeCallbacks(mLoadRunnable);
        mCountTv.setText("");
        mAnswerChartView.setData(null);
        mDetailAnswerAdapter.setNewData(null);
        presenter.numberConvert(mTopicIndex);
    }
}
