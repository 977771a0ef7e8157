/*
 * Wraps MyVolley so one object can issue requests with requestGet and get each result through its
 * own callback field, which is read when the result arrives.
 */
package com.example.administrator.bangya.utils;

/**
 * 先 requestGet 再设回调的 GET 请求（同 MyVolley，失败时为 "100"）。
 */
public class MyVolleyutils {
    private ReturnShuJu m_ReturnShuJu;

    public void requestGet(String url) {
        // Each call sends a separate request and keeps no handle to it.
        new MyVolley(url).setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                if (m_ReturnShuJu != null) {
                    m_ReturnShuJu.shuju(s);
                }
            }
        });
    }

    public void setM_ReturnShuJu(ReturnShuJu returnShuJu) {
        m_ReturnShuJu = returnShuJu;
    }

    public interface ReturnShuJu {
        void shuju(String s);
    }
}
