/*
 * Caches contacts in the fixed table twoccontacts2, with text columns name, id, phone and nameeng,
 * in the database opened through MyDb. The constructor creates the table when it is absent. One
 * static instance is built by initializeInstance and returned by getInstance, which is null before
 * the first call. delete empties the table, addworkcontacts inserts one row with bound arguments,
 * and the three getters turn query rows into User objects through read.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单选联系人的缓存，表 twoccontacts2：name, id, phone, nameeng。
 */
public class TwoCDatabase2 {
    private Context context;
    private String name;
    SQLiteDatabase database;
    MyDb myDb;
    /**
     * Creation is skipped when sqlite_master already lists twoccontacts2; the columns of an
     * existing table are not checked.
     */
    public TwoCDatabase2(Context context,String str){
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
        // create the table if it does not exist yet
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='twoccontacts2'";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()){
            int countnum = cursor.getInt(0);
            if (countnum<=0){
                String sqlcreate = "CREATE TABLE [twoccontacts2] ([name] TEXT ,[id] TEXT,[phone] TEXT," +
                        "[nameeng] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursor.close();
    }
    private static TwoCDatabase2 instance;
    public static synchronized void initializeInstance(Context context,String str) {
        if (instance == null) {
            instance = new TwoCDatabase2(context,str);
        }
    }
    public static synchronized TwoCDatabase2 getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete("twoccontacts2",null,null);
    }
    public void addworkcontacts(String name,String id,String phone,String nameeng){
        database.execSQL("insert into twoccontacts2 (name,id,phone,nameeng) values (?,?,?,?)",
                new String[]{name,id,phone,nameeng});
    }
    /**
     * Only name, id and phone are copied; the other three User arguments are empty strings, and
     * the cursor is closed after the last row.
     */
    private List<User> read(Cursor cursor){
        List<User> list = new ArrayList<>();
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontacts(String key){
        return read(database.rawQuery("select * from twoccontacts2 where name like ? ",new String[]{"%"+key+"%"}));
    }
    public List<User> getworkcontactsAll(){
        return read(database.rawQuery("select * from twoccontacts2",null));
    }
    /**
     * Substring match on nameeng: key "zh" matches "zhangsan", and an empty key matches every
     * non-null nameeng.
     */
    public List<User> getworkcontactseng(String key){
        return read(database.rawQuery("select * from twoccontacts2 where nameeng like ? ",new String[]{"%"+key+"%"}));
    }
}
