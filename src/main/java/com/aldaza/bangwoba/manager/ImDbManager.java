package com.aldaza.bangwoba.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.ChatMessage;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.bean.NoticeListItem;
import com.aldaza.bangwoba.global.ImOpenHelper;

import java.util.ArrayList;

/**
 * Singleton over the app's IM database. Both handles come from one ImOpenHelper. Methods that read
 * rows by index rely on the column order ImOpenHelper gives each table, because every query passes
 * a null projection and so gets all columns.
 */
public class ImDbManager {

    private static ImDbManager dbManager = null;

    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private ImDbManager(Context mContext) {
        ImOpenHelper mImOpenHelper = new ImOpenHelper(mContext);
        readableDb = mImOpenHelper.getReadableDatabase();
        writableDb = mImOpenHelper.getWritableDatabase();
    }

    public static ImDbManager getInstance(Context mContext) {
        if (dbManager == null) {
            dbManager = new ImDbManager(mContext);
        }
        return dbManager;
    }

    /**
     * Null strings and -1 ints mean "leave that column unchanged". Rows are matched only by
     * messagetime, so every message with that exact time is updated.
     */
    public void upChatMessageDownloadFileParameterToDb(long messagetime, String mediafilepath, int fileloadstate, String filesize, String filename, int holdertype, String message) {
        ContentValues cv = new ContentValues();
        if (mediafilepath != null)
            cv.put("mediafilepath", mediafilepath);
        if (filesize != null)
            cv.put("filesize", filesize);
        if (filename != null)
            cv.put("filename", filename);
        if (fileloadstate != -1)
            cv.put("fileloadstate", fileloadstate);
        if (holdertype != -1)
            cv.put("holdertype", holdertype);
        if (message != null)
            cv.put("message", message);
        writableDb.update("[bangya_group_message_list]", cv, "messagetime = ?", new String[]{messagetime + ""});
    }

    /**
     * Matched only by messagetime, like the method above.
     */
    public void upChatMessageAudioReadStateToDb(long messagetime, int audioreadstate) {
        ContentValues cv = new ContentValues();
        cv.put("audioreadstate", audioreadstate);
        writableDb.update("[bangya_group_message_list]", cv, "messagetime = ?", new String[]{messagetime + ""});
    }

    //获取所有未结束的会话
    public ArrayList<String> getNotEndSessionChatListFromDb(String loginuserjid) {
        // Only chattype 23 rows whose isfinish is 19. Column 1 is listitemjid, the index
        // addToChatListItem uses.
        String isfinish = String.valueOf(19);
        String chattype = String.valueOf(23);
        Cursor cursor = readableDb.query("[bangya_chat_list]",
                null,
                "loginuserjid = ? and chattype = ? and isfinish = ?",
                new String[]{loginuserjid, chattype, isfinish},
                null, null, null);

        ArrayList<String> sessionJidList = new ArrayList<>();
        while (cursor.moveToNext()) {
            sessionJidList.add(cursor.getString(1));
        }
        cursor.close();
        return sessionJidList;
    }

