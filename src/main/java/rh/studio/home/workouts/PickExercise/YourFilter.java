/*
 * Reuses the parent's name matching and replaces only the display step, so filtered results reach
 * a Pick_Adapter. The parent receives a null adapter, but the only method that uses it, show, is
 * overridden here and never runs.
 */
package rh.studio.home.workouts.PickExercise;

import java.util.List;

import rh.studio.home.workouts.Learn.Lear_Exercise_Filter;
import rh.studio.home.workouts.Main.Exercise;

/**
 * Lear_Exercise_Filter's rule over the picker's list.
 */
public class YourFilter extends Lear_Exercise_Filter {
    private Pick_Adapter adapter;

    public YourFilter(List<Exercise> list, Pick_Adapter adapter) {
        super(list, null);
        this.adapter = adapter;
    }

    @Override
    protected void show(List<Exercise> kept) {
        adapter.setList(kept);
        adapter.notifyDataSetChanged();
    }
}
