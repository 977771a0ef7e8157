/*
 * Holds one decision state, starting invalid, set to abort, once or always.
 */
package com.aldaza.bangwoba.manager;

class MTMDecision {

    int state = DECISION_INVALID;

    public static final int DECISION_INVALID = 0;

    public static final int DECISION_ABORT = 1;

    public static final int DECISION_ONCE = 2;

    public static final int DECISION_ALWAYS = 3;
}
