/*
 * Client for the device cloud's REST API. Each public method picks an HTTP verb, a path and a JSON
 * body and hands them to send. send builds the URL on the calling thread and queues the request on
 * a single worker. post then routes the outcome: any 2xx status goes to onSuccess, anything else
 * to onError. A 2xx body is returned as raw text when the expected type is String and parsed by
 * Gson otherwise. Error bodies in the cloud's error form become that code and message.
 */
package com.velvemex.light1712.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velvemex.light1712.MyApp;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device cloud's REST API. Requests run one at a time off the main thread; callbacks run on
 * it. The server address is the system property "xlink.api".
 */
public class HttpManage {
    /**
     * Sent as corp_id by login and forgetPasswd. It starts empty and is sent as it stands, so
     * those calls carry a company id only after it is assigned.
     */
    public static String COMPANY_ID = "";
    /** Reported when the server can't be reached. */
    public static final int NETWORK_ERROR = 1001001;

    /**
     * Created lazily by the synchronized getInstance, so all callers share one client and one
     * worker queue.
     */
    private static HttpManage instance;
    private final Gson gson = new Gson();
    /**
     * One HttpClient serves every request, and only the worker thread calls it.
     */
    private final HttpClient client = new DefaultHttpClient();
    /**
     * A daemon thread does not keep the JVM alive. A one-thread executor runs the queued requests
     * strictly in the order they were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HttpManage");
        t.setDaemon(true);
        return t;
    });

    public static synchronized HttpManage getInstance() {
        if (instance == null) {
            instance = new HttpManage();
        }
        return instance;
    }

    public interface ResultCallback<T> {
        void onError(Header[] headers, Error error);

        void onSuccess(int code, T response);
    }

    public static class Error {
        private final int code;
        private final String msg;

        public Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    public void login(String account, String password, ResultCallback<Map<String, Object>> callback) {
        // The TypeToken keeps the generic Map type, so Gson parses the answer into a map rather
        // than returning text.
        Type type = new TypeToken<Map<String, Object>>() {}.getType();
        send(new HttpPost(), "/v2/user_auth", body("corp_id", COMPANY_ID, "email", account, "password", password), type, callback);
    }

    public void forgetPasswd(String email, ResultCallback<String> callback) {
        send(new HttpPost(), "/v2/user/password/forgot", body("corp_id", COMPANY_ID, "email", email), String.class, callback);
    }

    public void registerUserByMail(String email, String companyId, String password, ResultCallback<String> callback) {
        // Unlike login, the company id comes from the caller. source is sent as the number 2.
        send(new HttpPost(), "/v2/user_register", body("email", email, "corp_id", companyId, "password", password, "source", 2), String.class, callback);
    }

    public void getUserInfo(int userId, ResultCallback<String> callback) {
        send(new HttpGet(), "/v2/user/" + userId, null, String.class, callback);
    }

    public void modifyUser(int userId, String nickname, ResultCallback<String> callback) {
        send(new HttpPut(), "/v2/user/" + userId, body("nickname", nickname), String.class, callback);
    }

    public void resetPassword(String newPassword, String oldPassword, ResultCallback<String> callback) {
        send(new HttpPut(), "/v2/user/password/reset", body("new_password", newPassword, "old_password", oldPassword), String.class, callback);
    }

    public void deleteUser(ResultCallback<String> callback) {
        send(new HttpDelete(), "/v2/user", null, String.class, callback);
    }

    public void unsubscribe(int userId, int deviceId, ResultCallback<String> callback) {
        send(new HttpPost(), "/v2/user/" + userId + "/unsubscribe", body("device_id", deviceId), String.class, callback);
    }

    public void shareDevice(String account, int deviceId, ResultCallback<String> callback) {
        // The share is sent in "account" mode, with expire fixed at 7200.
        send(new HttpPost(), "/v2/share/device", body("user", account, "device_id", deviceId, "expire", 7200, "mode", "account"), String.class, callback);
    }

    public void getShareList(ResultCallback<String> callback) {
        send(new HttpGet(), "/v2/share/device/list", null, String.class, callback);
    }

    public void acceptShare(String inviteCode, ResultCallback<String> callback) {
        send(new HttpPost(), "/v2/share/device/accept", body("invite_code", inviteCode), String.class, callback);
    }

    public void cancelShare(String inviteCode, ResultCallback<String> callback) {
        send(new HttpPost(), "/v2/share/device/cancel", body("invite_code", inviteCode), String.class, callback);
    }

    public void deleteShare(String inviteCode, ResultCallback<String> callback) {
        send(new HttpDelete(), "/v2/share/device/delete/" + inviteCode, null, String.class, callback);
    }

    /**
     * Arguments alternate key and value: body("a", 1, "b", "x") gives {a=1, b=x}. Keys must be
     * Strings and the count even, or the cast or pairs[i + 1] throws. A repeated key keeps its
     * last value.
     */
    private static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private <T> void send(final HttpRequestBase request, String path, final Map<String, Object> body,
                          final Type type, final ResultCallback<T> callback) {
        // The base address is read on each call, so setting the xlink.api property changes later
        // requests. getUserInfo(42) builds the base followed by "/v2/user/42". A path that is not
        // a valid URI makes URI.create throw here on the caller's thread, before anything is
        // queued.
        request.setURI(java.net.URI.create(System.getProperty("xlink.api", "http://api2.xlink.cn") + path));
        worker.execute(() -> {
            int status;
            String text;
            Header[] headers = null;
            try {
                // Headers are set inside the task, so the Access-Token sent is the one current
                // when the request runs, not when it was queued.
                request.setHeader("Content-Type", "application/json");
                String token = MyApp.getApp().getAccessToken();
                if (token != null) {
                    request.setHeader("Access-Token", token);
                }
                // Only the POST and PUT calls pass a body, and those request classes accept an
                // entity. GET and DELETE pass null and skip the cast.
                if (body != null) {
                    ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(gson.toJson(body), "UTF-8"));
                }
                HttpResponse response = client.execute(request);
                status = response.getStatusLine().getStatusCode();
                headers = response.getAllHeaders();
                // A response without an entity is treated as an empty string.
                text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (Exception e) {
                // Any exception while sending or reading is reported as NETWORK_ERROR with the
                // exception's message. String.valueOf turns a null message into "null".
                post(callback, null, null, new Error(NETWORK_ERROR, String.valueOf(e.getMessage())));
                return;
            }
            // Every 2xx status counts as success, but onSuccess is always given 200 rather than
            // the real status.
            if (status >= 200 && status < 300) {
                // For String the raw text is passed through unchanged. Any other type is parsed by
                // Gson, and an empty body parses to null.
                T result = type == String.class ? (T) text : gson.<T>fromJson(text, type);
                post(callback, result, null, null);
            } else {
                // Response headers reach onError only on this path. Network failures pass null
                // headers.
                post(callback, null, headers, error(status, text));
            }
        });
    }

    /** The error of a failed answer: {"error":{"code":N,"msg":"..."}}, else the HTTP status. */
    Error error(int status, String text) {
        // For {"error":{"code":123,"msg":"x"}} the result is Error(123, "x"), and a missing msg
        // becomes "". A non-JSON or empty body, a missing error object or a missing code throws.
        // That falls back to the HTTP status and raw text, for example Error(500, text).
        try {
            JsonObject error = gson.fromJson(text, JsonObject.class).getAsJsonObject("error");
            return new Error(error.get("code").getAsInt(), error.has("msg") ? error.get("msg").getAsString() : "");
        } catch (RuntimeException e) {
            return new Error(status, text);
        }
    }

    /**
     * A null error selects onSuccess, and in that case the headers argument is ignored.
     */
    private <T> void post(final ResultCallback<T> callback, final T result, final Header[] headers, final Error error) {
        MyApp.postToMainThread(() -> {
            if (error == null) {
                callback.onSuccess(200, result);
            } else {
                callback.onError(headers, error);
            }
        });
    }
}
