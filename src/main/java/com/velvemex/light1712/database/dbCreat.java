/*
 * Opens ledDevice.db at schema version 1. When the file is first created it makes two tables,
 * wifiDevice for devices and wifilighttime for on and off times, each with an autoincrement _id
 * and a required mac column.
 */
package com.velvemex.light1712.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates the tables bdData uses; group tables are made by
 * bdData.greatTable.
 */
public class dbCreat extends SQLiteOpenHelper {
    public dbCreat(Context context) {
        super(context, "ledDevice.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but _id is text. The table_name column holds the name of a group's own
        // device table, which DeviceListActivity reads for group rows.
        db.execSQL("create table if not exists wifiDevice(_id integer primary key autoincrement"
                + ",mac varchar(32) not null,name varchar(32),type varchar(32),led_type varchar(32)"
                + ",img varchar(32),time_on varchar(32),time_off varchar(32),time_status varchar(32)"
                + ",table_name varchar(32))");
        db.execSQL("create table if not exists wifilighttime(_id integer primary key autoincrement"
                + ",mac varchar(32) not null,selectValue varchar(32),on_hour varchar(32)"
                + ",on_minute varchar(32),off_hour varchar(32),off_minute varchar(32))");
    }

    /**
     * The version passed to the constructor stays 1, so this method is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
