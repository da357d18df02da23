/*
 * Simulates a phone starting the app on a fixed 360x640dp xhdpi screen with native graphics. It
 * begins at the launcher intent and follows each activity the current screen starts, for up to six
 * screens. Each screen's class name is printed and its window is saved as a PNG under
 * target/screens. When a screen starts nothing, its first button is tapped and the walk follows
 * whatever that starts. The only check is that the manifest names a launcher; everything else is
 * output to look at.
 */
package com.ralvolia;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The app's start, as a phone runs it: the manifest's launcher, then each screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void startsFromLauncher() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralvolia");
        assertNotNull("the manifest names a launcher", intent);
        new File("target/screens").mkdirs();
        // The step cap stops the walk at six screens, even if two screens keep starting each
        // other. A null intent ends it early.
        for (int step = 0; intent != null && step < 6; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advancing the main looper five seconds runs delayed posts due within that time, such
            // as timed hand-offs to the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("screen " + step + ": " + type.getName());
            // Step 0 with class Splash, for example, is written to target/screens/0-Splash.png.
            shot(activity, "target/screens/" + step + "-" + type.getSimpleName() + ".png");
            // This call takes the pending intent off the queue, so the same intent is not followed
            // twice.
            intent = shadowOf(activity).getNextStartedActivity();
            View button = intent == null ? firstButton(activity.getWindow().getDecorView()) : null;
            if (button != null) {
                // The screen waits for the user: tap its first button, as a person would.
                System.out.println("  taps " + (button.getId() >>> 24 == 0x7f ? activity.getResources().getResourceEntryName(button.getId()) : button));
                button.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // If the tap starts nothing either, the intent stays null and the walk ends.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** The first shown, enabled Button, else the first shown, enabled clickable view with an id. */
    private static View firstButton(View root) {
        // Two full passes: a Button anywhere in the tree wins over a clickable view found earlier
        // in the tree.
        View found = find(root, true);
        return found != null ? found : find(root, false);
    }

    private static View find(View view, boolean buttonsOnly) {
        // A hidden or disabled view prunes its whole subtree, so an enabled child of a disabled
        // layout is never picked.
        if (!view.isShown() || !view.isEnabled()) return null;
        boolean hit = buttonsOnly ? view instanceof android.widget.Button
                : view.isClickable() && view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f;
        if (hit) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first in child index order, so the first match in layout order is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), buttonsOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void shot(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A window that was never laid out has zero width, and creating a zero-size bitmap would
        // throw, so no file is written.
        if (view.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
