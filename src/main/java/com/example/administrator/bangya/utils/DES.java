/*
 * Provides an MD5 hex digest helper and a big-endian byte-to-int helper.
 */
package com.example.administrator.bangya.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具：md5 得到 32 位小写十六进制串（口令 PassPhrase = md5(随机串 + 密码)，头像颜色也由它算出）。
 */
public class DES {

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as "ff" and
                // every byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 按高位在前把字节拼成 int */
    public static int byteToInt2(byte[] b) {
        int n = 0;
        for (byte value : b) {
            // Example: {0x01, 0x02} gives 258; past four bytes the earliest bytes shift out, and
            // an empty array gives 0.
            n = (n << 8) | (value & 0xff);
        }
        return n;
    }
}
