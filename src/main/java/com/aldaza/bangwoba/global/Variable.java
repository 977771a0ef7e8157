/*
 * Process-wide mutable state that any class can read and write: UI visibility and login flags, the
 * current chat user, per-room and per-visitor maps keyed by string, in-progress download calls
 * keyed by a Long, and cached quick reply and notice lists. HashMap and ArrayList are not
 * synchronized, so access from more than one thread needs outside locking.
 */
package com.aldaza.bangwoba.global;

import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.bean.QuickReplyItem;
import com.aldaza.bangwoba.bean.VisitorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class Variable {

    public static boolean isFirstLogin = true;
    public static boolean isChatActivityVisible = false;
    public static boolean isMessageFragmentVisible = true;
    public static boolean isQueueActivityTop = false;
    public static boolean isLogining = false;
    public static boolean isConflict = false;

    public static String currentChatUser = "";

    public static HashMap<String, String> canSayHiMap = new HashMap<>();
    public static HashMap<String, String> robotChatIdMap = new HashMap<>();
    public static HashMap<String, String> isJoinedRoomMap = new HashMap<>();
    public static int onlineStatus = 1;




    /**key：房间jid，value是房间状态，0：未发起会话，1：已接到会话，2：已发起转接**/
    public static HashMap<String, Integer> roomTransferMap = new HashMap<>();

    public static HashMap<String, String> transferTimeoutMap = new HashMap<>();

    public static HashMap<String, VisitorInfo> visitorInfoMap = new HashMap<>();

    /**
     * Stores OkHttp Call objects by a Long key, so calling cancel() on a looked-up entry stops
     * that request. Entries stay until a caller removes them.
     */
    public static HashMap<Long, Call> downloadThreadMap = new HashMap<>();

    public static ArrayList<QuickReplyItem> quickReplyList = new ArrayList<>();

    /**未读通知列表**/
    public static ArrayList<NoticeItem> noticeUnreadList = new ArrayList<>();
    public static ArrayList<NoticeItem> noticeAllList = new ArrayList<>();

}
