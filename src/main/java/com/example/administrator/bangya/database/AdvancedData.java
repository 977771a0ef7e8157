/*
 * Keeps a lookup table, whose name is passed as the third constructor argument, inside the
 * database opened through MyDb; each row holds name, id, nameeng and cont as text. The constructor
 * opens the database and creates the table when sqlite_master lists none of that name.
 * initializeInstance builds one shared object and getInstance hands it out, so getInstance returns
 * null until initializeInstance has run. Rows are bulk-cleared with delete, added one at a time,
 * and read back by id or by a substring match on name or nameeng.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class AdvancedData {
    private Context context;
    SQLiteDatabase database;
    private String advancedname;
    private String name;
    MyDb myDb;
    public AdvancedData(Context context,String str,String name){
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
                        "[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursorexit.close();
    }
    private static AdvancedData instance;
    /**
     * Only the first call builds the object. Later calls with another database or table name are
     * ignored, and the first table stays in use.
     */
    public static synchronized void initializeInstance(Context context,String str,String name) {
        if (instance == null) {
            instance = new AdvancedData(context,str,name);
        }
    }
    public static synchronized AdvancedData getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete(this.advancedname,null,null);
    }
    public void addworkservice(String name,String id,String nameeng,String cont){
        database.execSQL("insert into "+this.advancedname+" (name,id,nameeng,cont) values (?,?,?,?)",
                new String[]{name,id,nameeng,cont});
    }
    public String getName(String id){
        // With no row for the id the method returns "". With several rows it returns the name of
        // whichever row comes first, because the query has no ORDER BY.
        Cursor cursor = database.rawQuery("SELECT name FROM "+this.advancedname+" WHERE id=?", new String[]{id});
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
        String sql = "select * from "+this.advancedname+" where name like ? ";
        // The key is wrapped as %key%, so "ab" matches both "cab" and "abc". An empty key matches
        // every non-null name, and a null key becomes the literal text "%null%".
        String selectName = "%"+key+"%";
        Cursor cursor = database.rawQuery(sql,new String[]{selectName});
        while (cursor.moveToNext()){
            // Columns 0 and 1 are name and id, in the order the constructor creates them. The
            // other four User fields are filled with "".
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }
    public List<User> getworkserviceeng(String key){
        List<User> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from  "+this.advancedname+" where nameeng like ? ",
                new String[]{"%"+key+"%"});
        while (cursor.moveToNext()){
            list.add(new User(cursor.getString(0),cursor.getString(1),"","","",""));
        }
        cursor.close();
        return list;
    }

}
