package com.tallano.book.view;

import android.app.Activity;
import android.view.View;

/**
 * A part of a lesson that can be shown.
 */
public interface Viewable {
    View inflate(Activity activity);
}
