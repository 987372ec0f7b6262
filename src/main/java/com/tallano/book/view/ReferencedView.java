/*
 * Base for viewables that carry a number, a sub-number and a list of reference strings. Subclasses
 * store these and call inflateReferences to append one underlined row per reference to their own
 * layout.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.book.util.UiUtils;
import com.tallano.lessonsontheway.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ReferencedView implements Viewable {
    protected final String number;
    protected final String subNumber;
    protected final List<String> references;

    protected ReferencedView(String number, String subNumber, String... references) {
        this.number = number;
        this.subNumber = subNumber;
        this.references = new ArrayList<>();
        // The varargs are copied into a list this object owns. A null array passed explicitly
        // would make addAll throw.
        Collections.addAll(this.references, references);
    }

    protected void inflateReferences(Activity activity, LinearLayout linearLayout) {
        int length = references.size();
        if (length != 0) {
            // A row is inflated for every entry, but null or empty entries are never added to the
            // layout.
            for (int i = 0; i < length; i++) {
                TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.reference_view, null);
                String reference = references.get(i);
                if (reference != null && reference.length() != 0) {
                    textView.setText(reference + " »");
                    linearLayout.addView(textView);
                    UiUtils.underline(textView);
                }
            }
            // One empty row closes the list whenever it has any entries, even if all were empty;
            // e.g. ["A", ""] gives "A »" followed by a single blank row.
            TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.reference_view, null);
            textView.setText("");
            linearLayout.addView(textView);
        }
    }
}
