/*
 * Recursively deletes everything under the Photo_LJ directory on external storage.
 */
package com.example.administrator.bangya.utils;

import android.os.Environment;

import java.io.File;

/**
 * 拍照/选图时生成的临时图片目录
 */
public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

    /** 清空临时图片目录 */
    public static void deleteDir() {
        deleteDir(new File(SDPATH));
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which ends that branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first so the emptied directory can then be deleted; SDPATH itself is
                // kept.
                deleteDir(file);
            }
            file.delete();
        }
    }
}
