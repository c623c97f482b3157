/*
 * Shows the 30-day plan for one level. The level id from the arguments selects a day30 row whose
 * day_done is the current day. From it the screen shows the days left, a progress percentage and a
 * grid of 30 days, with the days before the current one marked done. Tapping a day up to the
 * current one opens its detail screen, while later days show a toast. Reset writes day 1 back to
 * the row and redraws everything, and the database opened in onCreateView is closed in
 * onDestroyView.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.R;

public class Frag_Prepare_Workout extends Fragment {
    private GridView gridView;
    private ShowDay_Adapter adapter;
    private int day;
    private int id_base;
    private SQLiteDatabase database;
    private List<IT30WO> arraylist;

    public Frag_Prepare_Workout() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.frag__prepare__workout, container, false);
        id_base=getArguments().getInt("id_SEND");
        database=getActivity().openOrCreateDatabase("database122311",Context.MODE_PRIVATE,null);
        // The id is bound as text to LIKE, so it matches that id exactly. A row must exist: with
        // no row, moveToFirst fails and getInt throws.
        Cursor cur = database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{id_base+""}, null, null, null);
        cur.moveToFirst();

        day = cur.getInt(0);
        cur.close();
        TextView txtName= view.findViewById(R.id.nameWorkout);
        txtName.setText(getArguments().getString("name_send"));
        TextView txtLevel= view.findViewById(R.id.levelWorkout);
        txtLevel.setText(getArguments().getString("levellll_send"));
        TextView txtDayleft= view.findViewById(R.id.txt_dayleft);
        // Day 1 shows 30 days left and day 30 shows 1.
        txtDayleft.setText(""+(31-day));
        TextView txtprogress= view.findViewById(R.id.txt_progess);
        // Integer math rounds down. Day 11 gives 10 * 1000 / 30 = 333 tenths, shown as 33%, and
        // day 31 gives 1000, shown as 100%.
        int tenths=((day-1)*1000)/30;
        String percent= tenths/10+"%";
        txtprogress.setText(percent);
        gridView= view.findViewById(R.id.gridView_my);
        docDuLieu(day);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions start at zero, so position + 1 is the day number; the current
                    // day and all earlier ones are open.
                    if ((position + 1) > day) {
                            Toast.makeText(getActivity(), getString(R.string.td_toast_complete_pre_days), Toast.LENGTH_SHORT).show();
                        } else {
                        Frag_Detail_Day newFragment = new Frag_Detail_Day();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id_SEND", id_base);
                        // Carries the tapped day's number, 1 to 30, under the name_send key.
                        bundle.putInt("name_send", arraylist.get(position).getId_day());
                        newFragment.setArguments(bundle);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        // Added to the back stack so that back returns to this grid.
                        transaction.replace(R.id.maincontent, newFragment).addToBackStack(null);
                        transaction.commit();
                    }
            }
        });

        TextView textView= view.findViewById(R.id.textViewReset);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogReset();
            }
            private void showdialogReset(){
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.td_reset_current_level)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                ContentValues contV= new ContentValues();
                                contV.put("day_done",1);
                                // Resets only this level's row to day 1, then shows day 1's grid,
                                // days left and progress.
                                database.update("day30",contV,"work_id LIKE ?",new String[]{id_base+""});
                                day = 1;
                                docDuLieu(1);
                                txtDayleft.setText(""+(31-day));
                                txtprogress.setText("0%");
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
        return view;
    }
    /**
     * Rebuilds the list and adapter from scratch on each call, for days 1 to 30. A day counts as
     * done when it is before the given day, so day 4 marks days 1 to 3.
     */
    private void docDuLieu(int day) {
        arraylist = new ArrayList<>();
        adapter = new ShowDay_Adapter(getActivity(),arraylist);
        gridView.setAdapter(adapter);
        for(int i=1;i<31;i++){
            arraylist.add(new IT30WO(i,day>i));
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroyView() {
        // The database stays open for the whole life of the view because the reset dialog writes
        // through it.
        database.close();
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the grid and restores the level name as the title each time the screen returns
        // to the front.
        adapter.notifyDataSetChanged();
        getActivity().setTitle(getArguments().getString("levellll_send"));
    }
}
