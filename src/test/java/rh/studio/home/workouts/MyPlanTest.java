/*
 * Robolectric tests of user-made plans: creating one through the new-plan dialog, choosing its
 * exercises in the tabbed picker, searching, opening and starting a plan, editing it and sharing
 * it. The @Before step starts MainActivity on My workouts; helpers wrap key-by-key typing and
 * confirming in dialogs, picker tab selection and back navigation, and each test checks the plans
 * and plan_detail tables by SQL together with the shown fragment. Plans made here get ids from
 * 1001 up, so the queries filter on WorkId over 1000 to see only them.
 */
package rh.studio.home.workouts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rh.studio.home.workouts.Doing.DoingActivity;
import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.PickExercise.Dialog_View_Ex;
import rh.studio.home.workouts.PickExercise.Frag_Pick_Exericse;
import rh.studio.home.workouts.YourPlan.Frag_show_your_create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own plans, from the drawer's My workouts. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanTest {
    /**
     * AppRun.sql results are compared with columns joined by commas and rows by bars, as in
     * "1001,Legs day,...,0,20".
     */
    private static final String PLANS = "SELECT WorkId, Name, Description, Language, Break FROM plans WHERE WorkId > 1000";
    private static final String STEPS = "SELECT WorkId, ExIndex, Time, Break FROM plan_detail WHERE WorkId > 1000";
    /**
     * Set fresh for every test by start().
     */
    private MainActivity main;

    @Before
    public void start() {
        main = AppRun.startMain();
        AppRun.drawer(main, R.id.nav_my_workouts);
    }

    @Test
    public void createPlanPickItsExercisesAndSeeItListed() {
        createPlan("Legs day", "20");
        // A new plan gets id 1001, the description "...", language 0 and the typed rest as Break.
        assertEquals("1001,Legs day,...,0,20", AppRun.sql(PLANS));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append('|');
        }
        // Tab order that page() indexes rely on: 0 is All, 3 Arms and 4 Legs.
        assertEquals("All|Abs|Chest|Arms|Legs|Butt|Back & Shoulders|", titles.toString());
        add(page(0), 0, "45");
        assertEquals("Squats", text(AppRun.row(page(4), 0), R.id.tv_nameExercise));
        add(page(4), 0, "30");
        // The All tab's first exercise is ExIndex 1 and Legs' first, Squats, is 16; each step
        // takes the plan's rest of 20 as its Break.
        assertEquals("1001,1,45,20|1001,16,30,20", AppRun.sql(STEPS));
        // Adding an exercise to a plan sets its Favorite flag to 1.
        assertEquals("1", AppRun.sql("SELECT DISTINCT Favorite FROM ex WHERE ExIndex IN (1, 16)"));
        // Back leaves the picker for the plan list.
        back();
        View row = AppRun.row((RecyclerView) main.findViewById(R.id.recycler_view_your_plan), 0);
        assertEquals("Legs day|...|2 Exercises|20 seconds", text(row, R.id.txtPlanName) + "|" + text(row, R.id.txtPlanDes)
                + "|" + text(row, R.id.txtPlanCount) + "|" + text(row, R.id.txtPlanRest));
    }

    @Test
    public void newPlanDialogNeedsNameAndRestOf1To99AndTakesTheNextId() {
        AlertDialog dialog = newPlanDialog();
        // Pressed twice, with nothing typed and then with only a name, giving the two toasts
        // counted below; each time the dialog stays open and no plan is stored.
        ok(dialog);
        type(dialog, R.id.edit1, "Arms");
        ok(dialog);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.blanck), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", AppRun.sql(PLANS));
        EditText rest = dialog.findViewById(R.id.edit2);
        // Typed key by key, "0100" ends as "10" in the field.
        type(dialog, R.id.edit2, "0100");
        assertEquals("10", rest.getText().toString());
        ok(dialog);
        assertFalse(dialog.isShowing());
        back();
        // A rest typed as "995" is stored as 99, and the second plan takes the next id, 1002.
        createPlan("Core", "995");
        assertEquals("1001,Arms,...,0,10|1002,Core,...,0,99", AppRun.sql(PLANS));
    }

    @Test
    public void exerciseTimeTakes1To180AndRemoveLeavesNoStep() {
        createPlan("Abs", "15");
        View add = AppRun.row(page(0), 0).findViewById(R.id.txtaddtobttn);
        AppRun.click(add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty time is refused with a toast and the dialog stays open.
        ok(dialog);
        assertEquals(main.getString(R.string.exercise_time_not_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Typed key by key, "0181" ends as "18".
        type(dialog, R.id.edit, "0181");
        assertEquals("18", ((EditText) dialog.findViewById(R.id.edit)).getText().toString());
        // Appending "05" to "18" ends with 180 stored as the step's Time, the top of the 1 to 180
        // range.
        type(dialog, R.id.edit, "05");
        ok(dialog);
        assertEquals("1001,1,180,15", AppRun.sql(STEPS));
        // Tapping add on an exercise already in the plan opens no dialog; it removes the step and
        // resets the exercise's Favorite to 0.
        add = AppRun.row(page(0), 0).findViewById(R.id.txtaddtobttn);
        AppRun.click(add);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("", AppRun.sql(STEPS));
        assertEquals("0", AppRun.sql("SELECT DISTINCT Favorite FROM ex WHERE ExIndex = 1"));
    }

    @Test
    public void searchNarrowsEachTabAndItsRowsViewAndAddTheShownExercise() {
        createPlan("Push", "10");
        RecyclerView all = page(0);
        search("push");
        // The search "push" leaves five rows in the All tab.
        assertEquals(5, all.getAdapter().getItemCount());
        View row = AppRun.row(all, 1);
        assertEquals("Wide push-ups", text(row, R.id.tv_nameExercise));
        // Both the name and the icon open Dialog_View_Ex for that row; it is dismissed before the
        // next tap.
        AppRun.click(row.findViewById(R.id.tv_nameExercise));
        assertEquals("Wide push-ups", text(viewer().getView(), R.id.tv_name));
        viewer().dismiss();
        AppRun.click(row.findViewById(R.id.img_iconExercise));
        assertEquals("Wide push-ups", text(viewer().getView(), R.id.tv_name));
        viewer().dismiss();
        add(all, 1, "20");
        // The shown row is exercise 7, so the step is added for the filtered row and not for the
        // row at that position before the search.
        assertEquals("1001,7,20,10", AppRun.sql(STEPS));
        RecyclerView arms = page(3);
        // The search applies to the tab shown, here Arms, which keeps one match.
        search("diamond");
        assertEquals(1, arms.getAdapter().getItemCount());
        assertEquals("Diamond push-ups", text(AppRun.row(arms, 0), R.id.tv_nameExercise));
    }

    @Test
    public void openedPlanShowsStepsAndStartsOnlyWithSteps() {
        createPlan("Morning", "10");
        back();
        open(0);
        AppRun.click(main.findViewById(R.id.txt_YourPlan_Go));
        // A plan with no steps refuses to start: a toast and no activity started.
        assertEquals(main.getString(R.string.workout_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // From the opened plan, fab2 reopens the picker to add steps.
        AppRun.click(main.findViewById(R.id.fab2));
        add(page(0), 0, "30");
        add(page(0), 1, "40");
        back();
        assertEquals("My workout: Morning", text(main.findViewById(android.R.id.content), R.id.tvtName));
        RecyclerView steps = main.findViewById(R.id.recycler_view_your_plan);
        assertEquals("Crunches 30 seconds", text(AppRun.row(steps, 0), R.id.nameExercise) + " " + text(AppRun.row(steps, 0), R.id.repExercise));
        assertEquals("Bicycle crunches 40 seconds", text(AppRun.row(steps, 1), R.id.nameExercise) + " " + text(AppRun.row(steps, 1), R.id.repExercise));
        AppRun.click(main.findViewById(R.id.txt_YourPlan_Go));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DoingActivity.class.getName(), started.getComponent().getClassName());
        // The plan's id is passed to DoingActivity as id_SEND.
        assertEquals(1001, started.getIntExtra("id_SEND", 0));
    }

    @Test
    public void editMarksThePlansStepsWithItsRestAndShareOpensTheChooser() {
        createPlan("First", "25");
        add(page(0), 1, "30");
        back();
        createPlan("Second", "10");
        back();
        // Row 0 is the plan First; tapping add on its row 1 below opens no dialog and removes the
        // step added earlier, and the new step takes First's rest of 25.
        open(0);
        AppRun.click(main.findViewById(R.id.fab2));
        assertTrue(AppRun.shown(main, R.id.maincontent) instanceof Frag_Pick_Exericse);
        Dialog before = ShadowDialog.getLatestDialog();
        AppRun.click(AppRun.row(page(0), 1).findViewById(R.id.txtaddtobttn));
        assertSame(before, ShadowDialog.getLatestDialog());
        add(page(0), 0, "12");
        assertEquals("1001,1,12,25", AppRun.sql(STEPS));
        back();
        Menu menu = shadowOf(main).getOptionsMenu();
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        // The permission request that sharing raises is answered before the chooser is looked for.
        AppRun.answerPermissions(main);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Skips any other started intents until the chooser.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(main).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        // The wrapped SEND intent carries a PNG as its stream.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    private AlertDialog newPlanDialog() {
        // fab opens the new-plan dialog, taken as the latest dialog.
        AppRun.click(main.findViewById(R.id.fab));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void createPlan(String name, String rest) {
        AlertDialog dialog = newPlanDialog();
        type(dialog, R.id.edit1, name);
        type(dialog, R.id.edit2, rest);
        ok(dialog);
        // A valid plan moves straight to the exercise picker.
        assertTrue(AppRun.shown(main, R.id.maincontent) instanceof Frag_Pick_Exericse);
    }

    private void open(int position) {
        AppRun.click(AppRun.row((RecyclerView) main.findViewById(R.id.recycler_view_your_plan), position));
        // Opening a listed plan shows its detail screen.
        assertTrue(AppRun.shown(main, R.id.maincontent) instanceof Frag_show_your_create);
    }

    /** Selects a picker tab and returns the list of the page it shows. */
    private RecyclerView page(int tab) {
        Fragment picker = AppRun.shown(main, R.id.maincontent);
        ((TabLayout) picker.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        AppRun.idle(0);
        // Only the pager's current page has its menu visible, so that child fragment is the page
        // of the selected tab.
        for (Fragment page : picker.getChildFragmentManager().getFragments()) {
            if (page.isMenuVisible()) {
                return page.getView().findViewById(R.id.recyclerDisPlayExercises);
            }
        }
        throw new AssertionError("no page shown for tab " + tab);
    }

    private static void add(RecyclerView list, int position, String time) {
        // The add control of the row opens the time dialog.
        AppRun.click(AppRun.row(list, position).findViewById(R.id.txtaddtobttn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.edit, time);
        ok(dialog);
        // Invalid times keep the dialog open, so they fail here.
        assertFalse(dialog.isShowing());
    }

    private void search(String text) {
        // Idled first so the options menu, with its search action, has been built.
        AppRun.idle(0);
        SearchView view = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Passing false filters as the query is typed, without submitting it.
        view.setQuery(text, false);
        AppRun.idle(0);
    }

    private Dialog_View_Ex viewer() {
        // Dialog_View_Ex is shown as a fragment in MainActivity's own fragment manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Dialog_View_Ex) {
                return (Dialog_View_Ex) f;
            }
        }
        throw new AssertionError("Dialog_View_Ex not shown");
    }

    private void back() {
        // Idled so the fragment change completes before the next check.
        main.onBackPressed();
        AppRun.idle(0);
    }

    private static void type(Dialog dialog, int id, String keys) {
        EditText edit = dialog.findViewById(id);
        // One key at a time, as typing would, so the field's handling of each key applies; results
        // such as "0100" ending as "10" depend on this.
        for (char key : keys.toCharArray()) {
            edit.append(String.valueOf(key));
        }
    }

    private static void ok(AlertDialog dialog) {
        // Idled so the work the button posts runs; a dialog that refuses the input stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}
