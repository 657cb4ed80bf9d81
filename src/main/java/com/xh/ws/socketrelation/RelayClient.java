package com.xh.ws.socketrelation;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's channel to the school server's message relay. connect() joins it as a teacher or a
 * student and long-polls /relay/poll on a thread of its own (the first poll of a connection says
 * it joins); each message received goes to
 * MessageHelperFromSimpleTeacher's listeners and, when none handled it, to
 * MessageHandleForWwzHelper's. send() posts a message to /relay/send in the order sent: to "all"
 * (the teacher's students), to a comma-separated list of user ids, or to one id.
 */
public class RelayClient {

    private static final String TAG = "RelayClient";
    private static final int POLL_READ_TIMEOUT = 60000;
    private static final long RETRY_DELAY = 1000;
    private static final RelayClient INSTANCE = new RelayClient();

    private final Gson gson = new Gson();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile int userId;
    private volatile boolean teacher;
    private volatile String classroomId;
    private volatile boolean running;
    private volatile boolean online;
    /** Whether the next poll is the first of a connection. */
    private volatile boolean join;
    /** Counts the times a join was asked for, so a poll only clears the join it sent. */
    private int joinRequests;
    private volatile Thread pollThread;
    private volatile HttpURLConnection pollConnection;

    /** The app's own channel. */
    public static RelayClient getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the relay as the given user. A teacher may name the classroom whose students "all"
     * means; without one it means the students of the teacher's classes. Connecting again
     * replaces the identity.
     */
    public synchronized void connect(int userId, boolean isTeacher, String classroomId) {
        this.userId = userId;
        this.teacher = isTeacher;
        this.classroomId = classroomId;
        join = true;
        joinRequests++;
        if (running) {
            abortPoll();
        }
        keepConnected();
    }

    /**
     * Starts the poll thread again if connect() was called and the thread has stopped.
     */
    public synchronized void keepConnected() {
        if (userId == 0 || pollThread != null && pollThread.isAlive()) {
            return;
        }
        running = true;
        join = true;
        joinRequests++;
        pollThread = new Thread(this::pollLoop, "relay-poll-" + userId);
        pollThread.setDaemon(true);
        pollThread.start();
    }

    public synchronized void disconnect() {
        running = false;
        online = false;
        abortPoll();
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    /** Whether the last poll reached the relay. */
    public boolean isOnline() {
        return online;
    }

    public void send(SocketMessage message, String to) {
        final int from = userId;
        if (from == 0) {
            Log.w(TAG, "not connected, message dropped: " + message);
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("from", String.valueOf(from));
        envelope.addProperty("to", to);
        envelope.add("message", gson.toJsonTree(message));
        final String body = envelope.toString();
        sender.execute(() -> {
            try {
                HttpRequest.Response response = HttpRequest.execute(HttpRequest.RequestMethod.POST,
                        HttpRequest.resolveUrl("", "/relay/send"), body, null, HttpRequest.READ_TIMEOUT);
                if (!response.isSuccessful()) {
                    Log.w(TAG, "relay refused " + body + ": " + response.code + " " + response.body);
                }
            } catch (IOException e) {
                Log.w(TAG, "send failed: " + body, e);
            }
        });
    }

    private void pollLoop() {
        while (running && Thread.currentThread() == pollThread) {
            List<SocketMessage> messages = new ArrayList<>();
            try {
                final int request;
                synchronized (this) {
                    request = joinRequests;
                }
                String url = HttpRequest.resolveUrl("", "/relay/poll?userId=" + userId + "&role=" + (teacher ? "teacher" : "student")
                        + (classroomId == null ? "" : "&classroomId=" + URLEncoder.encode(classroomId, "UTF-8"))
                        + (join ? "&join=1" : ""));
                HttpURLConnection connection = HttpRequest.open(url, POLL_READ_TIMEOUT);
                pollConnection = connection;
                HttpRequest.Response response;
                try {
                    response = HttpRequest.read(connection);
                } finally {
                    connection.disconnect();
                }
                if (!response.isSuccessful()) {
                    throw new IOException(response.code + " " + response.body);
                }
                JsonElement data = JsonParser.parseString(response.body).getAsJsonObject().get("data");
                if (data != null && data.isJsonArray()) {
                    for (JsonElement element : data.getAsJsonArray()) {
                        messages.add(gson.fromJson(element, SocketMessage.class));
                    }
                }
                online = true;
                synchronized (this) {
                    if (joinRequests == request) {
                        join = false;
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!running || Thread.currentThread() != pollThread) {
                    break;
                }
                online = false;
                Log.w(TAG, "relay poll failed: " + e);
                try {
                    Thread.sleep(RETRY_DELAY);
                } catch (InterruptedException interrupted) {
                    break;
                }
            }
            for (SocketMessage message : messages) {
                dispatch(message);
            }
        }
    }

    private void dispatch(SocketMessage message) {
        if (!MessageHelperFromSimpleTeacher.getInstance().doHandleMsg(message)) {
            MessageHandleForWwzHelper.getInstance().doHandleMsg(message);
        }
    }

    private void abortPoll() {
        HttpURLConnection connection = pollConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
