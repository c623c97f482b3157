/*
 * Shows a list of exercises and lets the user add each one to, or remove it from, the workout
 * whose id is given to the constructor. Each row has an icon, a name and an add or delete button
 * chosen from the exercise's Fav flag. Tapping the icon or the name opens Dialog_View_Ex with that
 * exercise. Tapping the button removes the exercise at once, or first asks for a time between 1
 * and 180 and then adds it. Both paths write to the same SQLite file, the "ex" table's Favorite
 * column and the "plan_detail" table, and then redraw the rows. filteredList is the state that
 * binding, item count and clicks all share.
 */
package rh.studio.home.workouts.PickExercise;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.R;

public class Pick_Adapter extends RecyclerView.Adapter<Pick_Adapter.ExViewHolder> {


    List<Exercise> filteredList;
    private Context mContext;
    private List<Exercise> exerciseList;
    private int idWorkout;
    private int breakTime;

    /**
     * Built over the full exerciseList and given this adapter, while the rows themselves come from
     * filteredList.
     */
    YourFilter filter;

    public Pick_Adapter(Context mContext, List<Exercise> exerciseList, int id_workout, int break_t) {
        this.mContext = mContext;
        this.exerciseList = exerciseList;
        // filteredList starts as the same list instance as exerciseList. Binding, item count and
        // clicks all read filteredList, so setList changes what is shown and what clicks act on.
        this.filteredList = exerciseList;
        this.idWorkout = id_workout;
        this.breakTime = break_t;
        filter = new YourFilter(exerciseList,this);
    }

