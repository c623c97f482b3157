/*
 * Shows each SumItem's name in the platform's one-line list item. The recycled TextView from
 * super.getView holds the item's toString text, which is then replaced by getName.
 */
package rh.studio.home.workouts.Summary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The workouts done on the chosen day, one name a row.
 */
public class SumAdapter extends ArrayAdapter<SumItem> {

    public SumAdapter(Context mContext, List<SumItem> list) {
        super(mContext, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
