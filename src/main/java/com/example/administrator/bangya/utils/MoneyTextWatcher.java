/*
 * Normalises money input as it is typed and reports each settled value. afterTextChanged first
 * rewrites the text if needed, and only text that needs no rewriting is stored in workPlay and
 * passed to the callback. Without setReturninter the watcher only formats.
 */
package com.example.administrator.bangya.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

/**
 * 金额输入：小数点后最多 digits 位，开头的 "." 补成 "0."，去掉多余的前导 0；
 * 每次变化把金额记进 workPlay，把（字段 tag，金额文字，workPlay）交给 PlayMent.Returninter。
 */
public class MoneyTextWatcher implements TextWatcher {
    private EditText editText;
    /**
     * Maximum number of decimal places; setDigits returns this so it can be chained after the
     * constructor.
     */
    private int digits = 2;
    private PlayMent.Returninter returninter;
    private WorkPlay workPlay;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    public void setReturninter(PlayMent.Returninter returninter, WorkPlay workPlay) {
        this.returninter = returninter;
        this.workPlay = workPlay;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        int dot = fixed.indexOf('.');
        if (dot >= 0 && fixed.length() - dot - 1 > digits) {
            fixed = fixed.substring(0, dot + digits + 1);
        }
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        // Strips zeros until the text is "0", starts with "0." or starts with another digit, so
        // "007" becomes "7" and "00.5" becomes "0.5".
        while (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
            fixed = fixed.substring(1);
        }
        // setText runs afterTextChanged again with the fixed text, which then passes unchanged and
        // is reported; returning here keeps the value from being reported twice. Example with 2
        // digits: "012.345" becomes "012.34", then "12.34".
        if (!fixed.equals(text)) {
            editText.setText(fixed);
            editText.setSelection(fixed.length());
            return;
        }
        if (returninter != null) {
            workPlay.money = fixed;
            returninter.ret(String.valueOf(editText.getTag()), fixed, workPlay);
        }
    }
}
