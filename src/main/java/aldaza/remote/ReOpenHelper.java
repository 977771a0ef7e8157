/*
 * Opens bangyaremote.db at schema version 1 and creates its single remote-history table when the
 * file is first made.
 */
package aldaza.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReOpenHelper extends SQLiteOpenHelper {

    private static String dbName = "bangyaremote.db";

    ReOpenHelper(Context context) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: ReDbManager reads rows by index, with autoincremented _id first.
        db.execSQL("create table [bangya_remote_list]" +
                "(" +
                "_id integer primary key autoincrement," +
                "loginuserjid varchar(20)," +
                "remoteid varchar(20)," +
                "username varchar(20)," +
                "lastremotetime long" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
