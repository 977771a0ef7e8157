/*
 * Finds each bracketed code in the text and lays an image span over its range when an asset of
 * that name exists. The underlying text is never changed, so copying it still yields the codes.
 */
package com.aldaza.bangwoba.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示带表情的文字：表情码 [名称] 换成 assets/emoji/名称.png（size 像素见方），没有该图片的原样显示。
 */
public class EmojiUtil {
    /**
     * Matches a name with no brackets inside: in "[[smile]" only "[smile]" matches, and "[]" never
     * matches.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static void handlerEmojiText(TextView textView, String content, Context context, int size) throws IOException {
        if (content == null) {
            textView.setText("");
            return;
        }
        SpannableString spannable = new SpannableString(content);
        Matcher matcher = EMOJI.matcher(content);
        while (matcher.find()) {
            String name = matcher.group();
            InputStream in;
            try {
                in = context.getAssets().open("emoji/" + name.substring(1, name.length() - 1) + ".png");
            } catch (FileNotFoundException e) {
                // A code without a matching asset stays plain text; other read errors propagate as
                // IOException.
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                // Scaled to size by size whatever the source's aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }
}
