package com.dorletec.photolockerpro.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The intruder photos taken on the lock screen: where each is saved, when ("yyyy-MM-dd HH_mm_ss")
 * and which app was being opened. Kept in a database, so the list survives restarts.
 */
public class PhotoRecordStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "intruders.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "intruders";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_APP_NAME = "app_name";

    public PhotoRecordStore(Context context) {
        // The application context keeps the helper from holding on to an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PATH + " TEXT, " + COLUMN_TIME + " TEXT, " + COLUMN_APP_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds one photo. appName may be null when the app's label was not found. */
    public void addRecord(String path, String time, String appName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH, path);
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_APP_NAME, appName);
        // Each call opens and closes the database, so no connection stays open between calls.
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }

    /** Every photo, oldest first, each as {path, time, appName}. */
    public List<String[]> getRecords() {
        // Empty when no photo is stored.
        List<String[]> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{COLUMN_PATH, COLUMN_TIME, COLUMN_APP_NAME},
                null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                records.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        } finally {
            // Closed in finally so a failing read does not leave the cursor or database open.
            cursor.close();
            db.close();
        }
        return records;
    }

    /** Forgets the photo saved at this path (the file itself is left alone). */
    public void deleteRecord(String path) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with this path, if the same path was added more than once.
        db.delete(TABLE, COLUMN_PATH + " = ?", new String[]{path});
        db.close();
    }
}
