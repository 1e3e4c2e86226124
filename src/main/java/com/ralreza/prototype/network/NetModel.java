/*
 * Each request runs on a shared cached pool, POSTs its body to the base URL plus a path, parses
 * the reply as a Response, and unpacks code, message, data and cache key into NetCallback. The
 * Cancelable returned by request shares an AtomicBoolean with the worker, which checks it before
 * reporting a transport error and before calling onSuccess. The base URL is fixed when the model
 * is built.
 */
package com.ralreza.prototype.network;

import android.content.Context;

import com.ralreza.library.storage.Preferences;
import com.ralreza.news.baishakz.R;
import com.ralreza.prototype.data.proto.ResponseProto.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * POSTs a request's proto bytes to the API off the main thread and hands the answer's envelope
 * to the callback on that thread; what onSuccess throws goes to onFailure.
 */
public class NetModel {
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests never wait
     * on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final String baseUrl;

    @Inject
    public NetModel(Context context) {
        // Read once here, so a later change to the stored "api_base_url" only reaches NetModel
        // instances built afterwards; when the key is absent, the string resource is used.
        baseUrl = new Preferences(context).getString("api_base_url", context.getString(R.string.api_base_url));
    }

    public Cancelable request(final String path, final byte[] body, final NetCallback callback) {
        final AtomicBoolean canceled = new AtomicBoolean();
        final Future<?> future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    // No separator is inserted, so a path such as "session/info" is appended to
                    // the base exactly as given.
                    response = Response.parseFrom(post(baseUrl + path, body));
                }
                catch (Exception e) {
                    // After cancel, a failure is swallowed instead of reported.
                    if (!canceled.get()) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (canceled.get()) {
                    return;
                }
                try {
                    callback.onSuccess(response.getCode(), response.getMsg(), response.getData().toByteArray(), response.getCacheKey());
                }
                catch (Exception e) {
                    // This catch does not check the flag, so an exception from onSuccess still
                    // reaches onFailure after cancel.
                    callback.onFailure(e);
                }
            }
        });
        return new Cancelable() {
            @Override
            public void cancel() {
                // The flag stops callbacks even when the worker is past any interruptible point;
                // cancel(true) also interrupts a running worker.
                canceled.set(true);
                future.cancel(true);
            }
        };
    }

    private static byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each limit is 10 seconds, one for connecting and one for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            // With a null body the stream is still opened and closed, sending an empty POST.
            OutputStream out = connection.getOutputStream();
            if (body != null) {
                out.write(body);
            }
            out.close();
            // getInputStream throws for an error status, so an HTTP error reaches onFailure
            // through request.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        }
        finally {
            connection.disconnect();
        }
    }
}
