/*
 * Wraps android.util.Base64 for decoding and encoding strings; both decoders return null for null
 * input.
 */
package com.example.administrator.bangya.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 服务器返回的字段多为 BASE64；中文名称按 GBK 编码，其余按 UTF-8。
 */
public class BASE64 {

    public static String base64Decode(String str) {
        if (str == null) {
            return null;
        }
        return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static String base64Decode(String str, String charset) throws UnsupportedEncodingException {
        if (str == null) {
            return null;
        }
        // An unknown charset name throws UnsupportedEncodingException.
        return new String(Base64.decode(str, Base64.DEFAULT), charset);
    }

    public static String base64Encode(String str) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
