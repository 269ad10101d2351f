/*
 * Launches MainActivity under Robolectric and keeps starting every activity that the current one
 * starts, until none is pending. It then lays out the last screen at 1080 by 1920 pixels, prints
 * its texts and draws it into a PNG.
 */
package com.fenlator.celebreak;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric, follows the activities it opens, then prints
 * the text on the screen and writes a PNG of it. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() drives the activity through create, start and resume. Idling the main looper
        // then runs anything it posted, such as the next startActivity.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each pass builds the activity named by the pending intent's component and passes that
        // intent along.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view by hand gives it a fixed 1080 by 1920 pixel size
        // before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppScenario.texts(activity)) {
            System.out.println("  " + text);
        }
        // The bitmap matches the layout size, so the whole screen fits.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and the absolute path is printed.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
