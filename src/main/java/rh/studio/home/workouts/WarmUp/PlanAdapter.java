/*
 * Binds Exercise steps to rest_30_item rows in a RecyclerView. Each holder looks up its three
 * views once, and onBindViewHolder fills them from the Exercise at that position, loading the icon
 * from the app's assets with Picasso.
 */
package rh.studio.home.workouts.WarmUp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.R;

/**
 * Lists a plan's steps: the exercise's icon, its name and its time in seconds.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.StepViewHolder> {
    private Context mContext;
    private List<Exercise> list;

    public PlanAdapter(Context mContext, List<Exercise> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rest_30_item, parent, false);
        return new StepViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        Exercise item = list.get(position);
        holder.txtName.setText(item.getName());
        // Shows the plan step's time, so an exercise built outside a plan, whose time is 0, shows
        // 0 followed by the seconds label.
        holder.txtTime.setText(item.getTime() + " " + mContext.getString(R.string.td_seconds));
        // Exercise icons are stored as im/ plus the name plus .png, so image must hold the name
        // without an extension, unlike the category pictures under c/.
        Picasso.with(mContext).load("file:///android_asset/im/" + item.getImage() + ".png").into(holder.imgIcon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * No click listener is set, so tapping a step does nothing.
     */
    public class StepViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public TextView txtTime;
        public ImageView imgIcon;

        public StepViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.nameExercise);
            txtTime = view.findViewById(R.id.repExercise);
            imgIcon = view.findViewById(R.id.imgDoneOrCurrent);
        }
    }
}
