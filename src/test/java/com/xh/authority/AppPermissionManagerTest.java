/*
 * Robolectric tests that AppPermissionManager fetches the teacher's authorities from a local
 * SchoolServer, reports each one to a registered listener, and on the next init reads back the
 * copy permission and the agent voice mode. A test may first write a changed seed file and point
 * the server at it through a system property. The listener turns each result into a string in
 * results, and await polls that list while draining the main looper. tearDown unregisters the
 * listener, stops the server, clears the property and deletes any temporary seed, so the singleton
 * and the next test start clean.
 */
package com.xh.authority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.common.util.Utils;
import com.xh.testsupport.Screens;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppPermissionManagerTest {

    private SchoolServer server;
    private File seed;
    private final List<String> results = new ArrayList<>();
    /**
     * Each result becomes a string such as "23=true", so await can look for one authority type
     * with one value, whatever else is reported and in whatever order.
     */
    private final OnGetPermissionHelper.OnGetPermissionListener listener = (type, has) -> results.add(type + "=" + has);

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // The manager is a singleton, so the listener is added before any init and removed in
        // tearDown; otherwise results from one test would land in the next test's list.
        AppPermissionManager.getInstance().addGetPermissionListener(listener);
    }

    @After
    public void tearDown() {
        AppPermissionManager.getInstance().removeGetPermissionListener(listener);
        Screens.stopServer(server);
        // Clearing the property makes a later test that passes null read the default seed again.
        System.clearProperty(SchoolServer.SEED_KEY);
        if (seed != null) {
            seed.delete();
        }
    }

    @Test
    public void grantsCopyAndTakesTheAgentModeTheServerGivesTheTeacher() throws Exception {
        // the seed gives teacher 1 authority 23 = 1 and agent voice mode 12 = 1 (man)
        startServer(null, null);

        // The first init asks the server; await then waits until the listener has seen authority
        // 23.
        AppPermissionManager.getInstance().init();
        await("23=true");
        // the result is read back from the settings by the next init
        AppPermissionManager.getInstance().init();

        assertTrue(AppPermissionManager.getInstance().hasPermission(AppPermissionManager.AUTHORITY_TYPE_CLASS_COPY));
        assertEquals(AppPermissionManager.AgentVoiceMode.MAN, AppPermissionManager.getInstance().getAgentMode());
    }

    @Test
    public void deniesCopyWhenTheServerWithholdsIt() throws Exception {
        startServer("\"23\": 0", "\"12\": 2");

        AppPermissionManager.getInstance().init();
        await("23=false");
        AppPermissionManager.getInstance().init();

        assertFalse(AppPermissionManager.getInstance().hasPermission(AppPermissionManager.AUTHORITY_TYPE_CLASS_COPY));
        assertEquals(AppPermissionManager.AgentVoiceMode.WOMAN, AppPermissionManager.getInstance().getAgentMode());
    }

    /** Starts the stand-in, on a copy of the seed with authorities 23 and 12 replaced when given. */
    private void startServer(String copy, String agentMode) throws Exception {
        if (copy != null) {
            // The file is rewritten only when copy is given, and agentMode is applied only in that
            // case. Replacement needs the exact text "23": 1 and "12": 1; if the spacing differed,
            // nothing would change and the default values would be served.
            String json = new String(Files.readAllBytes(new File(SchoolServer.DEFAULT_SEED).toPath()), StandardCharsets.UTF_8);
            seed = File.createTempFile("seed", ".json");
            // For example, "\"23\": 0" and "\"12\": 2" turn copy off and set mode 2, which the
            // second test expects to read as WOMAN.
            Files.write(seed.toPath(), json.replace("\"23\": 1", copy).replace("\"12\": 1", agentMode).getBytes(StandardCharsets.UTF_8));
            System.setProperty(SchoolServer.SEED_KEY, seed.getPath());
        }
        server = Screens.startServer();
    }

    private void await(String result) {
        // Waits at most 10 seconds, idling the main looper on each pass so callbacks posted there
        // can run, with a 10 ms sleep between passes.
        long end = System.currentTimeMillis() + 10000;
        while (!results.contains(result) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message lists every result seen, so a timeout shows what did arrive.
        assertTrue(results.toString(), results.contains(result));
    }
}
