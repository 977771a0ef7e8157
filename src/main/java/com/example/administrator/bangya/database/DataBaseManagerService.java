/*
 * Reads and writes the workcontacts table of the database opened through MyDb under the given
 * name. Unlike the other classes here, it has no shared instance and never creates its table, so
 * workcontacts must already exist before any method runs. A caller can test an id with
 * selectworkcontacts and then choose addworkcontacts or updataworkcontacts. addworkcontacts
 * inserts even when the id is already present, while updataworkcontacts rewrites every row
 * carrying that id. Searches return User objects built from the first two columns of each matching
 * row.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManagerService {
    private Context context;
    private String name;
    SQLiteDatabase database;
    MyDb myDb;
    public DataBaseManagerService(Context context,String str){
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
    }
    public void addworkcontacts(String name,String id,String nameeng){
        database.execSQL("insert into workcontacts (name,id,nameeng) values (?,?,?)",
                new String[]{name,id,nameeng});
    }
    /**
     * Returns true as soon as one row matches. The loop body returns on its first pass, so it
     * works as a single check.
     */
    public boolean selectworkcontacts(String id){
        Cursor cursor = database.rawQuery("SELECT id FROM workcontacts WHERE id=?", new String[]{id});
        while (cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    public void updataworkcontacts(String name,String id,String eng){
        database.execSQL("update workcontacts set name=?,nameeng=? where id=?",
                new String[]{name,eng,id});
    }
    public List<User> getworkcontacts(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from workcontacts where name like ? ";
        // Wrapping the key as %key% gives a substring match: key "li" finds both "Line" and
        // "Delhi", because SQLite LIKE ignores ASCII case. An empty key returns every row whose
        // name is not null.
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
    /**
     * There is no filter, so the whole table is loaded into memory as one list.
     */
    public List<User> getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        String sql = "select * from workcontacts";
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontactseng(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from workcontacts where nameeng like ? ";
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }

}
