/*
 * Shared mutable static state: the two Intent fields and WORK_ORDER start null, four other strings
 * start empty, and TICKET_AUTHORITY starts as the text "true".
 */
package com.aldaza.bangwoba.global;

import android.content.Intent;

public class Constant {

    public static Intent Gps;
    public static Intent PlayerMusicService;
    public static String USER_NAME = "";
    public static String PASS_WORD = "";
    public static String AGENT_ID = "";
    public static String SERVICE_ID = "";
    public static String TICKET_AUTHORITY = "true";
    public static String WORK_ORDER;

}
