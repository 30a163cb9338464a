/*
 * Shares one OkHttpClient through a lazily created singleton and sends GET or form-encoded POST
 * requests with enqueue. Results go to the caller's okhttp3 Callback on an OkHttp background
 * thread, not on the calling thread.
 */
package zsjh.advertising.system.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求
 */

public class NetUtils {

    /**
     * volatile together with the double null check in getInstance ensures one NetUtils is created,
     * and so one client with one connection pool.
     */
    private static volatile NetUtils sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static NetUtils getInstance() {
        if (sInstance == null) {
            synchronized (NetUtils.class) {
                if (sInstance == null) {
                    sInstance = new NetUtils();
                }
            }
        }
        return sInstance;
    }

    public void doGet(String url, Callback callback) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public void doPost(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's iteration order. FormBody.Builder
        // does the URL encoding.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        mClient.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
