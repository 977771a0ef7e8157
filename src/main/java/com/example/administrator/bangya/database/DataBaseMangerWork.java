/*
 * Reads and writes the workservice table of the database opened through MyDb. A shared object is
 * built once by initializeInstance and returned by getInstance, which gives null until then.
 * Unlike the neighbouring classes, it does not create its table, so workservice must already
 * exist. Data goes in through addworkservice, optionally after delete has cleared every row. It
 * comes out as a name looked up by id, or as User lists filtered by substring on name or nameeng,
 * or unfiltered.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataBaseMangerWork {
    private Context context;
    private String name;
    SQLiteDatabase database;
    MyDb myDb;
    public DataBaseMangerWork(Context context,String str){
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
    }
    private static DataBaseMangerWork instance;
    public static synchronized void initializeInstance(Context context,String str) {
        if (instance == null) {
            instance = new DataBaseMangerWork(context,str);
        }
    }
    public static synchronized DataBaseMangerWork getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete("workservice",null,null);
    }
    public void addworkservice(String name,String id,String nameeng){
        database.execSQL("insert into workservice (name,id,nameeng) values (?,?,?)",
                new String[]{name,id,nameeng});
    }
    /**
     * Reads column 0 of the first row with this id, in the table's own column order. Returns ""
     * when no row has that id.
     */
    public String getname(String id){
        Cursor cursor = database.rawQuery("select * from workservice where id = ? ",
                new String[]{id});
        while (cursor.moveToNext()){
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return "";
    }
    public List<User> getworkservice(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from workservice where name like ? ";
        // For example, key "net" becomes "%net%" and matches both "Network" and "Internet".
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkserviceeng(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from workservice where nameeng like ? ";
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkserviceAll(){
        List<User> list = new ArrayList<>();
        // Fetches the database again from myDb instead of using the field. Each row passes only
        // its first two columns to User.
        SQLiteDatabase database1 = myDb.getReadableDatabase();
        String sql = "select * from workservice";
        Cursor cursor = database1.rawQuery(sql,null);
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
}
