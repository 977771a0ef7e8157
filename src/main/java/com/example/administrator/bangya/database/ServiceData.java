/*
 * Wraps the shared MyDb file for the service table: the constructor makes sure the table exists,
 * then rows are added, updated by id, checked for an id, searched by name or nameeng with LIKE,
 * listed whole or cleared. It is a singleton like DatabaseManger, so initializeInstance must run
 * before getInstance returns anything but null. delete and getserviceAll use the handle stored in
 * the field, the others ask the helper for a readable or writable one on each call, and
 * openDatabase swaps the stored handle for a writable one on its first call.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceData {
    private Context context; private String name;
    private SQLiteDatabase database;
    MyDb myDb;
    /**
     * Counts openDatabase calls, starting at 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private static ServiceData instance;
    public static synchronized void initializeInstance(Context helper,String name) {
        if (instance == null) {
            instance = new ServiceData(helper,name);
        }
    }
    public static synchronized ServiceData getInstance() {
        return instance;
    }

    public ServiceData(Context context, String name) {
        this.name=name;
        myDb = MyDb.initializeInstance(context,name);
        this.context=context;
        database=myDb.getReadableDatabase();
        // sqlite_master lists the file's tables, so the count is 1 when service exists and 0
        // otherwise.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name='service'", null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                //表示表已经存在
            }else{
                // Same columns in the same order as in MyDb.onCreate, which the positional reads
                // below depend on.
                database.execSQL("CREATE TABLE [service]([nameeng] TEXT,[id] TEXT,[name] TEXT,[worknumb] TEXT ,[phone] TEXT,[Telephone] TEXT,[im] TEXT);");
            }
        }
        cursor.close();
    }

    public int delete() {
        // Removes every row and returns how many were removed.
        int num = database.delete("service", null, null);
        return num;
    }

    public void addservice(String nameeng,String id,String name,String worknumb,String phone,String Telephone,String im) {
        SQLiteDatabase database = myDb.getWritableDatabase();
        // No uniqueness check: calling it for an id already present adds a second row, which
        // selectidservice can test for first.
        database.execSQL("insert into service (nameeng,id,name,worknumb,phone,Telephone,im) values (?,?,?,?,?,?,?)",new String[]{nameeng,id,name,worknumb,phone,Telephone,im});
    }
    public void updataservice(String nameeng,String name,String worknumb,String phone,String Telephone,String im,String id) {
        SQLiteDatabase db = myDb.getWritableDatabase();
        // Every row with the given id is overwritten; when none match, nothing changes and no
        // error is raised.
        db.execSQL("update service set nameeng=?,name=?,worknumb=?,phone=? ,Telephone=?,im=? where id=?",new String[]{nameeng,name,worknumb,phone,Telephone,im,id});
    }



    public boolean selectidservice(String id){
        SQLiteDatabase database = myDb.getReadableDatabase();
        Cursor cursor=database.rawQuery("SELECT id FROM service WHERE id=?",new String[]{id});
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }
    }


    /**
     * 按服务名称搜索服务
     */
    public List<User> getservice(String name) {
        List<User> listar = new ArrayList<User>();
        SQLiteDatabase database = myDb.getReadableDatabase();
        // The term is wrapped in %, so "ab" matches "xaby"; a % or _ in the input acts as a
        // wildcard, and SQLite's LIKE ignores ASCII case by default.
        Cursor cursor=database.rawQuery("select * from service where name like ? ",new String[]{"%"+name+"%"});
        while (cursor.moveToNext()) {
            // Same column-to-User mapping as getserviceAll: name, id, phone, worknumb, Telephone,
            // im.
            User user=new User(cursor.getString(2),cursor.getString(1),cursor.getString(4),cursor.getString(3),cursor.getString(5),cursor.getString(6));
            listar.add(user);
        }
        cursor.close();
        return listar;
    }

    /**
     * 按nameeng搜索服务
     */
    public List<User> getserviceeng(String nameeng) {
        List<User> listar = new ArrayList<User>();
        SQLiteDatabase database = myDb.getReadableDatabase();
        Cursor cursor=database.rawQuery("select * from service where nameeng like ? ",new String[]{"%"+nameeng+"%"});
        while (cursor.moveToNext()) {
            User user=new User(cursor.getString(2),cursor.getString(1),cursor.getString(4),cursor.getString(3),cursor.getString(5),cursor.getString(6));
            listar.add(user);
        }
        cursor.close();
        return listar;
    }

    /**
     * 服务列表
     */
    public List<User> getserviceAll() {
        List<User> listar = new ArrayList<User>();
        // Uses the handle stored by the constructor or by openDatabase, not a fresh one.
        Cursor cursor=database.rawQuery("select * from service",null);
        while (cursor.moveToNext()) {
            User user=new User(cursor.getString(2),cursor.getString(1),cursor.getString(4),cursor.getString(3),cursor.getString(5),cursor.getString(6));
            listar.add(user);
        }
        cursor.close();
        return listar;
    }



    public synchronized SQLiteDatabase openDatabase() {
        // Only the call that moves the counter from 0 to 1 replaces database; later calls return
        // what is stored.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            database = myDb.getWritableDatabase();
        }

        return database;
    }




}
