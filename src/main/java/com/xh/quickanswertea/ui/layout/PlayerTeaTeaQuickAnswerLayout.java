package com.xh.quickanswertea.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.quickanswertea.R;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.ui.adapter.PlayerQuickItemAdapter;

import java.util.List;

/**
 * The teacher's list of the students' answers to a quick question, newest last. Tapping an
 * answer selects its student; the selected student's call (or explain) button starts the voice
 * with that student, and the one speaking is marked.
 */
public class PlayerTeaTeaQuickAnswerLayout extends FrameLayout {

    /**
     * The teacher wants to speak with the student of this answer.
     */
    public interface OnStartSpeakListener {
        void onStart(SubQuickAnswer.AnswerMsg answerMsg);
    }

    private final RecyclerView mRecyclerView;
    private final PlayerQuickItemAdapter mAdapter;

    public PlayerTeaTeaQuickAnswerLayout(Context context) {
        this(context, null);
    }

    public PlayerTeaTeaQuickAnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_tea_quick_answer_layout, this, true);
        mRecyclerView = findViewById(R.id.rv_quick_answer);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new PlayerQuickItemAdapter(context, null);
        mAdapter.setOnItemClickListener(v -> mAdapter.setCurrentSelectedStuId(((SubQuickAnswer.AnswerMsg) v.getTag()).getUserId()));
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setOnStartSpeakListener(OnStartSpeakListener onStartSpeakListener) {
        mAdapter.setOnStartSpeakListener(onStartSpeakListener);
    }

    /**
     * Shows these answers in place of those shown.
     */
    public void setAnswerMsgList(List<SubQuickAnswer.AnswerMsg> answerMsgList) {
        mAdapter.setData(answerMsgList);
    }

    /**
     * Adds an answer that has just come in at the end and shows it.
     */
    public void addAnswerMsg(SubQuickAnswer.AnswerMsg answerMsg) {
        mAdapter.addAnswerMsg(answerMsg);
        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Marks the student now speaking with the teacher (0: none).
     */
    public void setStuIdOnSpeak(long stuId) {
        mAdapter.setStuIdOnSpeak(stuId);
    }
}
