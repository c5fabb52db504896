/*
 * Stores light records in SQLite through a dbCreat helper and copies rows to and from LedDevice
 * and wifiLightTime objects. The plain methods work on the wifiDevice table and the wifiLightTime_
 * methods on the wifilighttime table. The ayx_ methods work on any table the caller names, with
 * the column layout greatTable creates. Each record call opens a database from the helper, runs
 * one statement with the values bound as parameters, and closes it before returning. Rows are
 * matched by mac throughout, and no insert checks whether that mac is already stored.
 */
package com.velvemex.light1712.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class bdData{
    private  static  final String TAG = "bdData";
    /**
     * Created once in the constructor and shared by every method, each of which asks it for a
     * readable or writable database.
     */
    private  dbCreat dbHelper;

    public bdData(Context context)
    {
        dbHelper = new dbCreat(context);       //使用数据库的helper
    }

    /**
     * Because of if not exists, calling this for a table that already exists changes nothing and
     * keeps its rows. The name goes straight into the SQL text, so it must be a valid table name,
     * and a null name throws at toString. Only mac is required, and there is no device_status
     * column.
     */
    public void  greatTable(String table)
    {
        String sql = "create table if not exists "+table.toString()
                +"(_id integer primary key autoincrement" +
                ",mac varchar(32) not null" +
                ",name varchar(32)" +
                ",type varchar(32)" +
                ",led_type varchar(32)" +
                ",img varchar(32)" +
                ",time_on varchar(32)" +
                ",time_off varchar(32)" +
                ",time_status varchar(32)" +
                ",table_name varchar(32))";
        SQLiteDatabase db	=	dbHelper.getWritableDatabase();
        db.execSQL(sql);
        Log.d("debug","creat tab = "+table);
    }

    /**
     * 判断某张表是否存在
     * @param tabName 表名
     * @return 表是否存在
     */
    public boolean tabIsExist(String tabName){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        boolean result = false;
        // A null name returns false without running any query.
        if(tabName == null){
            return false;
        }
        Cursor cursor = null;
        // Any exception from the query is swallowed and the method returns false, so a failure
        // reads the same as a missing table.
        try {
            // sqlite_master lists every table, so a count above zero means the name is present.
            // The name is trimmed first, so " lights " matches lights.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }

    public void DeleteTable(String table)
    {
        SQLiteDatabase db	=	dbHelper.getWritableDatabase();
        // Without if exists, dropping a table that is not there throws, so check with tabIsExist
        // first. The name is joined into the SQL as in greatTable.
        db.execSQL("DROP TABLE "+table);
    }

    /**
     * Inserts one row into wifiDevice, and SQLite assigns _id. Calling this twice with the same
     * mac leaves two rows, so check with isDeviceExists first to keep one row per mac.
     */
    public void addDevice(String mac,String name,String type,String led_type,String img,String time_on,String time_off,String time_status,String table_name)
    {
        SQLiteDatabase db =    dbHelper.getWritableDatabase();
        db.execSQL("insert into wifiDevice(mac,name,type,led_type,img,time_on,time_off,time_status,table_name) values(?,?,?,?,?,?,?,?,?)"
                ,new Object[]{mac,name,type,led_type,img,time_on,time_off,time_status,table_name});
        db.close();
    }

    /**
     * Only the nine stored fields are copied; status strings, integer times and counters on the
     * object are not saved.
     */
    public void addDevice(LedDevice peds)
    {
        addDevice(peds.mac, peds.name, peds.type, peds.led_type, peds.img, peds.time_on, peds.time_off, peds.time_status, peds.table_name);
    }

    public boolean isDeviceExists(String mac) {
        SQLiteDatabase db    =    dbHelper.getReadableDatabase();
        Cursor	cursor    =    db.rawQuery("select mac from wifiDevice where mac = ?", new String[]{mac});
        boolean result    =    cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Removes every row with this mac; a mac with no rows changes nothing.
     */
    public void delDevice(String mac) {
        SQLiteDatabase db	=	dbHelper.getWritableDatabase();
        db.execSQL("delete from wifiDevice where mac = ?", new Object[]{ mac });
        db.close();
    }

    /**
     * Returns all wifiDevice rows, or an empty list if there are none. NULL columns come back as
     * null strings, and fields not in the select keep their defaults.
     */
    public ArrayList<LedDevice> getMyDevices() {
        SQLiteDatabase db =    dbHelper.getReadableDatabase();
        Cursor cursor=  db.rawQuery("select _id,mac,name,type,led_type,img,time_on,time_off,time_status,table_name from wifiDevice", null);
        ArrayList<LedDevice> data		 =		new ArrayList<LedDevice>();
        // Indexes 0 to 9 follow the order of the select list, so changing the select means
        // changing these reads.
        while (cursor.moveToNext()) {
            LedDevice peds		=		new LedDevice();
            peds.id	=	cursor.getInt(0);
            peds.mac	=	cursor.getString(1);
            peds.name=	cursor.getString(2);
            peds.type=	cursor.getString(3);
            peds.led_type=	cursor.getString(4);
            peds.img=	cursor.getString(5);
            peds.time_on=	cursor.getString(6);
            peds.time_off=	cursor.getString(7);
            peds.time_status=	cursor.getString(8);
            peds.table_name=	cursor.getString(9);
            data.add(peds);
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Returns the first row with this mac, or null when none matches; if the mac appears twice,
     * the later rows are ignored.
     */
    public LedDevice getMyDevice(String mac) {
        SQLiteDatabase db =    dbHelper.getReadableDatabase();
        Cursor	cursor=	db.rawQuery("select _id,mac,name,type,led_type,img,time_on,time_off,time_status,table_name from wifiDevice where mac = ?", new String[]{ mac });
        LedDevice peds;
        if (cursor.moveToNext()) {
            peds		=		new LedDevice();
            peds.id	=	cursor.getInt(0);
            peds.mac	=	cursor.getString(1);
            peds.name=	cursor.getString(2);
            peds.type=	cursor.getString(3);
            peds.led_type=	cursor.getString(4);
            peds.img=	cursor.getString(5);
            peds.time_on=	cursor.getString(6);
            peds.time_off=	cursor.getString(7);
            peds.time_status=	cursor.getString(8);
            peds.table_name=	cursor.getString(9);
        }
        else peds = null;
        cursor.close();
        db.close();
        return peds;
    }

    /**
     * mac is the key, not id. Every row with mPeds.mac gets all eight other columns overwritten,
     * with null for any field left unset, and a mac with no rows changes nothing.
     */
    public void LedDevice_edit(LedDevice mPeds){
        SQLiteDatabase db =    dbHelper.getWritableDatabase();
        db.execSQL("update wifiDevice set name=?,type=?,led_type=?,img=?,time_on=?,time_off=?,time_status=?,table_name=? where mac=?" ,
                new Object[]{mPeds.name, mPeds.type ,mPeds.led_type , mPeds.img ,mPeds.time_on , mPeds.time_off , mPeds.time_status , mPeds.table_name ,mPeds.mac});
        db.close();
    }

    public void wifiLightTime_addDevice(wifiLightTime peds)
    {
        wifiLightTime_addDevice(peds.mac,peds.selectValue, peds.on_hour,peds.on_minute, peds.off_hour,peds.off_minute);
    }

    public void wifiLightTime_addDevice(String mac,String selectValue,String on_hour,String on_minute,String off_hour,String off_minute)
    {
        SQLiteDatabase db =    dbHelper.getWritableDatabase();
        db.execSQL("insert into wifilighttime(mac,selectValue,on_hour,on_minute,off_hour,off_minute) values(?,?,?,?,?,?)"
                ,new Object[]{mac,selectValue,on_hour,on_minute,off_hour,off_minute});
        db.close();
    }

    public boolean wifiLightTime_isDeviceExists(String mac) {
        SQLiteDatabase db	=	dbHelper.getReadableDatabase();
        Cursor	cursor	=	db.rawQuery("select mac from wifilighttime where mac = ?", new String[]{mac});
        boolean result	=	cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }

    public void wifiLightTime_delDevice(String mac) {
        SQLiteDatabase db	=	dbHelper.getWritableDatabase();
        db.execSQL("delete from wifilighttime where mac = ?", new Object[]{ mac });
        db.close();
    }

    /**
     * Same lookup as getMyDevice but on wifilighttime: first match or null. Hours and minutes stay
     * strings, not numbers.
     */
    public wifiLightTime wifiLightTime_getMyDevice(String mac) {
        SQLiteDatabase db	=	dbHelper.getReadableDatabase();
        Cursor	cursor=	db.rawQuery("select _id,mac,selectValue,on_hour,on_minute,off_hour,off_minute from wifilighttime where mac = ?", new String[]{ mac });
        wifiLightTime peds;
        if (cursor.moveToNext()) {
            peds		=		new wifiLightTime();
            peds.id	=	cursor.getInt(0);
            peds.mac	=	cursor.getString(1);
            peds.selectValue=	cursor.getString(2);
            peds.on_hour=	cursor.getString(3);
            peds.on_minute=	cursor.getString(4);
            peds.off_hour=	cursor.getString(5);
            peds.off_minute=	cursor.getString(6);
        }
        else peds = null;
        cursor.close();
        db.close();
        return peds;
    }

    /**
     * Rewrites the selection and both times on every row with the object's mac.
     */
    public void wifiLightTime_edit(wifiLightTime mPeds){
        SQLiteDatabase db =    dbHelper.getWritableDatabase();
        db.execSQL("update wifilighttime set selectValue=?,on_hour=?,on_minute=?,off_hour=?,off_minute=? where mac=?" ,
                new Object[]{mPeds.selectValue,mPeds.on_hour,mPeds.on_minute,mPeds.off_hour,mPeds.off_minute,mPeds.mac});
        db.close();
    }

    /**
     * Same insert as addDevice, but into the caller's table, which must already exist, for example
     * after greatTable. The table name is placed in the SQL text, while the values stay bound.
     */
    public void ayx_addDevice(String mac,String name,String type,String led_type,String img,String time_on,String time_off,String time_status,String table_name,String table)
    {
        SQLiteDatabase db	=	dbHelper.getWritableDatabase();
        db.execSQL("insert into "+table+"(mac,name,type,led_type,img,time_on,time_off,time_status,table_name) values(?,?,?,?,?,?,?,?,?)"
                ,new Object[]{mac,name,type,led_type,img,time_on,time_off,time_status,table_name});
        db.close();
    }

    public  void ayx_addDevice(LedDevice mPeds,String table)
    {
        ayx_addDevice(mPeds.mac, mPeds.name, mPeds.type, mPeds.led_type, mPeds.img, mPeds.time_on, mPeds.time_off, mPeds.time_status, mPeds.table_name,table);
    }

    public boolean ayx_isDeviceExists(String mac,String table) {
        SQLiteDatabase db	=	dbHelper.getReadableDatabase();
        Cursor	cursor	=	db.rawQuery("select mac from "+table+" where mac = ?", new String[]{mac});
        boolean result	=	cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Removes every row with this mac from the named table.
     */
    public void ayx_delDevice(String mac,String table) {
        SQLiteDatabase db	=	dbHelper.getWritableDatabase();
        db.execSQL("delete from "+table+" where mac = ?", new Object[]{ mac });
        db.close();
    }

    /**
     * Reads every row of the named table and sets each device_status to "0". That column is not in
     * greatTable's schema, so loaded devices start with "0" until the caller changes it.
     */
    public ArrayList<LedDevice> ayx_getMyDevices(String table) {
        SQLiteDatabase db	=	dbHelper.getReadableDatabase();
        Cursor cursor=	db.rawQuery("select _id,mac,name,type,led_type,img,time_on,time_off,time_status,table_name from "+table, null);
        ArrayList<LedDevice> data		 =		new ArrayList<LedDevice>();
        while (cursor.moveToNext()) {
            LedDevice peds		=		new LedDevice();
            peds.id	=	cursor.getInt(0);
            peds.mac	=	cursor.getString(1);
            peds.name=	cursor.getString(2);
            peds.type=	cursor.getString(3);
            peds.led_type=	cursor.getString(4);
            peds.img=	cursor.getString(5);
            peds.time_on=	cursor.getString(6);
            peds.time_off=	cursor.getString(7);
            peds.time_status=	cursor.getString(8);
            peds.table_name=	cursor.getString(9);
            peds.device_status = "0";
            data.add(peds);
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Single-row lookup in the named table: first match or null. Unlike ayx_getMyDevices, it
     * leaves device_status null.
     */
    public LedDevice ayx_getMyDevice(String mac,String table) {
        SQLiteDatabase db	=	dbHelper.getReadableDatabase();
        Cursor	cursor=	db.rawQuery("select _id,mac,name,type,led_type,img,time_on,time_off,time_status,table_name from "+table+" where mac = ?" ,
                new String[]{ mac });
        LedDevice peds;
        if (cursor.moveToNext()) {
            peds		=		new LedDevice();
            peds.id	=	cursor.getInt(0);
            peds.mac	=	cursor.getString(1);
            peds.name=	cursor.getString(2);
            peds.type=	cursor.getString(3);
            peds.led_type=	cursor.getString(4);
            peds.img=	cursor.getString(5);
            peds.time_on=	cursor.getString(6);
            peds.time_off=	cursor.getString(7);
            peds.time_status=	cursor.getString(8);
            peds.table_name=	cursor.getString(9);
        }
        else peds = null;
        cursor.close();
        db.close();
        return peds;
    }

    /**
     * Same key rule as LedDevice_edit: every row in the named table with this mac is overwritten,
     * and no row is added when none matches.
     */
    public void ayx_LedDevice_edit(LedDevice mPeds ,String table){
        SQLiteDatabase db	=	dbHelper.getWritableDatabase();
        db.execSQL("update "+ table +" set name=?,type=?,led_type=?,img=?,time_on=?,time_off=?,time_status=?,table_name=? where mac=?" ,
                new Object[]{mPeds.name, mPeds.type ,mPeds.led_type , mPeds.img ,mPeds.time_on , mPeds.time_off , mPeds.time_status , mPeds.table_name ,mPeds.mac});
        db.close();
    }



}
