/*
 * Robolectric tests that HttpBusinessBaseReq.baseHttpBusinessRequest sends a request to a local
 * SchoolServer, parses the reply into the callback's bean type, and calls successCallBack or
 * failedCallBack on the main thread. Callbacks append to calls and note whether they ran on the
 * main looper, and await idles that looper until enough calls have arrived. The first test creates
 * a folder and then lists folders, so the POST must be answered before the GET is sent. The second
 * test asks for an unknown teacher and checks the error code and message.
 */
package com.xh.business_module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.testsupport.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class HttpBusinessBaseReqTest {

    /** A folder page as the app reads it. */
    public static class FolderPageResBean extends BaseResBean {
        Data data;

        static class Data {
            List<Folder> page;
            int totalPage;
        }

        static class Folder {
            String folderId;
            String folderName;
        }
    }

    private SchoolServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        Screens.stopServer(server);
    }

    @Test
    public void replyOfTheServerArrivesParsedAtSuccessCallBackOnTheMainThread() {
        List<FolderPageResBean> replies = new ArrayList<>();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v2/teachers/1/folder/?folderName=Unit2", null, record(replies));
        // Waiting for the first reply before sending the GET makes sure the new folder exists when
        // the list is asked for.
        await(1);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v2/teachers/1/folders/?page=0&size=10", null, record(replies));
        await(2);

        // Both entries end in " on main", so a callback on any other thread would show as a plain
        // "success".
        assertEquals("[success on main, success on main]", calls.toString());
        FolderPageResBean page = replies.get(1);
        assertEquals(200, page.getCode());
        assertNotNull(page.data);
        // the folder just created is listed first, before the seeded one
        assertEquals("Unit2", page.data.page.get(0).folderName);
        // Two folders: the one just created plus the one from the seed.
        assertEquals(2, page.data.page.size());
    }

    @Test
    public void serverErrorArrivesAtFailedCallBackWithItsCodeAndMessage() {
        BaseRequestCallBack<FolderPageResBean> callBack = new BaseRequestCallBack<FolderPageResBean>() {
            @Override
            public void successCallBack(FolderPageResBean bean) {
                calls.add("success");
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The suffix is added only when the callback runs on the main looper, so the
                // expected string also checks the thread.
                calls.add(code + " " + msg + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }
        };
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v2/teachers/999/folders/?page=0&size=10", null, callBack);
        await(1);

        assertEquals("[404 no teacher 999 on main]", calls.toString());
        // The callback keeps a text containing the request path, which ties a failure to its URL.
        assertTrue(callBack.getHttpMsg().contains("/api/v2/teachers/999/folders/"));
    }

    private BaseRequestCallBack<FolderPageResBean> record(List<FolderPageResBean> replies) {
        return new BaseRequestCallBack<FolderPageResBean>() {
            @Override
            public void successCallBack(FolderPageResBean bean) {
                replies.add(bean);
                calls.add("success" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            @Override
            public void failedCallBack(int code, String msg) {
                calls.add("failed " + code + " " + msg);
            }
        };
    }

    /**
     * Polls for at most 10 seconds and does not assert; the following assertEquals reports
     * whatever arrived.
     */
    private void await(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
