/*
 * Sends one uncached GET request as soon as it is constructed and hands the body text, or "100" on
 * any Volley error, to the callback. The callback is read only when a result arrives, so it may be
 * set after the constructor has queued the request. stop cancels delivery.
 */
package com.example.administrator.bangya.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.example.administrator.bangya.MyApplication;
import com.example.api.APIddress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * GET 请求：创建即发出（经 MyApplication 的 Volley 队列），结果在主线程交给 ReturnShuJu；
 * 请求失败时交回 "100"。
 */
public class MyVolley {
    private ReturnShuJu m_ReturnShuJu;
    private StringRequest request;

    public MyVolley(String url) {
        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (m_ReturnShuJu != null) {
                    m_ReturnShuJu.shuju(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (m_ReturnShuJu != null) {
                    m_ReturnShuJu.shuju("100");
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decodes with the charset named in the response headers, or UTF-8 when none
                    // is given, instead of StringRequest's own default. If the named charset is
                    // unsupported, the platform default charset is used.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The extra User-Agent is sent only while APIddress.ishuidu is set; otherwise the
                // request carries no custom headers.
                if (APIddress.ishuidu) {
                    headers.put("User-Agent", "huidu");
                }
                return headers;
            }
        };
        // Caching is off, so every call goes to the network instead of reusing a stored response.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    public void setM_ReturnShuJu(ReturnShuJu returnShuJu) {
        m_ReturnShuJu = returnShuJu;
    }

    /** 取消请求，之后不再回调 */
    public void stop() {
        request.cancel();
    }

    public interface ReturnShuJu {
        void shuju(String s);
    }
}
