package com.xh.tea.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.pelnotor.xh_handwriting.Pen;
import com.xh.business_module.R;
import com.xh.business_module.customview.TouchConstraintLayout;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.weiget.PdfOperationHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.handwritingtool.HostActivity;
import com.xh.handwritingtool.handwritingview.SmartHandWritingView;
import com.xh.handwritingtool.weiget.HandwritingToolFloatLayout;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 3, on the current screen: the floating tool bars, the input-mode panel and the ring of
 * synchronised students that opens the list of the others.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherHandToolsTest {
    private ActivityController<HostActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        RelationManager.getInstance().setAllStudentClassItems(new ArrayList<>());
        XHSPUtil.remove("show_wx_qr_code");
        PersonStatisticsHelper.getInstance().clearData();
    }

    @Test
    public void theToolBarsPanelAndRingWorkOnTheCurrentScreen() {
        XHSPUtil.put("show_wx_qr_code", true);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        ViewGroup content = (ViewGroup) activity.getContentView();
        SmartHandWritingView view = new SmartHandWritingView(activity, null);
        content.addView(view, 800, 600);
        SmartHandWritingToolView toolView = new SmartHandWritingToolView(activity);
        content.addView(toolView);
        toolView.setHandWritingView(view);
        UnSynHeadBar headBar = new UnSynHeadBar(activity);
        headBar.setVisibility(View.GONE);
        headBar.addView(new PptHandWritingToolView(activity));
        content.addView(headBar);
        shadowOf(Looper.getMainLooper()).idle();

        // the two tool bars float on the screen; the PPT one hides with its head bar
        List<View> bars = children(content, HandwritingToolFloatLayout.class);
        assertEquals(2, bars.size());
        assertEquals(View.VISIBLE, bars.get(0).getVisibility());
        assertEquals(View.GONE, bars.get(1).getVisibility());
        toolView.setVisibility(View.INVISIBLE);
        assertEquals(View.INVISIBLE, bars.get(0).getVisibility());

        // the input-mode panel: handwriting lets a finger write, gesture lets it through
        PdfOperationHelper panel = new PdfOperationHelper();
        panel.show();
        shadowOf(Looper.getMainLooper()).idle();
        Pen.touch(view, MotionEvent.TOOL_TYPE_FINGER, 10, 10, 20, 20);
        assertTrue(view.getStrokes().endsWith("=0#-13421773#4#10,10,1.0;20,20,1.0;#10,10,20,20"));
        View model = content.findViewById(R.id.llModel);
        model.performClick();
        assertEquals("手势", ((TextView) content.findViewById(R.id.btnModel)).getText().toString());
        view.userClear();
        Pen.touch(view, MotionEvent.TOOL_TYPE_FINGER, 10, 10, 20, 20);
        assertEquals("", view.getStrokes());
        panel.remove();
        assertEquals(0, children(content, TouchConstraintLayout.class).size());

        // the ring: one of three students synchronised; a tap lists the two others
        Gson gson = new Gson();
        ArrayList<ClassRoomStuListBean> students = new ArrayList<>();
        for (String json : Arrays.asList("{stuUserId:101,stuName:'Ann'}", "{stuUserId:102,stuName:'Bob'}",
                "{stuUserId:103,stuName:'Cat'}")) {
            students.add(gson.fromJson(json, ClassRoomStuListBean.class));
        }
        RelationManager.getInstance().setAllStudentClassItems(students);
        SynchronousSectorView ring = new SynchronousSectorView(activity);
        content.addView(ring, 100, 100);
        PersonStatisticsHelper.getInstance().setOnlineData(new CopyOnWriteArrayList<>(Arrays.asList(101)), students);
        ring.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChoiceSearchStudentDialogFragment) {
                list = fragment.getView().findViewById(R.id.lv_choice_search_student);
            }
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", list.getAdapter().getItem(0));
        assertEquals("Cat", list.getAdapter().getItem(1));
    }

    private static List<View> children(ViewGroup parent, Class<?> type) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                children.add(parent.getChildAt(i));
            }
        }
        return children;
    }
}
