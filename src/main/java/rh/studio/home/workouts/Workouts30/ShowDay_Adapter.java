/*
 * Turns a list of IT30WO into grid cells: each is built as a plain text row, then handed to
 * Day30Adapter.dayCell with its day number and done flag.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import rh.studio.home.workouts.Summary.Day30Adapter;

/**
 * A level's 30-day grid: one cell per day with its number, done days marked.
 */
public class ShowDay_Adapter extends ArrayAdapter<IT30WO> {

    public ShowDay_Adapter(Context mContext, List<IT30WO> list) {
        // simple_list_item_1 makes super.getView return a single TextView, which dayCell then
        // fills.
        super(mContext, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IT30WO item = getItem(position);
        return Day30Adapter.dayCell(super.getView(position, convertView, parent), item.getId_day() + "", item.isDone());
    }
}
