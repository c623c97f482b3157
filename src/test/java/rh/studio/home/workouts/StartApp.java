/*
 * Launches the app's launcher activity from the package's launch intent under Robolectric, waits
 * out the splash delay and prints one line: the title of a showing dialog, else the activity the
 * launcher started with its title, else the launcher itself. It makes no assertions.
 */
package rh.studio.home.workouts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.TimeUnit;

import rh.studio.home.workouts.Main.Splash;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the manifest's launcher activity as the device would and
 * prints what the screen shows once the splash delay is over.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher class comes from the manifest through the package manager instead of being
        // named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the launch intent, so the activity gets the same intent a device launch gives
        // it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper(Splash.SPLASH_DISPLAY_LENGTH, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A showing dialog, such as the first-start reminder prompt, is reported before any
        // started activity.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        } else if (next != null) {
            // The started activity is built with its own intent so its title can be printed.
            Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("Activity: " + reached.getClass().getSimpleName() + ", title: " + reached.getTitle());
        } else {
            System.out.println("Activity: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        }
    }
}
