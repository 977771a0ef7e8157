/*
 * Keeps one company's contacts in a SQLite table whose name comes from the constructor's third
 * argument. The table is created on first use with text columns name, id, phone and nameeng. A
 * single static instance is built by initializeInstance and fetched by getInstance, which returns
 * null until initializeInstance has run or after setnull. Callers empty the table with delete,
 * fill it row by row with addworkcontacts, and query it with the three search methods, which all
 * turn rows into User objects through read.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个客户公司的联系人缓存，每个公司一张表（表名由调用方给出），列 name, id, phone, nameeng。
 */
public class DataCompanyServce1 {
    private Context context;
    SQLiteDatabase database;
    private String advancedname;
    private String name;
    MyDb myDb;
    /**
     * str goes to MyDb.initializeInstance as its database argument, while name becomes the table
     * name; the existence check runs once per construction.
     */
    public DataCompanyServce1(Context context,String str,String name){
        this.advancedname = name;
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
        // create the table if it does not exist yet
        Cursor cursorexit = database.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name=?",
                new String[]{this.advancedname});
        // COUNT(*) always yields one row; a count of 0 means the table is missing, and an existing
        // table is left with whatever columns it already has.
        if (cursorexit.moveToNext()){
            int countnum = cursorexit.getInt(0);
            if (countnum<=0){
                String sqlcreate = "CREATE TABLE "+this.advancedname+" ([name] TEXT ,[id] TEXT,[phone] TEXT," +
                        "[nameeng] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursorexit.close();
    }
    private static DataCompanyServce1 instance;
    /**
     * Only the first call builds the instance; later calls are ignored even when they pass a
     * different table name.
     */
    public static synchronized void initializeInstance(Context context,String str,String name) {
        if (instance == null) {
            instance = new DataCompanyServce1(context,str,name);
        }
    }
    public static synchronized DataCompanyServce1 getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete(this.advancedname,null,null);
    }
    public void addworkcontacts(String name,String id,String phone,String nameeng){
        database.execSQL("insert into "+this.advancedname+"(name,id,phone,nameeng) values (?,?,?,?)",
                new String[]{name,id,phone,nameeng});
    }
    /**
     * Columns 0 to 2 are name, id and phone in CREATE TABLE order; nameeng is not passed on, the
     * last three User arguments are empty strings, and the cursor is closed once every row is
     * read.
     */
    private List<User> read(Cursor cursor){
        List<User> list = new ArrayList<>();
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return list;
    }
    /**
     * Substring match that ignores ASCII case, so key "li" finds "Zhang Li"; an empty key matches
     * every non-null name.
     */
    public List<User> getworkcontacts(String key){
        return read(database.rawQuery("select * from "+this.advancedname+" where name like ? ",new String[]{"%"+key+"%"}));
    }
    public List<User> getworkcontactsAll(){
        return read(database.rawQuery("select * from "+this.advancedname,null));
    }
    public List<User> getworkcontactseng(String key){
        return read(database.rawQuery("select * from "+this.advancedname+" where nameeng like ? ",new String[]{"%"+key+"%"}));
    }
    /**
     * 只清掉静态引用，下次 initializeInstance 按新的表名重建。
     */
    public void setnull(){
        instance= null;
    }
}
