/*
 * Exercises the floating buttons' mutex rules by registering real button views with a rule,
 * changing one button's BtnStatus, and reading which buttons end up enabled. Each step calls
 * setStatus in turn and then checks the enabled set, listed by each button's describe text in
 * argument order. The smart and online rules share one scenario, which also listens on
 * ContextMessage for the tool-open values they send.
 */
package com.xh.hoverbtntea.rule;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.xh.common.util.ContextMessage;
import com.xh.hoverbtntea.rule.online.BtnOnlineMutexRule;
import com.xh.hoverbtntea.rule.percent.BtnPercentMutexRule;
import com.xh.hoverbtntea.rule.percent.BtnPercentMutexRule2;
import com.xh.hoverbtntea.rule.percent.BtnPercentMutexRule3;
import com.xh.hoverbtntea.rule.smart.BtnSmartMutexRule;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.BaseBtnView.BtnStatus;
import com.xh.hoverbtntea.view.btn.CropBtnView;
import com.xh.hoverbtntea.view.btn.MessageBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mutex rules of the floating buttons: which buttons stay enabled when a button's tool opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BtnMutexRulesTest {

    /**
     * The Robolectric application serves as the context for every button view built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSmartAndOnlineRulesKeepTheFirstDoingButtonEnabledAndTellWhetherAToolIsOpen() {
        BtnSmartMutexRule smart = new BtnSmartMutexRule();
        // Both rules run the same scenario, each with new buttons, because checkOneDoingButton
        // builds its own views.
        checkOneDoingButton(smart::addMutexView);
        BtnOnlineMutexRule online = new BtnOnlineMutexRule();
        checkOneDoingButton(online::addMutexView);
    }

    /**
     * Takes the rule's register method, so one scenario covers both rules. The listener keeps each
     * value sent under the key action_open_tool_or_not.
     */
    private void checkOneDoingButton(Consumer<BaseBtnView> rule) {
        List<Object> toolOpen = new ArrayList<>();
        ContextMessage.IMessageListener listener = (key, data) -> {
            if ("action_open_tool_or_not".equals(key)) {
                toolOpen.add(data);
            }
        };
        // The listener is removed in finally, so a failed assertion does not leave it registered
        // on the static ContextMessage for later tests.
        ContextMessage.addMessageListener(listener);
        try {
            PrepareBtnView prepare = new PrepareBtnView(context);
            QuickBtnView quick = new QuickBtnView(context);
            QuickWriteBtnView write = new QuickWriteBtnView(context);
            // Registration order matters: when two buttons are busy, the rule keeps the one
            // registered first enabled.
            rule.accept(prepare);
            rule.accept(quick);
            rule.accept(write);

            // CLOSE on quick counts as its tool going on, so quick alone stays enabled.
            quick.setStatus(BtnStatus.CLOSE, true);
            assertEquals("[抢答]", enabled(prepare, quick, write).toString());
            // two going on: the one registered first wins
            prepare.setStatus(BtnStatus.HIDE, true);
            // HIDE also counts as going on. prepare was registered before quick, so prepare wins
            // even though quick went on earlier.
            assertEquals("[备课]", enabled(prepare, quick, write).toString());
            prepare.setStatus(BtnStatus.NORMAL, true);
            quick.setStatus(BtnStatus.NORMAL, true);
            // With both back to NORMAL, nothing goes on and all three are enabled again.
            assertEquals("[备课, 抢答, 速写]", enabled(prepare, quick, write).toString());
            // One value is sent per setStatus call. The first three calls leave some tool going
            // on, so they send true. The last leaves none, so it sends false.
            assertEquals("[true, true, true, false]", toolOpen.toString());
        } finally {
            ContextMessage.removeMessageListener(listener);
        }
    }

    @Test
    public void thePercentRuleFollowsTheMessageAndListButtonsIgnoresTheCropAndGatesTheMainButtons() {
        // main is registered through addMainMutexView and the rest through addMutexView, so the
        // rule can treat the main button on its own terms.
        BtnPercentMutexRule rule = new BtnPercentMutexRule();
        PrepareBtnView main = new PrepareBtnView(context);
        MessageBtnView message = new MessageBtnView(context);
        StudentListBtnView studentList = new StudentListBtnView(context);
        CropBtnView crop = new CropBtnView(context);
        QuickBtnView quick = new QuickBtnView(context);
        rule.addMainMutexView(main);
        rule.addMutexView(message);
        rule.addMutexView(studentList);
        rule.addMutexView(crop);
        rule.addMutexView(quick);

        // the message board open greys every other button of the list, itself included; the main
        // button is left as it is
        message.setStatus(BtnStatus.CLOSE, true);
        assertEquals("[备课]", enabled(main, message, studentList, crop, quick).toString());
        message.setStatus(BtnStatus.NORMAL, true);
        // With the message board back to NORMAL, every button is enabled again.
        assertEquals("[备课, 留言, 名单, 截题, 抢答]", enabled(main, message, studentList, crop, quick).toString());

        // another tool open: the list stays enabled, the main button is greyed while one goes on
        quick.setStatus(BtnStatus.CLOSE, true);
        // quick at CLOSE greys only the main button; every list button stays enabled.
        assertEquals("[留言, 名单, 截题, 抢答]", enabled(main, message, studentList, crop, quick).toString());
        crop.setStatus(BtnStatus.CLOSE, true);
        quick.setStatus(BtnStatus.NORMAL, true);
        // quick's change makes the rule recompute, and crop's CLOSE still counts as a tool going
        // on, so main stays grey.
        assertEquals("[留言, 名单, 截题, 抢答]", enabled(main, message, studentList, crop, quick).toString());
        // the crop's own changes change nothing
        crop.setStatus(BtnStatus.NORMAL, true);
        // crop's own return to NORMAL triggers no recompute, so main stays grey until another list
        // button changes.
        assertEquals("[留言, 名单, 截题, 抢答]", enabled(main, message, studentList, crop, quick).toString());
        quick.setStatus(BtnStatus.NORMAL, true);
        // Setting quick to NORMAL again, though it is already NORMAL, recomputes with nothing
        // going on and enables main once more.
        assertEquals("[备课, 留言, 名单, 截题, 抢答]", enabled(main, message, studentList, crop, quick).toString());
    }

    @Test
    public void theSecondPercentRuleRecomputesOnlyOnTheMessagePrepareCropAndListButtons() {
        BtnPercentMutexRule2 rule = new BtnPercentMutexRule2();
        MessageBtnView message = new MessageBtnView(context);
        PrepareBtnView prepare = new PrepareBtnView(context);
        QuickBtnView quick = new QuickBtnView(context);
        rule.addMutexView(message);
        rule.addMutexView(prepare);
        rule.addMutexView(quick);

        // quick is not one of the buttons that trigger this rule, so its CLOSE changes nothing and
        // all three stay enabled.
        quick.setStatus(BtnStatus.CLOSE, true);
        assertEquals("[留言, 备课, 抢答]", enabled(message, prepare, quick).toString());
        prepare.setStatus(BtnStatus.CLOSE, true);
        // prepare's CLOSE recomputes, and only prepare stays enabled.
        assertEquals("[备课]", enabled(message, prepare, quick).toString());
        prepare.setStatus(BtnStatus.NORMAL, true);
        // prepare back to NORMAL recomputes. quick is still at CLOSE from before, so now quick
        // alone is enabled.
        assertEquals("[抢答]", enabled(message, prepare, quick).toString());
    }

    @Test
    public void theThirdPercentRuleGreysTheOthersOnlyForADotWithMaterial() {
        BtnPercentMutexRule3 rule = new BtnPercentMutexRule3();
        PrepareBtnView prepare = new PrepareBtnView(context);
        QuickBtnView quick = new QuickBtnView(context);
        QuickWriteBtnView write = new QuickWriteBtnView(context);
        rule.addMutexView(prepare);
        rule.addMutexView(quick);
        rule.addMutexView(write);

        quick.setStatus(BtnStatus.CLOSE, true);
        // A plain CLOSE greys nothing under this rule.
        assertEquals("[备课, 抢答, 速写]", enabled(prepare, quick, write).toString());
        quick.setStatus(BtnStatus.CLOSE_WITH_MATERIAL, true);
        // CLOSE_WITH_MATERIAL keeps only quick enabled.
        assertEquals("[抢答]", enabled(prepare, quick, write).toString());
        quick.setStatus(BtnStatus.NORMAL, true);
        // NORMAL on quick does not bring the others back; the enabled set stays as it was.
        assertEquals("[抢答]", enabled(prepare, quick, write).toString());
        write.setStatus(BtnStatus.HIDE_WITH_MATERIAL, true);
        // HIDE_WITH_MATERIAL on write moves the enabled slot to write alone.
        assertEquals("[速写]", enabled(prepare, quick, write).toString());
    }

    /**
     * Keeps getDescribe of each enabled button in the order passed, so the expected strings depend
     * on that argument order.
     */
    private static List<String> enabled(BaseBtnView... buttons) {
        List<String> names = new ArrayList<>();
        for (BaseBtnView button : buttons) {
            if (button.isEnabled()) {
                names.add(button.getDescribe());
            }
        }
        return names;
    }
}
