/*
 * Global flag shared through one static field, false until set.
 */
package com.example.administrator.bangya.keeputils;

/**
 * 保活相关的全局标记。
 */
public class Contants {
    public static boolean BE = false;
}
