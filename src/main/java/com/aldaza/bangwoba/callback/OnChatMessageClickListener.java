/*
 * Reports a tap, double tap or long press on a chat message; a long press also passes two
 * coordinates and two offsets.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnChatMessageClickListener {

    void onChatMessageItemClick(int position, View itemChild);

    void onChatMessageDoubleTap(int position, View itemChild);

    void onChatMessageItemLongClick(int position, View itemChild, int x, int y, int xOffset, int yOffset);
}
