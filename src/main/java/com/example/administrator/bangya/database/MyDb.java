/*
 * SQLiteOpenHelper for the file name + ".db" at schema version 1, shared through one static
 * instance. onCreate builds the eight tables the database classes query, all with TEXT columns and
 * no keys. SQLiteOpenHelper runs onCreate only when the file does not yet exist, so a table
 * missing from an existing file has to be created elsewhere, as ServiceData does for service.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDb extends SQLiteOpenHelper {
    private static MyDb myDb;
    /**
     * The first caller's name fixes the file: after initializeInstance(ctx, "a"), a call with "b"
     * still returns the helper for a.db.
     */
    public static synchronized MyDb initializeInstance(Context context,String name) {
        if (myDb == null) {
            myDb = new MyDb(context,name);
        }
        return myDb;
    }

    public MyDb( Context context,String name) {
        // Raising this version number is what would make SQLiteOpenHelper call onUpgrade on an
        // existing file.
        super(context, name + ".db", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE [bangya](\n" +
                "    [id] TEXT, \n" +
                "    [workcostom] TEXT, \n" +
                "    [workinfo] TEXT, \n" +
                "    [workhong] TEXT);");
        // DatabaseManger and ServiceData read these columns by index, so their order here must not
        // change.
        db.execSQL("CREATE TABLE [service](" +
                "[nameeng] TEXT," +
                "[id] TEXT," +
                "[name] TEXT," +
                "[worknumb] TEXT ," +
                "[phone] TEXT," +
                "[Telephone] TEXT," +
                "[im] TEXT" +
                ");");
        db.execSQL("CREATE TABLE [company] (" +
                "[name] TEXT ,"+
                "[id] TEXT,"+
                "[nameeng] TEXT "+
                ");");
        db.execSQL("CREATE TABLE [companyservice] (" +
                "[name] TEXT ,"+
                "[id] TEXT,"+
                "[phone] TEXT,"+
                "[nameeng] TEXT "+
                ");");
        db.execSQL("CREATE TABLE [workcontacts] (" +
                "[name] TEXT ,"+
                "[id] TEXT,"+
                "[nameeng] TEXT"+
                ");");
        db.execSQL("CREATE TABLE [workservice] (" +
                "[name] TEXT ,"+
                "[id] TEXT,"+
                "[nameeng] TEXT"+
                ");");
        db.execSQL("CREATE TABLE [give] (" +
                "[name] TEXT ,"+
                "[id] TEXT,"+
                "[nameeng] TEXT,"+
                "[cont] TEXT"+
                ");");
        db.execSQL("CREATE TABLE [servicezu] (" +
                "[name] TEXT ,"+
                "[id] TEXT,"+
                "[nameeng] TEXT,"+
                "[cont] TEXT"+
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {

    }

}
