/*
 * Sends HTTP requests with HttpURLConnection through one shared request method. The four public
 * wrappers fix the method, body encoding and fallback charset, and each turns any exception into
 * its own fixed error string.
 */
package com.example.administrator.bangya.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 阻塞式 HTTP 请求（在子线程里调用）。出错时返回 ""，requestCall 出错时返回 "100"（没有网络）；从不返回 null。
 * 应答按其 Content-Type 里的字符集解码，没有写字符集时 GBK 请求按 GBK、其余按 UTF-8。
 */
public class InternetHelper {
    /**
     * 30 seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    /** GET，返回应答正文 */
    public static String requestDataByGet(String url) {
        try {
            return request(url, "GET", null, null, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** POST 表单（"a=1&b=2"，UTF-8） */
    public static String requestDataByPost(String url, String formBody) {
        // formBody is sent as is, so its values must already be URL-encoded; a null body fails and
        // yields "".
        try {
            return request(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8",
                    formBody.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** POST JSON，正文用 GBK 编码 */
    public static String requestDataByPostGBK(String url, String json) {
        try {
            return request(url, "POST", "application/json; charset=GBK", json.getBytes("GBK"), "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 呼叫中心接口（GET），连不上时返回 "100" */
    public static String requestCall(String url) {
        try {
            return request(url, "GET", null, null, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "100";
        }
    }

    /**
     * A null body sends no output and no Content-Type header.
     */
    private static String request(String url, String method, String contentType, byte[] body, String defaultCharset) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // The body is written before getResponseCode, which is the call that sends the
                // request and waits for the reply.
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // A status of 400 or higher throws, so the wrapper returns its error string and the
            // error body is never read.
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), Charset.forName(charset(conn.getContentType(), defaultCharset)));
        } finally {
            // Runs on both success and failure, freeing the connection.
            conn.disconnect();
        }
    }

    /**
     * Example: "text/html; charset=gbk" gives "gbk", and a Content-Type with no charset part gives
     * the fallback. An unknown charset name makes Charset.forName throw, which the wrapper turns
     * into its error string.
     */
    private static String charset(String contentType, String fallback) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).trim();
                }
            }
        }
        return fallback;
    }
}
