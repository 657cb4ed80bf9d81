/*
 * Builds the button set for one layout mode and wires each button into rule objects covering
 * visibility, mutual exclusion, enabling and which button is doing. The constructor creates eight
 * views, adds them to btnLayout, and registers the same instances with several rules, so one view
 * can be governed by more than one rule at once. Afterwards, the overridden setters forward the
 * class, sync, cloud-student and show-body flags to the matching show rule. getDoingBtnView asks
 * the doing rule, and clearAll releases the mutex, enable and class-status rules.
 */
package com.xh.hoverbtntea.rule.smart;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.ScreenRecordingBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

public class BtnSmartLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnSmartLayoutHelper";
    private BtnSmartShowRule mBtnSmartClassRule;
    private BtnSmartShowRule mBtnSmartCloudRule;
    private BtnSmartShowRule mBtnSmartSyncRule;
    private BtnSmartShowRule mBtnSmartMixShowRule;
    private BtnSmartMutexRule mBtnSmartMutexRule;
    private BtnSmartEnableRule mBtnSmartEnableRule;
    private BtnSmartDoingRule mBtnSmartDoingRule;
    private ClassStatusSmartRule mClassStatusRule;

    public BtnSmartLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        PrepareBtnView prepareBtnView = new PrepareBtnView(context);
        btnLayout.addView(prepareBtnView);
        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        btnLayout.addView(blackBoardBtnView);
        StudentListBtnView studentListBtnView = new StudentListBtnView(context);
        btnLayout.addView(studentListBtnView);
        SurveyBtnView surveyBtnView = new SurveyBtnView(context);
        btnLayout.addView(surveyBtnView);
        QuickBtnView quickBtnView = new QuickBtnView(context);
        btnLayout.addView(quickBtnView);
        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        btnLayout.addView(quickChoiceBtnView);
        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        btnLayout.addView(quickWriteBtnView);
        // The screen-recording view is added without a kept reference, so none of the rules below
        // control it.
        btnLayout.addView(new ScreenRecordingBtnView(context));

        mBtnSmartClassRule = new BtnSmartShowRule(1);
        mBtnSmartClassRule.addBtnView(studentListBtnView);
        mBtnSmartClassRule.addBtnView(surveyBtnView);
        mBtnSmartClassRule.addBtnView(quickBtnView);
        mBtnSmartClassRule.addBtnView(quickChoiceBtnView);
        mBtnSmartClassRule.addBtnView(quickWriteBtnView);

        mBtnSmartMixShowRule = new BtnSmartShowRule(3);
        mBtnSmartMixShowRule.addBtnView(prepareBtnView);
        mBtnSmartMixShowRule.addBtnView(blackBoardBtnView);
        mBtnSmartMixShowRule.addBtnView(studentListBtnView);
        mBtnSmartMixShowRule.addBtnView(surveyBtnView);
        mBtnSmartMixShowRule.addBtnView(quickBtnView);
        mBtnSmartMixShowRule.addBtnView(quickChoiceBtnView);
        mBtnSmartMixShowRule.addBtnView(quickWriteBtnView);

        // No views are registered with the sync rule in this constructor.
        mBtnSmartSyncRule = new BtnSmartShowRule(4);

        mBtnSmartCloudRule = new BtnSmartShowRule(5);
        mBtnSmartCloudRule.addBtnView(quickBtnView);
        mBtnSmartCloudRule.addBtnView(quickWriteBtnView);

        // Seven views join the mutex rule; screen recording is the only one left out, so this rule
        // never disables it.
        mBtnSmartMutexRule = new BtnSmartMutexRule();
        mBtnSmartMutexRule.addMutexView(prepareBtnView);
        mBtnSmartMutexRule.addMutexView(studentListBtnView);
        mBtnSmartMutexRule.addMutexView(blackBoardBtnView);
        mBtnSmartMutexRule.addMutexView(surveyBtnView);
        mBtnSmartMutexRule.addMutexView(quickBtnView);
        mBtnSmartMutexRule.addMutexView(quickChoiceBtnView);
        mBtnSmartMutexRule.addMutexView(quickWriteBtnView);

        // The enable rule gets the same views as the mutex rule minus prepare.
        mBtnSmartEnableRule = new BtnSmartEnableRule();
        mBtnSmartEnableRule.addBtnView(blackBoardBtnView);
        mBtnSmartEnableRule.addBtnView(studentListBtnView);
        mBtnSmartEnableRule.addBtnView(surveyBtnView);
        mBtnSmartEnableRule.addBtnView(quickBtnView);
        mBtnSmartEnableRule.addBtnView(quickChoiceBtnView);
        mBtnSmartEnableRule.addBtnView(quickWriteBtnView);

        // Only these five views are considered by getDoingBtnView; prepare and blackboard are not
        // among them.
        mBtnSmartDoingRule = new BtnSmartDoingRule();
        mBtnSmartDoingRule.addCheckedView(studentListBtnView);
        mBtnSmartDoingRule.addCheckedView(surveyBtnView);
        mBtnSmartDoingRule.addCheckedView(quickBtnView);
        mBtnSmartDoingRule.addCheckedView(quickChoiceBtnView);
        mBtnSmartDoingRule.addCheckedView(quickWriteBtnView);

        // The class-status rule watches the survey view and is given a callback that asks the
        // BtnPopupManager singleton to refresh the buttons.
        mClassStatusRule = new ClassStatusSmartRule(surveyBtnView, () -> BtnPopupManager.getInstance().refreshBtn());
    }


    @Override
    public void setIsClassDoing(boolean classDoing) {
        mBtnSmartClassRule.setIsShow(classDoing);
    }

    @Override
    public void setIsSync(BtnLayout btnLayout, boolean isSync) {
        // The btnLayout argument is not used; only the flag reaches the sync rule.
        mBtnSmartSyncRule.setIsShow(isSync);
    }

    @Override
    public void setStudentListViewStatus(boolean closeCloudStudent, boolean isAnswerOpen) {
        // Inverted: closing cloud students passes false to the cloud group of quick and
        // quick-write buttons, and isAnswerOpen is ignored.
        mBtnSmartCloudRule.setIsShow(!closeCloudStudent);
    }

    @Override
    public void setShowBody(boolean showBody) {
        // The base class handles the flag first, then the mixed group, which holds every view
        // except screen recording, is updated.
        super.setShowBody(showBody);
        mBtnSmartMixShowRule.setIsShow(showBody);
    }

    @Override
    public BaseBtnView getDoingBtnView() {
        return mBtnSmartDoingRule.getDoingBtnView();
    }

    @Override
    public void clearAll() {
        // Only the mutex rule gets a null check; the enable and class-status rules are called
        // directly, and the show and doing rules are not cleared here.
        if (mBtnSmartMutexRule != null) {
            mBtnSmartMutexRule.clear();
        }
        mBtnSmartEnableRule.clearAll();
        mClassStatusRule.clearAll();
    }
}
