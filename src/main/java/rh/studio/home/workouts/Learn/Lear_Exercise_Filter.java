/*
 * Filters a fixed exercise list through Android's Filter. performFiltering builds a new list and
 * leaves the source list untouched. publishResults then passes that list to show, which subclasses
 * override to feed a different adapter.
 */
package rh.studio.home.workouts.Learn;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.Exercise;

/**
 * Keeps the exercises whose name contains the typed text, case ignored; empty text keeps all. The
 * kept list is handed to the adapter, which shows it.
 */
public class Lear_Exercise_Filter extends Filter {
    private List<Exercise> list;
    private ExerciseAdapter adapter;

    public Lear_Exercise_Filter(List<Exercise> list, ExerciseAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes empty text. Every name contains the empty string, so every
        // exercise is kept.
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        List<Exercise> kept = new ArrayList<>();
        for (Exercise exercise : list) {
            if (exercise.getName().toLowerCase().contains(text)) {
                kept.add(exercise);
            }
        }
        FilterResults results = new FilterResults();
        results.values = kept;
        results.count = kept.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void publishResults(CharSequence constraint, FilterResults results) {
        // results.values is always the ArrayList built in performFiltering, so this cast holds.
        show((List<Exercise>) results.values);
    }

    protected void show(List<Exercise> kept) {
        adapter.setList(kept);
        adapter.notifyDataSetChanged();
    }
}
