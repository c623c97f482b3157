/*
 * Hosts every screen in one container, maincontent, behind a navigation drawer. onCreate applies
 * the saved language, wires the drawer toggle to the action bar and shows the workouts screen on
 * first launch. Each screen item then goes through openScreen, which empties the back stack before
 * replacing the screen. The sound and language items change SharedPreferences instead of the
 * screen, and a language change recreates the activity.
 */
package rh.studio.home.workouts.Main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import rh.studio.home.workouts.Learn.Frag_Cate;
import rh.studio.home.workouts.Plan.Frag_Workouts;
import rh.studio.home.workouts.R;
import rh.studio.home.workouts.Reminder.Frag_Reminder;
import rh.studio.home.workouts.Summary.Frag_Sumary;
import rh.studio.home.workouts.WarmUp.Frag_Sketching;
import rh.studio.home.workouts.WarmUp.Frag_WarmUp;
import rh.studio.home.workouts.Workouts30.Frag_Show_Workouts;
import rh.studio.home.workouts.YourPlan.Frag_tao_planMoi;

/**
 * Main screen: a drawer that opens every part of the app in maincontent, switches the sound and
 * picks the language.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    /**
     * Kept so onOptionsItemSelected can pass home-button taps to it.
     */
    private ActionBarDrawerToggle toggle;
    /**
     * Settings file holding SOUND and MY_LANGUAGE.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the stored language is applied before the layout is
        // inflated.
        new LANGUAGE().catDatLang(this);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences(KEY_STRING.SHAREPRE, MODE_PRIVATE);
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Shows the home button that the toggle draws as the drawer icon. syncState then matches
        // the icon to the drawer's current open or closed state.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The item starts checked when SOUND is 1 and also when nothing is stored yet, because the
        // default is 1.
        navigationView.getMenu().findItem(R.id.nav_sound).setChecked(preferences.getInt(KEY_STRING.SOUND, 1) == 1);
        // After a recreate, such as rotation or a language change, the fragment manager restores
        // the shown screen itself, so a new one is added only on a fresh start.
        if (savedInstanceState == null) {
            openScreen(new Frag_Workouts());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer; any other item
        // falls through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed first, so the drawer also slides away for the items that only change a setting.
        drawer.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_workouts:
                openScreen(new Frag_Workouts());
                break;
            case R.id.nav_exercises:
                openScreen(new Frag_Cate());
                // setTitle runs after openScreen, which has already popped the stack and committed
                // before returning. Nothing popped later can therefore overwrite this title.
                setTitle(R.string.exercises);
                break;
            case R.id.nav_my_workouts:
                openScreen(new Frag_tao_planMoi());
                setTitle(R.string.my_workouts);
                break;
            case R.id.nav_warm_up:
                openScreen(new Frag_WarmUp());
                setTitle(R.string.warm_up);
                break;
            case R.id.nav_stretching:
                openScreen(new Frag_Sketching());
                setTitle(R.string.stretching);
                break;
            case R.id.nav_challenge:
                openScreen(new Frag_Show_Workouts());
                break;
            case R.id.nav_summary:
                openScreen(new Frag_Sumary());
                break;
            case R.id.nav_reminder:
                openScreen(new Frag_Reminder());
                break;
            case R.id.nav_sound:
                // The check is flipped here, then the new state is stored as 1 for on and 0 for
                // off.
                item.setChecked(!item.isChecked());
                preferences.edit().putInt(KEY_STRING.SOUND, item.isChecked() ? 1 : 0).apply();
                // Returning false keeps this item from being shown as the selected one, so the
                // current screen's item stays highlighted.
                return false;
            case R.id.nav_language:
                showLanguageDialog();
                return false;
        }
        // Returning true marks the chosen screen item as selected in the drawer.
        return true;
    }

    /**
     * Drops the screens stacked above the last one, then runs at once, so the old screen has
     * restored its title before a caller sets the new one. A hidden screen leaves without its pop
     * animation, which would otherwise detach it (and reset the title) later.
     */
    private void openScreen(Fragment fragment) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.maincontent);
        if (shown != null && shown.getView() != null) shown.getView().setVisibility(View.GONE);
        // A null name with INCLUSIVE pops every back stack entry; with an empty stack it does
        // nothing.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitNow runs the replace before returning, and no back stack entry is added, so drawer
        // screens never pile up behind each other.
        getSupportFragmentManager().beginTransaction().replace(R.id.maincontent, fragment).commitNow();
    }

    /**
     * The codes 1 to 4 are the ones LANGUAGE maps; recreating the activity applies the new locale
     * and reloads the exercise rows in that language.
     */
    private void showLanguageDialog() {
        // Stored codes start at 1 and list positions at 0, hence the minus 1 here and the plus 1
        // on save. With nothing stored, code 1 checks the first entry.
        new AlertDialog.Builder(this)
                .setTitle(R.string.language)
                .setSingleChoiceItems(R.array.languages, preferences.getInt(KEY_STRING.MY_LANGUAGE, 1) - 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // commit writes synchronously, unlike apply, so the new code is
                                // stored before recreate runs onCreate and reads it again.
                                preferences.edit().putInt(KEY_STRING.MY_LANGUAGE, which + 1).commit();
                                dialog.dismiss();
                                recreate();
                            }
                        })
                .show();
    }
}
