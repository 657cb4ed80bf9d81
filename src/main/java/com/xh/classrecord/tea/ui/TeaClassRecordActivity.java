/*
 * Fetches the task's record overview with a GET to the model's task URL. It then builds, in
 * mLlRecords, a header for each event followed by one row for each of its answers. Each button
 * calls the model with the event and answer captured when its view was built. The model reports
 * back through the TeaClassRecord callbacks, and all of them go through result or published on the
 * UI thread. Successful scores and publishes call loadRecords, which rebuilds every view from the
 * server's state, so the captured values match the server again.
 */
package com.xh.classrecord.tea.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.business_module.response.MessageType;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.classrecord.tea.model.TeaBaseClassRecordModel;
import com.xh.classrecord_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.util.ToastUtils;
import com.xh.moduleconfig.response.ResponseMessageModuleManager;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher's class record of a task (extras taskId, taskType): its records with each student's
 * answer, as the record overview gives them. The teacher scores an answer, makes it public or
 * not, writes a correction and saves it, and makes a whole record public or saves all its
 * corrections, through TeaBaseClassRecordModel; a score or publish that succeeds shows the
 * overview again. Publishing a whole record shows the response message of the class records.
 */
public class TeaClassRecordActivity extends BaseActivity<Object, XhBasePresenter<Object>>
        implements TeaBaseClassRecordModel.TeaClassRecord {

    /**
     * The overview response; showRecords reads data.events from it.
     */
    static class OverviewResBean extends BaseResBean {
        Overview data;
    }

    static class Overview {
        List<Event> events = new ArrayList<>();
    }

    static class Event {
        String eventId;
        List<Answer> answers = new ArrayList<>();
    }

    static class Answer {
        int stuId;
        String answerId;
        /**
         * An Integer, so a missing score stays null and the score field shows empty.
         */
        Integer score;
        /**
         * Sets the publish button's label, and its inverse is the value sent when the button is
         * tapped.
         */
        boolean isPublic;
    }

    /**
     * Read once from the intent; it is used for the overview URL and for every score and
     * correction call.
     */
    private String mTaskId;
    private TeaBaseClassRecordModel mModel;
    private LinearLayout mLlRecords;

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tea_class_record_activity;
    }

    @Override
    public void initView() {
        mTaskId = getIntent().getStringExtra("taskId");
        mLlRecords = generateFindViewById(R.id.ll_records);
        // The activity passes itself as the callback that receives all the model's results.
        mModel = new TeaBaseClassRecordModel(this);
        loadRecords();
    }

    private void loadRecords() {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, mModel.getTaskUrl(mTaskId), null,
                new AbstractRequestCallBack<OverviewResBean>() {
                    @Override
                    public void onSuccess(OverviewResBean response) {
                        showRecords(response.data.events);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The rows already shown stay on screen.
                        ToastUtils.showShort("获取课堂记录失败 " + msg);
                    }
                });
    }

    private void showRecords(List<Event> events) {
        // The old views are removed first, so a reload replaces the rows instead of adding to
        // them.
        mLlRecords.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Event event : events) {
            View eventView = inflater.inflate(R.layout.tea_class_record_event, mLlRecords, false);
            ((TextView) eventView.findViewById(R.id.tv_event_name)).setText(event.eventId);
            // Publish-all always sends true; this screen has no way to unpublish a whole record.
            eventView.findViewById(R.id.tv_publish_all).setOnClickListener(v -> mModel.teacherPublicAllRecord(event.eventId, true));
            mLlRecords.addView(eventView);
            // A LinkedHashMap keeps the pads in row order. It is keyed by the Answer object
            // itself, and Answer does not override equals, so two answers from the same student
            // stay separate.
            Map<Answer, HandWritingView> corrections = new LinkedHashMap<>();
            for (Answer answer : event.answers) {
                // Answer rows are added straight to mLlRecords after their event header, as
                // siblings of it rather than children.
                View row = inflater.inflate(R.layout.tea_class_record_answer, mLlRecords, false);
                ((TextView) row.findViewById(R.id.tv_student)).setText(String.valueOf(answer.stuId));
                EditText etScore = row.findViewById(R.id.et_score);
                etScore.setText(answer.score == null ? "" : String.valueOf(answer.score));
                row.findViewById(R.id.tv_score).setOnClickListener(v -> {
                    // An empty score field sends nothing.
                    if (TextUtils.isEmpty(etScore.getText())) {
                        return;
                    }
                    // No strokes are passed, so this bean carries only the score.
                    TeaCorrectBean bean = correctBean(event, answer, null);
                    bean.setScore(Integer.parseInt(etScore.getText().toString()));
                    mModel.teacherScore(Collections.singletonList(bean), mTaskId, event.eventId);
                });
                TextView tvPublish = row.findViewById(R.id.tv_publish);
                // For example, if isPublic is true, the button is labelled "取消公开" and a tap sends
                // false.
                tvPublish.setText(answer.isPublic ? "取消公开" : "公开");
                tvPublish.setOnClickListener(v -> mModel.teacherPublicSingleRecord(answer.stuId, event.eventId, !answer.isPublic));
                HandWritingView correction = row.findViewById(R.id.hw_correct);
                corrections.put(answer, correction);
                row.findViewById(R.id.tv_correct).setOnClickListener(v ->
                        mModel.saveCorrect(correctBean(event, answer, correction.getStrokes()), mTaskId, event.eventId));
                mLlRecords.addView(row);
            }
            eventView.findViewById(R.id.tv_save_all).setOnClickListener(v -> {
                // Keyed by answerId, so if two answers share an id, only the last one is kept.
                HashMap<String, TeaCorrectBean> all = new HashMap<>();
                for (Map.Entry<Answer, HandWritingView> entry : corrections.entrySet()) {
                    String strokes = entry.getValue().getStrokes();
                    // Pads with no strokes are skipped, so only written corrections are sent; if
                    // every pad is empty, the map sent is empty.
                    if (!strokes.isEmpty()) {
                        all.put(entry.getKey().answerId, correctBean(event, entry.getKey(), strokes));
                    }
                }
                mModel.saveAllCorrect(all, mTaskId, event.eventId);
            });
        }
    }

    /**
     * Copies the ids from the overview and puts the strokes in teaRevisionUrl; the score is left
     * unset.
     */
    private static TeaCorrectBean correctBean(Event event, Answer answer, String strokes) {
        TeaCorrectBean bean = new TeaCorrectBean();
        bean.setStuId(answer.stuId);
        bean.setEventId(event.eventId);
        bean.setAnswerId(answer.answerId);
        bean.setTeaRevisionUrl(strokes);
        return bean;
    }

    /** The model's results may come from its worker thread. */
    private void result(String toast, boolean reload) {
        // The toast is always shown, but the list reloads only when asked to.
        runOnUiThread(() -> {
            ToastUtils.showShort(toast);
            if (reload) {
                // Reloading rebuilds every row, so any strokes in the pads that have not been
                // saved are lost.
                loadRecords();
            }
        });
    }

    @Override
    public void scoreSuccess() {
        result("打分成功", true);
    }

    @Override
    public void scoreFail() {
        result("打分失败", false);
    }

    @Override
    public void correctSuccess() {
        // No reload here, so the pads keep the strokes that were just saved.
        result("批改已保存", false);
    }

    @Override
    public void correctFail() {
        result("批改保存失败", false);
    }

    @Override
    public void publicAllSuccess() {
        result("已公开", true);
        // Both calls post to the UI thread, so the toast and the reload are queued before the
        // dialog.
        published(MessageType.SUCCESS);
    }

    @Override
    public void publicAllFail() {
        result("公开失败", false);
        published(MessageType.FAIL);
    }

    /** A record published or not: the teacher's response message of the class records. */
    private void published(MessageType messageType) {
        // Posted to the UI thread because the dialog is opened from a model callback.
        runOnUiThread(() -> ResponseMessageModuleManager.getInstance().showResponseMessageDialog(this, messageType, 0, null,
                ResponseMessageModuleManager.TYPE_NEW_CLASS_RECORD));
    }

    @Override
    public void publicSingleSuccess() {
        // The reload makes each publish label, and the value it will send next, follow the new
        // state.
        result("已修改", true);
    }

    @Override
    public void publicSingleFail() {
        // No reload, so the label keeps its old state.
        result("修改失败", false);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
