/*
 * Keeps one shared handle to the app's SQLite file and runs fixed SQL on it: bangya rows are
 * inserted, looked up and updated one column at a time by id, service rows are read into User
 * objects, and company and browseRecord rows are deleted. initializeInstance has to run before
 * getInstance, which returns null until then. The helper comes from MyDb.initializeInstance, so
 * this class, ServiceData and WrokGoodslist all use the file named by whichever of them called it
 * first.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManger {
    /**
     * Set once by initializeInstance; later calls with another context or name leave it as it is.
     */
    private static DatabaseManger instance;
    private Context context; private String name;
    SQLiteDatabase database;
    MyDb myDb;
    public static synchronized void initializeInstance(Context helper,String name) {
        if (instance == null) {
            instance = new DatabaseManger(helper,name);
        }
    }
    public static synchronized DatabaseManger getInstance() {
        return instance;
    }
    public DatabaseManger(Context context,String name) {
        this.name=name;
        myDb = MyDb.initializeInstance(context,name);
        this.context=context;
        // Every method except deleteAll runs on this handle, taken once here.
        database=myDb.getReadableDatabase();
    }
    public int delete() {
        // A null where-clause removes every row of company; the return is the number of rows
        // deleted, 0 for an empty table.
        int num = database.delete("company", null, null);
        return num;
    }

    public void addDataid(String id,String workcostom) {
        // bangya has no key in MyDb, so two calls with one id leave two rows, and each updata
        // method then changes both.
        database.execSQL("insert into bangya (id,workcostom) values (?,?)",new String[]{id,workcostom});
    }
    //服务列表
    public List<User> getserviceAll() {
        List<User> listar = new ArrayList<User>();
        Cursor cursor=database.rawQuery("select * from service",null);
        while (cursor.moveToNext()) {
            // Columns are read by position from service as MyDb creates it (nameeng, id, name,
            // worknumb, phone, Telephone, im), so the User gets name, id, phone, worknumb,
            // Telephone and im in that order; nameeng at index 0 is not read.
            User user=new User(cursor.getString(2),cursor.getString(1),cursor.getString(4),cursor.getString(3),cursor.getString(5),cursor.getString(6));
            listar.add(user);
        }
        cursor.close();
        return listar;
    }

    //查询id
    public boolean selectid(String id){
        Cursor cursor=database.rawQuery("SELECT id FROM bangya WHERE id=?",new String[]{id});
        try {
        // True when at least one row matches, so duplicate ids still give true.
        if (cursor.moveToNext()) {
            return true;
        }else{
            return false;
        }
        } finally {
            cursor.close();
        }
    }
    public String  selectworkcostom(String id){
        Cursor cursor=database.rawQuery("SELECT workcostom FROM bangya WHERE id=?",new String[]{id});
        try {
        // With duplicate ids only the first row the cursor returns is read; no match gives "".
        if (cursor.moveToNext()) {
            return cursor.getString(0);
        }else{
            return "";
        }
        } finally {
            cursor.close();
        }
    }
    public String  selectworkinfo(String id){
        Cursor cursor=database.rawQuery("SELECT workinfo FROM bangya WHERE id=?",new String[]{id});
        try {
        if (cursor.moveToNext()) {
            return cursor.getString(0);
        }else{
            return "";
        }
        } finally {
            cursor.close();
        }
    }
    public String  selectworkhong(String id){
        Cursor cursor=database.rawQuery("SELECT workhong FROM bangya WHERE id=?",new String[]{id});
        try {
        if (cursor.moveToNext()) {
            return cursor.getString(0);
        }else{
            return "";
        }
        } finally {
            cursor.close();
        }
    }
    public void updataworkinfo(String workinfo,String id) {
        database.execSQL("update bangya set workinfo=? where id=?",new String[]{workinfo,id});
    }
    public void updataworkhong(String workhong,String id) {
        database.execSQL("update bangya set workhong=? where id=?",new String[]{workhong,id});
    }
    public void updataworkcostom(String workcostom,String id) {
        database.execSQL("update bangya set workcostom=? where id=?",new String[]{workcostom,id});
    }
    public void delete(String userName) {//删除某条记录
        database.execSQL("delete from browseRecord where userName=?",new String[]{userName});
    }

    public void delete(int id) {//删除某条记录
        // The int is bound as text, so 7 is matched as "7".
        database.execSQL("delete from browseRecord where id=?",new String[]{id+""});
    }

    public void deleteAll() {//删除所有记录
        // Unlike the other methods, this fetches the writable handle from the helper at call time.
        SQLiteDatabase db = myDb.getWritableDatabase();
        db.execSQL("delete from browseRecord");
    }
}
