/*
 * Shows the workouts for the current language in a two-column grid. It reads the "plans" table
 * once while the view is created, keeps rows whose WorkId is below 100, and hands them to
 * WorkoutAdapter, which opens the detail screen on a tap. The screen title is set while this
 * fragment is shown and set back to the app name when it detaches.
 */
package rh.studio.home.workouts.Plan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Workouts extends Fragment {

    private Context mContext;
    private RecyclerView recyclerView;
    private List<Workout> workoutList;
    private WorkoutAdapter adapter;
    private SQLiteDatabase database;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__workouts, container, false);
        mContext = getActivity();
        database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
        // addControl has to run before prePareList because it creates workoutList and the adapter.
        addControl(view);
        prePareList();
        getActivity().setTitle(mContext.getString(R.string.workout));
        // The list is read once, so the database is not needed after this.
        database.close();
        return view;
    }

    private void prePareList() {
        workoutList.clear();
        // Only plans whose Language matches LANGUAGE.getLang are read, with the columns in the
        // order that the getInt and getString indexes below expect.
        Cursor cursor = database.query("plans", new String[]{"WorkId", "Name", "Image", "Description", "Type"}, "Language LIKE ?", new String[]{LANGUAGE.getLang(mContext)}, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String img = cursor.getString(2);
            String des = cursor.getString(3);
            int type = cursor.getInt(4);
            // Only ids below 100 are listed: WorkId 99 is shown and 100 is skipped.
            if (id < 100) {
                workoutList.add(new Workout(id, name, img, des, type));
            }
        }
        cursor.close();
        // The adapter was created over the list while it was still empty, so it has to be told the
        // rows have changed.
        adapter.notifyDataSetChanged();
    }

    private void addControl(View view) {
        recyclerView = view.findViewById(R.id.recyclerDisPlayExercise);
        workoutList = new ArrayList<>();
        adapter = new WorkoutAdapter(getActivity(), workoutList);
        // A grid with two cards per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the app name as the title when this screen leaves.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
    }
}
