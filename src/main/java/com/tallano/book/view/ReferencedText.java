/*
 * Renders a label prefixed with its sub-number or number, followed by the reference rows that
 * ReferencedView appends. Subclasses swap the layout through getViewId. Any layout they return
 * must be a LinearLayout containing R.id.label.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.book.util.StringUtils;
import com.tallano.book.util.UiUtils;
import com.tallano.lessonsontheway.R;

public class ReferencedText extends ReferencedView {
    private static final int VIEW_ID = R.layout.viewable_referenced_text;
    protected final String label;

    public ReferencedText(String number, String subNumber, String label, String... references) {
        super(number, subNumber, references);
        this.label = label;
    }

    @Override
    public View inflate(Activity activity) {
        LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(getViewId(), null);
        TextView textView = linearLayout.findViewById(R.id.label);
        String labelWithNumbers = label;
        // The sub-number takes precedence and also indents the row; e.g. number "3", subNumber
        // "b", label "Read" gives "b. Read", indented, while only number "3" gives "3. Read" with
        // no indent.
        if (!StringUtils.isBlank(subNumber)) {
            labelWithNumbers = subNumber + ". " + label;
            UiUtils.indent(linearLayout, activity);
        } else if (!StringUtils.isBlank(number)) {
            labelWithNumbers = number + ". " + label;
        }
        textView.setText(labelWithNumbers);
        // References are added after the label into the same LinearLayout.
        inflateReferences(activity, linearLayout);
        return linearLayout;
    }

    protected int getViewId(){
        return VIEW_ID;
    }
}
