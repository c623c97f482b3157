/*
 * Binds a list of Workout objects to cards showing each workout's name and image. A tap on the
 * card, the name or the icon replaces the main content with Frag_Workouts_Detail for that workout
 * and puts the change on the back stack. The list is the one Frag_Workouts fills, so the cards
 * follow its changes once notified.
 */
package rh.studio.home.workouts.Plan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.R;

public class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.ExViewHolder> {

    private Context mContext;
    private List<Workout> workoutList;

    public WorkoutAdapter(Context mContext, List<Workout> workoutList) {
        this.mContext = mContext;
        // The list is kept by reference, not copied, so the fragment's clear and add calls show up
        // here after notifyDataSetChanged.
        this.workoutList = workoutList;
    }

    @Override
    public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_card, parent, false);
        return new ExViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExViewHolder holder, int position) {
        Workout item = workoutList.get(position);
        holder.tvnameEx.setText(item.getNameW());
        String s  =  "file:///android_asset/c/" + item.getImage() + ".png";
        Picasso.with(mContext).load(s).into(holder.imgICON);
    }

    @Override
    public int getItemCount() {
        return workoutList.size();
    }


    public class ExViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvnameEx;
        public ImageView imgICON;

        public ExViewHolder(View view) {
            super(view);
            tvnameEx = view.findViewById(R.id.tv_nameExercise);
            imgICON = view.findViewById(R.id.img_iconExercise);
            tvnameEx.setOnClickListener(this);
            view.setOnClickListener(this);
            imgICON.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = getAdapterPosition();
            Frag_Workouts_Detail fragmentWorkouts = new Frag_Workouts_Detail();
            // The adapter must be given a MainActivity as its context, or this cast fails when a
            // card is tapped.
            MainActivity mainActivity = (MainActivity)mContext;
            FragmentTransaction fragmentTransaction =  mainActivity.getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // The workout is passed under "BUNDLE_SEND", the key Frag_Workouts_Detail reads in
            // onCreateView.
            bundle.putParcelable("BUNDLE_SEND",workoutList.get(id));
            fragmentWorkouts.setArguments(bundle);
            // The first two animations play when the detail screen opens, and the last two play
            // when Back pops it.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,R.anim.enter_from_left, R.anim.exit_to_right);
            // Adding the change to the back stack means Back returns to the workout grid instead
            // of leaving the activity.
            fragmentTransaction.replace(R.id.maincontent,fragmentWorkouts).addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
