/*
 * Checks DatabaseHelper against the Robolectric file system: the permission gate on copying, when
 * the bundled database replaces the external file, the single shared connection, and the upgrade
 * of an older book. reset closes the connection and deletes the file after each test, so every
 * test starts without an external file. writeOldBook builds a version 2 database by hand, with two
 * contents rows and one setting. The name of its ninth contents column decides whether the upgrade
 * succeeds.
 */
package com.tallano.book.util;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The external database file that the helper copies to and opens.
     */
    private final File dbFile = new File(DatabaseHelper.DB_FOLDER_PATH, DatabaseHelper.DB_FILE_NAME);

    @After
    public void reset() {
        DatabaseHelper.closeDb();
        dbFile.delete();
    }

    /**
     * Sets the external file to an exact byte length, padding or truncating it, to probe the size
     * threshold.
     */
    private void resize(long length) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(dbFile, "rw")) {
            file.setLength(length);
        }
    }

    @Test
    public void externalizeDbWithoutThePermissionAsksForItAndCopiesNothing() throws IOException {
        // Without the permission, the copy returns false, requests the permission with the
        // helper's code and creates no file.
        assertFalse(DatabaseHelper.externalizeDb(activity));
        assertEquals(DatabaseHelper.WRITE_EXTERNAL_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(dbFile.exists());
    }

    @Test
    public void externalizeDbCopiesTheBookAndReplacesOnlyAFileTooSmall() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(DatabaseHelper.externalizeDb(activity));
        long bundledLength = dbFile.length();
        // The bundled book must be larger than the threshold, otherwise the resize checks below
        // could not tell a replaced file from a kept one.
        assertTrue(bundledLength > DatabaseHelper.MINIMUM_DB_FILE_SIZE_IN_BYTES);

        // One byte over the minimum counts as a real book, so the copy returns false and the
        // length stays as set.
        resize(DatabaseHelper.MINIMUM_DB_FILE_SIZE_IN_BYTES + 1);
        assertFalse(DatabaseHelper.externalizeDb(activity));
        assertEquals(DatabaseHelper.MINIMUM_DB_FILE_SIZE_IN_BYTES + 1, dbFile.length());

        // At exactly the minimum the file counts as too small and is replaced by the bundled copy,
        // which restores its original length.
        resize(DatabaseHelper.MINIMUM_DB_FILE_SIZE_IN_BYTES);
        assertTrue(DatabaseHelper.externalizeDb(activity));
        assertEquals(bundledLength, dbFile.length());
    }

    @Test
    public void getExternalDbKeepsOneConnectionUntilCloseDb() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        DatabaseHelper.externalizeDb(activity);
        SQLiteDatabase db = DatabaseHelper.getExternalDb(activity);
        // Repeated calls return the same connection. After closeDb, that connection is closed and
        // the next call creates a new open one.
        assertSame(db, DatabaseHelper.getExternalDb(activity));
        // 11 is the number of contents rows in the bundled book, the same count the activity tests
        // see as views.
        assertEquals(11, DatabaseUtils.queryNumEntries(db, "contents"));

        DatabaseHelper.closeDb();
        assertFalse(db.isOpen());
        SQLiteDatabase reopened = DatabaseHelper.getExternalDb(activity);
        assertNotSame(db, reopened);
        assertTrue(reopened.isOpen());
    }

    @Test
    public void getExternalDbOnFirstLaunchOpensTheCopiedBook() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With no external file present, getExternalDb copies the book itself before opening it.
        assertEquals(11, DatabaseUtils.queryNumEntries(DatabaseHelper.getExternalDb(activity), "contents"));
    }

    private void writeOldBook(String lastContentsColumn) {
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        old.execSQL("CREATE TABLE contents(id INTEGER PRIMARY KEY, type TEXT, number TEXT, sub_number TEXT, label TEXT,"
                + " refs TEXT, options TEXT, ignore_first_option INTEGER, " + lastContentsColumn + ", user_input TEXT)");
        old.execSQL("CREATE TABLE settings(name TEXT PRIMARY KEY, value TEXT)");
        // Row 7 carries a saved answer and row 40 does not, so the test can see that the upgrade
        // refills the rows but carries user_input over by id.
        old.execSQL("INSERT INTO contents (id, type, label, user_input) VALUES (?, ?, ?, ?), (?, ?, ?, NULL)",
                new Object[]{7, "question", "Old?", "A sign", 40, "text", "Gone"});
        old.execSQL("INSERT INTO settings VALUES (?, ?)", new Object[]{"text_size", "18"});
        // Version 2 is below VERSION_NUMBER, so opening this file through the helper runs the
        // upgrade.
        old.setVersion(2);
        old.close();
    }

    @Test
    public void upgradeRefillsTheContentsAndKeepsAnswersAndSettings() {
        writeOldBook("answer_of INTEGER");
        SQLiteDatabase db = DatabaseHelper.getExternalDb(activity);
        assertEquals(DatabaseHelper.VERSION_NUMBER, db.getVersion());
        assertEquals(11, DatabaseUtils.queryNumEntries(db, "contents"));
        // Row 7 takes the new book's label but keeps the old answer, and the setting survives
        // unchanged.
        assertEquals("What did you see first?|A sign",
                DatabaseUtils.stringForQuery(db, "SELECT label || '|' || user_input FROM contents WHERE id = ?", new String[]{"7"}));
        assertEquals("18", DatabaseUtils.stringForQuery(db, "SELECT value FROM settings WHERE name = ?", new String[]{"text_size"}));
    }

    @Test
    public void upgradeThatFailsKeepsTheOldContentsAndVersion() {
        // Naming the column answer_to instead of answer_of makes the upgrade throw an
        // SQLException.
        writeOldBook("answer_to INTEGER");
        try {
            DatabaseHelper.getExternalDb(activity);
            fail();
        } catch (SQLException expected) {
        }
        // The file is opened read-only and directly, not through the helper, so it is seen as the
        // failed upgrade left it. Version 2 and both old rows show that nothing of the upgrade was
        // kept.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, old.getVersion());
        assertEquals(2, DatabaseUtils.queryNumEntries(old, "contents"));
        old.close();
    }
}
