/*
 * Keeps a three-column company table (name, id and nameeng) in the database opened through MyDb.
 * The constructor creates the table when sqlite_master has no table by that name. The first
 * initializeInstance call builds one shared object, and getInstance hands it out, returning null
 * before that call. Rows are cleared by delete, added one at a time, and read back as User lists
 * from the name and id columns. Reads are either matched by substring on name or nameeng or
 * unfiltered.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataCompany2 {
    private Context context;
    private String name;
    SQLiteDatabase database;
    MyDb myDb;
    public DataCompany2(Context context,String str){
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
        // create the table if it does not exist yet
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='company'";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()){
            int countnum = cursor.getInt(0);
            if (countnum<=0){
                String sqlcreate = "CREATE TABLE [company] ([name] TEXT ,[id] TEXT," +
                        "[nameeng] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursor.close();
    }
    private static DataCompany2 instance;
    public static synchronized void initializeInstance(Context context,String str) {
        if (instance == null) {
            instance = new DataCompany2(context,str);
        }
    }
    public static synchronized DataCompany2 getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete("company",null,null);
    }
    /**
     * Inserts without checking for an existing id, so a repeated id gives duplicate rows.
     */
    public void addworkcontacts(String name,String id,String nameeng){
        database.execSQL("insert into company (name,id,nameeng) values (?,?,?)",
                new String[]{name,id,nameeng});
    }
    public List<User> getworkcontacts(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from company where name like ? ";
        // This is a substring match: key "co" becomes "%co%" and finds both "Coco" and "Taco",
        // because SQLite LIKE ignores ASCII case by default.
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            // Only column 0 (name) and column 1 (id) are read; the remaining four User fields are
            // empty strings.
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        // The query is unfiltered, so the whole table is returned as one list.
        String sql = "select * from company";
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontactseng(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from company where nameeng like ? ";
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
}
