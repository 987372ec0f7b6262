/*
 * Loads every non-null user_input of the contents table into a map keyed by row id, and writes
 * such a map back with one UPDATE per entry. MainActivity loads the map before building the views
 * and saves it again on pause.
 */
package com.tallano.book.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the reader's inputs, kept in the user_input column of the contents rows.
 */
public abstract class Answerables {
    public static Map<String, String> loadUserInputs(SQLiteDatabase db) {
        Map<String, String> userInputs = new HashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT id, user_input FROM contents WHERE user_input IS NOT NULL", null)) {
            while (cursor.moveToNext()) {
                userInputs.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return userInputs;
    }

    /**
     * A key with no matching id updates no row. A null value clears the column for that id.
     */
    public static void save(Map<String, String> userInputs, SQLiteDatabase db) {
        for (Map.Entry<String, String> entry : userInputs.entrySet()) {
            db.execSQL("UPDATE contents SET user_input = ? WHERE id = ?",
                    new Object[]{entry.getValue(), entry.getKey()});
        }
    }
}