    @Override
    public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exercise_createyourplan_card, parent, false);

        return new ExViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExViewHolder holderEx, final int position) {
        Exercise item = filteredList.get(position);
        String txtAdd="";
        holderEx.tvnameEx.setText(item.getName());
        // Any Fav value other than 0 shows the delete icon, so 0 means the exercise is not in the
        // plan yet and 1 means it is.
        if(item.getFav()==0){
            txtAdd =  "file:///android_asset/c/add.png";
        }else{
            txtAdd =  "file:///android_asset/c/delete.png";
        }
        Picasso.with(mContext).load(txtAdd).into(holderEx.imgAddToPlan);
        String urlIMG  =  "file:///android_asset/im/" + item.getImage() + ".png";
        Picasso.with(mContext).load(urlIMG).into(holderEx.imgICON);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }


    /**
     * Only the reference changes here, so the caller must notify the adapter before the new rows
     * appear.
     */
    public void setList(List<Exercise> list) {
        this.filteredList = list;
    }

    /**
     * Keeps an EditText to whole numbers inside inclusive bounds by rejecting any edit whose
     * resulting text falls outside them.
     */
    class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Integer.parseInt throws NumberFormatException here if either bound is not a whole
         * number.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate is the existing text with the new characters in place of the
                // selection at the cursor. With bounds 1..180 and "18" in the field, typing "0" at
                // the end gives 180 and is kept, while typing "1" between the digits gives 118 and
                // is kept too, and "1" at the end gives 181 and is dropped. A lone "0" is dropped.
                int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // For a deletion the source is already empty, so returning "" still lets it through.
            // Emptying the field therefore works, and the OK handler below deals with an empty
            // field.
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // Bounds may come in either order and both ends count: (1, 180, 180) is true, and
            // (180, 1, 5) is true as well.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }



    /**
     * Holds one row. All four views share this listener, and the database field holds the
     * connection opened for each change.
     */
    public class ExViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvnameEx;
        private ImageView imgICON;
        private ImageView imgAddToPlan;
        private SQLiteDatabase database;

        public ExViewHolder(View itemView) {
            super(itemView);
            tvnameEx = itemView.findViewById(R.id.tv_nameExercise);
            imgICON = itemView.findViewById(R.id.img_iconExercise);
            imgAddToPlan = itemView.findViewById(R.id.txtaddtobttn);
            itemView.setOnClickListener(this);
            tvnameEx.setOnClickListener(this);
            imgICON.setOnClickListener(this);
            imgAddToPlan.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The icon and the name both open the detail dialog, and the add/delete button has its
            // own branch.
            if (view.getId() == imgICON.getId() || view.getId() == tvnameEx.getId()) {
                int id = getAdapterPosition();
                MainActivity mainActivity = (MainActivity) mContext;
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                Dialog_View_Ex yourDialogFragment = new Dialog_View_Ex();
                Bundle bundle = new Bundle();
                // The exercise is passed to the dialog as a Parcelable in its arguments under
                // "BUNDLE_SEND".
                bundle.putParcelable("BUNDLE_SEND", filteredList.get(id));
                yourDialogFragment.setArguments(bundle);
                yourDialogFragment.show(fragmentManager, "");
            } else if (view.getId() == imgAddToPlan.getId()) {
                startEditWorkout(getAdapterPosition());
            }
        }


        /**
         * Acts as a toggle. An exercise already in the plan (Fav 1) is removed right away, while
         * any other is only added after the time dialog is confirmed.
         */
        private void startEditWorkout(final int position) {
            Exercise item = filteredList.get(position);
            ContentValues cV = new ContentValues();
            if (item.getFav()== 1) {
                // Each change opens the same file name as the fragments, or it would read and write
                // a different database, and closes it once written.
                database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
                cV.put("Favorite", 0);
                item.setFav(0);
                // There is no Language condition, so the Favorite column changes on every "ex" row
                // with this ExIndex.
                database.update("ex", cV, "ExIndex LIKE ?", new String[]{item.getId() + ""});
                filteredList.set(position,item);
                notifyDataSetChanged();
                // This has to run before close because xoaExkhoiPlan deletes through the database
                // field opened above.
                xoaExkhoiPlan(idWorkout,item.getId());
                database.close();
            } else {
                duaExvaoPlanDetail(item.getName(),position);
            }
        }



        private void xoaExkhoiPlan(int idWorkout,int id){
            // Deletes every plan_detail row that pairs this workout with this exercise, so
            // duplicate rows go too.
            database.delete("plan_detail","WorkId LIKE ? AND ExIndex LIKE ?",new String[]{idWorkout+"",id+""});
        }

        private void duaExvaoPlanDetail(String nameEx,final int position) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View dialogView = inflater.inflate(R.layout.addexercisedialog, null);
            dialogBuilder.setView(dialogView);
            final EditText edit = dialogView.findViewById(R.id.edit);
            edit.setFilters(new InputFilter[]{new InputFilterMinMax("1", "180")});
            dialogBuilder.setTitle(nameEx);
            // The button is given a null listener and is wired up after show(), because the
            // default handler would dismiss the dialog. getButton returns a button only once the
            // dialog has been shown.
            dialogBuilder.setPositiveButton(mContext.getString(R.string.ok), null);
            final AlertDialog b = dialogBuilder.create();
            b.show();
            b.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View buttonView) {
                    if (edit.getText() != null) {
                        // A blank field shows a toast and keeps the dialog open, and nothing is
                        // written.
                        if (edit.getText().toString().length() > 0) {
                            // The in-memory flag and the icon change first, and then the same
                            // change goes to the database.
                            Exercise item = filteredList.get(position);
                            item.setFav(1);
                            filteredList.set(position,item);
                            notifyDataSetChanged();
                            ContentValues cV = new ContentValues();
                            cV.put("Favorite", 1);
                            item.setFav(1);
                            database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
                            database.update("ex", cV, "ExIndex LIKE ?", new String[]{item.getId() + ""});

                            ContentValues conVL = new ContentValues();
                            conVL.put("WorkId", idWorkout);
                            conVL.put("ExIndex", item.getId());
                            // Time stores the typed text as it is, and Break is the breakTime
                            // given to the constructor.
                            conVL.put("Time", edit.getText().toString());
                            conVL.put("Break", breakTime);
                            // Every confirmed add inserts a new row, even if an earlier row for
                            // this workout and exercise exists.
                            database.insert("plan_detail", null, conVL);
                            database.close();
                            b.dismiss();
                        } else {
                            Toast.makeText(mContext, R.string.exercise_time_not_blank, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }
}
