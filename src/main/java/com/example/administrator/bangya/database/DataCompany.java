/*
 * Stores company rows in a companyv2 table with six text columns (name, id, nameeng, is_servicer,
 * is_null and is_group) in the database opened through MyDb. The constructor creates the table
 * when sqlite_master does not list it. initializeInstance keeps a single object, and getInstance
 * returns it, or null until the first initializeInstance call. Rows are cleared with delete and
 * added with addworkcontacts. They are read back as User objects carrying all six columns, either
 * filtered by substring of name or nameeng or all at once.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataCompany {
    private Context context;
    private String name;
    SQLiteDatabase database;
    MyDb myDb;
    public DataCompany(Context context,String str){
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
        // create the table if it does not exist yet
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='companyv2'";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()){
            int countnum = cursor.getInt(0);
            if (countnum<=0){
                String sqlcreate = "CREATE TABLE [companyv2] ([name] TEXT ,[id] TEXT," +
                        "[nameeng] TEXT,[is_servicer] TEXT,[is_null] TEXT,[is_group] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursor.close();
    }
    private static DataCompany instance;
    /**
     * Builds the object once; a later call with another database name keeps the first object.
     */
    public static synchronized void initializeInstance(Context context,String str) {
        if (instance == null) {
            instance = new DataCompany(context,str);
        }
    }
    public static synchronized DataCompany getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete("companyv2",null,null);
    }
    /**
     * Each value is bound as text in the same order as the columns. Nothing stops two rows from
     * sharing an id.
     */
    public void addworkcontacts(String name,String id,String nameeng,
                                String is_servicer,String is_null,String is_group){
        database.execSQL("insert into companyv2 (name,id,nameeng,is_servicer,is_null,is_group) values (?,?,?,?,?,?)",
                new String[]{name,id,nameeng,is_servicer,is_null,is_group});
    }
    public List<User> getworkcontacts(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from companyv2 where name like ? ";
        // Key "bei" becomes "%bei%" and matches any name containing it, such as "Beijing". An
        // empty key matches every non-null name.
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            // The six User arguments follow the column order fixed in the constructor: name, id,
            // nameeng, is_servicer, is_null, is_group.
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                    cursor.getString(3),cursor.getString(4),cursor.getString(5)));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        String sql = "select * from companyv2";
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                    cursor.getString(3),cursor.getString(4),cursor.getString(5)));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontactseng(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from companyv2 where nameeng like ? ";
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                    cursor.getString(3),cursor.getString(4),cursor.getString(5)));
        }
        cursor.close();
        return list;
    }
}
