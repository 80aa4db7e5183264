/*
 * Reads and writes BeingRecord rows in a SQLite "messages" table. The handle comes from
 * DatabaseHelper2 and stays null until open() runs, so open() must come before the other calls;
 * vacuum() is the exception and opens the handle itself.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

  private SQLiteDatabase db;
  private DatabaseHelper2 helper;

  public DatabaseHelper(Context context) {
    helper = new DatabaseHelper2(context);
  }

  public void open() {
    db = helper.getWritableDatabase();
  }

  public void close() {
    helper.close();
  }

  /**
   * No id is written, so the database assigns it; returns the new row id, or -1 if
   * SQLiteDatabase.insert fails.
   */
  public long insertRecord(BeingRecord beingRecord) {
    ContentValues values = new ContentValues();
    values.put("clanName", beingRecord.getClan());
    values.put("beingId", beingRecord.getBeingId());
    values.put("beingId2", beingRecord.getBeingId2());
    values.put("beingId3", beingRecord.getBeingId3());
    values.put("otherInfo", beingRecord.getOtherInfo());
    values.put("message", beingRecord.getMessage());
    values.put("color", beingRecord.getColor());
    values.put("lat", beingRecord.getLat());
    values.put("lng", beingRecord.getLng());
    return db.insert("messages", null, values);
  }

  public void deleteMessage(long id) {
    db.delete("messages", "id = ?", new String[] {String.valueOf(id)});
  }

  // deletes the messages with the given text sent by the given being
  public int deleteMessages(String message, long beingId) {
    String id = Long.toString(beingId);
    // Returns how many rows were deleted, 0 when none matched.
    return db.delete("messages", "message=? AND beingId=?", new String[] { message, id });
  }

  public void deleteMessagesByClan(String clanName) {
    db.delete("messages", "clanName = ?", new String[] { clanName });
  }

  public BeingRecord getMessage(long id) {
    Cursor cursor = db.query("messages", null, "id=?",
      new String[] { String.valueOf(id) }, null, null, null, null);
    try {
      // Returns null when no row has this id; the finally block closes the cursor on both paths.
      if (cursor == null || !cursor.moveToFirst())
        return null;
      // Row columns 0 to 9 must be, in order, id, clanName, beingId, beingId2, beingId3,
      // otherInfo, message, color, lat and lng to land in the right fields.
      return new BeingRecord(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
        cursor.getString(3), cursor.getString(4),cursor.getString(5), cursor.getString(6),
        cursor.getString(7), cursor.getString(8), cursor.getString(9));
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  public List<BeingRecord> getMessages(String clan, Long beingId) {
    List<BeingRecord> messages = new ArrayList<BeingRecord>();
    Cursor cursor;
    // A null beingId selects every message of the clan; otherwise rows must match both values.
    // Returns an empty list, never null, when nothing matches.
    if (beingId == null) {
      cursor = db.query("messages", null, "clanName=?",
              new String[]{clan}, null, null, null, null);
    } else {
      String id = Long.toString(beingId);
      cursor = db.query("messages", null, "clanName=? AND beingId=?",
              new String[]{clan, id}, null, null, null, null);
    }
    if (cursor != null && cursor.moveToFirst()) {
      do {
        BeingRecord message = new BeingRecord(cursor.getLong(0), cursor.getString(1),
          cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
          cursor.getString(6), cursor.getString(7),cursor.getString(8), cursor.getString(9));
        messages.add(message);
      } while (cursor.moveToNext());
    }
    if (cursor != null)
      cursor.close();
    return messages;
  }

  public void vacuum() {
    // Reopens when the handle was never opened or has been closed, since VACUUM needs an open
    // connection.
    if (db == null || !db.isOpen())
      open();
    db.execSQL("VACUUM");
  }

}
