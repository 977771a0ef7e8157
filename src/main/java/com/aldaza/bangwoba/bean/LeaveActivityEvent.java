/*
 * Carries the result of committing a reply to a left message, held as a string.
 */
package com.aldaza.bangwoba.bean;

public class LeaveActivityEvent {
    private int eventType;

    private String commitReplyResult;

    public String getCommitReplyResult() {
        return commitReplyResult;
    }

    public void setCommitReplyResult(String commitReplyResult) {
        this.commitReplyResult = commitReplyResult;
    }
}
