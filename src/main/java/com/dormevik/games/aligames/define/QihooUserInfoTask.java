/*
 * Fetches the privacy policy version over HTTP on a new background thread and hands the parsed
 * result back on the main thread. doRequest reads the address from resources on the caller's
 * thread, starts a thread that runs request, and posts the result through a Handler bound to the
 * main looper, so the listener may touch views. request logs each failure it catches before giving
 * null. Each doRequest call makes one request and one thread; nothing is shared between calls.
 */
package com.dormevik.games.aligames.define;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dormevik.games.aligames.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取隐私政策接口当前版本: asks the server named by the setting privacy_policy_version_url, off the
 * main thread, for a JSON answer {"id": version, "data": policy URL}.
 */
public class QihooUserInfoTask {
    private static final String TAG = "QihooUserInfoTask";
    private static final int TIMEOUT_MS = 5000;

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    /**
     * The listener is called on the main thread with the answer, or with null when the request or
     * its answer fails.
     */
    public void doRequest(Context context, final QihooUserInfoListener listener) {
        final String address = context.getString(R.string.privacy_policy_version_url);
        // The Handler is created on the calling thread but bound to the main looper, so the post
        // below reaches the main thread whatever thread called doRequest.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final QihooUserInfo userInfo = request(address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGotUserInfo(userInfo);
                    }
                });
            }
        }).start();
    }

    private static QihooUserInfo request(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode is the call that sends the request and waits within the timeouts;
            // any status other than 200 ends it with null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "server answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop reads until read returns -1 at end of stream. Only the n bytes filled on
            // each pass are copied, so a short last chunk adds no stray bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            // getString throws a JSONException when "id" or "data" is absent, and the catch below
            // turns that into null like any other failure.
            return new QihooUserInfo(answer.getString("id"), answer.getString("data"));
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null return for a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
