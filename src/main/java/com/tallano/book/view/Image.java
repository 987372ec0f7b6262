/*
 * Displays one image resource. The id is given at construction and set on the inflated layout's
 * ImageView.
 */
package com.tallano.book.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.tallano.lessonsontheway.R;

public class Image implements Viewable {
    private static final int VIEW_ID = R.layout.viewable_image;
    private final int sourceId;

    public Image(int sourceId) {
        this.sourceId = sourceId;
    }

    public View inflate(Activity activity) {
        // The root of the image layout must be an ImageView, or this cast fails.
        ImageView imageView = (ImageView) activity.getLayoutInflater().inflate(VIEW_ID, null);
        imageView.setImageResource(sourceId);
        return imageView;
    }
}
