/*
 * Shows the create-sign dialog in a bare FragmentActivity, clicks the third sign type and checks
 * that exactly one sign task appears on desktop d2, both in the local task store and on the test
 * server. The setUp call passes no task id, so nothing is stored beforehand and the single task
 * found afterwards can only come from the click. tearDown disconnects the relay and stops the
 * server.
 */
package com.xh.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.business_module.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.sign.tea.SignTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateSignDialogTest {

    private final SignTestSupport support = new SignTestSupport();

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void pickingASignTypeCreatesASignTaskOnTheDesktop() throws Exception {
        // Teacher 1 in classroom cr1 on desktop d2; null means no task is inserted into the local
        // store.
        support.setUp("cr1", "d2", null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CreateSignDialog dialog = new CreateSignDialog();
        dialog.show(host.getSupportFragmentManager(), "create_sign");
        // show only queues the fragment transaction, so the main looper must run before getDialog
        // is non-null and showing.
        SignTestSupport.waitFor("the dialog", () -> dialog.getDialog() != null && dialog.getDialog().isShowing(), 5000);

        RecyclerView types = dialog.getDialog().findViewById(R.id.recycleList);
        // A RecyclerView only binds view holders during layout; without this exact 640 by 640
        // pass, findViewHolderForAdapterPosition would return null.
        types.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 640, 640);
        assertEquals(3, types.getAdapter().getItemCount());
        // the third kind: after-class feedback (SceneOption 3)
        types.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The dialog removes itself once the task is created; waitFor keeps running the main
        // looper for up to ten seconds until then.
        SignTestSupport.waitFor("the dialog to close", () -> !dialog.isAdded(), 10000);
        List<TaskDetail> tasks = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc("d2");
        assertEquals(1, tasks.size());
        TaskDetail created = tasks.get(0);
        assertEquals(13, created.getItemType());
        // The server's view of the new task, looked up by the id the local store recorded, must
        // carry sign type 3 from the clicked row, isFinish 0 and a non-empty type name.
        JsonObject sign = support.signDetail("cr1", "d2", created.getTaskId());
        assertEquals(3, sign.get("signType").getAsInt());
        assertEquals(0, sign.get("isFinish").getAsInt());
        assertFalse(sign.get("signTypeName").getAsString().isEmpty());
    }
}
