/*
 * A numbered multiple-choice question. inflate builds the query label, at most one reference link
 * and one radio button per option, checking the button that matches the saved answer. The id and
 * user input are read and replaced through Answerable. A new input only changes which button is
 * checked at the next inflate.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallano.book.util.StringUtils;
import com.tallano.book.util.UiUtils;
import com.tallano.lessonsontheway.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class Selector implements Viewable, Answerable {
    private static final int VIEW_ID = R.layout.viewable_selector;
    private String id;
    private final String query;
    private final List<String> options;
    private final String number;
    private final String subNumber;
    /**
     * When true, the option at index 0 gets no button; the options list itself keeps it.
     */
    private final boolean ignoreFirstOption;
    private String userInput;
    private String reference;

    public Selector(String id, String number, String subNumber, String query, boolean ignoreFirstOption,
                    String[] references, String userInput, String... options) {
        this.id = id;
        this.number = number;
        this.subNumber = subNumber;
        this.query = query;
        this.ignoreFirstOption = ignoreFirstOption;
        this.userInput = userInput;
        // Only the first reference is kept; a null or empty array leaves the reference unset.
        if (references != null && references.length > 0) {
            this.reference = references[0];
        }
        this.options = new ArrayList<>();
        Collections.addAll(this.options, options);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUserInput() {
        return userInput;
    }

    @Override
    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    @Override
    public View inflate(Activity activity) {
        LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(VIEW_ID, null);
        String labelWithNumbers = query;
        // Same numbering rule as ReferencedText: the sub-number wins and indents the row,
        // otherwise the number is prefixed.
        if (!StringUtils.isBlank(subNumber)) {
            labelWithNumbers = subNumber + ". " + query;
            UiUtils.indent(linearLayout, activity);
        } else if (!StringUtils.isBlank(number)) {
            labelWithNumbers = number + ". " + query;
        }
        TextView textView = linearLayout.findViewById(R.id.label);
        textView.setText(labelWithNumbers);
        // Fills the R.id.reference view, or hides it when the reference is blank.
        UiUtils.setReferenceView(reference, linearLayout);
        RadioGroup radioGroup = linearLayout.findViewById(R.id.options);
        for (int i = 0; i < options.size(); i++) {
            if (ignoreFirstOption && i == 0) {
                continue;
            }
            RadioButton radioButton = (RadioButton) activity.getLayoutInflater().inflate(R.layout.selector_option, null);
            String option = options.get(i);
            // Pattern.quote makes "/  / " match literally; every such sequence is removed and the
            // result trimmed, so "Yes/  / " shows as "Yes".
            String optionText = option.replaceAll(Pattern.quote("/  / "), "").trim();
            radioButton.setText(optionText);
            radioGroup.addView(radioButton);
            // Matching is by substring on the cleaned text, so the input "Yes" also matches an
            // option "Yes, often". A blank input checks nothing.
            radioButton.setChecked(!StringUtils.isBlank(userInput) && optionText.contains(userInput));
        }
        return linearLayout;
    }
}
