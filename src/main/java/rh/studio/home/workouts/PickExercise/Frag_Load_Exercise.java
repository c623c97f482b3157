/*
 * Lists the exercises of one category in a RecyclerView, reading the category, break time and
 * workout id from its arguments. On creation it opens the DATABASE_NAME database, maps category
 * rows to exercise details in the saved language, closes the database and hands the list to
 * Pick_Adapter together with the workout id and break time. The options menu adds a search field
 * whose text filters that same list through YourFilter.
 */
package rh.studio.home.workouts.PickExercise;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Load_Exercise extends Fragment {
    /**
     * The category number comes from PagerAdapter, with 0 meaning all categories.
     */
    private int id_cate, breakTime;
    private SQLiteDatabase database;

    private List<Exercise> exerciseList;
    private Pick_Adapter adapter;
    private RecyclerView recyclerView;
    private Context mContext;
    private int idWorkout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_exercise, container, false);
        id_cate = getArguments().getInt("cate");
        breakTime = getArguments().getInt(KEY_STRING.BUNDLE_SEND);//set break time
        idWorkout = getArguments().getInt(KEY_STRING.ID_SEND);//set workout id
        mContext = getActivity();
        // Opens the copy Splash placed in the databases folder.
        database = mContext.openOrCreateDatabase(KEY_STRING.DATABASE_NAME, Context.MODE_PRIVATE,null);
        addControl(view);
        prePareList();
        // The list is read once, so the database is not needed after this.
        database.close();
        return view;
    }

    /**
     * Rebuilds exerciseList with one entry per ExIndex row of the cate table, using the name and
     * fields from ex in the current language.
     */
    private void prePareList() {
        exerciseList.clear();
        Cursor cursor;
        // With id 0 every cate row is read, so an ExIndex filed under several categories appears
        // once per row; otherwise CatId LIKE ? with no wildcard matches the number as text, for
        // example "3" for category 3.
        if (id_cate == 0) //all exercise
            cursor = database.query(KEY_STRING.TABLE_CATE,
                    new String[]{"ExIndex"}, null, null, null, null, null);
        else
            cursor = database.query(KEY_STRING.TABLE_CATE,
                    new String[]{"ExIndex"},
                    "CatId LIKE ?", new String[]{"" + id_cate}, null, null, null);
        while (cursor.moveToNext()) {
            int exid = cursor.getInt(0);
            // Runs one query per exercise, matching the ExIndex and the language number from
            // getLang, for example "1" when no language is saved.
            Cursor cs2 = database.query(KEY_STRING.TABLE_EX,
                    new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"},
                    "ExIndex LIKE ? AND Language LIKE ?",
                    new String[]{"" + exid, LANGUAGE.getLang(mContext) },
                    null, null, null
                    );
            // Reads only the first matching row, so each ExIndex needs a row in ex for the current
            // language.
            cs2.moveToFirst();
            String name = cs2.getString(0);
            String des = cs2.getString(1);
            String img = cs2.getString(2);
            int Sw = cs2.getInt(3);
            int fav = cs2.getInt(4);
            int type = cs2.getInt(5);
            cs2.close();
            exerciseList.add(new Exercise(exid, name, des, img, Sw, fav, type, 0, 0));
        }
        cursor.close();
        // Tells the adapter, which was built with exerciseList in addControl, to redraw.
        adapter.notifyDataSetChanged();
    }

    private void addControl(View view) {
        recyclerView = view.findViewById(R.id.recyclerDisPlayExercises);
        // exerciseList has to exist before prePareList clears it, which is why addControl runs first.
        exerciseList = new ArrayList<>();
        // Pick_Adapter receives the workout id and break time from the arguments unchanged.
        adapter = new Pick_Adapter(getContext(),exerciseList, idWorkout, breakTime);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called because PagerAdapter sets setHasOptionsMenu(true) on each page; inflates menu_food
     * and wires its search action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_food, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting closes and collapses the search field; returning false leaves the
                // default handling to the SearchView.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke filters afresh from exerciseList and pushes the result straight to
                // the adapter.
                YourFilter yourFilterClass = new YourFilter(exerciseList, adapter);
                yourFilterClass.publishResults(s, yourFilterClass.performFiltering(s));
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(myActionMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    // Both listeners return true so the search item is allowed to expand and
                    // collapse.
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        return true;
                    }
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        return true;
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.exercises));
    }
}
