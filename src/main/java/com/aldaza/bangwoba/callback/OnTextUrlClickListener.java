/*
 * Hands over the URL that was tapped in a piece of text.
 */
package com.aldaza.bangwoba.callback;

public interface OnTextUrlClickListener {

    void textUrlClick(String url);
}
