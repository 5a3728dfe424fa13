/*
 * Drives the app from a cold start. If the activity built from the launch intent starts another
 * one, that activity is built and shown in its place, and whatever ends up on top is dumped as
 * text and as a full-window PNG.
 */
package com.soltevio.vertretungsplan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the stub backend, launches the manifest's launcher activity in
 * Robolectric, prints the text of the activity on top and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        // Comes first because start sets the base URL properties.
        StubBackend.start();
        TestApp.startApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A condition that never holds runs the main looper for the full 10 seconds, giving
        // network callbacks time to arrive.
        TestApp.waitFor(() -> false);
        Intent next = shadowOf(top).getNextStartedActivity();
        // Only one redirect is followed; with a longer chain, the second activity is what gets
        // dumped.
        if (next != null && next.getComponent() != null) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            TestApp.waitFor(() -> false);
        }
        View root = top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        System.out.println(TestApp.text(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist under the working directory, or the stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
