/*
 * A numbered question with references and an editable answer field. ReferencedText.inflate builds
 * the label and references from the layout that getViewId returns. This inflate then prefills the
 * saved input. The id and input are read and replaced through Answerable.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tallano.book.util.StringUtils;
import com.tallano.lessonsontheway.R;

public class Question extends ReferencedText implements Answerable {
    private static final int VIEW_ID = R.layout.viewable_question;
    private String id;
    private String userInput;

    public Question(String id, String number, String subNumber, String label, String userInput, String... references) {
        super(number, subNumber, label, references);
        this.id = id;
        this.userInput = userInput;
    }

    @Override
    protected int getViewId() {
        return VIEW_ID;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getUserInput() {
        return userInput;
    }

    @Override
    public void setUserInput(String userInput) {
        // Only the stored value changes; an already inflated field shows the new input only after
        // the next inflate.
        this.userInput = userInput;
    }

    @Override
    public View inflate(Activity activity) {
        View view = super.inflate(activity);
        EditText editText = view.findViewById(R.id.answer);
        // A blank input leaves the field with the layout's own default text.
        if (!StringUtils.isBlank(userInput)) {
            editText.setText(userInput);
        }
        return view;
    }
}
