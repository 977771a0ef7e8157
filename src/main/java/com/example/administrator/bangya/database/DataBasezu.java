/*
 * Holds rows of name, id, nameeng and cont text in a servicezu table of the database opened
 * through MyDb. The constructor creates the table when sqlite_master has no entry for it.
 * initializeInstance builds a single object on its first call only, and getInstance hands it out,
 * returning null before that. The operations cover clearing all rows, inserting, looking up a name
 * or checking presence by id, updating by id, and listing matches as User objects, either by
 * substring of name or nameeng or for the whole table.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class DataBasezu {
    private Context context;
    private  String name;
    SQLiteDatabase database;
    MyDb myDb;
    public DataBasezu(Context context,String str){
        this.name = str;
        myDb = MyDb.initializeInstance(context, str);
        this.context = context;
        database = myDb.getReadableDatabase();
        // create the table if it does not exist yet
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='servicezu'";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()){
            int countnum = cursor.getInt(0);
            if (countnum<=0){
                // This column order fixes what the readers see: index 0 is name, 1 is id and 2 is
                // nameeng.
                String sqlcreate = "CREATE TABLE [servicezu] ([name] TEXT ,[id] TEXT," +
                        "[nameeng] TEXT,[cont] TEXT);";
                database.execSQL(sqlcreate);
            }
        }
        cursor.close();
    }
    private static DataBasezu instance;
    public static synchronized void initializeInstance(Context context,String str) {
        if (instance == null) {
            instance = new DataBasezu(context,str);
        }
    }
    public static synchronized DataBasezu getInstance() {
        return instance;
    }
    public int delete(){
        return database.delete("servicezu",null,null);
    }
    /**
     * There is no unique constraint on id, so a repeated id gives a second row. selectworkservice
     * can be called first to choose between this method and updataworkservice.
     */
    public void addworkservice(String name,String id,String nameeng,String cont){
        database.execSQL("insert into servicezu (name,id,nameeng,cont) values (?,?,?,?)",
                new String[]{name,id,nameeng,cont});
    }
    /**
     * Returns the first matching row's name, or "" when the id is absent. With duplicate ids, the
     * first row SQLite returns wins.
     */
    public String getName(String id){
        Cursor cursor = database.rawQuery("SELECT name FROM servicezu WHERE id=?", new String[]{id});
        while (cursor.moveToNext()){
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return "";
    }
    public boolean selectworkservice(String id){
        Cursor cursor = database.rawQuery("SELECT id FROM servicezu WHERE id=?", new String[]{id});
        while (cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
    /**
     * The bind order differs from the parameter order: name, eng, cont, id fill name=?, nameeng=?,
     * cont=?, id=?.
     */
    public void updataworkservice(String name,String cont,String eng,String id){
        database.execSQL("update servicezu set name=?,nameeng=?,cont=? where id=?",
                new String[]{name,eng,cont,id});
    }
    public List<User> getworkservice(String key){
        List<User> list = new ArrayList<>();
        String sql = "select * from servicezu where name like ? ";
        // Key "ab" gives the pattern "%ab%". An empty key gives "%%", which matches every row
        // whose name is not null.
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
        String sql = "select * from servicezu where nameeng like ? ";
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
        SQLiteDatabase database1 = myDb.getReadableDatabase();
        String sql = "select * from servicezu";
        Cursor cursor = database1.rawQuery(sql,null);
        while (cursor.moveToNext()){
            // The full listing adds nameeng as the third User field, which the filtered searches
            // leave as "".
            list.add(new User(cursor.getString(0),cursor.getString(1),cursor.getString(2),"","",""));
        }
        cursor.close();
        return list;
    }
}
