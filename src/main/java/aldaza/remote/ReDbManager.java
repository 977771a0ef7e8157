/*
 * Stores and reads a per-login history of remote sessions in one SQLite table. One shared instance
 * holds readable and writable handles from ReOpenHelper; saveRemoteUserToDb upserts a row keyed by
 * login and remote ID, stamped with the current time, and getRemoteListFromDb returns the ten most
 * recent rows for a login.
 */
package aldaza.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ReDbManager {
    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    private static ReDbManager dbManager;

    /**
     * Created lazily; the context passed on the first call is the one used.
     */
    public static ReDbManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new ReDbManager(context);
        }

        return dbManager;
    }

    private ReDbManager(Context context) {
        ReOpenHelper dbHelper = new ReOpenHelper(context);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
    }

    /**
     * Looks up the login/remote pair first, then updates or inserts, so repeated calls for a pair
     * refresh its row instead of adding another.
     */
    public void saveRemoteUserToDb(String loginUserJid, String remoteId, String userName) {
        Cursor searchCursor = readableDb.query(
                "[bangya_remote_list]",
                null,
                "loginuserjid = ? and remoteid = ?",
                new String[]{loginUserJid, remoteId},
                null,
                null,
                null
        );

        ContentValues values = new ContentValues();
        values.put("loginuserjid", loginUserJid);
        values.put("remoteid", remoteId);
        values.put("username", userName);
        // This timestamp drives the newest-first order on read.
        values.put("lastremotetime", System.currentTimeMillis());

        if (searchCursor.moveToNext()) {
            writableDb.update(
                    "[bangya_remote_list]",
                    values,
                    "loginuserjid = ? and remoteid = ?",
                    new String[]{loginUserJid, remoteId}
            );
        } else {
            writableDb.insert("[bangya_remote_list]", null, values);
        }

        searchCursor.close();
    }

    /**
     * Newest first by lastremotetime, at most 10 items; an unknown login gives an empty list.
     */
    public ArrayList<RemoteItem> getRemoteListFromDb(String loginUserJid) {
        Cursor recordCursor = readableDb.query(
                "[bangya_remote_list]",
                null,
                "loginuserjid = ?",
                new String[]{loginUserJid},
                null,
                null,
                "lastremotetime desc"
        );

        ArrayList<RemoteItem> remoteList = new ArrayList<RemoteItem> ();

        while (recordCursor.moveToNext()) {
            if (remoteList.size() >= 10) {
                break;
            }

            // All columns are selected, so indexes follow the table layout: 0 is _id, then
            // loginuserjid, remoteid, username, lastremotetime.
            String loginUserJidValue = recordCursor.getString(1);
            String remoteIdValue = recordCursor.getString(2);
            String userNameValue = recordCursor.getString(3);
            long lastRemoteTimeValue = recordCursor.getLong(4);


            RemoteItem remoteItem = new RemoteItem();
            remoteItem.setLoginUserJid(loginUserJidValue);
            remoteItem.setRemoteId(remoteIdValue);
            remoteItem.setUserName(userNameValue);
            remoteItem.setLastRemoteTime(lastRemoteTimeValue);

            remoteList.add(remoteItem);
        }

        recordCursor.close();

        return remoteList;
    }
}
