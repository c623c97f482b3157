/*
 * Drives the 30-day challenge through MainActivity and ChalengeActivi, reading results from the
 * screen and from the day30, workout30 and summer tables. Each test starts a fresh
 * Splash-to-MainActivity run and sets a level's day_done directly, where day_done is the first day
 * not yet completed. Among the ids used, 10001 is the first program's Easy, 10003 its Hard and
 * 10005 Abs Medium.
 */
package rh.studio.home.workouts;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.Reminder.Frag_Reminder;
import rh.studio.home.workouts.Summary.Frag_Sumary;
import rh.studio.home.workouts.Workouts30.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The 30-day challenge, from the drawer to the end of a day. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private static final int[] LEVELS = {R.id.lin_easy, R.id.lin_medium, R.id.lin_hard};
    private MainActivity main;

    @Before
    public void start() {
        main = AppRun.startMain();
    }

    @Test
    public void listShowsProgramsWithDayReachedAndLevelOpensItsGrid() {
        setDay(10005, 11);
        AppRun.drawer(main, R.id.nav_challenge);
        RecyclerView list = v(R.id.recyclerView);
        String[] names = main.getResources().getStringArray(R.array.category_name);
        assertEquals(5, list.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            View card = AppRun.row(list, i);
            assertEquals(names[i], text(card, R.id.title_workout));
            assertNotNull(((ImageView) card.findViewById(R.id.img_iconExercise)).getDrawable());
        }
        View abs = AppRun.row(list, 1);
        assertEquals("Day 1|Day 11|Day 1", text(abs, R.id.day_easy) + "|" + text(abs, R.id.day_medium) + "|" + text(abs, R.id.day_hard));
        AppRun.click(abs.findViewById(R.id.lin_medium));
        // With day_done 11, days 1 to 10 count as done: 30 minus 10 leaves 20 days, and 10 of 30
        // rounds to 33%. Day 10 is drawn white and day 11 dark gray.
        assertEquals("Abs|Medium|20|33%", text(R.id.nameWorkout) + "|" + text(R.id.levelWorkout) + "|"
                + text(R.id.txt_dayleft) + "|" + text(R.id.txt_progess));
        assertEquals(30, ((GridView) v(R.id.gridView_my)).getCount());
        assertEquals("10", cell(10).getText().toString());
        assertEquals(Color.WHITE, cell(10).getCurrentTextColor());
        assertEquals(Color.DKGRAY, cell(11).getCurrentTextColor());
    }

    @Test
    public void laterDayIsLockedAndOpenDayListsItsExercisesAndStarts() {
        // Day 1 of 10001 is done, so day 2 opens while day 3 is refused with a toast and
        // Frag_Prepare_Workout stays shown.
        setDay(10001, 2);
        grid(0, 0);
        assertLocked(3);
        tapDay(2);
        ListView exercises = v(R.id.listExericse);
        assertEquals("Exercises Repetitions|Mountain climbers 5|Lunges 5|Plank 17 seconds|", rows(exercises, R.id.txtN, R.id.txtR));
        TextView fresh = exercises.getAdapter().getView(1, null, exercises).findViewById(R.id.txtN);
        // Row 1 is drawn into the recycled header view and must match a freshly drawn row in color
        // and not be bold, so any styling the header sets has to be undone.
        TextView reused = exercises.getAdapter().getView(1, exercises.getAdapter().getView(0, null, exercises), exercises).findViewById(R.id.txtN);
        assertEquals(fresh.getCurrentTextColor(), reused.getCurrentTextColor());
        assertFalse(reused.getTypeface() != null && reused.getTypeface().isBold());
        // The go button starts ChalengeActivi with the level id and the tapped day, which it
        // copies to its first break.
        AppRun.click(v(R.id.float_go));
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals(ChalengeActivi.class.getName(), go.getComponent().getClassName());
        assertEquals(10001, go.getIntExtra("id_SEND", 0));
        assertEquals(2, go.getIntExtra("name_send", 0));
    }

    @Test
    public void doingADayCountsItAndFinishes() {
        // Day 1 of Full Body Easy. day_done starts at 1 here, since finishing raises it to 2 and
        // only the current day advances.
        ChalengeActivi a = startDay(0, 0, 1);
        ListView steps = a.findViewById(R.id.listView30);
        assertEquals("Push-ups 5|Mountain climbers 5|Lunges 5|", rows(steps, R.id.nameExercise, R.id.repExercise));
        assertEquals("Push-ups", text(a, R.id.txtNameExercise_Break));
        assertEquals(R.drawable.img_next, mark(steps, 0));
        // Break and play each create their own TextToSpeech, and both must be shut down once the
        // screen moves on.
        TextToSpeech onBreak = ShadowTextToSpeech.getLastTextToSpeechInstance();
        go(a);
        assertEquals("Push-ups", text(a, R.id.txtnameDoingPlay));
        TextToSpeech onPlay = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The first step is 5 reps, which plays for 50 seconds as the countdown test measures;
        // 50.5 seconds passes that, so the next break is showing.
        AppRun.idle(50_500);
        assertTrue(shadowOf(onBreak).isShutdown() && shadowOf(onPlay).isShutdown());
        steps = a.findViewById(R.id.listView30);
        assertEquals("Mountain climbers", text(a, R.id.txtNameExercise_Break));
        assertEquals(R.drawable.img_done, mark(steps, 0));
        assertEquals(R.drawable.img_next, mark(steps, 1));
        // Row 2 drawn into row 0's recycled view must drop its mark, since only the done and next
        // rows carry one.
        View reused = steps.getAdapter().getView(2, steps.getAdapter().getView(0, null, steps), steps);
        assertNull(((ImageView) reused.findViewById(R.id.imgDoneOrCurrent)).getDrawable());
        assertEquals("Full Body Easy", playToEnd(a));
        assertEquals(2, dayDone(10001));
        // One summer row is written, keyed by today's timestamp from HienTDate and the level id.
        assertEquals(new HienTDate().getTimeStamp(Calendar.getInstance()) + ",10001", AppRun.sql("SELECT id_time, WorkId FROM summer"));
        AppRun.click(a.findViewById(R.id.button_share));
        assertTrue(a.isFinishing());
    }

    @Test
    public void dayDoneAdvancesOnlyFromTheCurrentDayDay30FinishesAndARestDayNotPast30() {
        // Day 4 of 10001 is a rest day: instead of the go button it shows a rest panel whose done
        // text marks the day.
        setDay(10001, 4);
        grid(0, 0);
        tapDay(4);
        assertEquals(View.VISIBLE, v(R.id.relative_restday).getVisibility());
        assertEquals(View.GONE, v(R.id.float_go).getVisibility());
        AppRun.click(v(R.id.txtDoneRestDay));
        // Marking the current day 4 moves day_done to 5, leaving 30 minus 4, so 26, days.
        assertEquals(5, dayDone(10001));
        assertEquals("26", text(R.id.txt_dayleft));
        tapDay(4);
        AppRun.click(v(R.id.txtDoneRestDay));
        // Day 4 is now past, and marking a past day again changes nothing; playing the past day 3
        // does not either.
        assertEquals(5, dayDone(10001));
        playToEnd(startDay(0, 0, 3));
        assertEquals(5, dayDone(10001));
        setDay(10001, 30);
        playToEnd(startDay(0, 0, 30));
        // Finishing day 30 gives 31, which the grid reads as 0 days left and 100%.
        assertEquals(31, dayDone(10001));
        grid(0, 0);
        assertEquals("0|100%", text(R.id.txt_dayleft) + "|" + text(R.id.txt_progess));
        assertEquals(Color.WHITE, cell(30).getCurrentTextColor());
        setDay(10001, 30);
        // With day 30's workout rows removed it opens as a rest day, and marking it done keeps
        // day_done at 30 rather than 31.
        exec("DELETE FROM workout30 WHERE work_id = 10001 AND day = 30");
        grid(0, 0);
        tapDay(30);
        AppRun.click(v(R.id.txtDoneRestDay));
        assertEquals(30, dayDone(10001));
    }

    @Test
    public void resetSetsTheLevelBackToDayOne() {
        // Hard level of the first program at day 9; the dialog's positive button resets it to 1,
        // giving 30 days left, 0% and day 2 locked.
        setDay(10003, 9);
        grid(0, 2);
        AppRun.click(v(R.id.textViewReset));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, dayDone(10003));
        assertEquals("30|0%", text(R.id.txt_dayleft) + "|" + text(R.id.txt_progess));
        assertEquals(Color.DKGRAY, cell(1).getCurrentTextColor());
        assertLocked(2);
    }

    @Test
    public void countdownLastsPerSwitchAndPauseHoldsIt() {
        ChalengeActivi a = startDay(2, 0, 1);
        go(a);
        assertEquals("5 reps", text(a, R.id.txtRepTotal));
        // A 5-rep step runs 50 seconds, checked to within half a second either side.
        assertRunsFor(a, 50_000);
        go(a);
        AppRun.idle(20_000);
        // Paused 20 seconds into the second step, the clock text shows the pause word, and 200
        // seconds of looper time pass without ending the step.
        AppRun.click(a.findViewById(R.id.txtPauseResumeDoing));
        assertEquals(main.getString(R.string.pause_low), text(a, R.id.txtTimeRemaining));
        AppRun.idle(200_000);
        AppRun.click(a.findViewById(R.id.txtPauseResumeDoing));
        // Resuming shows 00:39 and the step ends about 40 seconds later, so the paused time was
        // never counted.
        assertEquals("00:39", text(a, R.id.txtTimeRemaining));
        assertRunsFor(a, 40_000);
        a = startDay(4, 0, 1);
        go(a);
        // A timed step counts down its own 16 seconds rather than a rep-based time.
        assertEquals("16 seconds", text(a, R.id.txtRepTotal));
        assertRunsFor(a, 16_000);
    }

    @Test
    public void backOnBreakAndPlayAsksFinishOrQuit() {
        ChalengeActivi a = startDay(0, 0, 1);
        // Back shows a dialog titled Finish with Quit and Cancel; Cancel keeps both the break
        // screen and the activity.
        back(a);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        assertTrue(screen(a) instanceof Frag_Break30);
        go(a);
        back(a);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void endScreenMapsLevelIdToProgramAndLevelAndOpensReminderAndSummary() {
        // The second program at Medium is named Abs Medium on the end screen; the fifth at Hard
        // reads Legs Hard.
        ChalengeActivi a = startDay(1, 1, 1);
        assertEquals("Abs Medium", playToEnd(a));
        AppRun.click(a.findViewById(R.id.button_reminder));
        // The reminder and calendar buttons replace the end screen inside ChalengeActivi's own
        // container.
        assertTrue(screen(a) instanceof Frag_Reminder);
        a = startDay(4, 2, 1);
        assertEquals("Legs Hard", playToEnd(a));
        AppRun.click(a.findViewById(R.id.button_calendar));
        assertTrue(screen(a) instanceof Frag_Sumary);
        a.invalidateOptionsMenu();
        AppRun.idle(0);
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.menu_item_share));
    }

    private void grid(int program, int level) {
        AppRun.drawer(main, R.id.nav_challenge);
        // Opens the challenge list again each time, then taps the level label inside the program's
        // card.
        AppRun.click(AppRun.row((RecyclerView) v(R.id.recyclerView), program).findViewById(LEVELS[level]));
    }

    private void tapDay(int day) {
        GridView grid = v(R.id.gridView_my);
        grid.performItemClick(cell(day), day - 1, day - 1);
        AppRun.idle(0);
    }

    private void assertLocked(int day) {
        tapDay(day);
        assertEquals(main.getString(R.string.td_toast_complete_pre_days), ShadowToast.getTextOfLatestToast());
        // A refused day leaves the prepare screen in place instead of opening the day.
        assertTrue(AppRun.shown(main, R.id.maincontent) instanceof Frag_Prepare_Workout);
    }

    private TextView cell(int day) {
        GridView grid = v(R.id.gridView_my);
        // A fresh cell built by the adapter without a recycled view, so its text and color reflect
        // only that day.
        return (TextView) grid.getAdapter().getView(day - 1, null, grid);
    }

    private ChalengeActivi startDay(int program, int level, int day) {
        grid(program, level);
        tapDay(day);
        AppRun.click(v(R.id.float_go));
        return AppRun.follow(main, ChalengeActivi.class);
    }

    private static Fragment screen(ChalengeActivi a) {
        return AppRun.shown(a, R.id.fragment_container_showplan);
    }

    private static void go(ChalengeActivi a) {
        AppRun.click(screen(a).getView().findViewById(R.id.textButtonSkip));
        assertTrue(screen(a) instanceof Frag_Play30);
    }

    /** Taps through the breaks and exercises; returns the end screen's program and level. */
    private static String playToEnd(ChalengeActivi a) {
        while (!(screen(a) instanceof Frag_End30)) {
            boolean onBreak = screen(a) instanceof Frag_Break30;
            // Breaks are skipped with textButtonSkip and exercises with txtSkipinDoing until
            // Frag_End30 shows. Each click idles the looper so the next fragment is committed.
            AppRun.click(screen(a).getView().findViewById(onBreak ? R.id.textButtonSkip : R.id.txtSkipinDoing));
        }
        return text(a, R.id.txt_Name) + " " + text(a, R.id.txt_Level);
    }

    private static void assertRunsFor(ChalengeActivi a, long millis) {
        // Still playing half a second before the expected end, and gone half a second after it.
        AppRun.idle(millis - 500);
        assertTrue(screen(a) instanceof Frag_Play30);
        AppRun.idle(1000);
        assertFalse(screen(a) instanceof Frag_Play30);
    }

    private static void back(ChalengeActivi a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Title, positive and negative button texts are checked in one string: Finish, Quit,
        // Cancel.
        assertEquals("Finish|Quit|Cancel", text(dialog.getWindow().getDecorView(), R.id.alertTitle) + "|"
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "|" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    private static void clickDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        AppRun.idle(0);
        assertFalse(dialog.isShowing());
    }

    private <T extends View> T v(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static String text(ChalengeActivi a, int id) {
        return text(screen(a).getView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rows(ListView list, int nameId, int repId) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(text(row, nameId)).append(' ').append(text(row, repId)).append('|');
        }
        return out.toString();
    }

    private static int mark(ListView list, int position) {
        ImageView img = list.getAdapter().getView(position, null, list).findViewById(R.id.imgDoneOrCurrent);
        // Reports which drawable resource the mark was created from, for comparison with img_done
        // or img_next.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static void setDay(int level, int day) {
        exec("UPDATE day30 SET day_done = " + day + " WHERE work_id = " + level);
    }

    private static void exec(String statement) {
        SQLiteDatabase db = AppRun.db();
        db.execSQL(statement);
        db.close();
    }

    private static int dayDone(int level) {
        return Integer.parseInt(AppRun.sql("SELECT day_done FROM day30 WHERE work_id = " + level));
    }

}
