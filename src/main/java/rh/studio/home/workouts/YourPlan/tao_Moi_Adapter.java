/*
 * Binds each Plan to a your_plan_item row showing its name, description, exercise count and rest
 * seconds. Each holder listens for taps on its whole row. A tap swaps Frag_show_your_create,
 * carrying the plan's id, into MainActivity's main content and keeps the list on the back stack.
 */
package rh.studio.home.workouts.YourPlan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rh.studio.home.workouts.Main.MainActivity;
import rh.studio.home.workouts.R;

/**
 * Lists the user's plans; a tap opens the plan's own screen.
 */
public class tao_Moi_Adapter extends RecyclerView.Adapter<tao_Moi_Adapter.PlanViewHolder> {
    /**
     * Used both for string resources and as the MainActivity whose fragment manager handles taps,
     * so it must be that activity.
     */
    private Context mContext;
    private List<Plan> list;

    public tao_Moi_Adapter(Context mContext, List<Plan> list) {
        this.mContext = mContext;
        // The list is held by reference, so later changes to it show only once the adapter is
        // notified.
        this.list = list;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.your_plan_item, parent, false);
        return new PlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        Plan plan = list.get(position);
        holder.txtName.setText(plan.getName());
        holder.txtDes.setText(plan.getDescription());
        // A plan with 12 exercises and 30 rest seconds reads "12 " plus the exercises string and
        // "30 " plus the seconds string.
        holder.txtCount.setText(plan.getNumberEx() + " " + mContext.getString(R.string.exercises));
        holder.txtRest.setText(plan.getRest() + " " + mContext.getString(R.string.td_seconds));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtName, txtDes, txtCount, txtRest;

        public PlanViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtPlanName);
            txtDes = view.findViewById(R.id.txtPlanDes);
            txtCount = view.findViewById(R.id.txtPlanCount);
            txtRest = view.findViewById(R.id.txtPlanRest);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Frag_show_your_create frag = new Frag_show_your_create();
            frag.setHasOptionsMenu(true);
            Bundle bundle = new Bundle();
            // The position is read at tap time, so it follows rows that moved after binding.
            bundle.putInt("id_SEND", list.get(getAdapterPosition()).getId());
            frag.setArguments(bundle);
            FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // addToBackStack lets Back pop the plan screen and return to this list, using the
            // reverse pair of animations.
            ft.replace(R.id.maincontent, frag).addToBackStack(null);
            ft.commit();
        }
    }
}
