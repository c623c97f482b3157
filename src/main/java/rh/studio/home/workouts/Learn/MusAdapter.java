/*
 * Binds MuscleItem categories to exercise_card rows and draws each picture from the app's assets
 * with Picasso. Each view holder listens for clicks on its own row. A tap builds a Frag_Exercise
 * carrying the category's id and name and swaps it into MainActivity's maincontent on the back
 * stack, so Back returns to the category list.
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

import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.R;

/**
 * Lists the exercise categories; a tap opens that category's exercises.
 */
public class MusAdapter extends RecyclerView.Adapter<MusAdapter.CateViewHolder> {
    /**
     * Used for Picasso and, cast to MainActivity, for the fragment manager, so this adapter must
     * be created with a MainActivity.
     */
    private Context mContext;
    private List<MuscleItem> list;

    public MusAdapter(Context mContext, List<MuscleItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public CateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_card, parent, false);
        return new CateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CateViewHolder holder, int position) {
        MuscleItem item = list.get(position);
        holder.tvName.setText(item.getName());
        // The item's image name is appended under c/ exactly as stored; no file extension is
        // added.
        Picasso.with(mContext).load("file:///android_asset/c/" + item.getImage()).into(holder.imgCate);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public ImageView imgCate;

        public CateViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_nameExercise);
            imgCate = view.findViewById(R.id.img_iconExercise);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the row is tapped, not when it was bound, so it follows
            // the row if the list has shifted.
            MuscleItem item = list.get(getAdapterPosition());
            Frag_Exercise frag = new Frag_Exercise();
            // Lets the new screen add its own items to the action bar.
            frag.setHasOptionsMenu(true);
            Bundle bundle = new Bundle();
            bundle.putInt("id_SEND", item.getId());
            bundle.putString("BUNDLE_SEND", item.getName());
            frag.setArguments(bundle);
            FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
            // The first pair animates this change; the second pair plays in reverse when Back pops
            // it.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // This back stack entry keeps the category list restorable. MainActivity.openScreen
            // clears the whole stack when another drawer item is chosen.
            ft.replace(R.id.maincontent, frag).addToBackStack(null);
            ft.commit();
        }
    }
}
