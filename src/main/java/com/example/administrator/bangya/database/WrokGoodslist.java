/*
 * Keeps the goodslist table (id, count) in the shared MyDb file: the constructor creates it when
 * sqlite_master has no entry for it, and rows are then inserted and looked up by id on the handle
 * taken there. Like the other database singletons, it needs initializeInstance before getInstance
 * returns non-null.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WrokGoodslist {
    private static WrokGoodslist instance;

    private Context context;

    private String name;
    SQLiteDatabase database;
    MyDb myDb;

    public static synchronized void initializeInstance(Context helper, String name) {
        if (instance == null) {
            instance = new WrokGoodslist(helper, name);
        }
    }

    public static synchronized WrokGoodslist getInstance() {
        return instance;
    }


    public WrokGoodslist(Context context, String name) {
        this.name = name;
        myDb = MyDb.initializeInstance(context, name);
        this.context = context;
        database = myDb.getReadableDatabase();
        // MyDb.onCreate does not build goodslist, so this check is what creates it, on first
        // construction.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name='goodslist'", null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                //表示表已经存在
            } else {
                database.execSQL("CREATE TABLE [goodslist] (" +
                        "[id] TEXT," +
                        "[count] TEXT" + ");");
            }
        }
        cursor.close();
    }

    public void addGoodslist(String id, String count) {
        // count is stored as text, and a repeated id adds another row.
        database.execSQL("insert into goodslist (id,count) values (?,?)", new String[]{id, count});
    }

    public boolean selectid(String id) {
        Cursor cursor = database.rawQuery("SELECT id FROM goodslist WHERE id=?", new String[]{id});
        // The cursor is closed before returning; the result is true when any row has this id.
        boolean found = cursor.moveToNext();
        cursor.close();
        if (found) {
            return true;
        } else {
            return false;
        }
    }


}
