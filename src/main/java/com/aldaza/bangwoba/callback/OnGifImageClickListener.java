/*
 * Reports a tapped GIF by its file path rather than by list position.
 */
package com.aldaza.bangwoba.callback;

public interface OnGifImageClickListener {

    void gifImageClick(String gifPath);
}
