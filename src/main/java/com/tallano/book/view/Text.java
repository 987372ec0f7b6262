/*
 * Plain text entry: matches of StringUtils.PIPE become <br> tags and the label is rendered as
 * HTML. The layout from getViewId must have a TextView at its root.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tallano.book.util.StringUtils;
import com.tallano.lessonsontheway.R;

public class Text implements Viewable {
    private static final int VIEW_ID = R.layout.viewable_text;
    protected final String label;

    public Text(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public View inflate(Activity activity) {
        TextView textView = (TextView) activity.getLayoutInflater().inflate(getViewId(), null);
        // This is the same conversion as UiUtils.setTextAsHtml, applied inline.
        textView.setText(Html.fromHtml(label.replaceAll(StringUtils.PIPE, "<br>")));
        return textView;
    }

    protected int getViewId() {
        return VIEW_ID;
    }
}
