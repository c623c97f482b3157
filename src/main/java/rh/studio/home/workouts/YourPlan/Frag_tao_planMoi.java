/*
 * Lists the user-created plans, meaning "plans" rows with WorkId above 1000, each with its Break
 * value and its count of plan_detail rows. It lets the user add a plan through a dialog. The
 * dialog takes the next id from the last plans row, checks the name and break fields, inserts the
 * plan and clears Favorite on every "ex" row. It then closes the database and opens the exercise
 * picker with the new id and break. The database is opened in onCreateView and closed in
 * onDestroyView.
 */
package rh.studio.home.workouts.YourPlan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.PickExercise.Frag_Pick_Exericse;
import rh.studio.home.workouts.R;

public class Frag_tao_planMoi extends Fragment {
    private RecyclerView recyclerView;
    private tao_Moi_Adapter planAdapter;
    private List<Plan> planList;
    private SQLiteDatabase database;
    /**
     * Set by showCreatePlanDialog and read by the OK button handler, which inserts under this id
     * and passes it to the picker.
     */
    int id_myworkout;
    private TextView txtDesYourPlan;
    private Context mContext;

    /**
     * khaiBaoAnhXa must run before prepareYourPlanList, which fills the list and notifies the
     * adapter that khaiBaoAnhXa creates.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tao_plan_moi, container, false);
        database = getActivity().openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
        mContext = getActivity();
        khaiBaoAnhXa(view);
        prepareYourPlanList();

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreatePlanDialog();
            }
        });
        return view;
    }

    /**
     * Sets the fixed description text and creates planList and an adapter that shares that list.
     */
    private void khaiBaoAnhXa(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_your_plan);
        txtDesYourPlan = view.findViewById(R.id.tvtDesCriptionofyourplan);
        txtDesYourPlan.setText(R.string.des_my_workout);
        planList = new ArrayList<>();
        planAdapter = new tao_Moi_Adapter(getActivity(), planList);
        recyclerView.setAdapter(planAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void prepareYourPlanList() {
        Cursor cursor = database.query("plans", new String[]{"WorkId", "Name", "Description"}, null, null, null, null, null);
        planList.clear();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String description = cursor.getString(2);

            // New plans get ids from 1001 upward (see showCreatePlanDialog). Only ids above 1000
            // are listed here.
            if (id > 1000) {
                // Reads Break for the same plan with a second query by WorkId and takes the first
                // row.
                Cursor cs2 = database.query("plans", new String[]{"Break"}, "WorkId LIKE ?", new String[]{id + ""}, null, null, null);
                cs2.moveToFirst();
                int rest = cs2.getInt(0);
                cs2.close();

                // The row count is the number of exercises in the plan. For example, plan 1002
                // with four plan_detail rows shows 4.
                Cursor cs3 = database.query("plan_detail", null, "WorkId LIKE ?", new String[]{id + ""}, null, null, null);
                int numberEx = cs3.getCount();
                cs3.close();

                planList.add(new Plan(id, name, rest, description, numberEx));
            }
        }
        cursor.close();
        // The adapter holds planList itself, so notifying is enough after refilling it.
        planAdapter.notifyDataSetChanged();
    }

    /**
     * Takes WorkId from the last row this query returns, so "plans" must hold at least one row.
     * Any last id below 1000 gives 1001, 1000 gives 1001, and 1003 gives 1004.
     */
    private void showCreatePlanDialog() {
        Cursor cursor = database.query("plans", new String[]{"WorkId"}, null, null, null, null, null);
        cursor.moveToLast();
        id_myworkout = cursor.getInt(0);
        if (id_myworkout < 1000) id_myworkout = 1001;
        else ++id_myworkout;
        cursor.close();
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.createplandialog, null);
        dialogBuilder.setView(dialogView);
        final EditText edt = dialogView.findViewById(R.id.edit1);
        final EditText etime = dialogView.findViewById(R.id.edit2);
        final EditText ed_des = dialogView.findViewById(R.id.edit3);

        // Each keystroke in the break field must leave a whole number from 1 to 99, or it is
        // dropped.
        etime.setFilters(new InputFilter[]{new InputFilterMinMax("1", "99")});

        // A null listener here, with the real one attached through getButton after show(), keeps
        // the dialog open when the checks fail. A listener passed here would dismiss the dialog on
        // every press. getButton returns the button only after show().
        dialogBuilder.setPositiveButton(R.string.done, null);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        final AlertDialog b = dialogBuilder.create();
        b.show();
        Button okButton = b.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name and a break value are both required. An empty field shows the "blanck"
                // toast and leaves the dialog open.
                if (edt.getText() != null) {
                    if (edt.getText().toString().length() > 0) {
                        if (etime.getText() != null) {
                            if (etime.getText().toString().length() > 0) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("WorkId", id_myworkout);
                                contentValues.put("Break", Integer.parseInt(etime.getText().toString()));
                                contentValues.put("Name", edt.getText().toString());
                                contentValues.put("Language", 0);
                                String des;
                                if (ed_des.getText() != null && ed_des.getText().toString().length() > 0) {
                                    des = ed_des.getText().toString();
                                } else {
                                    // An empty description is stored as "...".
                                    des = "...";
                                }
                                contentValues.put("Description", des);
                                database.insert("plans", null, contentValues);

                                ContentValues contentValues1 = new ContentValues();
                                contentValues1.put("Favorite", "0");
                                // Clears Favorite on every "ex" row, so no exercise stays marked
                                // from an earlier plan when the picker opens for this empty one.
                                database.update("ex", contentValues1, null, null);

                                // Closed before the fragment is replaced. The adapter list is not
                                // reloaded after this.
                                database.close();

                                Frag_Pick_Exericse fragP = new Frag_Pick_Exericse();
                                Bundle bundle = new Bundle();
                                bundle.putInt("id_SEND", id_myworkout);
                                // The break goes under "BUNDLE_SEND", the same key
                                // Frag_show_your_create uses for a plan's Break.
                                bundle.putInt("BUNDLE_SEND", Integer.parseInt(etime.getText().toString()));
                                fragP.setArguments(bundle);
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                                transaction.replace(R.id.maincontent, fragP).addToBackStack(null);
                                transaction.commit();
                                // Dismisses only after a successful insert and navigation.
                                b.dismiss();
                            } else Toast.makeText(getActivity(), R.string.blanck, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.blanck, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Accepts min and max in either order, since isInRange checks both directions.
     */
    private class InputFilterMinMax implements InputFilter {
        private int min, max;

        /**
         * Bounds are inclusive.
         */
        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate is the existing text with the new characters in place of the
                // selection. For example, "9" then typing "5" gives 95, which is kept, while "99"
                // then "1" gives 991, which is dropped; "99" all selected then "5" gives 5.
                int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()));
                // Returning null keeps the typed characters as they are.
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // Returning "" drops the new characters. That covers out-of-range numbers and text
            // that does not parse, such as an empty result.
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // Examples: (1, 99, 50) is true, (1, 99, 100) is false, and (99, 1, 0) is false.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the current list. It does not read "plans" again.
        planAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Closes the database opened in onCreateView.
        database.close();
        super.onDestroyView();
    }
}
