/*
 * Opens messages.db at schema version 1 and creates the messages table the first time the database
 * is opened. Ids come from AUTOINCREMENT, so they start at 1 and are not reused after deletes.
 * Every other column, including the coordinates, is stored as TEXT.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the messages table that DatabaseHelper writes and reads. The column order is the order
 * DatabaseHelper reads them by position: id, clanName, beingId, beingId2, beingId3, otherInfo,
 * message, color, lat, lng.
 */
class DatabaseHelper2 extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "messages.db";
  /**
   * SQLiteOpenHelper compares this with the version stored in an existing file; a higher number
   * makes it call onUpgrade instead of onCreate.
   */
  private static final int DATABASE_VERSION = 1;

  DatabaseHelper2(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Adding, removing or moving a column shifts the positions DatabaseHelper reads by.
    db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, clanName TEXT, "
        + "beingId TEXT, beingId2 TEXT, beingId3 TEXT, otherInfo TEXT, message TEXT, color TEXT, "
        + "lat TEXT, lng TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
