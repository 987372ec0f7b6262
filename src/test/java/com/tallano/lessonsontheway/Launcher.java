/*
 * Runs the real MainActivity through the permission flow shown on first start, then dumps the book
 * as console text and a PNG image. The grant is applied to the application before
 * onRequestPermissionsResult is called, so that later permission checks see it. print walks the
 * view tree depth-first, printing each TextView's text and a marker for each ImageView.
 */
package com.tallano.lessonsontheway;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android does, grants the storage permission as a reader does at the prompt,
 * prints the text of each view shown and writes target/screen.png. Left out of the test run:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting exactly the permissions the activity requested keeps this in step with whatever
        // the activity asks for.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        print(activity.findViewById(R.id.book));
        // Runs the queued main-looper work so that layout completes and the decor view has a width
        // and height before the bitmap is sized from them.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // TextView is tested first, so subclasses such as EditText and RadioButton print their
        // text instead of being walked as groups.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println("[image]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
