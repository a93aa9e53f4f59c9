/*
 * Stores tagged text records in one SQLite table, in a per-name directory under the app's files
 * dir, behind a process-wide singleton. init must run first: it builds the helper and opens the
 * writable database into a static field that every query method uses, so calls made before init or
 * after closeDataBase have no usable database. Rows are inserted from a JSON object's tag and data
 * fields and read back with a caller-supplied WHERE clause. They are updated by tag and deleted by
 * a list of tags.
 */
package com.ixlerex.pluginamap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;
    /**
     * 数据库的版本号
     */
    public static final int DB_VERSION = 1;
    /**
     * 数据库名字
     */
    public static final String DB_NAME="test.db3";

    /**
     * 数据表名字.
     */
    private static final String TABLE_NAME = "tb_track_data";
    /**
     * 字段的ID.
     */
    private static final String COLUMN_ID = "id";

    private static final String COLUMN_DATA_TAG="tag";
    private static final String COLUMN_DATA = "data";
    /**
     * Shared by all instance methods; it is set by init and also by onCreate, which receives the
     * database while the file is first being created.
     */
    private static SQLiteDatabase database;

    /**
     * The name handed to SQLiteOpenHelper is an absolute path, so the file lives at
     * files/database/<dbName>/test.db3 and each distinct dbName gets its own database.
     */
    public DBHelper(Context context, String dbName) {
        super(context, getMyDatabaseName(context, dbName), null, DB_VERSION);
    }

    /**
     * Runs once per process: later calls with another dbName are ignored until closeDataBase
     * clears instance. If getWritableDatabase throws, instance is already assigned but database
     * stays unset, and the exception is only printed.
     */
    public static void init(Context context, String dbName){
        if (instance == null) {
            try {
                instance = new DBHelper(context, dbName);
                database = instance.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database=db;
        // id values come from sqlite_sequence, which clearTable resets; tag has no UNIQUE
        // constraint, so one tag may appear in several rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_DATA_TAG+" TEXT,"+COLUMN_DATA+" TEXT)");
    }

    /**
     * With DB_VERSION at 1 this never runs; raising the version with this body empty leaves the
     * existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized  boolean insertData(JSONObject object){
        try {
            String dataTag=object.getString("tag");
            String data=object.getString("data");
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_DATA_TAG,dataTag);
            contentValues.put(COLUMN_DATA,data);
            // Only the generated id is constrained, so CONFLICT_IGNORE does not skip rows here;
            // the returned row id is not checked, and true means only that nothing threw.
            database.insertWithOnConflict(TABLE_NAME,null,contentValues,SQLiteDatabase.CONFLICT_IGNORE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns matching rows as {tag, data} objects; an empty array means no match, and null means
     * the query or the JSON access threw.
     */
    public JSONArray getDatas(JSONObject object){
        Cursor cursor=null;
        JSONArray array=new JSONArray();
        try {
            // sqlCondition is appended verbatim after WHERE, e.g. {"sqlCondition":"tag='a'"}
            // yields select * from tb_track_data where tag='a'.
            String search="select * from "+TABLE_NAME +" where "+ object.getString("sqlCondition");
            cursor = database.rawQuery(search, null);
            while (cursor.moveToNext()) {
                JSONObject data=new JSONObject();
                String dataTag = cursor.getString(cursor.getColumnIndex(COLUMN_DATA_TAG));
                String mapData = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
                data.put("tag",dataTag);
                data.put("data", mapData);
                array.add(data);
            }
            cursor.close();
            return array;
        }catch (Exception e){
            return null;
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
        }
    }

    /**
     * Takes the tag from the dataTag key, not tag as insertData does, and replaces data in every
     * row with that tag; zero matching rows still returns true.
     */
    public boolean updateData(JSONObject object){
        try {
            String dataTag=object.getString("dataTag");
            String newData= object.getString("data");
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA, newData);
            String whereClause = "tag=?";
            String[] whereArgs = {dataTag};
            database.update(TABLE_NAME,values,whereClause,whereArgs);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public void deleteDatas(JSONObject object){
        JSONArray dataTags=object.getJSONArray("dataTags");
        StringBuilder builder=new StringBuilder();
        for (int i = 0; i < dataTags.size(); i++) {
            builder.append("tag = '");
            // Escape quotes so a tag cannot break out of the SQL literal
            builder.append(String.valueOf(dataTags.getString(i)).replace("'", "''"));
            builder.append("' or ");
        }
        // Closes the trailing or left by the loop, e.g. tags [a, b] give tag = 'a' or tag = 'b' or
        // tag = 'no'; an empty array deletes only rows tagged no.
        builder.append("tag = 'no'");
        String deleteSQL="delete from "+TABLE_NAME +" where "+builder.toString();
        database.execSQL(deleteSQL);
    }

    public void clearTable(){
        database.execSQL("DELETE FROM "+TABLE_NAME);
        // Setting seq to 0 makes the next insert receive id 1; the sqlite_sequence row exists
        // because the table uses AUTOINCREMENT.
        database.execSQL("UPDATE sqlite_sequence SET seq =0  WHERE name = '"+TABLE_NAME+"'");
    }

    public void closeDataBase() {
        try {
            if (database != null) {
                database.close();
            }
            // Clearing instance lets a later init open the database again, possibly under another
            // dbName; the static database field keeps pointing at the closed object until then.
            instance = null;
        } catch (Exception e) {

        }

    }

    private static String getMyDatabaseName(Context context, String dbName) {
        // The nested directory is created up front because SQLite does not create missing parent
        // directories; the result of mkdirs is not checked.
        String filePath = context.getFilesDir() + "/database/" + dbName + "/";
        File tempDir = new File(filePath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return filePath + DB_NAME;
    }

    /**
     * Null until init has created the helper, and null again after closeDataBase.
     */
    public static DBHelper getInstance() {
        return instance;
    }


}
