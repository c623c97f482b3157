/*
 * Shows one card per WO item in a RecyclerView, each with a title and a day count for the easy,
 * medium and hard levels. Tapping a level row builds a Frag_Prepare_Workout with the workout's
 * name, the level label and an id derived from the item's init_start. That fragment is then
 * swapped into the hosting MainActivity's main content area. The three levels differ only in the
 * id offset: easy uses init_start, medium adds 1 and hard adds 2. The context must be a
 * MainActivity for the click path to work.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.R;

public class Challenge_Adapter extends RecyclerView.Adapter<Challenge_Adapter.ExViewHolder> {

        private Context mContext;
        private List<WO> workoutList;

        public class ExViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imgICON;
            public TextView title_Workouts;
            public TextView level_easy;
            public TextView level_medium;
            public TextView level_hard;
            public LinearLayout lin_eaz;
            public LinearLayout lin_med;
            public LinearLayout lin_har;
            /**
             * Original text colours of the easy label, captured before any tint so that
             * onBindViewHolder can reset recycled holders to them.
             */
            public ColorStateList plain;
            public ExViewHolder(View view) {
                super(view);

                imgICON = view.findViewById(R.id.img_iconExercise);
                title_Workouts = view.findViewById(R.id.title_workout);
                level_easy = view.findViewById(R.id.day_easy);
                level_medium =  view.findViewById(R.id.day_medium);
                level_hard =  view.findViewById(R.id.day_hard);
                lin_eaz = view.findViewById(R.id.lin_easy);
                lin_med = view.findViewById(R.id.lin_medium);
                lin_har = view.findViewById(R.id.lin_hard);
                plain = level_easy.getTextColors();

                // All three rows share this holder as their listener, and onClick tells them apart
                // by view id.
                lin_eaz.setOnClickListener(this);
                lin_med.setOnClickListener(this);
                lin_har.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than stored at bind time, so it
                // follows the item's current place in the adapter.
                int pos = getAdapterPosition();
                String na = workoutList.get(pos).getNameWorkouts();

                if(v.getId() == lin_eaz.getId()){
                    // For example, with init_start 7 the easy row sends id 7, medium sends 8 and
                    // hard sends 9.
                    showNextFragment(na, mContext.getString(R.string.level_easy), workoutList.get(pos).getInit_start());
                } else   if(v.getId() == lin_med.getId()){
                    showNextFragment(na, mContext.getString(R.string.level_medium), workoutList.get(pos).getInit_start() + 1);
                } else   if(v.getId() == lin_har.getId()){
                    showNextFragment(na, mContext.getString(R.string.level_hard), workoutList.get(pos).getInit_start() + 2);
                }

            }

            private void showNextFragment(String na, String level, int init_start){
                Frag_Prepare_Workout newFragment = new Frag_Prepare_Workout();
                Bundle bundle = new Bundle();
                // The id is stored as an int under id_SEND, and the name and level label as
                // strings. Frag_Prepare_Workout receives them as its arguments.
                bundle.putInt("id_SEND", init_start);
                bundle.putString("name_send", na);
                bundle.putString("levellll_send", level);

                // This cast throws ClassCastException if the adapter was built with any context
                // other than a MainActivity.
                MainActivity activity = (MainActivity) mContext;
                newFragment.setArguments(bundle);
                FragmentManager fm = activity.getSupportFragmentManager();

                FragmentTransaction transaction = fm.beginTransaction();
                // The first pair animates the forward move, and the second pair plays when the
                // back stack is popped.
                transaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                );
                // Adding the transaction to the back stack lets the back key pop it and restore
                // the fragment it replaced.
                transaction.replace(R.id.maincontent, newFragment).addToBackStack(null);
                transaction.commit();
            }
        }

        public Challenge_Adapter(Context mContext, List<WO> workoutList){
            this.mContext = mContext;
            this.workoutList = workoutList;
        }

        @Override
        public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_day_item, parent, false);

            return new ExViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ExViewHolder holder, int position) {
            WO item = workoutList.get(position);
            holder.title_Workouts.setText(item.getNameWorkouts());
            // The dayx string is filled with the day number as text, once for each level.
            holder.level_easy.setText(mContext.getString(R.string.dayx, "" + item.getDay_easy()));
            holder.level_medium.setText(mContext.getString(R.string.dayx, "" + item.getDay_medium()));
            holder.level_hard.setText(mContext.getString(R.string.dayx, "" + item.getDay_hard()));

            // Day counts above 1 are tinted with the accent colour, the others keep the plain one.
            if(item.getDay_easy() > 1){
                holder.level_easy.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                holder.level_easy.setTextColor(holder.plain);
            }

            if(item.getDay_medium() > 1){
                holder.level_medium.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                holder.level_medium.setTextColor(holder.plain);
            }

            if(item.getDay_hard() > 1){
                holder.level_hard.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                holder.level_hard.setTextColor(holder.plain);
            }

        }

        @Override
        public int getItemCount() {
            return workoutList.size();
        }
    }
