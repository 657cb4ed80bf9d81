package com.xh.business_module.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the business requests to the school server. The request runs on a worker thread; the
 * body object goes out as JSON (for GET its fields become query parameters), and the reply is
 * handed to the callback on the main thread: parsed into the callback's type on a 2xx status,
 * otherwise as failedCallBack(status, msg of the reply). A network failure gives code
 * {@link #CODE_NETWORK_ERROR}, an unreadable reply {@link #CODE_PARSE_ERROR}.
 */
public class HttpBusinessBaseReq {

    private static final String TAG = "HttpBusinessBaseReq";
    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_PARSE_ERROR = -2;

    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param host the server to ask; empty for the configured school server
     * @param path the path, query included
     * @param body the request bean, or null
     */
    public static <T> void baseHttpBusinessRequest(String host, HttpRequest.RequestMethod method, String path, Object body,
                                                   BaseRequestCallBack<T> callBack) {
        request(host, method, path, body, callBack, null);
    }

    /**
     * The form without a host, naming the interface code of the request (e.g. "SA201003"), which
     * goes out in the X-Api-Code header.
     */
    public static <T> void baseHttpBusinessRequest(HttpRequest.RequestMethod method, String path, Object body,
                                                   BaseRequestCallBack<T> callBack, String apiCode) {
        request("", method, path, body, callBack, apiCode);
    }

    private static <T> void request(String host, HttpRequest.RequestMethod method, String path, Object body,
                                    BaseRequestCallBack<T> callBack, String apiCode) {
        final String url = HttpRequest.resolveUrl(host, method == HttpRequest.RequestMethod.GET ? withQuery(path, body) : path);
        final String json = body == null || method == HttpRequest.RequestMethod.GET ? null
                : body instanceof String ? (String) body : GSON.toJson(body);
        final Map<String, String> headers = apiCode == null ? null : Collections.singletonMap("X-Api-Code", apiCode);
        EXECUTOR.execute(() -> {
            HttpRequest.Response response;
            try {
                response = HttpRequest.execute(method, url, json, headers, HttpRequest.READ_TIMEOUT);
            } catch (IOException e) {
                Log.w(TAG, method + " " + url + " failed", e);
                fail(callBack, method + " " + url + " -> " + e, CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
                return;
            }
            String httpMsg = method + " " + url + " -> " + response.code + " " + response.body;
            if (!response.isSuccessful()) {
                fail(callBack, httpMsg, response.code, replyMsg(response));
                return;
            }
            Object result;
            try {
                Type type = resultType(callBack.getClass());
                result = type == String.class ? response.body : GSON.fromJson(response.body, type);
            } catch (RuntimeException e) {
                Log.w(TAG, "unreadable reply of " + url, e);
                fail(callBack, httpMsg, CODE_PARSE_ERROR, String.valueOf(e.getMessage()));
                return;
            }
            @SuppressWarnings("unchecked")
            T t = (T) result;
            MAIN.post(() -> {
                callBack.setHttpMsg(httpMsg);
                callBack.successCallBack(t);
            });
        });
    }

    private static void fail(BaseRequestCallBack<?> callBack, String httpMsg, int code, String msg) {
        MAIN.post(() -> {
            callBack.setHttpMsg(httpMsg);
            callBack.failedCallBack(code, msg);
        });
    }

    /**
     * The "msg" of a JSON error reply, else the status line's message.
     */
    private static String replyMsg(HttpRequest.Response response) {
        try {
            JsonElement element = JsonParser.parseString(response.body);
            if (element.isJsonObject() && element.getAsJsonObject().has("msg")) {
                return element.getAsJsonObject().get("msg").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        return response.message;
    }

    private static String withQuery(String path, Object body) {
        if (body == null) {
            return path;
        }
        JsonElement tree = GSON.toJsonTree(body);
        if (!tree.isJsonObject()) {
            return path;
        }
        StringBuilder sb = new StringBuilder(path);
        char separator = path.contains("?") ? '&' : '?';
        for (Map.Entry<String, JsonElement> field : ((JsonObject) tree).entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            sb.append(separator).append(encode(field.getKey())).append('=')
                    .append(encode(value.isJsonPrimitive() ? value.getAsString() : value.toString()));
            separator = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The type argument the callback class gives BaseRequestCallBack (through any subclass).
     */
    private static Type resultType(Class<?> callBackClass) {
        Type type = callBackClass.getGenericSuperclass();
        while (type != null && type != Object.class) {
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(argument instanceof TypeVariable)) {
                    return argument;
                }
                type = ((Class<?>) ((ParameterizedType) type).getRawType()).getGenericSuperclass();
            } else {
                type = ((Class<?>) type).getGenericSuperclass();
            }
        }
        return String.class;
    }
}
