/*
 * Shows a question that already has an answer: the label and the answer given to the constructor
 * appear in the answered-question layout, with the answer field disabled.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.lessonsontheway.R;

public class AnsweredQuestion extends Text {
    private static final int VIEW_ID = R.layout.viewable_question_answered;
    private final String answer;

    public AnsweredQuestion(String question, String answer) {
        super(question);
        this.answer = answer;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public View inflate(Activity activity) {
        // Uses its own layout, not Text's, so getViewId is not consulted here.
        LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(VIEW_ID, null);
        TextView textView = linearLayout.findViewById(R.id.label);
        // The label is set as plain text, so the HTML and pipe conversion done in Text.inflate
        // does not apply.
        textView.setText(label);
        EditText editText = linearLayout.findViewById(R.id.answer);
        editText.setText(answer);
        // Disabling the EditText keeps the shown answer read-only.
        editText.setEnabled(false);
        return linearLayout;
    }
}
