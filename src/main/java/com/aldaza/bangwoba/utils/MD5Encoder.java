/*
 * Returns the MD5 hex digest of a string by delegating to DES.md5.
 */
package com.aldaza.bangwoba.utils;

import com.example.administrator.bangya.utils.DES;

/**
 * MD5 十六进制小写（与 DES.md5 相同）
 */
public class MD5Encoder {
    public static String encode(String string) throws Exception {
        return DES.md5(string);
    }
}
