/*
 * Robolectric lays the screens out at 360×640 dp in hdpi and draws them through the real native
 * graphics, not stubs. Each activity is built from the intent the one before it started, so its
 * extras arrive as the app set them. The loop ends at the first activity that starts nothing. Only
 * that last activity is drawn to the PNG.
 */
package com.welnonex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a launcher would, follows the screens it opens on its own and draws the one
 * it settles on to target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each pass runs the named activity through setup (create, start, resume) and takes the
        // next intent it started. That intent is null once the activity started nothing. If the
        // package has no launch intent, the loop never runs and activity stays null.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // This moves virtual time 5 seconds ahead and runs the tasks posted to the main looper in
        // that span, so delayed work finishes before the drawing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. At hdpi (density 1.5) the 360×640 dp
        // screen is about 540×960 pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drew " + activity.getClass().getSimpleName() + " to target/start.png");
    }
}
