/*
 * Lists the exercises of one category in a two-column grid and lets the user search them from the
 * action bar. On creation it reads the category id and title from its arguments, builds the grid,
 * then fills the shared exerciseList from a local SQLite database. The cate table gives the
 * exercise indexes for the category, and the ex table gives each exercise's fields in the current
 * language. Each change to the search text runs through a fresh Lear_Exercise_Filter, and leaving
 * the fragment resets the activity title.
 */
package rh.studio.home.workouts.Learn;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Exercise extends Fragment {
    private SQLiteDatabase database;
    private RecyclerView recyclerView;
    private ExerciseAdapter adapter;
    private List<Exercise> exerciseList;
    private Context mContext;

    private int cat_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag__exercise, container, false);
        mContext = getActivity();

        // Opens the database in private mode, or creates an empty one when the file does not
        // exist.
        database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
        // The arguments must be non-null; when id_SEND is missing, getInt returns 0.
        cat_id = getArguments().getInt("id_SEND");
        // addControl must run first, because prePareList uses exerciseList and adapter, which
        // addControl creates.
        addControl(view);
        prePareList();
        String name = getArguments().getString("BUNDLE_SEND");
        // Under this key the arguments carry the category name, which becomes the screen title.
        getActivity().setTitle(name);
        // The list is read once, so the database is not needed after this.
        database.close();

        return view;
    }

    /**
     * Rebuilds exerciseList in place. The adapter holds this same list, so clearing, refilling and
     * notifying is enough.
     */
    private void prePareList() {
        exerciseList.clear();
        // LIKE with no wildcard matches the whole value. cat_id is passed as text, so 3 becomes
        // "3".
        Cursor cursor = database.query("cate", new String[]{"ExIndex"}, "CatId LIKE ?", new String[]{cat_id + ""}, null, null, null);

        while (cursor.moveToNext()) {

            int exid = cursor.getInt(0);
            // Runs one query for each index found. It picks the row for that exercise in the
            // language LANGUAGE.getLang returns, and only its first row is read.
            Cursor cs2 = database.query("ex", new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"}, "ExIndex LIKE ? AND Language LIKE ?",
                    new String[]{exid + "", LANGUAGE.getLang(mContext)}, null, null, null);
            cs2.moveToFirst();
            String name = cs2.getString(0);
            String des = cs2.getString(1);
            String img = cs2.getString(2);
            int Sw = cs2.getInt(3);
            int fav = cs2.getInt(4);
            int type = cs2.getInt(5);
            cs2.close();
            // The last two constructor values are 0 for every row built here.
            Exercise item = new Exercise(exid, name, des, img, Sw, fav, type, 0, 0);
            exerciseList.add(item);
        }

        cursor.close();
        // refreshing recycler view
        adapter.notifyDataSetChanged();
    }

    private void addControl(View view) {
        recyclerView = view.findViewById(R.id.recyclerDisPlayExercise);
        exerciseList = new ArrayList<Exercise>();
        adapter = new ExerciseAdapter(getActivity(), exerciseList);

        // Two columns, filled row by row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // On leaving, the category title set in onCreateView is replaced by the plain exercises
        // string.
        getActivity().setTitle(getActivity().getString(R.string.exercises));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_food, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit the search view folds back to its icon and the menu item collapses.
                // Returning false leaves the SearchView its default submit handling.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change builds a new filter from exerciseList and runs both filter steps
                // directly on this callback's thread.
                Lear_Exercise_Filter yourFilterClass = new Lear_Exercise_Filter(exerciseList, adapter);
                yourFilterClass.publishResults(s, yourFilterClass.performFiltering(s));
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true in both callbacks lets the search item expand and collapse.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


}
