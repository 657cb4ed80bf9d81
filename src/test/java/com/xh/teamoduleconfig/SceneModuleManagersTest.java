/*
 * Opens each of the three scene screens in turn on top of a task desk. It then feeds
 * PrepareTaskStatusHelper the statuses that a prepared PDF or image set would bring.
 * materialListener records every status that PdfMaterialtatusHelper reports, so checkScene can
 * count and inspect them. The listener is registered in setUp, and both material singletons are
 * cleared in tearDown.
 */
package com.xh.teamoduleconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.pdf.ui.impl.tea.TeaPdfActivity;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean;
import com.xh.pdfmaterial.tea.manager.PdfMaterialtatusHelper;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.preparetask.tea.manager.PrepareTaskStatusHelper;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SchoolServer;

/**
 * The synchronous, PPT and PDF screens: while one is open, a prepared PDF (status 5) or image set
 * (status 6) opens as study material; closing the screen closes the material and no later status
 * opens anything.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneModuleManagersTest {

    private SchoolServer server;
    /**
     * Statuses are kept in arrival order within one scene: the open statuses first, then the close
     * that destroying the scene brings.
     */
    private final List<PdfMaterialStatusBean> material = new ArrayList<>();
    private final PdfMaterialtatusHelper.OnPrepareTaskStatusListener materialListener = new PdfMaterialtatusHelper.OnPrepareTaskStatusListener() {
        @Override
        public void doStatus(PdfMaterialStatusBean statusBean) {
            material.add(statusBean);
        }

        // Submission counts are not part of this test and are ignored.
        @Override
        public void onSubmitNum(int submitNum, int totalNum, int choiceCount, String title, int choiceCountNum) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        PdfMaterialtatusHelper.getInstance().addPrepareTaskStatusListener(materialListener);
    }

    @After
    public void tearDown() {
        // Clears both material singletons, then disconnects the relay client and stops the server.
        TeaPdfMaterialManager.getInstance().clearAll();
        PdfMaterialtatusHelper.getInstance().clear();
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void eachSceneOpensPreparedMaterialWhileOpenAndClearsOnClose() {
        Application app = RuntimeEnvironment.getApplication();
        // A task desk is set up first and destroyed at the end, so every scene is opened while the
        // desk exists.
        ActivityController<TaskShowActivity> desk = Robolectric.buildActivity(TaskShowActivity.class, new Intent()).setup();
        TaskDetail task = new TaskDetail();
        task.setTaskId("pt2");
        task.setTaskType(14);
        Bundle bundle = new Bundle();
        bundle.putString("taskId", "pt2");
        bundle.putInt("taskType", 14);

        // The launch helpers only record an activity start. getNextStartedActivity takes the
        // recorded intent, so checkScene can build the screen from it.
        TaskActLaunchHelper.jumpSynTeaActivity(task, null);
        checkScene(shadowOf(app).getNextStartedActivity());
        TaskActLaunchHelper.jumpPptDisplayActivity(null, bundle);
        checkScene(shadowOf(app).getNextStartedActivity());
        // The PDF screen is built from an intent made here, which carries the same task bundle
        // under the key bundle.
        checkScene(new Intent(app, TeaPdfActivity.class).putExtra("bundle", bundle));
        desk.pause().stop().destroy();
    }

    private void checkScene(Intent started) {
        // Each scene starts from an empty record, so the counts below are per scene.
        material.clear();
        ActivityController<? extends Activity> scene = Robolectric.buildActivity(sceneClass(started), started).setup();

        // Status 5 with a file path gives exactly one open entry, of PDF type, for source res-pdf.
        PrepareTaskStatusHelper.getInstance().doReadingStatus(
                new PrepareTaskStatusBean(5, "syn1", "pt2", "res-pdf", "/files/p.pdf", "rf1", 1));
        assertEquals(1, material.size());
        assertEquals(TeaPdfMaterialManager.STATUS_OPEN, material.get(0).getStatus());
        assertEquals(PdfMessageBean.TYPE_PDF, material.get(0).getMaterial().getMaterialType());
        assertEquals("res-pdf", material.get(0).getMaterial().getSourceId());

        MaterialInfoDetailEntity page = new MaterialInfoDetailEntity();
        page.setIndex(0);
        page.setImageUrl("http://files.example/material/p1.png");
        // Status 6 with one page gives a second entry: an image set whose first image keeps the
        // page's URL.
        PrepareTaskStatusHelper.getInstance().doReadingStatus(
                new PrepareTaskStatusBean(6, "syn1", "pt3", "rf2", Collections.singletonList(page), 2));
        assertEquals(2, material.size());
        PdfMessageBean images = material.get(1).getMaterial();
        assertEquals(PdfMessageBean.TYPE_IMAGE, images.getMaterialType());
        assertEquals("http://files.example/material/p1.png", images.getImageMessageBeanList().get(0).getImageUrl());

        // leaving the scene closes the open material; later statuses open nothing
        scene.pause().stop().destroy();
        // Destroying the scene adds the third entry, which is a close.
        assertEquals(TeaPdfMaterialManager.STATUS_CLOSE, material.get(2).getStatus());
        PrepareTaskStatusHelper.getInstance().doReadingStatus(
                new PrepareTaskStatusBean(5, "syn1", "pt2", "res-pdf", "/files/p.pdf", "rf1", 1));
        // The count stays at 3: once the scene is gone, the same PDF status reports nothing.
        assertEquals(3, material.size());
    }

    /**
     * Resolves the activity class named in the intent's component, so the same check works for
     * whichever screen the helper started. The cast is unchecked, and a missing class fails the
     * test.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> sceneClass(Intent started) {
        try {
            return (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
