/*
 * Sends one blocking form POST with HttpURLConnection and returns the whole response body decoded
 * as UTF-8 text, or null if any step throws. The params string is written as given, so the caller
 * must already have URL-encoded it as name=value pairs joined by &.
 */
package dornebex.example.mylibrary.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步网络请求，调用方需在子线程中使用
 */
public class HttpRequest {

    /**
     * 发送 POST 请求
     *
     * @param url    请求地址
     * @param params 请求参数，形如 name1=value1&name2=value2
     * @return 响应内容，请求失败时为 null
     */
    public static String sendPost(String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connecting and each single read give up after 10000 ms. A server that keeps sending
            // slowly can still hold the call longer than that overall.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // getInputStream throws for 4xx and 5xx statuses, so an HTTP error lands in the catch
            // and yields null, not the error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4096-byte chunks until read returns -1, so a body of any length is
            // collected before it is decoded.
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike. conn is still null here only when building the
            // URL or opening the connection failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
