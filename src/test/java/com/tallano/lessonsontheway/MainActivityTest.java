/*
 * Drives MainActivity through Robolectric's activity lifecycle against the bundled book, checking
 * what appears in the book layout and that answers persist. start builds and sets up a fresh
 * activity and keeps its controller. restart pauses, stops and destroys that activity before
 * starting another, so onPause saves the answers and onDestroy closes the database in between.
 * reset closes the connection and deletes the external file, so each test begins as a first
 * launch.
 */
package com.tallano.lessonsontheway;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallano.book.util.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void reset() {
        DatabaseHelper.closeDb();
        new File(DatabaseHelper.DB_FOLDER_PATH, DatabaseHelper.DB_FILE_NAME).delete();
    }

    private static void grant() {
        // The grant is set on the application, so the permission check in onCreate passes and no
        // request is made when this runs before start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    private ActivityController<MainActivity> controller;

    private LinearLayout start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get().findViewById(R.id.book);
    }

    private LinearLayout restart() {
        controller.pause().stop().destroy();
        return start();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Rows follow the bundled book's order. Rows 6 and 7 are questions, and row 10 is the answered
     * question that repeats row 6's answer.
     */
    private static EditText answer(LinearLayout book, int row) {
        return book.getChildAt(row).findViewById(R.id.answer);
    }

    private static RadioGroup options(LinearLayout book) {
        // Row 8 is the selector in the bundled book.
        return book.getChildAt(8).findViewById(R.id.options);
    }

    @Test
    public void firstStartWithThePermissionCopiesTheBookAndShowsEveryRowInOrder() {
        grant();
        LinearLayout book = start();
        assertTrue(new File(DatabaseHelper.DB_FOLDER_PATH, DatabaseHelper.DB_FILE_NAME).exists());
        assertEquals(11, book.getChildCount());
        assertEquals("Lesson one: on the road", ((TextView) book.getChildAt(0)).getText().toString());
        assertEquals("A new road teaches patience.\nTake small steps.", ((TextView) book.getChildAt(2)).getText().toString());
        // Row 5 is a referenced text whose layout holds three children.
        assertEquals(3, ((LinearLayout) book.getChildAt(5)).getChildCount());
        assertEquals("3. What did you see first?", text(book.getChildAt(6), R.id.label));
        assertEquals("b. Why did it stand out?", text(book.getChildAt(7), R.id.label));
        assertEquals(3, options(book).getChildCount());
        // The image row's label resolves to the lesson_image drawable.
        assertEquals(R.drawable.lesson_image, shadowOf(((ImageView) book.getChildAt(9)).getDrawable()).getCreatedFromResId());
        assertEquals("What did you see first?", text(book.getChildAt(10), R.id.label));
    }

    @Test
    public void firstStartWithoutThePermissionAsksAndShowsTheBookOnlyWhenGranted() {
        LinearLayout book = start();
        PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(DatabaseHelper.WRITE_EXTERNAL_REQUEST_CODE, request.requestCode);
        assertEquals(0, book.getChildCount());

        // A denied result keeps the book empty. Granting afterwards and repeating the callback
        // shows all 11 rows in the same activity.
        controller.get().onRequestPermissionsResult(DatabaseHelper.WRITE_EXTERNAL_REQUEST_CODE, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, book.getChildCount());

        grant();
        controller.get().onRequestPermissionsResult(DatabaseHelper.WRITE_EXTERNAL_REQUEST_CODE, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(11, book.getChildCount());
    }

    @Test
    public void answersAreKeptAcrossRestartsAndABlankOneStaysBlank() {
        grant();
        LinearLayout book = start();
        answer(book, 6).setText("A red sign");
        answer(book, 7).setText("It was bright");
        ((RadioButton) options(book).getChildAt(2)).setChecked(true);

        // restart runs onPause, which saves all three answers. The new activity shows them, and
        // row 10 shows row 6's answer through answer_of.
        book = restart();
        assertEquals("A red sign", answer(book, 6).getText().toString());
        assertEquals("It was bright", answer(book, 7).getText().toString());
        RadioGroup options = options(book);
        assertEquals("Not sure", ((RadioButton) options.findViewById(options.getCheckedRadioButtonId())).getText().toString());
        assertEquals("A red sign", answer(book, 10).getText().toString());

        // Clearing a question saves an empty input, which the next start shows as empty while the
        // other answers are kept.
        answer(book, 7).setText("");
        book = restart();
        assertEquals("", answer(book, 7).getText().toString());
        assertEquals("A red sign", answer(book, 6).getText().toString());
    }
}
