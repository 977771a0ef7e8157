/*
 * Reports a tapped chat-list row with its jid, nick name, type and finish flag.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnChatListClickListener {

    void onChatListItemClick(int position, String jid, String nickName, int chatType, int isFinish, View view);
}
