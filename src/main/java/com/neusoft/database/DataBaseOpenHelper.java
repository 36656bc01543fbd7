/*
 * Defines the SQLite database goPure.db at version 1. Two tables of readings, split into date,
 * hour, minute and value, are created when the file is first made. A third table is created on
 * every open. The table and column names are static fields that other code can use to build SQL.
 */
package com.neusoft.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOpenHelper extends SQLiteOpenHelper {	
	/**
	 * A bare name, so Android keeps the file in the app's own databases directory.
	 */
	private static final String DATABASE_NAME = "goPure.db"; 
	/**
	 * onUpgrade is empty, so changing this number alters no existing table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public static String OUTAQI_TABLE_NAME = "out_aqi_table";
	/**
	 * One column name serves as the integer primary key of all three tables.
	 */
	public static String ID = "id";
	public static String OUTAQI_DATE = "out_aqi_date";
	public static String OUTAQI_HOUR = "out_aqi_hour";
	public static String OUTAQI_MINUTE = "out_aqi_minute";
	public static String OUTAQI_VALUE = "out_aqi_value";
	
	public static String INCARAQI_TABLE_NAME = "in_car_aqi_table";
	public static String INCARAQI_DATE = "in_car_aqi_date";
	public static String INCARAQI_HOUR = "in_car_aqi_hour";
	public static String INCARAQI_MINUTE = "in_car_aqi_minute";
	public static String INCARAQI_VALUE = "in_car_aqi_value";
	
	/**
	 * These names are private, unlike the reading tables' names, so only this class refers to
	 * them.
	 */
	private static String AIR_CLEAN_TABLE = "air_clean_table";
    private static String AIR_CLEAN_DATE = "air_clean_date";
    private static String AIR_CLEAN_MAC_ADDRESS = "air_clean_mac_address";
    private static String AIR_CLEAN_VOLUME  = "air_clean_volume";
    private static String AIR_CLEAN_HOURS = "air_clean_hours";
	
	public DataBaseOpenHelper(Context context, SQLiteDatabase.CursorFactory factory)
	{
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// IF NOT EXISTS lets the statement succeed even if the table is already there. Under
		// SQLite's affinity rules the declared type LONG gets NUMERIC affinity.
		db.execSQL("CREATE TABLE "+" IF NOT EXISTS " + OUTAQI_TABLE_NAME+ " ("
					+ ID+ " INTEGER PRIMARY KEY,"
					+ OUTAQI_DATE+ " TEXT,"
					+ OUTAQI_HOUR+ " TEXT,"
					+ OUTAQI_MINUTE+ " TEXT,"
					+ OUTAQI_VALUE+ " LONG);");
		// Same layout as the outdoor table, with its own column names.
		db.execSQL("CREATE TABLE "+" IF NOT EXISTS " + INCARAQI_TABLE_NAME+ " ("
				+ ID+ " INTEGER PRIMARY KEY,"
				+ INCARAQI_DATE+ " TEXT,"
				+ INCARAQI_HOUR+ " TEXT,"
				+ INCARAQI_MINUTE+ " TEXT,"
				+ INCARAQI_VALUE+ " LONG);");
	}
	
	
	@Override
    public void onOpen(SQLiteDatabase db) {
        // The base behaviour runs before the extra table is ensured.
        super.onOpen(db);
        // Running this in onOpen rather than onCreate means a database created before this table
        // existed still gains it. IF NOT EXISTS makes every later open do nothing here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + AIR_CLEAN_TABLE + " ("
                + ID + " INTEGER PRIMARY KEY,"
                + AIR_CLEAN_DATE + " TEXT,"
                + AIR_CLEAN_MAC_ADDRESS + " TEXT,"
                + AIR_CLEAN_VOLUME + " LONG,"
                + AIR_CLEAN_HOURS + " LONG);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
	
	

}
