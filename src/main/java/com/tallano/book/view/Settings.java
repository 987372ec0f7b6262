/*
 * Holds the settings table as name-to-value pairs in the order they were read. newInstance fills
 * them with one query, and save writes each pair back.
 */
package com.tallano.book.view;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reader's settings, the name and value rows of the settings table.
 */
public class Settings {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static Settings newInstance(SQLiteDatabase db) {
        Settings settings = new Settings();
        try (Cursor cursor = db.rawQuery("SELECT name, value FROM settings", null)) {
            while (cursor.moveToNext()) {
                settings.values.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return settings;
    }

    public void save(SQLiteDatabase db) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // OR REPLACE turns a clash on the table's unique name into a replacement of that row,
            // so saving the same names again does not fail or duplicate them.
            db.execSQL("INSERT OR REPLACE INTO settings (name, value) VALUES (?, ?)",
                    new Object[]{entry.getKey(), entry.getValue()});
        }
    }
}
