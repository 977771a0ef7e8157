/*
 * Keeps the tag list as the source of truth and mirrors it into the editor as span-covered "tag "
 * runs followed by free text. Each user edit reaches update through afterTextChanged. update
 * rebuilds the list from the surviving spans, turns separated free text into new tags, and calls
 * render to rewrite the whole text; the updating flag stops that rewrite from re-entering update.
 * setTags and removeSpan change the list directly, then render and notify the listener.
 */
package com.aldaza.bangwoba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 输入标签的编辑框：已有标签显示为标签块，输入文字后按空格、逗号或回车成为新标签，删除标签块即删除该标签；
 * 标签变化时回调 onTagsChanged(全部标签, 被删的标签或 null)。
 */
public class TagsEditText extends AppCompatEditText {
    /**
     * update skips words already in the list, so it never adds a duplicate; setTags copies the
     * given list as it is.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private TagsEditListener listener;
    /**
     * True only while render calls setText, so the watcher ignores that change.
     */
    private boolean updating;

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    update(s, false);
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done commits all pending text as tags, even without a trailing separator,
                    // before reporting that editing has finished. Returning false lets the default
                    // done handling run.
                    update(getText(), true);
                    if (listener != null) {
                        listener.onEditingFinished();
                    }
                }
                return false;
            }
        });
    }

    public void setTagsListener(TagsEditListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> newTags) {
        // The list is copied, so later changes by the caller do not affect this view; any typed
        // text that is not yet a tag is discarded.
        tags = new ArrayList<>(newTags);
        render("");
        notifyChanged(null);
    }

    /** 删除一个标签 */
    public void removeSpan(String tag) {
        if (tags.remove(tag)) {
            // Keeps the free text typed after the tags while the chips are rebuilt. The listener
            // is notified only if the tag was present, and only the first matching entry is
            // removed.
            render(pendingText(getText()));
            notifyChanged(tag);
        }
    }

    private void update(Editable s, boolean commitAll) {
        ArrayList<String> kept = new ArrayList<>();
        // A span survives only if its text is still exactly the tag plus one space; deleting a
        // character inside a chip breaks the match and drops that tag.
        for (TagSpan span : s.getSpans(0, s.length(), TagSpan.class)) {
            CharSequence covered = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span));
            if (covered.toString().equals(span.tag + " ")) {
                kept.add(span.tag);
            }
        }
        String deleted = null;
        // Each tag consumes one matching kept entry, so duplicates are counted separately. A tag
        // without a match is removed, and only the first removed tag is reported as deleted.
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (!kept.remove(tag)) {
                tags.remove(i--);
                if (deleted == null) {
                    deleted = tag;
                }
            }
        }
        String pending = pendingText(s);
        boolean added = false;
        // cut is the last separator in the free text: space, comma, full-width comma or newline.
        // Text before it becomes new tags and text after it stays pending. Example: "ab cd,e"
        // gives cut 5, new tags "ab" and "cd", and pending "e".
        int cut = Math.max(Math.max(pending.lastIndexOf(' '), pending.lastIndexOf(',')),
                Math.max(pending.lastIndexOf('，'), pending.lastIndexOf('\n')));
        if (commitAll) {
            cut = pending.length();
        }
        if (cut >= 0) {
            for (String word : pending.substring(0, cut).split("[ ,，\n]")) {
                if (word.trim().length() > 0 && !tags.contains(word.trim())) {
                    tags.add(word.trim());
                    added = true;
                }
            }
            // With commitAll, cut equals the length, so min keeps the start in range and leaves
            // nothing pending.
            pending = pending.substring(Math.min(cut + 1, pending.length()));
        }
        // Also renders when only a separator was typed, so the separator is cleared from the text
        // even if no tag was added; the listener hears only about real changes to the list.
        if (deleted != null || added || cut >= 0) {
            render(pending);
            if (deleted != null || added) {
                notifyChanged(deleted);
            }
        }
    }

    /** 标签块以外的文字 */
    private String pendingText(Editable s) {
        // Deletes each span's covered range from a copy of the text, leaving only the free-typed
        // characters; the bounds check skips ranges that no longer fit.
        StringBuilder sb = new StringBuilder(s);
        TagSpan[] spans = s.getSpans(0, s.length(), TagSpan.class);
        for (int i = spans.length - 1; i >= 0; i--) {
            int start = s.getSpanStart(spans[i]), end = s.getSpanEnd(spans[i]);
            if (start >= 0 && end <= sb.length()) {
                sb.delete(start, end);
            }
        }
        return sb.toString();
    }

    private void render(String pending) {
        updating = true;
        // Rebuilds the whole text: each tag becomes "tag " under an exclusive span, so text typed
        // at either edge is not absorbed into the chip. The cursor is then placed at the end.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (String tag : tags) {
            int start = sb.length();
            sb.append(tag).append(' ');
            sb.setSpan(new TagSpan(tag), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(pending);
        setText(sb);
        setSelection(sb.length());
        updating = false;
    }

    private void notifyChanged(String deletedTag) {
        if (listener != null) {
            // A copy is passed, so the listener cannot alter the internal list.
            listener.onTagsChanged(new ArrayList<>(tags), deletedTag);
        }
    }

    public interface TagsEditListener {
        void onTagsChanged(Collection<String> tags, String deletedTag);

        void onEditingFinished();
    }

    /** 画成圆角块的标签 */
    private static class TagSpan extends ReplacementSpan {
        final String tag;

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reserves the text width plus 1.2× the text size, while draw pads 0.4× on each side
            // (0.8× in total), which leaves a gap after the chip. Example: at a 40px text size, a
            // 100px tag takes 148px and its rectangle is 132px wide.
            return (int) (paint.measureText(tag) + paint.getTextSize() * 1.2f);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The paint is shared with the text layout, so its color is saved and restored around
            // drawing.
            int color = paint.getColor();
            float pad = paint.getTextSize() * 0.4f;
            paint.setColor(Color.parseColor("#E3F0FF"));
            canvas.drawRoundRect(new RectF(x, top + 2, x + paint.measureText(tag) + pad * 2, bottom - 2), pad, pad, paint);
            paint.setColor(Color.parseColor("#4794F2"));
            canvas.drawText(tag, x + pad, y, paint);
            paint.setColor(color);
        }
    }
}
