/*
 * Static helpers that the view classes share to lay out book entries: indenting a row, filling or
 * hiding its reference label, underlining text and rendering a label as HTML with line breaks.
 */
package com.tallano.book.util;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallano.lessonsontheway.R;

public abstract class UiUtils {
    public static void indent(View view, Activity activity) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adds 20 to the current left padding, scales the sum by screen density and rounds by
        // adding 0.5 before the int cast; e.g. padding 10 at density 2 gives (30 * 2 + 0.5) = 60.
        int paddingLeftInPx = (int) ((view.getPaddingLeft() + 20) * scale + 0.5f);
        view.setPadding(paddingLeftInPx, view.getPaddingTop(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setReferenceView(String reference, LinearLayout linearLayout) {
        TextView referenceView = linearLayout.findViewById(R.id.reference);
        // A blank reference sets the view to GONE, so it takes no space in the layout.
        if (!StringUtils.isBlank(reference)) {
            referenceView.setText(reference + " »");
            underline(referenceView);
        } else {
            referenceView.setVisibility(View.GONE);
        }
    }

    public static void underline(TextView view) {
        // OR-ing keeps the flags already set on the paint and only adds underlining.
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setTextAsHtml(String text, TextView textView) {
        // Each match of StringUtils.PIPE becomes an HTML line break before the text is parsed.
        textView.setText(Html.fromHtml(text.replaceAll(StringUtils.PIPE, "<br>")));
    }
}
