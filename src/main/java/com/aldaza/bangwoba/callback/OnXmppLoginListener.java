/*
 * Tells the caller only whether the XMPP login succeeded or failed, with no details.
 */
package com.aldaza.bangwoba.callback;

public interface OnXmppLoginListener {

    void onLoginSuccess();

    void onLoginFailed();
}
