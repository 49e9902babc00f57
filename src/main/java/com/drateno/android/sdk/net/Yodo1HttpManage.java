/*
 * Sends POST requests on a cached thread pool and hands each answer back through a Handler on the
 * main looper, so listeners never run on a worker thread. A request reads the status first, and
 * reads and parses the body only for 2xx answers. Success, an HTTP error and an exception each end
 * in a single listener call. The singleton owns the pool and the handler for the whole process.
 */
package com.drateno.android.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client. Requests run off the main thread, where Android forbids network I/O; the
 * listener is called on the main thread.
 */
public class Yodo1HttpManage {
    /**
     * Applied separately to connecting and to each read, so a slow answer can take longer than 15
     * s in all.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static Yodo1HttpManage instance;

    /**
     * A cached pool starts threads as requests arrive and reuses idle ones, so parallel posts do
     * not wait on each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Built when the singleton is first created; Looper.getMainLooper allows that from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Yodo1HttpManage() {
    }

    public static synchronized Yodo1HttpManage getInstance() {
        if (null == instance) {
            instance = new Yodo1HttpManage();
        }
        return instance;
    }

    /**
     * Posts the body as UTF-8 text. A 2xx answer whose body is JSON reaches onSuccess with the
     * status; anything else reaches onFailure with the status, 0 when there was none.
     */
    public void post(final String url, final String body, final HttpYodo1Listener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 until a response code is read, so a failure while connecting or writing
                // reports code 0.
                int status = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    status = connection.getResponseCode();
                    // For example, a 404 reaches onFailure(404, "HTTP 404") without the body being
                    // read.
                    if (status < 200 || status > 299) {
                        deliverFailure(listener, status, "HTTP " + status);
                        return;
                    }
                    final String text = read(connection.getInputStream());
                    // A 2xx body that is not JSON throws here and goes to the catch; a 200 with
                    // body "ok" reports onFailure(200, message).
                    final JSONObject json = new JSONObject(text);
                    final int code = status;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(code, text, json);
                        }
                    });
                } catch (Exception e) {
                    YLog.d("Yodo1HttpManage", "post " + url + " failed", e);
                    // String.valueOf turns a null exception message into the text "null".
                    deliverFailure(listener, status, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void deliverFailure(final HttpYodo1Listener listener, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, msg);
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decodes only once all the bytes are in, so a multi-byte character split across two
            // 4096-byte reads stays whole.
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
