/*
 * Shows exercises as cards in a RecyclerView, each with a name and a PNG icon that Picasso loads
 * from the app's assets, and opens a detail fragment when a card is tapped. Rows are read from
 * filteredList. filterList passes search text to a Lear_Exercise_Filter built over the starting
 * list, and setList swaps the list the rows are read from. The context passed in must be a
 * MainActivity, because a tap casts it to one to reach its fragment manager.
 */
package rh.studio.home.workouts.Learn;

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

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.R;

/**
 * Rows come from filteredList, not exerciseList. Both start as the same list, and setList can later
 * point filteredList at another one.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExViewHolder> {
    List<Exercise> filteredList = null;
    /**
     * Built once over the starting list, so every filterList call goes through this same filter
     * object.
     */
    Lear_Exercise_Filter filter;
    private List<Exercise> exerciseList;
    private Context mContext;

    public ExerciseAdapter(Context mContext, List<Exercise> exerciseList) {
        this.mContext = mContext;
        this.exerciseList = exerciseList;


        this.filteredList = exerciseList;
        filter = new Lear_Exercise_Filter(exerciseList, this);
    }

    @Override
    public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the card itself; parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exercise_card, parent, false);

        return new ExViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExViewHolder holder, int position) {
        Exercise exercise = filteredList.get(position);

        holder.tvnameEx.setText(exercise.getName());

        String s = "file:///android_asset/im/" + exercise.getImage() + ".png";

        Picasso.with(mContext).load(s).into(holder.imgICON);
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder and onClick read, so each bound position
        // falls inside it.
        return filteredList.size();
    }

    public class ExViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView tvnameEx;
        public ImageView imgICON;

        public ExViewHolder(View view) {
            super(view);

            tvnameEx = view.findViewById(R.id.tv_nameExercise);
            imgICON = view.findViewById(R.id.img_iconExercise);

            // The name, the icon and the whole card all use this holder as their listener, so a
            // tap on any of them opens the same exercise.
            tvnameEx.setOnClickListener(this);
            view.setOnClickListener(this);
            imgICON.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = getAdapterPosition();
            Frag_View_Ex frag = new Frag_View_Ex();
            frag.setHasOptionsMenu(true);
            // The new fragment replaces the maincontent container and is added to the back stack,
            // so Back returns to this list. The four animations cover entering, leaving and the
            // reverse of both on pop.
            FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // The position indexes filteredList, the list now on screen, so the opened exercise
            // matches the tapped row.
            bundle.putParcelable("BUNDLE_SEND", filteredList.get(id));
            frag.setArguments(bundle);
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            ft.replace(R.id.maincontent, frag).addToBackStack(null);
            ft.commit();
        }
    }

    public void setList(List<Exercise> list) {
        // Only the reference changes. Nothing here notifies the RecyclerView, so the caller
        // decides when the rows are redrawn.
        this.filteredList = list;
    }

    public void filterList(String text) {

        // Delegates to the filter made in the constructor; the handling of the text is in
        // Lear_Exercise_Filter.
        filter.filter(text);
    }
}
