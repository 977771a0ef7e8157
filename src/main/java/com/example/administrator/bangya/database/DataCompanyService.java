/*
 * Manages a three-column table (name, id and nameeng) inside the database opened through MyDb. The
 * table name is passed as the third constructor argument and stored in advancedname. The
 * constructor creates the table when sqlite_master has none of that name. The first
 * initializeInstance call builds a shared object that getInstance returns, and setnull clears it
 * so the next initializeInstance can open another table. The methods clear the table, insert rows,
 * test an id, and return User lists carrying name, id and nameeng, matched by substring or
 * unfiltered.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataCompanyService {
    private Context context;
    SQLiteDatabase database;
    private String advancedname;
    private String name;
    MyDb myDb;
    public DataCompanyService(Context context,String str,String name){
        this.advancedname = name;
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
        // create the table if it does not exist yet
        String sqlexit = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='" + this.advancedname + "'";
        Cursor cursorexit = database.rawQuery(sqlexit, null);
        if (cursorexit.moveToNext()){
            int countnum = cursorexit.getInt(0);
            if (countnum<=0){
                String sqlcreate = "CREATE TABLE "+this.advancedname+" ([name] TEXT ,[id] TEXT," +
                        "[nameeng] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursorexit.close();
    }
    private static DataCompanyService instance;
    /**
     * Until setnull runs, only the first call builds an object, and any later table name is
     * ignored.
     */
    public static synchronized void initializeInstance(Context context,String str,String name) {
        if (instance == null) {
            instance = new DataCompanyService(context,str,name);
        }
    }
    public static synchronized DataCompanyService getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete(this.advancedname,null,null);
    }
    public void addworkcontacts(String name,String id,String nameeng){
        database.execSQL("insert into "+this.advancedname+"(name,id,nameeng) values (?,?,?)",
                new String[]{name,id,nameeng});
    }
    /**
     * Returns true once any row has this id; the loop body returns on the first row.
     */
    public boolean selectworkcontacts(String id){
        Cursor cursor = database.rawQuery("SELECT id FROM "+this.advancedname+" WHERE id=?", new String[]{id});
        while (cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    public List<User> getworkcontacts(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from "+this.advancedname+" where name like ? ";
        // For example, key "an" gives "%an%", which matches both "Canada" and "Plan". An empty key
        // matches every non-null name.
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            // Column 2 (nameeng) goes into the third User field; the last three fields are "".
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontactsAll(){
        List<User> list = new ArrayList<>();
        String sql = "select * from "+this.advancedname;
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkcontactseng(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from "+this.advancedname+" where nameeng like ? ";
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return list;
    }
    /**
     * Only the static reference is dropped. Objects already fetched through getInstance stay
     * usable, and getInstance returns null until initializeInstance runs again.
     */
    public void setnull(){
        instance= null;
    }

}