    private boolean isTableExist(String tabName) {
        boolean result = false;
        // sqlite_master also lists indexes, views and triggers, so any schema object with this
        // name counts.
        Cursor cursor = readableDb.query("sqlite_master",
                null,
                "name = ?",
                new String[]{tabName},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();

        result = count == 0 ? false : true;

        return result;
    }

    //从数据库中读取存储的会话，先读取通知中心，再读取其它会话，然后按时间会话时间先后读取最后到列表中 ;返回一共有多少未读消息
    public int readFromDbAddToChatList(String loginUserJid, ArrayList<ChatListItem> chatListList) {
        //获取通知中心
        Cursor cNotice = readableDb.query("[bangya_chat_list]",
                null,
                "loginuserjid = ? and chattype = ?",
                new String[]{loginUserJid, "24"},
                null, null, null);

        //只读取第一条通知中心数据
        cNotice.moveToNext();
        // Expects the notice-centre row to exist, which addNoticeItemToChatListDb creates. Only
        // the first matching row is used, and it always goes to index 0 ahead of the sessions.
        ChatListItem noticeItem = addToChatListItem(cNotice);
        int chatListUnReadAll = noticeItem.getUnReadNumber();
        chatListList.add(noticeItem);
        cNotice.close();

        // Chat sessions follow newest first. Rows of any chattype other than 24 and 23 are not
        // loaded. The return value is the sum of all unread counts added.
        Cursor cursor = readableDb.query("[bangya_chat_list]",
                null,
                "loginuserjid = ? and chattype = ?",
                new String[]{loginUserJid, "23"},
                null, null, "messagetime desc");
        while (cursor.moveToNext()) {
            ChatListItem chatListItem = addToChatListItem(cursor);
            chatListUnReadAll += chatListItem.getUnReadNumber();
            chatListList.add(chatListItem);
        }
        cursor.close();

        return chatListUnReadAll;
    }

    //将通知中心添加到表
    public void addNoticeItemToChatListDb(String loginuserjid) {
        // Inserts the notice-centre row at most once per login user. Calling it again when the row
        // exists writes nothing.
        Cursor c = readableDb.query("[bangya_chat_list]",
                null,
                "loginuserjid = ? and listitemjid = ?",
                new String[]{loginuserjid, "systemnotice"},
                null, null, null);
        if (!c.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("loginuserjid", loginuserjid);
            values.put("listitemname", "通知中心");
            values.put("message", "暂无通知消息");
            values.put("messagetime", "0");
            values.put("chattype", "24");
            values.put("unreadnumber", "0");
            values.put("listitemjid", "systemnotice");
            writableDb.insert("[bangya_chat_list]", null, values);
        }
        c.close();
    }

    /*
    * 会话已存在则更新（保留原未读数和消息时间），否则插入新会话
    */
    public synchronized void saveChatListToDb(ChatListItem chatListItem) {
        String listitemjid = chatListItem.getListItemJid();
        String loginUserJid = chatListItem.getLoginUserJid();
        int unReadNumber;
        long oldMessageTime ;
        ContentValues cv;
        Cursor cursor = readableDb.query("[bangya_chat_list]",
                null,
                "loginuserjid = ? and listitemjid = ?",
                new String[]{loginUserJid, listitemjid},
                null, null, null);

        if (cursor.moveToNext()) {
            // Column 5 is unreadnumber and column 3 is messagetime, the same indices
            // addToChatListItem reads.
            unReadNumber = cursor.getInt(5);
            oldMessageTime = cursor.getLong(3);
            cv = makeChatListContentValues(chatListItem, unReadNumber,oldMessageTime);
            writableDb.update("[bangya_chat_list]", cv,
                    "loginuserjid = ? and listitemjid = ?",
                    new String[]{loginUserJid, listitemjid});
        } else {
            unReadNumber = 0;
            oldMessageTime = 0;
            cv = makeChatListContentValues(chatListItem, unReadNumber,oldMessageTime);
            writableDb.insert("[bangya_chat_list]", null, cv);
        }
        cursor.close();
    }

    /**
     * messageTime is the time already stored, or 0 for a new row. Null strings and zero numbers
     * are left out, so an update keeps the existing column values.
     */
    private ContentValues makeChatListContentValues(ChatListItem chatListItem , int unReadNumber , long messageTime){
        ContentValues cv;
        String listitemname = chatListItem.getListItemName();
        String chatmessage = chatListItem.getChatMessage();
        long messagetime = chatListItem.getMessageTime();
        int chattype = chatListItem.getChatType();
        int isfinish = chatListItem.getIsFinish();
        boolean historyMessage = chatListItem.isHistoryMessage();
        boolean isCountUnread = chatListItem.isCountUnread();
        String listitemjid = chatListItem.getListItemJid();
        String loginUserJid = chatListItem.getLoginUserJid();

        cv = new ContentValues();
        if (listitemname != null)
            cv.put("listitemname", listitemname);
        //需要判断离线消息和正常消息
        if (historyMessage) {//历史消息进入需要判断消息时间
            // A history message only replaces the last message and time when it is newer than the
            // stored one. Otherwise a late-arriving old message would overwrite the list preview.
            if(messagetime > messageTime){//需要更新数据库的最后消息
                if (chatmessage != null)
                    cv.put("message", chatmessage);
                if (messagetime != 0)
                    cv.put("messagetime", messagetime);
            }
        } else {
            if (chatmessage != null)
                cv.put("message", chatmessage);
            if (messagetime != 0)
                cv.put("messagetime", messagetime);
        }

        if (chattype != 0)
            cv.put("chattype", chattype);
        if (isfinish != 0)//是否结束会话
            cv.put("isfinish", isfinish);
        // Counted messages add one to the stored count (3 becomes 4, a new row gets 1). Any other
        // save resets the count to 0.
        if (isCountUnread)
            cv.put("unreadnumber", unReadNumber + 1);
        else
            cv.put("unreadnumber", 0);

        if (listitemjid != null)
            cv.put("listitemjid", listitemjid);

        if (loginUserJid != null)
            cv.put("loginuserjid", loginUserJid);

        return cv;
    }

    //保存工单通知到数据库
    public void saveWorkOrderNoticeToDb(NoticeListItem noticeListItem) {
        // Always inserts. Delete and read-state changes for this table match on noticetime and
        // user, so notices sharing a time are changed together.
        String cid = noticeListItem.getcId();
        String workorderid = noticeListItem.getWorkOrderId();
        String workordertype = noticeListItem.getWorkOrderType();
        String noticetitle = noticeListItem.getNoticeTitle();
        long noticetime = noticeListItem.getNoticeTime();
        String noticemessage = noticeListItem.getNoticeMessage();
        int redpointstate = noticeListItem.getRedPointState();
        String loginuserjid = noticeListItem.getLoginUserJid();

        ContentValues cv = new ContentValues();
        cv.put("title", noticetitle);
        cv.put("body", noticemessage);
        cv.put("readstatus", redpointstate);
        cv.put("noticetime", noticetime);
        cv.put("workorderid", workorderid);
        cv.put("workordertype", workordertype);
        cv.put("cid", cid);
        cv.put("loginuserjid", loginuserjid);

        writableDb.insert("[bangya_notice_list]", null, cv);
    }

    //保存通知到数据库
    public void saveWorkOrderNoticeToDb2(ArrayList<NoticeItem> noticelist) {

        // One insert per item with no duplicate check. A repeated nrid gives a second row, and
        // delete and update by nrid then hit both rows. An empty list writes nothing.
        for (NoticeItem noticeItem : noticelist) {
            String nrid = noticeItem.getNrId();
            String fromuserid = noticeItem.getFromUserId();
            String fromsystem = noticeItem.getFromSystem();
            String recvuserid = noticeItem.getRecvUserId();
            String title = noticeItem.getTitle();
            String body = noticeItem.getBody();
            String posttime = noticeItem.getPostDatetime();
            String isread = noticeItem.getIsRead();
            String msgtype = noticeItem.getMsgType();
            String contenttype = noticeItem.getContentType();
            String readdatatime = noticeItem.getReadDatetime();
            String isdel = noticeItem.getIsDel();
            String thumb = noticeItem.getThumb();
            String fromusername = noticeItem.getFromUserName();
            String loginuserjid = noticeItem.getLoginUserJid();

            ContentValues cv = new ContentValues();
            cv.put("nrid", nrid);
            cv.put("fromuserid", fromuserid);
            cv.put("fromsystem", fromsystem);
            cv.put("recvuserid", recvuserid);
            cv.put("title", title);
            cv.put("body", body);
            cv.put("posttime", posttime);
            cv.put("isread", isread);

            cv.put("msgtype", msgtype);
            cv.put("contenttype", contenttype);
            cv.put("readdatatime", readdatatime);
            cv.put("isdel", isdel);
            cv.put("thumb", thumb);
            cv.put("fromusername", fromusername);
            cv.put("loginuserjid", loginuserjid);

            writableDb.insert("[bangya_notice_list2]", null, cv);
        }

    }

    public void deleteNoticeItemFromDb2(String loginuserjid,String nrid) {
        writableDb.delete("[bangya_notice_list2]",
                "nrid = ? and loginuserjid = ?",
                new String[]{nrid, loginuserjid});
    }

    public String getReadStatusByNoticeId(String loginUserId,String noticeid){
        Cursor cursor = readableDb.query("[bangya_notice_list2]",
                null,
                "nrid = ? and loginuserjid = ?",
                new String[]{noticeid, loginUserId}, null, null, null);
        if(cursor.moveToNext()){
            // Column 8 is isread, the index addToNoticeList2 uses. Returns the first match, or
            // null when no notice matches.
            String readStatus = cursor.getString(8);
            cursor.close();
            return readStatus;
        }
        cursor.close();
        return null;
    }

    public void updateNoticeUnReadFromDb2(String loginuserjid,String nrid) {
        ContentValues cv = new ContentValues();
        cv.put("isread", "1");
        writableDb.update("[bangya_notice_list2]", cv,
                "nrid = ? and loginuserjid = ?",
                new String[]{nrid, loginuserjid});

    }

    public void updateAllNoticeRead(String loginuserjid) {
        ContentValues cv = new ContentValues();
        // Only rows still "0" are changed. isread is stored as the strings "0" and "1".
        cv.put("isread", "1");
        writableDb.update("[bangya_notice_list2]", cv,
                "isread = ? and loginuserjid = ?",
                new String[]{"0",loginuserjid});
    }

    //清空本地未读notice表
    public void deleteAllUnreadNotice(String loginuserjid) {
        writableDb.delete("[bangya_notice_list2]",
                "isread = ? and loginuserjid = ?",
                new String[]{"0",loginuserjid});
    }

    //清空本地notice表
    public void deleteAllNotice(String loginuserjid) {
        writableDb.delete("[bangya_notice_list2]",
                "loginuserjid = ?",
                new String[]{loginuserjid});
    }

    /*
      * 读取指定数量的通知
      * return int   本地剩余可以读取的数目
      */
    public int readNoticeFromDb2(String loginuserjid,int readstatus, int offset, ArrayList<NoticeItem> array) {
        // readstatus 79 limits the count and the page to unread rows (isread "0"). Any other value
        // covers all of this user's notices. The count filter must match the page filter, or
        // remainCount drifts.
        int total = getCurrentDbCount2("[bangya_notice_list2]", loginuserjid, readstatus);
        int remainCount = total - offset;
        // Pages hold at most 15 rows. Example: total 40, offset 30 gives remainCount 10 and limit
        // "30,10". Offset 0 gives limit "0,15". The returned value is what remained before this
        // page was taken.
        if (readstatus == 79) {
            if (remainCount <= 15) {
                Cursor cursor = readableDb.query("[bangya_notice_list2]",
                        null,
                        "isread = ? and loginuserjid = ?",
                        new String[]{"0", loginuserjid},
                        null, null, "posttime desc", offset + "," + remainCount);
                addToNoticeList2(cursor, array);
            } else {
                Cursor cursor = readableDb.query("[bangya_notice_list2]",
                        null,
                        "isread = ? and loginuserjid = ?",
                        new String[]{"0", loginuserjid},
                        null, null, "posttime desc", offset + ",15");
                addToNoticeList2(cursor, array);
            }
        } else {
            if (remainCount <= 15) {
                Cursor cursor = readableDb.query("[bangya_notice_list2]",
                        null,
                        "loginuserjid = ?",
                        new String[]{loginuserjid},
                        null, null, "posttime desc", offset + "," + remainCount);
                addToNoticeList2(cursor, array);
            } else {
                Cursor cursor = readableDb.query("[bangya_notice_list2]",
                        null,
                        "loginuserjid = ?",
                        new String[]{loginuserjid},
                        null, null, "posttime desc", offset + ",15");
                addToNoticeList2(cursor, array);
            }
        }
        return remainCount;
    }


    //从数据库中删除一条会话
    public void deleteChatListItemFromDb(String loginuserjid,String listitemjid) {
        writableDb.delete("[bangya_chat_list]",
                "listitemjid = ? and loginuserjid = ?",
                new String[]{listitemjid, loginuserjid});
    }

    //从数据库中删除一条notice
    public void deleteWorkOrderItemFromDb(String loginuserjid, String noticetime) {
        writableDb.delete("[bangya_notice_list]",
                "noticetime = ? and loginuserjid = ?",
                new String[]{noticetime, loginuserjid});
    }

    //本地notice修改其阅读状态
    public void reCountWorkOrderUnReadFromDb(String loginuserjid, String noticetime) {
        ContentValues cv = new ContentValues();
        // 80 takes the row out of the 79-filtered list that readNoticeFromDb builds.
        cv.put("readstatus", 80);
        writableDb.update("[bangya_notice_list]", cv,
                "noticetime = ? and loginuserjid = ?",
                new String[]{noticetime, loginuserjid});
    }

    //清空会话未读数
    public void clearChatListChatUnreadFromDb(String loginuserjid, String listitemjid) {
        ContentValues cv = new ContentValues();
        cv.put("unreadnumber", 0);
        writableDb.update("[bangya_chat_list]", cv,
                "loginuserjid = ? and listitemjid = ?",
                new String[]{loginuserjid, listitemjid});
    }

    //通知中心 flag false 减少未读数   true全部已读，未读数为0
    public void updateChatListUnreadCount(String loginuserjid, boolean flag) {
        // true clears the count, time and preview. false lowers the count by one, and when the
        // last unread one goes (1 to 0) it also resets time and preview.
        ContentValues cv = new ContentValues();
        if (flag) {
            cv.put("unreadnumber", 0);
            cv.put("messagetime", 0);
            cv.put("message", "暂无新通知消息");
        } else {
            Cursor cursor = readableDb.query("[bangya_chat_list]",
                    null,
                    "listitemjid = ? and loginuserjid = ?",
                    new String[]{"systemnotice", loginuserjid},
                    null, null, null);
            // Reads the systemnotice row created by addNoticeItemToChatListDb. Column 5 is
            // unreadnumber.
            cursor.moveToNext();
            int unreadCount = cursor.getInt(5);
            if (unreadCount == 1) {
                cv.put("messagetime", 0);
                cv.put("message", "暂无新通知消息");
            }
            cv.put("unreadnumber", unreadCount - 1);
            cursor.close();
        }
        writableDb.update("[bangya_chat_list]", cv,
                "listitemjid = ? and loginuserjid = ?",
                new String[]{"systemnotice", loginuserjid});
    }

    //通知中心 flag true 未读数清零   false 未读数减一（不小于0）
    public void reCountChatListNoticeUnreadFromDb(String loginuserjid, boolean flag) {
        ContentValues cv = new ContentValues();
        // Unlike updateChatListUnreadCount, a decrement here leaves time and preview alone and
        // never goes below 0.
        if (flag) {
            cv.put("unreadnumber", 0);
            cv.put("messagetime", 0);
            cv.put("message", "暂无通知消息");
        } else {
            Cursor cursor = readableDb.query("[bangya_chat_list]",
                    null,
                    "listitemjid = ? and loginuserjid = ?",
                    new String[]{"systemnotice", loginuserjid},
                    null, null, null);
            cursor.moveToNext();
            int unReadNumber = cursor.getInt(5);
            if (unReadNumber > 0) {
                cv.put("unreadnumber", unReadNumber - 1);
            } else {
                cv.put("unreadnumber", 0);
            }
            cursor.close();
        }
        writableDb.update("[bangya_chat_list]", cv,
                "listitemjid = ? and loginuserjid = ?",
                new String[]{"systemnotice", loginuserjid});
    }

    //清空表数据
    public void deleteTableContent(String tableName) {
        // Clearing sqlite_sequence afterwards makes AUTOINCREMENT ids start again at 1. For a
        // table without AUTOINCREMENT there is no sequence row, and the update changes nothing.
        writableDb.execSQL("delete from " + tableName);
        writableDb.execSQL("update sqlite_sequence SET seq = 0 where name = ?", new Object[]{tableName});
    }

    /*
	 * 读取指定数量的消息
	 * return int   本地剩余可以读取的数目
	 */
    public int readMessageFromDb(String loginuserjid, String roomjid, int offset, ArrayList<ChatMessage> array) {

        // Same paging as the notices. Example: 50 stored messages at offset 15 give remainCount 35
        // and limit "15,15".
        int total = getMessageDbCount("[bangya_group_message_list]", loginuserjid, roomjid);
        int remainCount = total - offset;

        if (remainCount <= 15) {
            Cursor cursor = readableDb.query("[bangya_group_message_list]",
                    null,
                    "chatroomjid = ? and loginuserjid = ?",
                    new String[]{roomjid, loginuserjid},
                    null, null, "messagetime desc", offset + "," + remainCount);
            addToList(cursor, array);
        } else {
            Cursor cursor = readableDb.query("[bangya_group_message_list]",
                    null,
                    "chatroomjid = ? and loginuserjid = ?",
                    new String[]{roomjid, loginuserjid},
                    null, null, "messagetime desc", offset + ",15");
            addToList(cursor, array);
        }

        return remainCount;
    }

    /*
         * 读取指定时间之前的消息
         * return int   本地剩余可以读取的数目
         */
    public int readMessageFromDb2(String loginuserjid, String roomjid, long limitMessageTime, ArrayList<ChatMessage> array) {

        int total = getMessageDbCount("[bangya_group_message_list]", loginuserjid, roomjid);

        // Size is taken before the new rows are added. Example: 50 stored and 15 already shown
        // returns 35.
        int curTotal = array.size();

        // Takes the 15 messages just older than limitMessageTime, newest first. Messages with the
        // same time as the limit are excluded.
        Cursor cursor = readableDb.query("[bangya_group_message_list]",
                null,
                "chatroomjid = ? and loginuserjid = ? and messagetime < ?",
                new String[]{roomjid, loginuserjid, String.valueOf(limitMessageTime)},
                null, null, "messagetime desc", "15");
        addToList(cursor, array);

        int remainCount = total - curTotal;

        return remainCount;
    }

    /*
     * 读取指定数量的通知
     * return int   本地剩余可以读取的数目
     */
    public int readNoticeFromDb(String loginuserjid,int readstatus, int offset, ArrayList<NoticeListItem> array) {
        int total = getCurrentDbCount("[bangya_notice_list]", loginuserjid, readstatus);
        int remainCount = total - offset;
        if (readstatus == 79) {
            if (remainCount <= 15) {
                Cursor cursor = readableDb.query("[bangya_notice_list]",
                        null,
                        "readstatus = ? and loginuserjid = ?",
                        new String[]{String.valueOf(readstatus), loginuserjid},
                        null, null, "noticetime desc", offset + "," + remainCount);
                addToNoticeList(cursor, array);
            } else {
                Cursor cursor = readableDb.query("[bangya_notice_list]",
                        null,
                        "readstatus = ? and loginuserjid = ?",
                        new String[]{String.valueOf(readstatus), loginuserjid},
                        null, null, "noticetime desc", offset + ",15");
                addToNoticeList(cursor, array);
            }
        } else {
            if (remainCount <= 15) {
                Cursor cursor = readableDb.query("[bangya_notice_list]",
                        null,
                        "loginuserjid = ?",
                        new String[]{loginuserjid},
                        null, null, "noticetime desc", offset + "," + remainCount);
                addToNoticeList(cursor, array);
            } else {
                Cursor cursor = readableDb.query("[bangya_notice_list]",
                        null,
                        "loginuserjid = ?",
                        new String[]{loginuserjid},
                        null, null, "noticetime desc", offset + ",15");
                addToNoticeList(cursor, array);
            }
        }
        return remainCount;
    }

    /**
     * Columns 1 to 8 are read by position. Takes ownership of the cursor and closes it, so callers
     * must not use it afterwards.
     */
    private void addToNoticeList(Cursor cursor, ArrayList<NoticeListItem> noticeListArray) {
        while (cursor.moveToNext()) {
            String noticetitle = cursor.getString(1);
            String noticemessage = cursor.getString(2);
            int redpointstatus = cursor.getInt(3);
            long noticetime = cursor.getLong(4);
            String workorderid = cursor.getString(5);
            String workordertype = cursor.getString(6);
            String cid = cursor.getString(7);
            String loginuserjid = cursor.getString(8);
            NoticeListItem noticeListItem = new NoticeListItem();
            noticeListItem.setLoginUserJid(loginuserjid);
            noticeListItem.setNoticeTitle(noticetitle);
            noticeListItem.setNoticeMessage(noticemessage);
            noticeListItem.setNoticeTime(noticetime);
            noticeListItem.setRedPointState(redpointstatus);
            noticeListItem.setWorkOrderType(workordertype);
            noticeListItem.setWorkOrderId(workorderid);
            noticeListItem.setItemType(159);
            noticeListItem.setcId(cid);
            noticeListArray.add(noticeListItem);
        }
        cursor.close();
    }

    /**
     * Columns 1 to 15 are read by position, in the order saveWorkOrderNoticeToDb2 writes them.
     * Closes the cursor it is given.
     */
    private void addToNoticeList2(Cursor cursor, ArrayList<NoticeItem> noticeListArray) {
        while (cursor.moveToNext()) {
            String nrid = cursor.getString(1);
            String fromuserid = cursor.getString(2);
            String fromsystem = cursor.getString(3);
            String recvuserid = cursor.getString(4);
            String title = cursor.getString(5);
            String body = cursor.getString(6);
            String posttime = cursor.getString(7);
            String isread = cursor.getString(8);
            String msgtype = cursor.getString(9);
            String contenttype = cursor.getString(10);
            String readdatatime = cursor.getString(11);
            String isdel = cursor.getString(12);
            String thumb = cursor.getString(13);
            String fromusername = cursor.getString(14);
            String loginuserjid = cursor.getString(15);

            NoticeItem noticeItem = new NoticeItem();
            noticeItem.setNrId(nrid);
            noticeItem.setFromUserId(fromuserid);
            noticeItem.setFromSystem(fromsystem);
            noticeItem.setRecvUserId(recvuserid);
            noticeItem.setTitle(title);
            noticeItem.setBody(body);
            noticeItem.setPostDatetime(posttime);
            noticeItem.setIsRead(isread);
            noticeItem.setMsgType(msgtype);
            noticeItem.setContentType(contenttype);
            noticeItem.setReadDatetime(readdatatime);
            noticeItem.setIsDel(isdel);
            noticeItem.setThumb(thumb);
            noticeItem.setFromUserName(fromusername);
            noticeItem.setLoginUserJid(loginuserjid);
            noticeItem.setItemType(159);
            noticeListArray.add(noticeItem);
        }
        cursor.close();
    }

    private int getCurrentDbCount2(String tableName,String loginuserjid, int readstatus) {
        int count = 0;
        if (readstatus == 79) {
            Cursor cursor = readableDb.query(tableName,
                    null,
                    "isread = ? and loginuserjid = ?",
                    new String[]{"0",loginuserjid},
                    null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        } else {
            Cursor cursor = readableDb.query(tableName,
                    null,
                    "loginuserjid = ?",
                    new String[]{loginuserjid},
                    null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private int getCurrentDbCount(String tableName,String loginuserjid, int readstatus) {
        int count = 0;
        if (readstatus == 79) {
            Cursor cursor = readableDb.query(tableName,
                    null,
                    "readstatus = ? and loginuserjid = ?",
                    new String[]{String.valueOf(readstatus),loginuserjid},
                    null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        } else {
            Cursor cursor = readableDb.query(tableName,
                    null,
                    "loginuserjid = ?",
                    new String[]{loginuserjid},
                    null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    private int getMessageDbCount(String tableName,String loginuserjid, String chatroomjid) {
        Cursor cursor = readableDb.query(tableName,
                null,
                "chatroomjid = ? and loginuserjid = ?",
                new String[]{String.valueOf(chatroomjid),loginuserjid},
                null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Columns 0 to 19 are read by position. Closes the cursor it is given.
     */
    private void addToList(Cursor cursor, ArrayList<ChatMessage> chatList) {

        while (cursor.moveToNext()) {

            String _id = cursor.getString(0);
            String loginuserjid = cursor.getString(1);
            String roomjid = cursor.getString(2);
            String message = cursor.getString(3);
            long messagetime = cursor.getLong(4);
            int loadProgress = cursor.getInt(5);
            int messageType = cursor.getInt(6);
            String filepath = cursor.getString(7);
            Float audioduration = cursor.getFloat(8);
            String filename = cursor.getString(9);
            String filesize = cursor.getString(10);
            String downloadurl = cursor.getString(11);
            int fileLoadState = cursor.getInt(12);
            int audioReadState = cursor.getInt(13);
            int imagepxwidth = cursor.getInt(14);
            int imagepxheight = cursor.getInt(15);

            String chatvisitorname = cursor.getString(16);
            String chatservicename = cursor.getString(17);
            String chatservicejid = cursor.getString(18);
            String chatvisitorjid = cursor.getString(19);

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setLoginUserJid(loginuserjid);
            chatMessage.setChatRoomJid(roomjid);
            chatMessage.setMessage(message);
            chatMessage.setMessageTime(messagetime);
            chatMessage.setLoadProgress(loadProgress);
            chatMessage.setMessageType(messageType);
            chatMessage.setFilepath(filepath);
            chatMessage.setAudioDuration(audioduration);
            chatMessage.setFileName(filename);
            chatMessage.setFileSize(filesize);
            chatMessage.setDownloadurl(downloadurl);
            chatMessage.setFileLoadState(fileLoadState);
            chatMessage.setAudioReadState(audioReadState);
            chatMessage.setImageWidth(imagepxwidth);
            chatMessage.setImageHeight(imagepxheight);

            chatMessage.setChatVisitorName(chatvisitorname);
            chatMessage.setChatServiceName(chatservicename);
            chatMessage.setChatServiceJid(chatservicejid);
            chatMessage.setChatVisitorJid(chatvisitorjid);

            chatList.add(chatMessage);
        }
        cursor.close();
    }

    //存储消息入库
    public void saveChatMessageToDb(ChatMessage chatMessage) {
        String loginuserjid = chatMessage.getLoginUserJid();
        String chatroomjid = chatMessage.getChatRoomJid();
        String message = chatMessage.getMessage();
        long messagetime = chatMessage.getMessageTime();
        int audioreadstate = chatMessage.getAudioReadState();

        String chatvisitorjid = chatMessage.getChatVisitorJid();
        String chatvisitorname = chatMessage.getChatVisitorName();
        String chatservicejid = chatMessage.getChatServiceJid();
        String chatservicename = chatMessage.getChatServiceName();

        int holderType = chatMessage.getHolderType();
        String filePath = chatMessage.getFilepath();
        String fileName = chatMessage.getFileName();
        String fileSize = chatMessage.getFileSize();
        float audioDuration = chatMessage.getAudioDuration();
        int messageType = chatMessage.getMessageType();

        String downloadurl = chatMessage.getDownloadurl();
        int fileLoadstate = chatMessage.getFileLoadState();
        int imagepxheight = chatMessage.getImageHeight();
        int imagepxwidth = chatMessage.getImageWidth();

        ContentValues cv = new ContentValues();
        cv.put("loginuserjid", loginuserjid);
        cv.put("chatroomjid", chatroomjid);
        cv.put("message", message);
        cv.put("messagetime", messagetime);
        cv.put("holdertype", holderType);
        cv.put("messagetype", messageType);
        cv.put("mediafilepath", filePath);
        cv.put("audioduration", audioDuration);
        cv.put("filename", fileName);
        cv.put("filesize", fileSize);
        cv.put("downloadurl", downloadurl);
        cv.put("fileloadstate", fileLoadstate);
        cv.put("audioreadstate", audioreadstate);
        cv.put("imagepxwidth", imagepxwidth);
        cv.put("imagepxheight", imagepxheight);
        cv.put("chatvisitorname", chatvisitorname);
        cv.put("chatservicename", chatservicename);
        cv.put("chatservicejid", chatservicejid);
        cv.put("chatvisitorjid", chatvisitorjid);

        writableDb.insert("[bangya_group_message_list]", null, cv);
    }

    /**
     * Reads the current row without moving the cursor and does not close it. The caller positions
     * and closes it.
     */
    private ChatListItem addToChatListItem(Cursor cursor) {
        String listitemjid = cursor.getString(1);
        String chatmessage = cursor.getString(2);
        long messagetime = cursor.getLong(3);
        int isfinish = cursor.getInt(4);
        int unreadnumber = cursor.getInt(5);
        int chattype = cursor.getInt(6);
        String listitemname = cursor.getString(7);
        String loginuserjid = cursor.getString(8);

        ChatListItem chatListItem = new ChatListItem();
        chatListItem.setListItemName(listitemname);
        chatListItem.setMessageTime(messagetime);
        chatListItem.setChatMessage(chatmessage);
        chatListItem.setUnReadNumber(unreadnumber);
        chatListItem.setIsFinish(isfinish);
        chatListItem.setChatType(chattype);
        chatListItem.setListItemJid(listitemjid);
        chatListItem.setLoginUserJid(loginuserjid);

        return chatListItem;
    }


}
