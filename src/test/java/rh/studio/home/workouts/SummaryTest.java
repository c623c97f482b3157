/*
 * Robolectric tests of the summary screen, which reads summer rows of a HienTDate day key and a
 * work id: today's workouts listed by name, a calendar to tap days and swipe months, a 30-day grid
 * of trained days and a share action. done() writes rows for days counted from today, open() shows
 * the screen from the drawer, and layout() and touch() measure views at fixed sizes so their
 * children exist and taps land on known cells. The challenge test reaches the same screen from the
 * end of a challenge day.
 */
package rh.studio.home.workouts;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.Summary.Frag_Sumary;
import rh.studio.home.workouts.Workouts30.ChalengeActivi;
import rh.studio.home.workouts.Workouts30.Frag_Break30;
import rh.studio.home.workouts.Workouts30.Frag_End30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    @Test
    public void todaysWorkoutsAreListedWholeByNameUnderTodaysDateWithTheMonthAsTitle() {
        MainActivity main = AppRun.startMain();
        SQLiteDatabase db = AppRun.db();
        // Stores a user plan 1001 so the summary has a name to show for it.
        db.execSQL("INSERT INTO plans VALUES (1001, 'Morning plan', '', '', 0, 0, 10)");
        db.close();
        // Five workouts today, listed in this order by the names of the last assertion, the last
        // being plan 1001 by its stored name.
        done(0, 10001, 10005, 10015, 2, 1001);
        // A workout yesterday must stay out of today's list.
        done(-1, 3);
        View summary = open(main);
        assertEquals(format("MMM yyyy", 0), main.getTitle().toString());
        // The no-data text is hidden when today has rows.
        assertEquals(View.GONE, summary.findViewById(R.id.txtNodata).getVisibility());
        assertEquals(format("MMM dd, yyyy", 0), text(summary, R.id.ngayThang));
        assertEquals(Arrays.asList("Full Body - Easy", "Abs - Medium", "Legs - Hard", "Core Burner", "Morning plan"), listed(summary));
    }

    @Test
    public void theEndOfAChallengeDayOpensTheSummaryListingItsLevel() {
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_challenge);
        // The Easy level of the first challenge row.
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.recyclerView), 0).findViewById(R.id.lin_easy));
        GridView days = main.findViewById(R.id.gridView_my);
        // Opens the first day of the challenge grid.
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        AppRun.idle(0);
        AppRun.click(main.findViewById(R.id.float_go));
        ChalengeActivi challenge = AppRun.follow(main, ChalengeActivi.class);
        // Skips each exercise and each break until the end screen appears.
        while (!(screen(challenge) instanceof Frag_End30)) {
            boolean onBreak = screen(challenge) instanceof Frag_Break30;
            AppRun.click(challenge.findViewById(onBreak ? R.id.textButtonSkip : R.id.txtSkipinDoing));
        }
        // From the end screen the calendar button opens the summary inside the challenge activity,
        // listing the finished day under its level.
        AppRun.click(challenge.findViewById(R.id.button_calendar));
        View summary = screen(challenge).getView();
        assertTrue(screen(challenge) instanceof Frag_Sumary);
        assertEquals(format("MMM dd, yyyy", 0), text(summary, R.id.ngayThang));
        assertEquals(Collections.singletonList("Full Body - Easy"), listed(summary));
    }

    @Test
    public void aTappedDayListsOnlyItsWorkoutsOrTheNoDataCardAndASwipeMovesTheTitle() {
        MainActivity main = AppRun.startMain();
        // Yesterday, or tomorrow on the 1st, so the other day stays in the month tapDay can reach.
        int other = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1;
        done(other, 3);
        View summary = open(main);
        View noData = summary.findViewById(R.id.txtNodata);
        View card = summary.findViewById(R.id.cardTongKet);
        // Today has no rows, so the no-data text shows and the card is hidden.
        assertEquals(View.VISIBLE + "," + View.GONE, noData.getVisibility() + "," + card.getVisibility());
        CompactCalendarView calendar = summary.findViewById(R.id.compactcalendar_view);
        tapDay(calendar, other);
        assertEquals(View.GONE + "," + View.VISIBLE, noData.getVisibility() + "," + card.getVisibility());
        assertEquals(format("MMM dd, yyyy", other), text(summary, R.id.ngayThang));
        assertEquals(Collections.singletonList("Lower Body"), listed(summary));
        // Tapping today again empties the list and brings back the no-data text.
        tapDay(calendar, 0);
        assertEquals(View.VISIBLE + "," + View.GONE + ",0", noData.getVisibility() + "," + card.getVisibility()
                + "," + ((ListView) summary.findViewById(R.id.listPlanofDay)).getAdapter().getCount());
        // A right-to-left swipe moves to the next month; the two left-to-right swipes after it go
        // back to the month before the current one.
        swipe(calendar, 600, 100);
        assertEquals(month(1), main.getTitle().toString());
        swipe(calendar, 100, 600);
        swipe(calendar, 100, 600);
        assertEquals(month(-1), main.getTitle().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGridShowsTheLast30DaysOldestFirstWithTrainedDaysMarked() {
        MainActivity main = AppRun.startMain();
        // 30 days ago is outside the grid, whose oldest cell is 29 days ago; a day's cell index is
        // 29 plus its offset, so -29 marks cell 0, -3 cell 26, and -30 marks none.
        done(-30, 1);
        done(-29, 2);
        done(-3, 10001);
        View summary = open(main);
        layout(summary);
        GridView grid = summary.findViewById(R.id.gridView);
        assertEquals(30, grid.getChildCount());
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            if (((ColorDrawable) grid.getChildAt(i).getBackground()).getColor() == accent) marked.add(i);
            // Every cell's text fits on one line.
            assertEquals(1, ((TextView) grid.getChildAt(i)).getLineCount());
        }
        assertEquals(Arrays.asList(0, 26), marked);
        // The first cell shows the day of month 29 days ago and the last shows today's.
        assertEquals(format("dd", -29) + " " + format("dd", 0), ((TextView) grid.getChildAt(0)).getText() + " "
                + ((TextView) grid.getChildAt(29)).getText());
    }

    @Test
    public void shareOpensTheChooserWithThePictureAsAReadableStream() throws Exception {
        MainActivity main = AppRun.startMain();
        done(0, 1);
        View summary = open(main);
        layout(summary);
        // Rebuilds the options menu after layout so the share item is there to press.
        main.invalidateOptionsMenu();
        AppRun.idle(0);
        Menu menu = shadowOf(main).getOptionsMenu();
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        AppRun.answerPermissions(main);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is served by a FileProvider whose authority is the package name plus
        // ".fileprovider".
        assertEquals(Intent.ACTION_SEND + " image/png " + main.getPackageName() + ".fileprovider",
                send.getAction() + " " + send.getType() + " " + picture.getAuthority());
        // The receiving app is granted read access to the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(main.getCacheDir(), "share.png");
        // Querying the URI reports the cache file share.png by name and by its size on disk.
        Cursor served = main.getContentResolver().query(picture, null, null, null, null);
        assertTrue(served.moveToFirst());
        assertEquals("share.png " + file.length(), served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                + " " + served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        served.close();
        InputStream in = new FileInputStream(file);
        byte[] head = new byte[4];
        assertEquals(4, in.read(head));
        in.close();
        // Bytes 1 to 3 of a PNG file's signature read "PNG".
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    private static void done(int daysFromToday, int... workIds) {
        SQLiteDatabase db = AppRun.db();
        for (int id : workIds) {
            // The key is HienTDate's date-only stamp, so the time of day of the Calendar does not
            // matter.
            db.execSQL("INSERT INTO summer VALUES (?, ?)", new Object[]{new HienTDate().getTimeStamp(day(daysFromToday)), id});
        }
        // Closed after the writes so the app's own database access starts from what they stored.
        db.close();
    }

    private static View open(MainActivity main) {
        AppRun.drawer(main, R.id.nav_summary);
        // The summary fragment's root view, which the checks search.
        return AppRun.shown(main, R.id.maincontent).getView();
    }

    private static android.support.v4.app.Fragment screen(ChalengeActivi challenge) {
        // The fragment in the challenge activity's container, which changes between exercise,
        // break, end and summary screens.
        return AppRun.shown(challenge, R.id.fragment_container_showplan);
    }

    private static Calendar day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so -1 on the 1st gives the last
        // day of the month before.
        c.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return c;
    }

    private static String format(String pattern, int daysFromToday) {
        // US English, matching the English month names the app shows in the tests.
        return new SimpleDateFormat(pattern, Locale.US).format(day(daysFromToday).getTime());
    }

    private static String month(int months) {
        Calendar c = Calendar.getInstance();
        // Set to day 1 first so the result does not depend on today's day of the month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("MMM yyyy", Locale.US).format(c.getTime());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void layout(View view) {
        // A fixed 480 x 800 layout so lists and the grid create their child views.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The rows the day's list lays out inside the scrolling summary. */
    private static List<String> listed(View summary) {
        // A ListView has child views only once laid out, so this counts the rows laid out, not the
        // adapter's items.
        layout(summary);
        ListView list = summary.findViewById(R.id.listPlanofDay);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    /** Taps the cell of a day of this month: 7 columns of 100, a header row then the weeks. */
    private static void tapDay(CompactCalendarView calendar, int daysFromToday) {
        Calendar first = day(daysFromToday);
        int dayOfMonth = first.get(Calendar.DAY_OF_MONTH);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index is how far the 1st falls from Monday, plus the day of the month less one;
        // for a month starting on a Wednesday, day 10 is (4 - 2 + 7) % 7 + 9 = 11, column 4 and
        // week row 1, tapped at x 450 and y 250.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7 + dayOfMonth - 1;
        touch(calendar, new float[]{50 + 100 * (cell % 7)}, 150 + 100 * (cell / 7));
    }

    private static void swipe(CompactCalendarView calendar, float fromX, float toX) {
        // The end position is repeated so the gesture lifts there, at a height inside the
        // calendar.
        touch(calendar, new float[]{fromX, (fromX + toX) / 2, toX, toX}, 350);
    }

    /** A touch at y through the given x positions, 10 ms apart, down first and up last, on the view laid out to 700 x 700. */
    private static void touch(View view, float[] xs, float y) {
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 700);
        long down = SystemClock.uptimeMillis();
        // At least 1, so a single x still gives both a down and an up event.
        int last = Math.max(xs.length - 1, 1);
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The index is clamped so that with a single x the up event reuses it.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, xs[Math.min(i, xs.length - 1)], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the work the gesture posted, such as the calendar's listener updating the screen.
        AppRun.idle(0);
    }
}
