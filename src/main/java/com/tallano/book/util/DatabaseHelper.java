package com.tallano.book.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tallano.book.service.Answerables;
import com.tallano.book.view.Settings;
import com.tallano.lessonsontheway.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final int VERSION_NUMBER = 3;
    public static final String DB_FILE_NAME = "LessonsOnTheWay.sqlite";
    public static final String DB_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.tallano.lessonsontheway/db/";
    /**
     * Files at or below this size are treated as incomplete: 192 * 1024 - 1 = 196607, so an
     * existing file is kept only if it has at least 196608 bytes.
     */
    public static final int MINIMUM_DB_FILE_SIZE_IN_BYTES = 192 * 1024 - 1;
    public static final int WRITE_EXTERNAL_REQUEST_CODE = 11;
    /**
     * One helper and one open connection are shared across the process; getExternalDb reopens the
     * connection if it was closed. closeDb also drops the helper, so it keeps no Activity alive.
     */
    public static DatabaseHelper databaseHelper;
    public static SQLiteDatabase db;
    private Context context;
    private boolean copiedOverOpenFile;

    public static void closeDb() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        databaseHelper = null;
    }

    public static SQLiteDatabase getExternalDb(Context context) {
        if (db == null || !db.isOpen()) {
            db = getDatabaseHelper(context).getWritableDatabase();
            if (databaseHelper.copiedOverOpenFile) {
                // onCreate copied the book over the file this connection had open: open the copy.
                databaseHelper.copiedOverOpenFile = false;
                databaseHelper.close();
                db = databaseHelper.getWritableDatabase();
            }
        }
        return db;
    }

    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    public DatabaseHelper(Context context) {
        // The full path is passed as the database name, so the file opened is the one under
        // DB_FOLDER_PATH, the same file externalizeDb copies into.
        super(context, DB_FOLDER_PATH + DB_FILE_NAME, null, VERSION_NUMBER);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.e("Database", "onCreate");
        // Tables are not created here; the bundled asset is copied over the file instead. The
        // helper's context must be an Activity, because externalizeDb casts it. The connection
        // still points at the replaced file, so getExternalDb opens the copy afterwards.
        this.doExternalizeDb();
        copiedOverOpenFile = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // User answers and settings are read before the contents table is rewritten and written
        // back after it, so an upgrade keeps them.
        Map<String, String> userInputs = Answerables.loadUserInputs(db);
        Settings settings = Settings.newInstance(db);
        rePopulateContents(db);
        Answerables.save(userInputs, db);
        settings.save(db);
    }

    private void rePopulateContents(SQLiteDatabase db) {
        // The raw resource holds one SQL statement per line. A failing statement is thrown, so
        // the upgrade is rolled back and the old version kept.
        db.execSQL("DELETE FROM contents;");
        InputStream inputStream = context.getResources().openRawResource(R.raw.migration_contents_data);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String query;
            while ((query = reader.readLine()) != null) {
                db.execSQL(query);
            }
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public static boolean externalizeDb(Context context) throws IOException {
        // The context must be an Activity. Without permission this only asks for it and returns
        // false, so nothing is copied on this call.
        if (!requestWriteExternalPermission((Activity) context)) {
            return false;
        }
        //getting the database from the assets folder and copying it to the external DB
        File dbFolder = new File(DB_FOLDER_PATH);
        boolean directoryCreated = dbFolder.mkdirs();
        Log.e("mkdir result", directoryCreated + "");
        File externalDbFile = new File(DB_FOLDER_PATH, DB_FILE_NAME);
        Log.e("dB file exists", String.valueOf(externalDbFile.exists()));
        if (externalDbFile.exists()) {
            // This applies MINIMUM_DB_FILE_SIZE_IN_BYTES: a file of 196607 bytes or less is
            // deleted and copied again.
            boolean isDbSizeAcceptable = externalDbFile.length() > MINIMUM_DB_FILE_SIZE_IN_BYTES;
            Log.e("external db size", String.valueOf(externalDbFile.length()));
            Log.e("isDbSizeAcceptable", String.valueOf(isDbSizeAcceptable));
            if (isDbSizeAcceptable) {
                // A large enough file is kept as is, so true means a new copy was written.
                return false;
            } else {
                externalDbFile.delete();
            }
        } else {
            new File(DB_FOLDER_PATH).mkdirs();
        }
        InputStream inputStream = context.getAssets().open("db/" + DB_FILE_NAME);
        if (inputStream == null) {
            return false;
        }
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(externalDbFile);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        byte[] buffer = new byte[1024];
        try {
            int length;
            // The copy runs in 1024-byte chunks. A failure while copying is shown as a toast; the
            // partial file is deleted and the method returns false.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            showMessage(e.getMessage(), context);
            inputStream.close();
            outputStream.close();
            externalDbFile.delete();
            return false;
        }
        inputStream.close();
        outputStream.flush();
        outputStream.close();
        return true;
    }

    public void doExternalizeDb() {
        try {
            externalizeDb(context);
        } catch (IOException e) {
            // IOExceptions are only logged, so onCreate always returns normally.
            Log.e("Error", e.getMessage());
        }
    }

    public static boolean requestWriteExternalPermission(Activity activity) {
        // This returns the current state. When the permission is missing it also requests it, and
        // the answer arrives later with WRITE_EXTERNAL_REQUEST_CODE.
        boolean hasPermission = (activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_REQUEST_CODE);
        }
        return hasPermission;
    }

    public static void showMessage(String message, Context context) {
        showMessageInternal(message, context, Toast.LENGTH_LONG);
    }

    private static void showMessageInternal(String message, Context context, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
