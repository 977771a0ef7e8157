/*
 * Holds server base addresses and XMPP service names. CHAT_MAIN_IP, the two service names and
 * isPointHuidu are mutable and can be reassigned at runtime, while the experience and formal
 * addresses are final.
 */
package com.aldaza.bangwoba.global;

public class Internet {

    /**体验地址**/
    public final static String EXPERIENCE_CHAT_MAIN_IP = "https://demo.helpdesk.example";
    //外部地址
    public static String CHAT_MAIN_IP = "https://www.helpdesk.example";

    /**和生产一致的地址**/
    public final static String FORMAL_CHAT_MAIN_IP = "https://mapi.helpdesk.example";

    public static String XMPP_SERVICE_NAME = "im.helpdesk.example";
    public static String NOTICE_XMPP_SERVICE_NAME = "notify.helpdesk.example";


    public static boolean isPointHuidu = false;
}
