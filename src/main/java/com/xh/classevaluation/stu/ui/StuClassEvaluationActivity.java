/*
 * Shows one class evaluation and sends back the student's answers. initView hooks the view model's
 * listeners and asks for the detail. A template comes back through onEvaluationTemplate and is
 * shown editable, with submit visible; an answered evaluation comes through onEvaluationDetail and
 * is shown read-only, with submit hidden. Both paths build the rows in showQuestions, which keeps
 * the questions in mQuestions in the same order as the rows in mLlQuestions; submit depends on
 * that order to pair each question with its row. Handwritten answers already on the server are
 * downloaded by URL and drawn into their row's pad.
 */
package com.xh.classevaluation.stu.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.business_module.R;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.classevaluation.stu.viewmodel.StuClassEvaluationViewModel;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's class evaluation (extra taskId) through StuClassEvaluationViewModel: its
 * questions to answer in text or, for type 2, by hand, then submitted; once answered, the answers
 * as the server keeps them.
 */
public class StuClassEvaluationActivity extends BaseActivity<Object, XhBasePresenter<Object>> implements
        StuClassEvaluationViewModel.OnEvaluationDetailListener, StuClassEvaluationViewModel.OnEvaluationSubmitListener {

    private StuClassEvaluationViewModel mViewModel;
    private LinearLayout mLlQuestions;
    private TextView mTvSubmit;
    /**
     * Starts empty and is replaced on every load, so submit always walks the list that matches the
     * rows on screen.
     */
    private List<EvaluationDetailBean.Question> mQuestions = new ArrayList<>();

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.stu_class_evaluation_activity;
    }

    @Override
    public void initView() {
        mLlQuestions = generateFindViewById(R.id.ll_questions);
        mTvSubmit = generateFindViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(v -> submit());
        // The taskId extra is read again in showStrokes to name the local stroke files.
        mViewModel = new StuClassEvaluationViewModel(getIntent().getStringExtra("taskId"));
        mViewModel.setOnEvaluationDetailListener(this);
        mViewModel.setOnEvaluationSubmitListener(this);
        // The listeners are set before this call, so the result of the request has a receiver.
        mViewModel.getEvaluationDetail();
    }

    private void showQuestions(EvaluationDetailBean bean, boolean editable) {
        mQuestions = bean.getData().getList();
        // The old rows are removed first, so showing the questions again replaces them instead of
        // adding a second set.
        mLlQuestions.removeAllViews();
        for (EvaluationDetailBean.Question question : mQuestions) {
            View row = LayoutInflater.from(this).inflate(R.layout.stu_class_evaluation_question, mLlQuestions, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(question.getTitle());
            // Type 2 shows the handwriting pad and hides the text field; every other type does the
            // reverse.
            boolean byHand = question.getType() == 2;
            EditText etAnswer = row.findViewById(R.id.et_answer);
            etAnswer.setVisibility(byHand ? View.GONE : View.VISIBLE);
            // For a handwritten question the content is a stroke-file URL, so the text field is
            // cleared instead of showing it.
            etAnswer.setText(byHand ? null : question.getContent());
            // When editable is false (an answered evaluation), both typing and touch drawing are
            // turned off.
            etAnswer.setEnabled(editable);
            HandWritingView hwAnswer = row.findViewById(R.id.hw_answer);
            hwAnswer.setVisibility(byHand ? View.VISIBLE : View.GONE);
            hwAnswer.setTouchEnable(editable);
            // Only a non-empty content is downloaded; a template's null content leaves the pad
            // blank.
            if (byHand && !TextUtils.isEmpty(question.getContent())) {
                showStrokes(hwAnswer, question);
            }
            mLlQuestions.addView(row);
        }
        mTvSubmit.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /** A handwritten answer is the URL of its stroke file: downloaded, then shown. */
    private void showStrokes(HandWritingView hwAnswer, EvaluationDetailBean.Question question) {
        // The file name is the question id plus ".txt", so each handwritten answer in one task
        // downloads to its own file.
        String localPath = FilePathUtil.getStrokeFile(getIntent().getStringExtra("taskId"), question.getQuestionId() + ".txt");
        DownloadFileManager.getInstance().downloadFile(question.getContent(), localPath, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onStartDownload(boolean haveDown) {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadSuccess(String localPath, Object[] extraMessages) {
                // The downloaded file is read as stroke text and redrawn on the row's pad.
                hwAnswer.restoreToImage(FileUtil.readFile(localPath));
            }

            @Override
            public void onDownloadFailed(int errType, String errMessage) {
                // On failure the pad stays blank and the error message is shown.
                ToastUtils.showShort("笔迹下载失败 " + errMessage);
            }
        });
    }

    private void submit() {
        EvaluationSubmitBean bean = new EvaluationSubmitBean();
        // Question i is paired with child row i. This works only because showQuestions adds
        // exactly one row per question, in list order.
        for (int i = 0; i < mQuestions.size(); i++) {
            EvaluationDetailBean.Question question = mQuestions.get(i);
            View row = mLlQuestions.getChildAt(i);
            // No answer is required: an empty text field is sent as an empty string, and a
            // handwritten answer is sent as its raw stroke text.
            String content = question.getType() == 2 ? ((HandWritingView) row.findViewById(R.id.hw_answer)).getStrokes()
                    : ((EditText) row.findViewById(R.id.et_answer)).getText().toString();
            bean.getList().add(new EvaluationSubmitBean.EvaluateAnswer(question.getQuestionId(), question.getType(), content));
        }
        // The outcome arrives in onSubmitSuc or onSubmitFail.
        mViewModel.commitEvaluation(bean);
    }

    @Override
    public void onEvaluationTemplate(EvaluationDetailBean bean) {
        showQuestions(bean, true);
    }

    @Override
    public void onEvaluationDetail(EvaluationDetailBean bean) {
        showQuestions(bean, false);
    }

    @Override
    public void onEvaluationFail(int code, String msg) {
        // The question list stays as it was before the failed request.
        ToastUtils.showShort("获取课堂评价失败 " + msg);
    }

    @Override
    public void onSubmitSuc() {
        // The rows stay as they are; the detail is not fetched again.
        ToastUtils.showShort("评价已提交");
    }

    @Override
    public void onSubmitFail(int code, String msg) {
        ToastUtils.showShort("评价提交失败 " + msg);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
