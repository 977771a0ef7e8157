/*
 * Creates the app's SQLite schema through Android's SQLiteOpenHelper, which calls onCreate once,
 * when the database file does not yet exist. onCreate builds three tables: a chat list, a notice
 * list and a group message list, each with an autoincrement _id and a loginuserjid column. The
 * version is 1 and onUpgrade is empty, so a schema change only reaches existing installs if the
 * version number is raised and onUpgrade alters the tables.
 */
package com.aldaza.bangwoba.global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImOpenHelper extends SQLiteOpenHelper {

    public ImOpenHelper(Context context) {
        // SQLiteOpenHelper compares the version argument 1 with the version stored in the file,
        // and it calls onUpgrade only when this number is higher.
        super(context, "bangyaim2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives varchar(20) TEXT affinity and does not enforce the length, so longer
        // strings are stored whole. Here "long" gets NUMERIC affinity and "float" gets REAL.
        String value = "create table [bangya_chat_list]" +
                "(_id integer primary key autoincrement," +
                "listitemjid varchar(20)," +
                "message varchar(20)," +
                "messagetime long," +
                "isfinish int," +
                "unreadnumber int," +
                "chattype int," +
                "listitemname varchar(20)," +
                "loginuserjid varchar(20))";
        // SQLiteOpenHelper runs onCreate inside a transaction, so if a later CREATE TABLE throws,
        // none of the three tables is kept.
        db.execSQL(value);


        value = "create table [bangya_notice_list]" +
                "(_id integer primary key autoincrement," +
                "title varchar(20)," +
                "body varchar(20)," +
                "readstatus int," +
                "noticetime long," +
                "workorderid varchar(20)," +
                "workordertype varchar(20)," +
                "cid varchar(20)," +
                "loginuserjid varchar(20))";

        db.execSQL(value);

        // Media and image-size columns share a row with the text columns, so any column that an
        // insert does not set is stored as null.
        value = "create table [bangya_group_message_list]" +
                "(_id integer primary key autoincrement," +
                "loginuserjid varchar(20)," +
                "chatroomjid varchar(20)," +

                "message varchar(20)," +
                "messagetime long," +

                "holdertype int," +
                "messagetype int," +

                /**音频和语音的字段**/
                "mediafilepath varchar(20)," +
                "audioduration float," +
                "filename varchar(20)," +
                "filesize varchar(20)," +
                "downloadurl varchar(20)," +
                "fileloadstate int," +
                "audioreadstate int," +

                /**图片的字段**/
                "imagepxwidth int," +
                "imagepxheight int," +

                "chatvisitorname varchar(20)," +
                "chatservicename varchar(20)," +
                "chatservicejid varchar(20)," +
                "chatvisitorjid varchar(20))";
        db.execSQL(value);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
