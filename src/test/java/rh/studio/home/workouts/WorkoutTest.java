/*
 * Robolectric tests that drive the app from MainActivity into DoingActivity and check a workout
 * from start to end. They cover the list and detail screens, the break and play fragments in
 * Doingcontent, countdown texts as time is advanced, pause and resume, TextToSpeech engines, the
 * completion dialog and the rows written to the summer table. Every test first calls
 * AppRun.startMain. A workout is then opened in one of two ways: by clicking through the main
 * screens and following the intent MainActivity started, or directly by start with a plan id. The
 * helpers read whichever fragment Doingcontent shows at that moment, so the screen is fetched
 * again after every tap.
 */
package rh.studio.home.workouts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;
import java.util.Locale;

import rh.studio.home.workouts.Doing.DoingActivity;
import rh.studio.home.workouts.Doing.Frag_Break;
import rh.studio.home.workouts.Doing.Frag_Break_GIF;
import rh.studio.home.workouts.Doing.Frag_Play;
import rh.studio.home.workouts.Doing.Frag_Play_GIF;
import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.Main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    @Test
    public void builtInWorkoutRunsThroughVideoScreensToItsSummerRow() {
        MainActivity main = AppRun.startMain();
        // nav_sound is picked before the workouts list, and the run ends by asserting that no
        // TextToSpeech instance was ever created.
        AppRun.drawer(main, R.id.nav_sound);
        AppRun.drawer(main, R.id.nav_workouts);
        RecyclerView grid = main.findViewById(R.id.recyclerDisPlayExercise);
        // Four plans are listed; row 1 is Core Burner, which the summer check below counts under
        // WorkId 2.
        assertEquals(4, grid.getAdapter().getItemCount());
        View card = AppRun.row(grid, 1);
        assertEquals("Core Burner", text(card, R.id.tv_nameExercise));
        assertEquals(120, AppRun.pictureHeight(card, R.id.img_iconExercise));
        AppRun.click(card);
        View detail = AppRun.shown(main, R.id.maincontent).getView();
        assertEquals("Core Burner: Five moves to firm and strengthen your core.", text(detail, R.id.txttitle) + ": " + text(detail, R.id.txtDes));
        RecyclerView steps = detail.findViewById(R.id.recyclerView);
        assertEquals(5, steps.getAdapter().getItemCount());
        View step = AppRun.row(steps, 4);
        assertEquals("Plank 40 seconds", text(step, R.id.nameExercise) + " " + text(step, R.id.repExercise));
        assertEquals(96, AppRun.pictureHeight(step, R.id.imgDoneOrCurrent));
        // The R.id.f view starts the workout; follow reads the intent MainActivity fired, and run
        // checks that it targets DoingActivity.
        AppRun.click(detail.findViewById(R.id.f));
        ActivityController<DoingActivity> doing = follow(main);

        View screen = screen(doing, Frag_Break.class);
        assertTrue(screen.findViewById(R.id.textButtonSkip).getHeight() > 0);
        assertEquals("1/5 Crunches Get ready 10", texts(screen, R.id.progressbar_txt, R.id.txtNameExercise_Break, R.id.take_a_rest, R.id.txt_cd_break));
        AppRun.idle(3000);
        // The countdown drops one per second: after 3000 ms it reads 7, and 7000 ms more brings
        // the play screen for Crunches at 00:30.
        assertEquals("7", text(screen, R.id.txt_cd_break));
        AppRun.idle(7000);
        screen = screen(doing, Frag_Play.class);
        assertEquals("1/5 Crunches 00:30", texts(screen, R.id.txtRepTotal, R.id.txtnameDoingPlay, R.id.txtTimeRemaining));
        screen = skipTo(doing, screen, 5);
        assertEquals("5/5 Plank 00:40", texts(screen, R.id.txtRepTotal, R.id.txtnameDoingPlay, R.id.txtTimeRemaining));
        // Letting all 40000 ms of the last step run out ends the workout, writes one summer row
        // for today and plan 2, and shows the completion dialog.
        AppRun.idle(40000);
        assertEquals(1, summerRows(2));
        // The neutral button is Finish, which finishes DoingActivity.
        AppRun.click(completion().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(doing.get().isFinishing());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void warmUpRunsThroughGifScreensAndOffersStretching() {
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_warm_up);
        View list = AppRun.shown(main, R.id.maincontent).getView();
        assertEquals("March in place 30 seconds", texts(AppRun.row((RecyclerView) list.findViewById(R.id.recyclerView), 0), R.id.nameExercise, R.id.repExercise));
        // float_warm_up starts plan 101, the id the summer check below uses.
        AppRun.click(list.findViewById(R.id.float_warm_up));
        ActivityController<DoingActivity> doing = follow(main);

        View screen = screen(doing, Frag_Break_GIF.class);
        assertTrue(screen.findViewById(R.id.textButtonSkip).getHeight() > 0);
        assertEquals("1/5 March in place", texts(screen, R.id.progressbar_txt, R.id.txtNameExercise_Break));
        assertEquals("file:///android_asset/im/gw6.gif", shadowOf((WebView) screen.findViewById(R.id.img_IMGGIF)).getLastLoadedUrl());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // The test registers English as available and then fires the stored OnInitListener with
        // SUCCESS itself; only after that is Get ready expected to have been spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Get ready", shadowOf(tts).getLastSpokenText());

        tap(doing, R.id.textButtonSkip);
        screen = screen(doing, Frag_Play_GIF.class);
        assertEquals("1/5 March in place 00:30", texts(screen, R.id.txtRepTotal, R.id.txtnameDoingPlay, R.id.txtTimeRemaining));
        assertEquals("file:///android_asset/im/gw6.gif", shadowOf((WebView) screen.findViewById(R.id.webDoingPlay)).getLastLoadedUrl());
        // 30000 ms uses up the 00:30 play timer, which moves on to the break of step 2.
        AppRun.idle(30000);
        screen = screen(doing, Frag_Break_GIF.class);
        assertEquals("2/5 Arm swings", texts(screen, R.id.progressbar_txt, R.id.txtNameExercise_Break));
        skipTo(doing, tap(doing, R.id.textButtonSkip), 5);
        tap(doing, R.id.txtSkipinDoing);
        assertEquals(1, summerRows(101));
        // The negative button is Stretching: it finishes this activity and starts another
        // DoingActivity, which opens on Cobra stretch, the first step of the stretching plan.
        AppRun.click(completion().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(doing.get().isFinishing());
        assertEquals("1/5 Cobra stretch", texts(screen(follow(doing.get()), Frag_Break_GIF.class), R.id.progressbar_txt, R.id.txtNameExercise_Break));
    }

    @Test
    public void onlyTheLastStepEndsTheWorkoutAndRepeatStartsOver() {
        AppRun.startMain();
        ActivityController<DoingActivity> doing = start(3);
        // Skipping the first break, then every play and break up to step 6, then play 6 itself,
        // lands on the break of step 7.
        skipTo(doing, tap(doing, R.id.textButtonSkip), 6);
        tap(doing, R.id.txtSkipinDoing);
        assertEquals("7/7 Calf raises", texts(screen(doing, Frag_Break.class), R.id.progressbar_txt, R.id.txtNameExercise_Break));
        // No row yet: reaching the last step's break does not count as finishing.
        assertEquals(0, summerRows(3));
        View play = tap(doing, R.id.textButtonSkip);
        // Skipping the final play leaves the same play view shown, because the completion dialog
        // appears instead of a new screen; only then is the row written.
        assertSame(play, tap(doing, R.id.txtSkipinDoing));
        assertEquals(1, summerRows(3));
        // Repeat, the positive button, restarts at step 1's Get ready break without adding a
        // second row.
        AppRun.click(completion().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1/7 Squats Get ready", texts(screen(doing, Frag_Break.class), R.id.progressbar_txt, R.id.txtNameExercise_Break, R.id.take_a_rest));
        assertEquals(1, summerRows(3));
    }

    @Test
    public void pauseStopsTheCountAndResumeGoesOnFromThere() {
        AppRun.startMain();
        // Runs once for a video plan (2) and once for a GIF plan (101).
        for (int plan : new int[]{2, 101}) {
            ActivityController<DoingActivity> doing = start(plan);
            View play = tap(doing, R.id.textButtonSkip);
            AppRun.idle(3000);
            assertEquals("00:27", text(play, R.id.txtTimeRemaining));
            tap(doing, R.id.txtPauseResumeDoing);
            AppRun.idle(5000);
            assertEquals("Paused \u25ba", texts(play, R.id.txtTimeRemaining, R.id.txtPauseResumeDoing));
            tap(doing, R.id.txtPauseResumeDoing);
            assertEquals(plan + ": 00:27 ||", plan + ": " + texts(play, R.id.txtTimeRemaining, R.id.txtPauseResumeDoing));
            doing.pause();
            AppRun.idle(5000);
            doing.resume();
            // An activity pause and resume must also hold the count: it still reads 00:27 after
            // 5000 ms away.
            assertEquals(plan + ": 00:27 ||", plan + ": " + texts(play, R.id.txtTimeRemaining, R.id.txtPauseResumeDoing));
            // Of the 27 s left, 26600 ms leaves 400 ms, so the same play view is still shown. One
            // more second ends it and shows the step 2 break. Only 3000 + 26600 = 29600 ms were
            // counted, so neither pause let the timer run.
            AppRun.idle(26600);
            assertSame(play, tap(doing, 0));
            AppRun.idle(1000);
            assertEquals("2/5", text(tap(doing, 0), R.id.progressbar_txt));
        }
    }

    @Test
    public void eachScreenShutsDownTheSpeechEnginesItMade() {
        AppRun.startMain();
        for (int plan : new int[]{2, 101}) {
            ActivityController<DoingActivity> doing = start(plan);
            TextToSpeech onBreak = ShadowTextToSpeech.getLastTextToSpeechInstance();
            tap(doing, R.id.textButtonSkip);
            TextToSpeech onStart = ShadowTextToSpeech.getLastTextToSpeechInstance();
            // 25000 ms into the 30-second play, 5 seconds remain, and by then a third engine is
            // expected. The engines from the break and from the play's start must be shut down,
            // and only the newest must be live.
            AppRun.idle(25_000);
            TextToSpeech atFive = ShadowTextToSpeech.getLastTextToSpeechInstance();
            assertNotSame(onStart, atFive);
            assertEquals(plan + ": true true false", plan + ": " + shadowOf(onBreak).isShutdown() + " "
                    + shadowOf(onStart).isShutdown() + " " + shadowOf(atFive).isShutdown());
            tap(doing, R.id.txtSkipinDoing);
            AppRun.idle(1000);
            // Skipping the play and letting one more second pass shuts that last engine down too.
            assertTrue(shadowOf(atFive).isShutdown());
        }
    }

    @Test
    public void theFirstStepChoosesGifOrVideoScreens() {
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_stretching);
        View list = AppRun.shown(main, R.id.maincontent).getView();
        assertEquals("Cobra stretch 30 seconds", texts(AppRun.row((RecyclerView) list.findViewById(R.id.recyclerView), 0), R.id.nameExercise, R.id.repExercise));
        AppRun.click(list.findViewById(R.id.float_warm_up));
        assertEquals("Cobra stretch", text(screen(follow(main), Frag_Break_GIF.class), R.id.txtNameExercise_Break));

        SQLiteDatabase db = AppRun.db();
        // Plans 1001 and 1002 hold the same two exercises in opposite order, 1006 and 27 (shown as
        // March in place and Jumping jacks). Only which one comes first can therefore decide the
        // fragment kind.
        db.execSQL("INSERT INTO plan_detail VALUES (1001,1006,20,10),(1001,27,30,10),(1002,27,30,10),(1002,1006,20,10)");
        db.close();
        assertEquals("March in place", text(screen(start(1001), Frag_Break_GIF.class), R.id.txtNameExercise_Break));
        assertEquals("Jumping jacks", text(screen(start(1002), Frag_Break.class), R.id.txtNameExercise_Break));
    }

    private static ActivityController<DoingActivity> start(int plan) {
        // The plan id goes in the id_SEND extra, the only extra the tests ever set.
        return run(new Intent(AppRun.app(), DoingActivity.class).putExtra("id_SEND", plan));
    }

    private static ActivityController<DoingActivity> follow(Activity from) {
        // getNextStartedActivity removes the oldest started intent from the shadow's queue, so
        // each started workout can be followed only once.
        return run(shadowOf(from).getNextStartedActivity());
    }

    private static ActivityController<DoingActivity> run(Intent intent) {
        assertEquals(DoingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its first
        // screen is already in Doingcontent when this returns.
        return Robolectric.buildActivity(DoingActivity.class, intent).setup();
    }

    /** From a play screen, skips each play and break up to the play screen of the given step. */
    private static View skipTo(ActivityController<DoingActivity> doing, View play, int step) {
        // The prefix includes the slash, so step 1 does not match a counter such as 10/12.
        while (!text(play, R.id.txtRepTotal).startsWith(step + "/")) {
            tap(doing, R.id.txtSkipinDoing);
            play = tap(doing, R.id.textButtonSkip);
        }
        return play;
    }

    /** Taps the view of that id on the workout's current screen (none for 0); returns the screen then shown. */
    private static View tap(ActivityController<DoingActivity> doing, int id) {
        if (id != 0) {
            // The fragment is looked up again for each tap because every skip replaces the one
            // shown.
            AppRun.click(AppRun.shown(doing.get(), R.id.Doingcontent).getView().findViewById(id));
        }
        // Read again after the click so the caller gets the new screen; with id 0 this only
        // reports the current one.
        return AppRun.shown(doing.get(), R.id.Doingcontent).getView();
    }

    private static View screen(ActivityController<DoingActivity> doing, Class<? extends Fragment> expected) {
        Fragment shown = AppRun.shown(doing.get(), R.id.Doingcontent);
        assertEquals(expected, shown.getClass());
        return shown.getView();
    }

    private static AlertDialog completion() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button1, button3 and button2 are the positive, neutral and negative buttons, expected to
        // read Repeat, Finish and Stretching.
        assertEquals("Repeat Finish Stretching", texts(dialog.getWindow().getDecorView(), android.R.id.button1, android.R.id.button3, android.R.id.button2));
        return dialog;
    }

    private static int summerRows(int plan) {
        SQLiteDatabase db = AppRun.db();
        // Rows are matched on today's stamp from HienTDate and on the plan id as a string, so only
        // workouts saved today are counted.
        long n = DatabaseUtils.queryNumEntries(db, "summer", "id_time = ? AND WorkId = ?",
                new String[]{new HienTDate().getTimeStamp(Calendar.getInstance()), "" + plan});
        db.close();
        return (int) n;
    }


    private static String texts(View parent, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            // A space goes before every text but the first; no ids gives an empty string.
            all.append(all.length() == 0 ? "" : " ").append(text(parent, id));
        }
        return all.toString();
    }

    private static String text(View parent, int id) {
        // Texts are trimmed; a missing id or a view that is not a TextView fails the test with an
        // exception.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }
}
