package com.xh.networkclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The HTTP client every request of the app goes through. The server address comes from the
 * system property {@link #SERVER_URL_KEY} and defaults to this machine; URLs naming the
 * placeholder file host {@link #FILE_HOST} are sent to that address too.
 */
public class HttpRequest {

    public enum RequestMethod {
        GET, POST, PUT, PATCH, DELETE
    }

    public static final String SERVER_URL_KEY = "xh.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090";
    public static final String FILE_HOST = "files.example";

    private static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 30000;

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_KEY);
        if (url == null || url.isEmpty()) {
            url = DEFAULT_SERVER_URL;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * A path ("/api/...") goes to host, or to the server when host is empty; a full URL on
     * {@link #FILE_HOST} goes to the server; any other full URL stays as it is.
     */
    public static String resolveUrl(String host, String pathOrUrl) {
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            int hostStart = pathOrUrl.indexOf("//") + 2;
            int pathStart = pathOrUrl.indexOf('/', hostStart);
            String authority = pathStart < 0 ? pathOrUrl.substring(hostStart) : pathOrUrl.substring(hostStart, pathStart);
            String hostName = authority.contains(":") ? authority.substring(0, authority.indexOf(':')) : authority;
            if (FILE_HOST.equals(hostName)) {
                return getServerUrl() + (pathStart < 0 ? "" : pathOrUrl.substring(pathStart));
            }
            return pathOrUrl;
        }
        String base = host == null || host.isEmpty() ? getServerUrl() : host;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
    }

    /**
     * Sends one request and returns the status and body text (the error body for a failed
     * status). PATCH, which the JDK's connection refuses, goes out as POST with the
     * X-HTTP-Method-Override header.
     */
    public static Response execute(RequestMethod method, String url, String jsonBody, Map<String, String> headers,
                                   int readTimeout) throws IOException {
        HttpURLConnection connection = open(url, readTimeout);
        try {
            try {
                connection.setRequestMethod(method.name());
            } catch (ProtocolException e) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", method.name());
            }
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (jsonBody != null && method != RequestMethod.GET) {
                byte[] bytes = jsonBody.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    public static HttpURLConnection open(String url, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encodeIllegalChars(url)).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        return connection;
    }

    public static Response read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String body = "";
        if (in != null) {
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        return new Response(code, connection.getResponseMessage(), body);
    }

    /**
     * Callers format values straight into their URLs; spaces and non-ASCII characters are
     * percent-encoded here, everything else (escapes already present included) is kept.
     */
    static String encodeIllegalChars(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }

    public static class Response {
        public final int code;
        public final String message;
        public final String body;

        public Response(int code, String message, String body) {
            this.code = code;
            this.message = message;
            this.body = body;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }
    }
}
