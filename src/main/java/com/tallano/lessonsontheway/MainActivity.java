/*
 * Builds the book screen from the contents table once the storage permission is held, then keeps
 * the reader's answers. onCreate, or the permission callback, calls showBook. showBook copies the
 * database out, loads the saved inputs, turns each row into a Viewable and adds its view to the
 * book layout, remembering the views that are Answerable. onPause reads each remembered view back
 * into its Answerable and saves the inputs, and onDestroy closes the shared database connection.
 */
package com.tallano.lessonsontheway;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallano.book.service.Answerables;
import com.tallano.book.util.DatabaseHelper;
import com.tallano.book.util.StringUtils;
import com.tallano.book.view.Answerable;
import com.tallano.book.view.AnsweredQuestion;
import com.tallano.book.view.Image;
import com.tallano.book.view.Question;
import com.tallano.book.view.ReferencedText;
import com.tallano.book.view.Selector;
import com.tallano.book.view.SpecialText;
import com.tallano.book.view.SpecialTitle;
import com.tallano.book.view.Text;
import com.tallano.book.view.Viewable;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the book, one view a contents row, and keeps the reader's answers.
 */
public class MainActivity extends Activity {
    /**
     * Answerable rows paired with their inflated views, kept in row order. showBook is the only
     * method that fills it, and onPause reads it.
     */
    private final Map<Answerable, View> answerViews = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When this returns false the book stays empty. The tests show that a permission request
        // is then made, and showBook runs later from onRequestPermissionsResult.
        if (DatabaseHelper.requestWriteExternalPermission(this)) {
            showBook();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or empty result leaves the book empty. Only a grant on this request code shows
        // it.
        if (requestCode == DatabaseHelper.WRITE_EXTERNAL_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showBook();
        }
    }

    private void showBook() {
        try {
            // A failed copy is only reported with a message. The method goes on and opens whatever
            // database getExternalDb returns.
            DatabaseHelper.externalizeDb(this);
        } catch (IOException e) {
            DatabaseHelper.showMessage(e.getMessage(), this);
        }
        SQLiteDatabase db = DatabaseHelper.getExternalDb(this);
        // Inputs are loaded before the rows are read, so each row's constructor gets its saved
        // answer by id.
        Map<String, String> userInputs = Answerables.loadUserInputs(db);
        LinearLayout book = findViewById(R.id.book);
        // ORDER BY id sets the layout order. The column order here is what the indexes in
        // toViewable rely on.
        try (Cursor cursor = db.rawQuery("SELECT id, type, number, sub_number, label, refs, options,"
                + " ignore_first_option, answer_of FROM contents ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                Viewable viewable = toViewable(cursor, userInputs);
                View view = viewable.inflate(this);
                book.addView(view);
                if (viewable instanceof Answerable) {
                    answerViews.put((Answerable) viewable, view);
                }
            }
        }
    }

    /**
     * Picks the view class from the type column at index 1, and any other type shows the label as
     * plain Text. A selector row takes ignore_first_option as a boolean (non-zero means true)
     * along with its pipe-split options. An answered_question row shows the saved input of the row
     * whose id is in answer_of.
     */
    private Viewable toViewable(Cursor cursor, Map<String, String> userInputs) {
        String id = cursor.getString(0);
        String number = cursor.getString(2);
        String subNumber = cursor.getString(3);
        String label = cursor.getString(4);
        String[] references = split(cursor.getString(5));
        switch (cursor.getString(1)) {
            case "special_title":
                return new SpecialTitle(label, references);
            case "special_text":
                return new SpecialText(label, references);
            case "referenced_text":
                return new ReferencedText(number, subNumber, label, references);
            case "question":
                return new Question(id, number, subNumber, label, userInputs.get(id), references);
            case "selector":
                return new Selector(id, number, subNumber, label, cursor.getInt(7) != 0, references,
                        userInputs.get(id), split(cursor.getString(6)));
            case "answered_question":
                return new AnsweredQuestion(label, userInputs.get(cursor.getString(8)));
            case "image":
                // An image row's label is the name of a drawable resource, looked up in this
                // package.
                return new Image(getResources().getIdentifier(label, "drawable", getPackageName()));
            default:
                return new Text(label);
        }
    }

    private static String[] split(String value) {
        // A null column gives an empty array. Otherwise "A|B" becomes {"A", "B"}, and String.split
        // drops trailing empty parts, so "A|" gives {"A"}.
        return value == null ? new String[0] : value.split(StringUtils.PIPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With no Answerable views there is nothing to save, and getExternalDb is not called when
        // the book was never shown.
        if (answerViews.isEmpty()) {
            return;
        }
        Map<String, String> userInputs = new HashMap<>();
        for (Map.Entry<Answerable, View> entry : answerViews.entrySet()) {
            Answerable answerable = entry.getKey();
            View view = entry.getValue();
            // A Question reads its EditText. Every other Answerable is handled as a selector and
            // reads its checked RadioButton, and no checked button is saved as an empty string.
            if (answerable instanceof Question) {
                answerable.setUserInput(((EditText) view.findViewById(R.id.answer)).getText().toString());
            } else {
                RadioGroup options = view.findViewById(R.id.options);
                RadioButton checked = options.findViewById(options.getCheckedRadioButtonId());
                answerable.setUserInput(checked == null ? "" : checked.getText().toString());
            }
            // The input is set on the Answerable and then read back through getUserInput, so the
            // value saved is whatever that method returns.
            userInputs.put(answerable.getId(), answerable.getUserInput());
        }
        Answerables.save(userInputs, DatabaseHelper.getExternalDb(this));
    }

    @Override
    protected void onDestroy() {
        // Closes the shared connection that showBook and onPause obtained.
        DatabaseHelper.closeDb();
        super.onDestroy();
    }
}
