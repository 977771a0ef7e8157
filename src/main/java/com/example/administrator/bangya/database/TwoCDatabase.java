/*
 * Caches contacts in the fixed table twoccontacts of the database opened through MyDb, with name,
 * id, phone, nameeng and three flag columns is_servicer, is_null and is_group, all stored as text.
 * The constructor creates the table when sqlite_master has no entry for it. One static instance is
 * made by initializeInstance and returned by getInstance, which gives null before that. Rows are
 * wiped with delete, added one at a time with addworkcontacts, and read back as User objects
 * through read, either as the full list or by a substring search on name or nameeng.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人缓存（公司即坐席的模式），表 twoccontacts：name, id, phone, nameeng 和三个角色标记。
 */
public class TwoCDatabase {
    private Context context;
    private String name;
    SQLiteDatabase database;
    MyDb myDb;
    public TwoCDatabase(Context context,String str){
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
        // create the table if it does not exist yet
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='twoccontacts'";
        // The count query returns exactly one row; 0 triggers CREATE TABLE, while an existing
        // table keeps whatever columns it has.
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()){
            int countnum = cursor.getInt(0);
            if (countnum<=0){
                String sqlcreate = "CREATE TABLE [twoccontacts] ([name] TEXT ,[id] TEXT,[phone] TEXT," +
                        "[nameeng] TEXT,[is_servicer] TEXT,[is_null] TEXT,[is_group] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursor.close();
    }
    private static TwoCDatabase instance;
    /**
     * Only the first call builds the instance; arguments passed to later calls are ignored.
     */
    public static synchronized void initializeInstance(Context context,String str) {
        if (instance == null) {
            instance = new TwoCDatabase(context,str);
        }
    }
    public static synchronized TwoCDatabase getInstance() {
        return instance;
    }
    /**
     * Returns how many rows were removed.
     */
    public int delete(){
        return database.delete("twoccontacts",null,null);
    }
    public void addworkcontacts(String name,String id,String phone,String nameeng,
                                String is_servicer,String is_null,String is_group){
        database.execSQL("insert into twoccontacts (name,id,phone,nameeng,is_servicer,is_null,is_group) values (?,?,?,?,?,?,?)",
                new String[]{name,id,phone,nameeng,is_servicer,is_null,is_group});
    }
    /**
     * Column 3 (nameeng) is skipped, and columns 4 to 6 hold the three flags in the order
     * addworkcontacts inserts them.
     */
    private List<User> read(Cursor cursor){
        List<User> list = new ArrayList<>();
        while (cursor.moveToNext()){
            // User(name, id, phone, is_servicer, is_null, is_group)
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                    cursor.getString(4),cursor.getString(5),cursor.getString(6)));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontacts(String key){
        return read(database.rawQuery("select * from twoccontacts where name like ? ",new String[]{"%"+key+"%"}));
    }
    public List<User> getworkcontactsAll(){
        return read(database.rawQuery("select * from twoccontacts",null));
    }
    public List<User> getworkcontactseng(String key){
        return read(database.rawQuery("select * from twoccontacts where nameeng like ? ",new String[]{"%"+key+"%"}));
    }
}
