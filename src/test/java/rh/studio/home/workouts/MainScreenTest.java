/*
 * Robolectric tests that drive the app's main screens: the first-start reminder prompt from
 * Splash, the navigation drawer, the sound switch, the language choice, the reminder screen with
 * its per-day alarms, the alarm's notification and the date key. Each test starts activities, acts
 * on views and dialogs through the AppRun helpers, then checks the reminder table by SQL, the
 * shadow AlarmManager, the shared preferences and the shown fragment. The private helpers chain:
 * firstStart waits out the splash, answers the time picker through pickTime and follows on to
 * MainActivity, after which assertAlarms checks the scheduled alarms against the picked time and
 * days.
 */
package rh.studio.home.workouts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import rh.studio.home.workouts.Doing.DoingActivity;
import rh.studio.home.workouts.Learn.Frag_Cate;
import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.Main.Splash;
import rh.studio.home.workouts.Plan.Frag_Workouts;
import rh.studio.home.workouts.Reminder.AlarmReceiver;
import rh.studio.home.workouts.Reminder.Frag_Reminder;
import rh.studio.home.workouts.Summary.Frag_Sumary;
import rh.studio.home.workouts.WarmUp.Frag_Sketching;
import rh.studio.home.workouts.WarmUp.Frag_WarmUp;
import rh.studio.home.workouts.Workouts30.Frag_Show_Workouts;
import rh.studio.home.workouts.YourPlan.Frag_tao_planMoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Calendar.DAY_OF_WEEK numbers, Sunday as 1 through Saturday as 7; assertAlarms compares its
     * sorted set of seen weekdays with lists like this one, so every such list must be in
     * ascending order.
     */
    private static final List<Integer> ALL_DAYS = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
    /**
     * Tail of a query that joins the seven day flags with SQLite's || concatenation, so they read
     * back as one string such as "1111111"; callers put SELECT and any other columns in front, as
     * in "SELECT Time, " + DAYS.
     */
    private static final String DAYS = "day1||day2||day3||day4||day5||day6||day7 FROM reminder";

    @Test
    public void firstStartSetsTheReminderThenOpensMainAndASecondStartGoesStraightOn() {
        firstStart(7, 5);
        assertEquals("07:05,7,5,1111111", AppRun.sql("SELECT Time, hour, minute, " + DAYS));
        assertAlarms(7, 5, ALL_DAYS);
        // Kept so that, after the second start below, assertSame can show that no new dialog, such
        // as the time picker, was opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        AppRun.idle(Splash.SPLASH_DISPLAY_LENGTH);
        AppRun.follow(again, MainActivity.class);
        assertSame(picker, ShadowDialog.getLatestDialog());
        // One row after two starts shows that the second start did not add another reminder.
        assertEquals("1", AppRun.sql("SELECT COUNT(*) FROM reminder"));
    }

    @Test
    public void drawerOpensEachScreenWithItsTitleDroppingStackedOnes() {
        MainActivity main = AppRun.startMain();
        assertTrue(AppRun.shown(main, R.id.maincontent) instanceof Frag_Workouts);
        // Opening the first workout stacks a screen before the drawer is used, so the zero
        // back-stack check in the loop proves the drawer drops it.
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.recyclerDisPlayExercise), 0));
        // The summary screen's title is the current month in US-English "MMM yyyy" form, so the
        // expected value is built the same way at run time.
        String month = new SimpleDateFormat("MMM yyyy", Locale.US).format(Calendar.getInstance().getTime());
        // Each entry is a drawer item id, the fragment class it must show and the activity title
        // it must set; Workouts comes last so the loop also proves a return to the start screen.
        Object[][] entries = {{R.id.nav_exercises, Frag_Cate.class, "Exercises"},
                {R.id.nav_my_workouts, Frag_tao_planMoi.class, "My workouts"},
                {R.id.nav_warm_up, Frag_WarmUp.class, "Warm up"},
                {R.id.nav_stretching, Frag_Sketching.class, "Stretching"},
                {R.id.nav_challenge, Frag_Show_Workouts.class, "30 Day Challenge"},
                {R.id.nav_summary, Frag_Sumary.class, month},
                {R.id.nav_reminder, Frag_Reminder.class, "Reminder"},
                {R.id.nav_workouts, Frag_Workouts.class, "Workouts"}};
        for (Object[] entry : entries) {
            AppRun.drawer(main, (Integer) entry[0]);
            assertEquals(entry[1], AppRun.shown(main, R.id.maincontent).getClass());
            assertEquals(entry[2], main.getTitle().toString());
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void soundOffIsStoredAndAWorkoutThenSpeaksNothing() {
        MainActivity main = AppRun.startMain();
        MenuItem sound = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sound);
        // Sound is on before the test touches it.
        assertTrue(sound.isChecked());
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.recyclerDisPlayExercise), 0));
        // With sound on, starting a workout creates a TextToSpeech instance.
        TextToSpeech spoken = startWorkout(main);
        assertNotNull(spoken);
        AppRun.drawer(main, R.id.nav_sound);
        assertFalse(sound.isChecked());
        // The default of 1 makes a missing key fail the check, so only a stored 0 passes; the
        // later check uses a default of 0 for the same reason the other way.
        assertEquals(0, prefs().getInt(KEY_STRING.SOUND, 1));
        // The latest TextToSpeech instance is still the first one, so the workout started with
        // sound off made none.
        assertSame(spoken, startWorkout(main));
        AppRun.drawer(main, R.id.nav_sound);
        assertEquals(1, prefs().getInt(KEY_STRING.SOUND, 0));
    }

    @Test
    public void choosingALanguageStoresItsCodeAndTheExercisesComeInIt() {
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The language list shows Deutsch at position 3.
        assertEquals("Deutsch", dialog.getListView().getAdapter().getItem(3).toString());
        final List<Activity> created = new ArrayList<>();
        // Registered before the click so that the MainActivity recreated for the new language is
        // captured as the first created activity.
        main.getApplication().registerActivityLifecycleCallbacks(new Callbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
        });
        // Position 1 stores language code 2, and the Spanish title and exercise name below show
        // the recreated screens use it.
        dialog.getListView().performItemClick(null, 1, 1);
        AppRun.idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(2, prefs().getInt(KEY_STRING.MY_LANGUAGE, 1));
        MainActivity es = (MainActivity) created.get(0);
        AppRun.drawer(es, R.id.nav_exercises);
        assertEquals("Ejercicios", es.getTitle().toString());
        // Opens the first category of the exercise list to reach its exercises.
        AppRun.click(AppRun.row((RecyclerView) es.findViewById(R.id.listView), 0));
        View exercise = AppRun.row((RecyclerView) es.findViewById(R.id.recyclerDisPlayExercise), 0);
        assertEquals("Abdominales", ((TextView) exercise.findViewById(R.id.tv_nameExercise)).getText().toString());
    }

    @Test
    public void reminderScreenSetsThenChangesTheTimeAndItsAlarms() {
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_reminder);
        TextView time = main.findViewById(R.id.txtReminderTime);
        // With no reminder row yet, the screen shows this text.
        assertEquals("No reminder set", time.getText().toString());
        AppRun.click(time);
        pickTime(6, 30);
        assertAlarms(6, 30, ALL_DAYS);
        // A second pick must replace the 6:30 alarms; assertAlarms also checks the count, so any
        // alarm left over would fail it.
        AppRun.click(time);
        pickTime(20, 15);
        assertEquals("20:15", time.getText().toString());
        assertEquals("20:15,20,15,1111111", AppRun.sql("SELECT Time, hour, minute, " + DAYS));
        assertAlarms(20, 15, ALL_DAYS);
    }

    @Test
    public void aDayTappedOffLosesItsAlarmAlsoWhenTheTimeChangesUntilTappedOn() {
        MainActivity main = firstStart(7, 5);
        AppRun.drawer(main, R.id.nav_reminder);
        LinearLayout days = main.findViewById(R.id.linDays);
        // Child 1 of the day row is Monday.
        assertEquals("Mon", ((TextView) days.getChildAt(1)).getText().toString());
        // Tapping Monday clears the second flag, giving "1011111", and its alarm goes: the
        // remaining alarms fall on weekdays 1 and 3 to 7, with 2, Monday, missing.
        AppRun.click(days.getChildAt(1));
        assertEquals("1011111", AppRun.sql("SELECT " + DAYS));
        assertAlarms(7, 5, Arrays.asList(1, 3, 4, 5, 6, 7));
        AppRun.click(main.findViewById(R.id.txtReminderTime));
        // A new time reschedules only the days still on, so Monday stays without an alarm at 8:00.
        pickTime(8, 0);
        assertAlarms(8, 0, Arrays.asList(1, 3, 4, 5, 6, 7));
        // Tapping Monday again restores its flag and schedules its alarm at the current time of
        // 8:00.
        AppRun.click(days.getChildAt(1));
        assertEquals("08:00,1111111", AppRun.sql("SELECT Time, " + DAYS));
        assertAlarms(8, 0, ALL_DAYS);
    }

    @Test
    public void aReminderAlarmPostsANotificationThatOpensSplash() {
        firstStart(7, 5);
        // Firing the first alarm delivers it to AlarmReceiver; the idle lets the receiver run and
        // post its notification.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        AppRun.idle(0);
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Home Workouts: Time for your workout!", n.extras.getCharSequence(Notification.EXTRA_TITLE)
                + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The notification names a channel that is registered with the manager.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        // The content PendingIntent opens Splash, so a tap on the notification starts the app from
        // the start.
        assertEquals(Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dayKeyIsTheDateAlone() {
        HienTDate date = new HienTDate();
        // Calendar months start at 0, so 11 is December and 0 is January; both ends of the same
        // day give the same key, one second into the new year gives the next date, and the year
        // before keeps its own year.
        assertEquals("2026-12-31 2026-12-31 2027-01-01 2025-12-31", date.getTimeStamp(new GregorianCalendar(2026, 11, 31, 0, 0, 1))
                + " " + date.getTimeStamp(new GregorianCalendar(2026, 11, 31, 23, 59, 59))
                + " " + date.getTimeStamp(new GregorianCalendar(2027, 0, 1, 0, 0, 1))
                + " " + date.getTimeStamp(new GregorianCalendar(2025, 11, 31, 0, 0, 1)));
    }

    /** Splash on a first start asks for the reminder time; once set it opens MainActivity. */
    private static MainActivity firstStart(int hour, int minute) {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the clock past the splash delay so the delayed step runs.
        AppRun.idle(Splash.SPLASH_DISPLAY_LENGTH);
        // On a first start, Splash starts nothing yet; it shows the reminder prompt first.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("Set a reminder", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        pickTime(hour, minute);
        // Returns the MainActivity that Splash starts once the time is picked, for the caller to
        // drive next.
        return AppRun.follow(splash, MainActivity.class);
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Fails here if no picker is showing, rather than at a later, less clear check.
        assertTrue(picker.isShowing());
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm, such as storing the reminder and scheduling its
        // alarms.
        AppRun.idle(0);
    }

    private static TextToSpeech startWorkout(MainActivity main) {
        // The view with id f starts the workout on the opened plan.
        AppRun.click(main.findViewById(R.id.f));
        AppRun.follow(main, DoingActivity.class);
        AppRun.idle(0);
        // Returns the latest instance, which may be one from an earlier start; the sound test
        // relies on this to see that no new one was made.
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    /** The weekly alarms to AlarmReceiver: one a day of the given days, at hour:minute, each first due within a week. */
    private static void assertAlarms(int hour, int minute, List<Integer> days) {
        TreeSet<Integer> seen = new TreeSet<>();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each alarm's first trigger must lie after now and no more than seven days ahead.
            long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
            assertTrue(ahead > 0 && ahead <= 7 * AlarmManager.INTERVAL_DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Compared as one string so a failure shows every part at once; for 7:05 it expects
            // "7:5 604800000 " and the AlarmReceiver class name, because hour and minute are not
            // zero-padded and INTERVAL_DAY is 86400000 ms.
            assertEquals(hour + ":" + minute + " " + 7 * AlarmManager.INTERVAL_DAY + " " + AlarmReceiver.class.getName(),
                    at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " " + alarm.getIntervalMs() + " "
                            + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // The TreeSet sorts the weekdays and drops repeats.
            seen.add(at.get(Calendar.DAY_OF_WEEK));
        }
        assertEquals(days, new ArrayList<>(seen));
        // Two alarms on one weekday would collapse in the set, so the count check catches them.
        assertEquals(days.size(), alarms.size());
    }


    private static ShadowAlarmManager alarms() {
        // The same AlarmManager shadow holds every alarm the app scheduled in the test, so earlier
        // picks stay visible here unless the app cancels them.
        return shadowOf((AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE));
    }

    private static SharedPreferences prefs() {
        // The preferences file named by KEY_STRING.SHAREPRE, where the sound and language choices
        // are kept.
        return AppRun.app().getSharedPreferences(KEY_STRING.SHAREPRE, Context.MODE_PRIVATE);
    }

    /**
     * Empty lifecycle callbacks, so a test supplies only onActivityCreated; the class stays
     * abstract because that method is left to the anonymous subclass.
     */
    private abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { }
    }
}
