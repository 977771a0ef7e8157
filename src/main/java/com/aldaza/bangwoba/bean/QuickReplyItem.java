/*
 * Holds one quick-reply text; because the only constructor takes that text, there is no
 * no-argument constructor.
 */
package com.aldaza.bangwoba.bean;

public class QuickReplyItem {
    private String fastText;

    public String getFastText() {
        return fastText;
    }

    public QuickReplyItem(String fastText) {
        this.fastText = fastText;
    }

    public void setFastText(String fastText) {
        this.fastText = fastText;
    }
}
