/*
 * Gathers stateless static helpers for the IM screens. Chat screens are opened with an intent
 * whose extras the receiver reads back by key, so keys and types must match on both sides. Files
 * live under directories on external storage, which are created on first use. The time, image and
 * media helpers return fixed fallbacks (0, "0" or null) instead of throwing, so callers must check
 * for them. Each MediaMetadataRetriever is released through one helper, whatever the outcome.
 */
package com.aldaza.bangwoba.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.aldaza.bangwoba.activity.ChatActivity;
import com.aldaza.bangwoba.bean.ChatMessage;

import org.jxmpp.util.XmppDateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * IM 界面和文件的公共方法：聊天页面的 Intent、状态栏、网络状态、/bangya/im 下的文件、图片压缩、音视频时长。
 */
public class UiManager {

    /**
     * 直接回到主页面（MainActivity 已在栈中时不重建）
     */
    public static void backToMainActivityDirect(Activity activity) {
        Intent intent = new Intent();
        // The target is given as a class-name string, so the compiler does not check it; it must
        // exactly match a declared activity.
        intent.setClassName(activity, "com.example.administrator.bangya.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // The caller is finished as well, because CLEAR_TOP removes only the screens above the
        // target.
        activity.finish();
    }

    public static Intent createChatActivityIntent(Context context, String chatWithJid, String sendWelCome, String chatWithNickName,
                                                  int chatType, int isFinish, int messageType, String message,
                                                  boolean isFromTransfer, int transferState, String interfaceJid) {
        // Each key is the name ChatActivity reads the value back by. chatType, isFinish,
        // messageType and transferState travel as int, isFromTransfer as boolean, and the rest as
        // strings.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatWithJid", chatWithJid);
        intent.putExtra("sendWelCome", sendWelCome);
        intent.putExtra("chatWithNickName", chatWithNickName);
        intent.putExtra("chatType", chatType);
        intent.putExtra("isFinish", isFinish);
        intent.putExtra("messageType", messageType);
        intent.putExtra("message", message);
        intent.putExtra("isFromTransfer", isFromTransfer);
        intent.putExtra("transferState", transferState);
        intent.putExtra("interfaceJid", interfaceJid);
        return intent;
    }

    /**
     * 156 wifi, 157 移动网络, 158 无网络
     */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service or a network that exists but is not yet connected both
        // give 158.
        if (info == null || !info.isConnected()) {
            return 158;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 156 : 157;
    }

    /**
     * 内容延伸到状态栏下面（透明状态栏）
     */
    public static void fitSystemWindow(Activity activity) {
        Window window = activity.getWindow();
        // From API 21 the layout extends under a transparent status bar. API 19 and 20 can only
        // use the translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Replaces the whole visibility value, so any flag set earlier, such as a light status
            // bar, is cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏文字为白色
     */
    public static void setWhiteStatusBarTextColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Clears only the light-status-bar bit and keeps the other bits; below API 23 that
            // flag does not exist, so nothing is done.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 全屏播放时隐藏状态栏
     */
    public static void initStateBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 排队时间 "yyyy-MM-dd HH:mm:ss" 转毫秒，解析失败为 0
     */
    public static long parseEnqueueTime(String time) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat is shared between
            // threads. The text is read in the device's time zone, so the same string gives
            // different millis on devices in different zones.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 历史消息 delay stamp（XEP-0082，UTC）转毫秒，解析失败为 0
     */
    public static long parseDelayMessageTime(String stamp) {
        try {
            // The stamp carries its own zone, so unlike parseEnqueueTime the result does not
            // depend on the device's time zone.
            return XmppDateTime.parseXEP0082Date(stamp).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static File bangyaDirectory(String dir) {
        // The dir is resolved against the external storage root, so "/bangya/im/audio" becomes
        // that root followed by /bangya/im/audio.
        File directory = new File(Environment.getExternalStorageDirectory(), dir);
        if (!directory.exists()) {
            // Creates any missing parents too, for example both bangya and im for
            // /bangya/im/audio.
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * 在外部存储的 dir（如 /bangya/im/audio）下建文件路径
     */
    public static String createBangyaImFilePath(String dir, String fileName) {
        // Only the directory is created; the file itself is not.
        return new File(bangyaDirectory(dir), fileName).getAbsolutePath();
    }

    public static String createBangyaImVideoPath(String dir, String fileName) {
        return createBangyaImFilePath(dir, fileName);
    }

    public static String createBangyaCompressImageDirectory(String dir) {
        return bangyaDirectory(dir).getAbsolutePath();
    }

    /**
     * url 或路径最后一个 "/" 之后的文件名
     */
    public static String splitFileNameByFilePath(String path) {
        // With no "/" present, lastIndexOf gives -1 and the whole string is returned, while a
        // trailing "/" gives an empty name; "a/b/c.jpg" gives "c.jpg".
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * 读取图片宽高，存入消息
     */
    public static void decodeImageByPath(Context context, String path, ChatMessage chatMessage) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the image header and allocates no pixels. An unreadable file
        // leaves width and height at -1, and those values are stored as they are.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        chatMessage.setImageWidth(options.outWidth);
        chatMessage.setImageHeight(options.outHeight);
    }

    /**
     * 视频封面的宽高
     */
    public static void decodeImageByPath2(Context context, String path, ChatMessage chatMessage) {
        decodeImageByPath(context, path, chatMessage);
    }

    /**
     * 压缩图片：长边不超过 maxDiameter、短边不超过 minDiameter，按 quality 存为 JPEG，返回新路径；无法解码时为 null
     */
    public static String compressImage(Context context, String srcPath, String directory, String fileName,
                                       int maxDiameter, int minDiameter, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles a power-of-two sample size while both halved sides stay at or above their
        // limits. For example, 4000x3000 with limits 1280 and 720: 2000 and 1500 pass, so the size
        // becomes 2; then 1000 < 1280 stops the loop, and the decode yields 2000x1500.
        while (longSide / (sampleSize * 2) >= maxDiameter && shortSide / (sampleSize * 2) >= minDiameter) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // Takes the smaller of the two limit ratios, capped at 1 so images are never enlarged.
        // Continuing the example, 1280/2000 = 0.64 and 720/1500 = 0.48 give 0.48, so 960x720 is
        // saved. The max(1, ...) keeps the divisor non-zero.
        float scale = Math.min(1f, Math.min((float) maxDiameter / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                (float) minDiameter / Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()))));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File target = new File(directory, fileName);
        // try-with-resources closes the stream in every case. A write error returns null, the same
        // result as an undecodable source. A file of the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }

    /**
     * 语音时长（秒）
     */
    public static int getVoiceTime(String path) {
        String duration = getVideoDurationByPath2(path);
        // Rounds milliseconds to the nearest second: 1499 gives 1 and 1500 gives 2. An unreadable
        // file yields "0" and so 0.
        return Math.round(Long.parseLong(duration) / 1000f);
    }

    /**
     * 音视频时长（毫秒，文本）；读不到时为 "0"
     */
    public static String getVideoDurationByPath2(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : duration;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "0";
        } finally {
            release(retriever);
        }
    }

    /**
     * 网络视频的第一帧
     */
    public static Bitmap getFirstFrameForInternetVideo(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map sends no extra request headers. The call reads over the network
            // and blocks, so it must run off the main thread.
            retriever.setDataSource(url, new HashMap<String, String>());
            // Without a time argument the retriever picks the frame itself; null comes back if it
            // cannot get one.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * 本地视频的第一帧存为图片，返回图片路径；取不到帧时为 null
     */
    public static String getLocalVideoFirstFrameImagePath(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The retriever is released before the image is written, because from here on only the
            // bitmap is needed.
            release(retriever);
        }
        if (bitmap == null) {
            return null;
        }
        File target = new File(bangyaDirectory("/bangya/im/image"), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }

    private static void release(MediaMetadataRetriever retriever) {
        // Any exception from release is logged and swallowed, so it cannot replace the value or
        // exception coming out of the caller's try block.
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
