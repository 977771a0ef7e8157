/*
 * Parses SVG-style path strings into Path objects and fills them in a 24-unit square scaled to the
 * drawable's bounds. parserPaths replaces all paths at once, and parserColors sets the fill colors
 * matched by index. Parsing splits each string into number and command tokens, then walks them
 * while tracking the current point and the start of the subpath.
 */
package com.aldaza.bangwoba.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 SVG 路径数据画出的图标（如刷新箭头）。支持 M/L/H/V/Z 及其小写相对形式，路径按 24x24 的视图框缩放到图标大小。
 */
public class PathsDrawable extends Drawable {

    private static final float VIEW_BOX = 24f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    /**
     * A default gray, so paths draw before any parserColors call.
     */
    private int[] colors = new int[]{0xff666666};

    public PathsDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void parserColors(int... colors) {
        this.colors = colors;
        invalidateSelf();
    }

    public void parserPaths(String... pathData) {
        paths.clear();
        for (String data : pathData) {
            paths.add(parsePath(data));
        }
        invalidateSelf();
    }

    private static Path parsePath(String data) {
        Path path = new Path();
        List<String> tokens = new ArrayList<>();
        StringBuilder number = new StringBuilder();
        for (char c : data.toCharArray()) {
            if (Character.isLetter(c)) {
                flush(number, tokens);
                tokens.add(String.valueOf(c));
            } else if (c == ',' || c == ' ') {
                flush(number, tokens);
            } else if (c == '-' && number.length() > 0) {
                flush(number, tokens);
                number.append(c);
            } else {
                number.append(c);
            }
        }
        flush(number, tokens);

        float x = 0, y = 0, startX = 0, startY = 0;
        // Numbers that come before any command are read as absolute moveto coordinates.
        char command = 'M';
        int i = 0;
        while (i < tokens.size()) {
            String token = tokens.get(i);
            // A number where a command is expected repeats the last command, so "L1 2 3 4" draws
            // two lines.
            if (Character.isLetter(token.charAt(0))) {
                command = token.charAt(0);
                i++;
                // Closing moves the current point back to the subpath start, so a following
                // relative command is measured from there.
                if (command == 'z' || command == 'Z') {
                    path.close();
                    x = startX;
                    y = startY;
                    continue;
                }
            }
            boolean relative = Character.isLowerCase(command);
            switch (Character.toUpperCase(command)) {
                case 'M':
                case 'L': {
                    float nx = Float.parseFloat(tokens.get(i++));
                    float ny = Float.parseFloat(tokens.get(i++));
                    x = relative ? x + nx : nx;
                    y = relative ? y + ny : ny;
                    // After a moveto, further pairs count as lineto with the same relative or
                    // absolute form; e.g. "m1 1 2 2" moves to (1,1), then draws a line to (3,3).
                    if (Character.toUpperCase(command) == 'M') {
                        path.moveTo(x, y);
                        startX = x;
                        startY = y;
                        command = relative ? 'l' : 'L';
                    } else {
                        path.lineTo(x, y);
                    }
                    break;
                }
                case 'H': {
                    float nx = Float.parseFloat(tokens.get(i++));
                    x = relative ? x + nx : nx;
                    path.lineTo(x, y);
                    break;
                }
                case 'V': {
                    float ny = Float.parseFloat(tokens.get(i++));
                    y = relative ? y + ny : ny;
                    path.lineTo(x, y);
                    break;
                }
                // An unsupported command is ignored: each pass skips one token, so its numeric
                // arguments are passed over up to the next command letter.
                default:
                    i++;
                    break;
            }
        }
        return path;
    }

    private static void flush(StringBuilder number, List<String> tokens) {
        if (number.length() > 0) {
            tokens.add(number.toString());
            number.setLength(0);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // Translate and scale map the 0..24 path space onto the bounds; e.g. 60x60 bounds scale by
        // 2.5.
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / VIEW_BOX, bounds.height() / VIEW_BOX);
        for (int i = 0; i < paths.size(); i++) {
            // Path i uses color i, and any paths past the end of colors reuse the last one.
            paint.setColor(colors[Math.min(i, colors.length - 1)]);
            canvas.drawPath(paths.get(i), paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return 60;
    }

    @Override
    public int getIntrinsicHeight() {
        return 60;
    }
}
