/*
 * Stores touch-lock entries in a local SQLite database, one row per ID, holding X and Y values,
 * left and right bounds on each axis, and an image path. Callers insert, update, check, delete or
 * list rows by ID through SQLiteOpenHelper. On first open the helper creates four tables, but only
 * TouchLockData is read or written here. Every value, coordinates included, is stored as text.
 */
package com.jalnotia.screen.touch.security.screenlock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TouchLockDatabase  extends SQLiteOpenHelper {

    public TouchLockDatabase(Context context)
    {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "TouchLockDB", null, 1);
    }

    public boolean insertTouchLock(String id,String x,String l_x,String r_x,String y,String l_y,String r_y, String path)
    {
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();

        ContentValues contentValues=new ContentValues();

        contentValues.put("ID",id);
        contentValues.put("X_VALUE",x);
        contentValues.put("LEFT_X",l_x);
        contentValues.put("RIGHT_X",r_x);
        contentValues.put("Y_VALUE",y);
        contentValues.put("LEFT_Y",l_y);
        contentValues.put("RIGHT_Y",r_y);
        contentValues.put("IMAGE_PATH",path);

        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that becomes the
        // boolean result. ID has no unique constraint, so inserting the same ID twice adds two
        // rows.
        long result=sqLiteDatabase.insert("TouchLockData",null,contentValues);

        return result != -1;
    }

    public void updateTouchLock(String id,String x,String l_x,String r_x,String y,String l_y,String r_y, String path)
    {
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();

        ContentValues contentValues=new ContentValues();

        contentValues.put("X_VALUE",x);
        contentValues.put("LEFT_X",l_x);
        contentValues.put("RIGHT_X",r_x);
        contentValues.put("Y_VALUE",y);
        contentValues.put("LEFT_Y",l_y);
        contentValues.put("RIGHT_Y",r_y);
        contentValues.put("IMAGE_PATH",path);

        // Rewrites every column except ID on all rows whose ID matches. If nothing matches,
        // nothing changes, and the caller gets no result either way.
        sqLiteDatabase.update("TouchLockData", contentValues, "ID = ?", new String[]
        {  id  });

    }

    public void  deleteTouchLock(String id)
    {
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        sqLiteDatabase.execSQL("DELETE FROM TouchLockData WHERE ID= ?", new Object[]{id});
        // Closing the shared connection is harmless for later calls, because the next
        // getWritableDatabase call reopens it.
        sqLiteDatabase.close();
    }

    public boolean hasTouchLock(String id)
    {
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();
        // A null ID returns false without querying, since rawQuery rejects null bind arguments.
        if(id==null)
        {
            return false;
        }
        Cursor cursor=sqLiteDatabase.rawQuery("Select * from TouchLockData where ID = ?", new String[]{id} );

        // Any matching row counts as present, duplicates included.
        if(cursor.getCount()<=0)
        {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public void removeTouchLock(String id)
    {
        SQLiteDatabase sqLiteDatabase=getWritableDatabase();

        sqLiteDatabase.execSQL("DELETE FROM TouchLockData WHERE ID= ?", new Object[]{id});

        sqLiteDatabase.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IMAGE_PATH is declared without a type, so SQLite gives that column no type affinity.
        db.execSQL("CREATE TABLE TouchLockData(ID TEXT, X_VALUE TEXT, LEFT_X TEXT, RIGHT_X TEXT, Y_VALUE TEXT, LEFT_Y TEXT, RIGHT_Y TEXT,IMAGE_PATH)");
        db.execSQL(" CREATE TABLE IF NOT EXISTS FINALRECOVERYPASS(ID INTEGER PRIMARY KEY AUTOINCREMENT, PASSWORD TEXT)" );
        db.execSQL(" CREATE TABLE IF NOT EXISTS THEMESELECTIOn(ID INTEGER PRIMARY KEY AUTOINCREMENT, THEME TEXT)" );
        db.execSQL(" CREATE TABLE IF NOT EXISTS FinalTouch(ID TEXT, AXISX TEXT, LEFTAXISX TEXT, RIGHTAXISX TEXt, AXISY TEXT, LEFTAXISY TEXT, RIGHTAXISY TEXT)" );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    public Cursor getAllTouchLocks()
    {
        SQLiteDatabase database = getWritableDatabase();
        // Returns an open cursor over every row; the caller must close it.
        Cursor cursor = database.rawQuery("SELECT * FROM TouchLockData",null);
        return cursor;
    }

    public void clearAll()
    {
        SQLiteDatabase db=getWritableDatabase();
        db.execSQL("DELETE FROM TouchLockData");
        db.close();
    }
}
