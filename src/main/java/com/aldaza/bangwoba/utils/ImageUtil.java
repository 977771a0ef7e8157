/*
 * Loads an image file downsampled toward a target size, and writes bitmaps as JPEG files into one
 * folder on external storage. ratio reads the dimensions first, picks a power-of-two sample size,
 * then decodes. saveBitmap2file returns the saved path, or null on an I/O error.
 */
package com.aldaza.bangwoba.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存：ratio 按目标宽高缩小读入，saveBitmap2file 存为 JPEG 并返回路径（失败为 null）。
 */
public class ImageUtil {
    private static final String DIR = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

    public static Bitmap ratio(String imgPath, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int sample = 1;
        // Doubles the sample while the next halving still leaves either side at or above target;
        // e.g. 4000x3000 toward 1000x1000 goes to 2, then 4 (4000/4=1000), and stops, decoding
        // 1000x750.
        while (options.outWidth / (sample * 2) >= pixelW || options.outHeight / (sample * 2) >= pixelH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    public static String saveBitmap2file(Bitmap bitmap, String name) {
        return saveBitmap2file(bitmap, name, 100);
    }

    public static String saveBitmap2file(Bitmap bitmap, String name, int quality) {
        File dir = new File(DIR);
        dir.mkdirs();
        // A name without a dot gets ".jpg"; a name with any dot is kept as given, though the bytes
        // are still JPEG.
        File file = new File(dir, name.contains(".") ? name : name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
