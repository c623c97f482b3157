/*
 * Exercise library tests: the category list, a category's two-column grid, and the detail screen
 * with its looping clip or animated image. Further tests cover search in another language, sharing
 * the screen as a picture, and the VideoID, VideoClass and ChoiNhacTheoYC helpers. Each screen
 * test starts through AppRun and reads the fragment in MainActivity's main content.
 */
package rh.studio.home.workouts;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Learn.Frag_Cate;
import rh.studio.home.workouts.Learn.Frag_Exercise;
import rh.studio.home.workouts.Learn.Frag_View_Ex;
import rh.studio.home.workouts.Learn.VideoClass;
import rh.studio.home.workouts.Learn.VideoID;
import rh.studio.home.workouts.Main.ChoiNhacTheoYC;
import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.Main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    @Test
    public void categoryListsItsExercisesAndOneOpensToWatchThenBackReturns() {
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_exercises);
        RecyclerView categories = main.findViewById(R.id.listView);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            View row = AppRun.row(categories, i);
            // Each category row shows its title and a loaded icon 100 pixels tall; pictureHeight
            // waits for Picasso to deliver it.
            titles.append(text(row, R.id.tv_nameExercise)).append(AppRun.pictureHeight(row, R.id.img_iconExercise)).append(';');
        }
        assertEquals("Abs Exercises100;Chest Exercises100;Arms Exercises100;Legs Exercises100;Butt Exercises100;"
                + "Back & Shoulders Exercises100;", titles.toString());
        // Row 5 is Back & Shoulders, whose grid sets the activity title and lists five exercises
        // two per row.
        AppRun.click(AppRun.row(categories, 5));
        assertEquals("Back & Shoulders Exercises", main.getTitle().toString());
        RecyclerView grid = main.findViewById(R.id.recyclerDisPlayExercise);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Superman hold, Pike push-ups, Bird dog, Arm circles, Plank", names(grid));
        // Grid icons load at 96 pixels, smaller than the 100 of the category icons.
        assertEquals(96, AppRun.pictureHeight(AppRun.row(grid, 0), R.id.img_iconExercise));
        AppRun.click(AppRun.row(grid, 1));

        View detail = shown(main, Frag_View_Ex.class);
        assertEquals("Pike push-ups: With hips high in an upside-down V, bend your elbows to lower your head, then push up.",
                text(detail, R.id.tv_name) + ": " + text(detail, R.id.tv_des));
        // After 700 ms of looper time the Pike push-ups clip is playing from raw ge25 and the web
        // view is gone.
        AppRun.idle(700);
        VideoView video = detail.findViewById(R.id.img_Gif);
        assertEquals("android.resource://rh.studio.home.workouts/raw/ge25 playing, web gone",
                shadowOf(video).getVideoURIString() + (video.isPlaying() ? " playing" : " stopped")
                        + (detail.findViewById(R.id.web_Gif).getVisibility() == View.GONE ? ", web gone" : ", web shown"));
        MediaPlayer player = new MediaPlayer();
        // Calling the prepared listener with a real MediaPlayer shows that the screen turns
        // looping on.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        // Each back press pops one level: detail to grid, then grid to categories.
        main.onBackPressed();
        shown(main, Frag_Exercise.class);
        main.onBackPressed();
        shown(main, Frag_Cate.class);
    }

    @Test
    public void exerciseScreenPlaysVideoUpTo999AndGifAbove() {
        MainActivity main = AppRun.startMain();
        SQLiteDatabase db = AppRun.db();
        // Two rows added to the first category, with ids 999 and 1000, which land at grid rows 6
        // and 7.
        db.execSQL("INSERT INTO ex VALUES (999,'Edge video','d','e1',1,0,1,1),(1000,'Edge gif','d','w1',2,0,2,1)");
        db.execSQL("INSERT INTO cate VALUES (1,999),(1,1000)");
        db.close();
        AppRun.drawer(main, R.id.nav_exercises);
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.listView), 0));
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.recyclerDisPlayExercise), 6));
        View detail = shown(main, Frag_View_Ex.class);
        assertEquals("Edge video", text(detail, R.id.tv_name));
        // Id 999 still plays a raw clip in the VideoView, with the web view gone.
        assertEquals("android.resource://rh.studio.home.workouts/raw/ge1", shadowOf((VideoView) detail.findViewById(R.id.img_Gif)).getVideoURIString());
        assertEquals(View.GONE, detail.findViewById(R.id.web_Gif).getVisibility());
        main.onBackPressed();
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.recyclerDisPlayExercise), 7));
        detail = shown(main, Frag_View_Ex.class);
        assertEquals("Edge gif", text(detail, R.id.tv_name));
        // Id 1000 loads a GIF from the app's assets into the WebView and hides the VideoView.
        assertEquals("file:///android_asset/im/gw1.gif", shadowOf((WebView) detail.findViewById(R.id.web_Gif)).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.img_Gif).getVisibility());
    }

    @Test
    public void searchNarrowsTheGridInTheChosenLanguageAndClearingBringsAllBack() {
        // Language 2 is stored before start, so the screens come up with the Spanish strings
        // asserted below.
        AppRun.app().getSharedPreferences(KEY_STRING.SHAREPRE, Context.MODE_PRIVATE).edit().putInt(KEY_STRING.MY_LANGUAGE, 2).commit();
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_exercises);
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.listView), 1));
        assertEquals("Pecho Ejercicios", main.getTitle().toString());
        RecyclerView grid = main.findViewById(R.id.recyclerDisPlayExercise);
        assertEquals("Flexiones, Flexiones abiertas, Flexiones inclinadas, Fondos de tríceps", names(grid));
        SearchView search = (SearchView) menu(main).findItem(R.id.action_search).getActionView();
        // Matching ignores case but keeps the trailing space, so plain "Flexiones" drops out while
        // the two longer names stay.
        search.setQuery("FLEXIONES ", false);
        assertEquals("Flexiones abiertas, Flexiones inclinadas", names(grid));
        // An empty query restores the full list.
        search.setQuery("", false);
        assertEquals("Flexiones, Flexiones abiertas, Flexiones inclinadas, Fondos de tríceps", names(grid));
        // Accented letters match as typed.
        search.setQuery("tríc", false);
        assertEquals("Fondos de tríceps", names(grid));
        AppRun.click(AppRun.row(grid, 0));
        // A tap after filtering opens the filtered row's exercise, not the one at that position in
        // the full list.
        assertEquals("Fondos de tríceps", text(shown(main, Frag_View_Ex.class), R.id.tv_name));
    }

    @Test
    public void shareSendsTheExerciseScreenAsAPicture() {
        MainActivity main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_exercises);
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.listView), 0));
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.recyclerDisPlayExercise), 0));
        View screen = shown(main, Frag_View_Ex.class).findViewById(R.id.linV);
        // Share asks for permissions first; answerPermissions checks that nothing was sent early,
        // then denies them, and the chooser still follows.
        assertTrue(menu(main).performIdentifierAction(R.id.menu_item_share, 0));
        AppRun.answerPermissions(main);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser wraps an ACTION_SEND of a PNG whose URI uses the app's FileProvider
        // authority.
        assertEquals(Intent.ACTION_SEND + " image/png content://rh.studio.home.workouts.fileprovider", send.getAction() + " " + send.getType()
                + " " + picture.getScheme() + "://" + picture.getAuthority());
        Bitmap png = BitmapFactory.decodeFile(new File(main.getCacheDir(), picture.getLastPathSegment()).getPath());
        // The cache file named by the URI's last segment has the same size as the linV view; a
        // width above 1 rules out an empty capture.
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), png.getWidth() + "x" + png.getHeight());
        assertTrue(screen.getWidth() > 1);
    }

    @Test
    public void helpersGiveAListedIdItsClipAndPlayCuesOnlyWithSoundOn() {
        // 25 maps to ge25 but 7 to ge8, so ids are not mapped one to one; 34 gets ge1 and an empty
        // video string.
        assertEquals(R.raw.ge25, new VideoID().URLPath(25));
        assertEquals(R.raw.ge8, new VideoID().URLPath(7));
        assertEquals(R.raw.ge1, new VideoID().URLPath(34));
        assertEquals("aaDlSd8rWXY", new VideoClass().getURLVideo(5));
        assertEquals("", new VideoClass().getURLVideo(34));

        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 1000 ms duration, and each MediaPlayer's shadow is collected as
        // the player is made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Context app = AppRun.app();
        ChoiNhacTheoYC.startPlayingSound(app, 0, false);
        ChoiNhacTheoYC.startSpecial(app, 3, false);
        ChoiNhacTheoYC.ticktac(app, false);
        // With the flag false, none of the three helpers creates a player.
        assertEquals(0, players.size());
        ChoiNhacTheoYC.startPlayingSound(app, 2, true);
        ChoiNhacTheoYC.startSpecial(app, 3, true);
        ChoiNhacTheoYC.ticktac(app, true);
        StringBuilder played = new StringBuilder();
        for (ShadowMediaPlayer p : players) {
            played.append(app.getResources().getResourceEntryName(p.getSourceResId())).append(p.getState()).append(' ');
        }
        // With it true, each starts one player, in call order: a2, workout_completed and
        // btclocktick.
        assertEquals("a2STARTED workout_completedSTARTED btclocktickSTARTED ", played.toString());
        // After one second of clock each player has completed and reached END, so each was
        // released after playing.
        AppRun.idle(1000);
        for (ShadowMediaPlayer p : players) {
            assertEquals(ShadowMediaPlayer.State.END, p.getState());
        }
    }

    private static Menu menu(MainActivity main) {
        // The menu is rebuilt and the looper run, so it reflects the fragment now shown.
        main.invalidateOptionsMenu();
        AppRun.idle(0);
        return shadowOf(main).getOptionsMenu();
    }

    private static View shown(MainActivity main, Class<? extends Fragment> expected) {
        Fragment fragment = AppRun.shown(main, R.id.maincontent);
        // The class must match exactly, so a subclass fails too.
        assertEquals(expected, fragment.getClass());
        return fragment.getView();
    }

    private static String names(RecyclerView grid) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            all.append(i == 0 ? "" : ", ").append(text(AppRun.row(grid, i), R.id.tv_nameExercise));
        }
        return all.toString();
    }


    private static String text(View parent, int id) {
        // Trimmed, so padding in titles or names does not affect the comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }
}
