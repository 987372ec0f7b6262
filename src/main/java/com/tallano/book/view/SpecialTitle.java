/*
 * A title variant of SpecialText. Its own layout's root is the TextView, and it shows no reference
 * link even when one is given.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tallano.lessonsontheway.R;

public class SpecialTitle extends SpecialText {
    private static final int VIEW_ID = R.layout.viewable_special_title;

    public SpecialTitle(String label, String[] references) {
        super(label, references);
    }

    @Override
    public View inflate(Activity activity) {
        // The reference row from SpecialText.inflate is not built here.
        TextView textView = (TextView) activity.getLayoutInflater().inflate(VIEW_ID, null);
        setText(textView);
        return textView;
    }

    @Override
    protected void setText(TextView textView) {
        // Pipes stay in the title as typed, unlike in SpecialText.
        textView.setText(label);
    }
}
