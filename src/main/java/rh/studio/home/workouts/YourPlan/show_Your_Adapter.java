/*
 * Passes the context and exercise list straight to PlanAdapter, so rows look and behave exactly
 * like any other plan's step list.
 */
package rh.studio.home.workouts.YourPlan;

import android.content.Context;

import java.util.List;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.WarmUp.PlanAdapter;

/**
 * A user plan's steps, shown as PlanAdapter shows any plan's steps.
 */
public class show_Your_Adapter extends PlanAdapter {

    public show_Your_Adapter(Context mContext, List<Exercise> list, int idPlan) {
        super(mContext, list);
    }
}
