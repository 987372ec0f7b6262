/*
 * Shows a block of text with at most one reference link; each '|' in the label becomes a line
 * break. setText is the hook SpecialTitle overrides to change how the label is written.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.book.util.UiUtils;
import com.tallano.lessonsontheway.R;

import java.util.regex.Pattern;

public class SpecialText implements Viewable {
    private static final int VIEW_ID = R.layout.viewable_special_text;
    protected final String label;
    protected String reference;

    /**
     * Only the first reference is kept; a null or empty array leaves it null.
     */
    public SpecialText(String label, String[] references) {
        this.label = label;
        if (references != null && references.length > 0) {
            this.reference = references[0];
        }
    }

    @Override
    public View inflate(Activity activity) {
        LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(VIEW_ID, null);
        TextView textView = linearLayout.findViewById(R.id.label);
        setText(textView);
        UiUtils.setReferenceView(reference, linearLayout);
        return linearLayout;
    }

    protected void setText(TextView textView) {
        // Pattern.quote is needed because '|' is regex alternation; e.g. "a|b" becomes "a", CRLF,
        // "b".
        textView.setText(label.replaceAll(Pattern.quote("|"), "\r\n"));
    }
}
