/*
 * Robolectric helpers shared by the app tests. startMain resets static caches and walks Splash
 * into MainActivity; the other helpers drive that activity through drawer taps, clicks, list rows,
 * fragments, permission answers and database queries. Almost every action ends with idle, which
 * advances the main looper so posted and delayed work runs before the test reads the screen.
 */
package rh.studio.home.workouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.Main.Splash;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app the way a returning user does, from Splash (which copies the
 * database) to MainActivity, and drives its screens.
 */
public final class AppRun {

    private AppRun() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Splash after its first start has been answered, then the MainActivity it opens. Picasso's
     * loader thread and FileProvider's cached folders belong to the test that made them, so both
     * start afresh.
     */
    public static MainActivity startMain() {
        try {
            // Clearing Picasso's static singleton makes the next use build a fresh instance for
            // this test's application.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            // FileProvider keeps resolved path strategies in a static map; emptying it makes them
            // resolve again against this test's folders.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // commit writes synchronously, so Splash already sees the value when it reads preferences
        // during setup.
        app().getSharedPreferences(KEY_STRING.SHAREPRE, Context.MODE_PRIVATE).edit().putInt("check2time", 0).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advancing the clock by Splash's display length lets its delayed start of the next
        // activity run.
        idle(Splash.SPLASH_DISPLAY_LENGTH);
        return follow(splash, MainActivity.class);
    }

    /** Starts the activity that the given one asked for, which must be of the expected class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // The recorded intent is passed on so the new activity sees the same extras; setup takes
        // it through create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    public static void idle(long millis) {
        // Runs every main-looper task due within millis while advancing the simulated clock;
        // idle(0) runs only what is already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    public static SQLiteDatabase db() {
        return app().openOrCreateDatabase(KEY_STRING.DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /** Taps a drawer entry. */
    public static void drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction fires the menu item as a tap would; idle(0) then runs the
        // fragment work it posts.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle(0);
    }

    public static Fragment shown(FragmentActivity activity, int containerId) {
        // Commits are asynchronous, so pending ones must run before the container is asked for its
        // fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The row view of a RecyclerView at a position, laid out first. */
    public static View row(RecyclerView list, int position) {
        // An exact 480 by 4000 pixel measure and layout makes the list bind its rows. A position
        // whose row falls outside those 4000 pixels has no holder, and the call then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Denies the permissions that a share asked for, once sure that nothing was shared before the answer. */
    public static void answerPermissions(Activity activity) {
        Intent started;
        // Drains every started intent; a chooser among them means the share did not wait for the
        // permission answer.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                throw new AssertionError("shared before the permission answer");
            }
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        idle(0);
    }

    public static void click(View view) {
        view.performClick();
        idle(0);
    }

    /** The rows a query returns, columns joined by ',' and rows by '|'. */
    public static String sql(String query) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery(query, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Two rows (a, b) and (c, d) give "a,b|c,d"; a null column comes out as "null".
                out.append(i == 0 ? (c.isFirst() ? "" : "|") : ",").append(c.getString(i));
            }
        }
        c.close();
        db.close();
        return out.toString();
    }

    /** The height of the picture once Picasso has loaded it (its batches wait on the looper clock). */
    public static int pictureHeight(View parent, int id) {
        ImageView image = parent.findViewById(id);
        // Up to 100 tries, each sleeping 20 real milliseconds for Picasso's thread and advancing
        // the looper 50. That is about 2 real and 5 clock seconds before the drawable read throws.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
        return image.getDrawable().getIntrinsicHeight();
    }
}
