/*
 * Clickable text span that passes its stored URL to a listener when tapped.
 */
package com.aldaza.bangwoba.callback;

import android.text.style.ClickableSpan;
import android.view.View;

public class CustomUrlSpan extends ClickableSpan {

    private String url;
    private OnTextUrlClickListener urlClickListener;

    public CustomUrlSpan(String url, OnTextUrlClickListener urlClickListener) {
        this.url = url;
        this.urlClickListener = urlClickListener;
    }

    @Override
    public void onClick(View widget) {
        // The listener is called without a null check, so one must be passed to the constructor.
        urlClickListener.textUrlClick(url);
    }
}
