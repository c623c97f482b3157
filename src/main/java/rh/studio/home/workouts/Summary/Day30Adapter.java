/*
 * Turns Day30 items into plain text cells by reusing the platform's one-line list item and
 * restyling it through dayCell. dayCell is static and accepts any TextView, so any grid can draw
 * day cells the same way.
 */
package rh.studio.home.workouts.Summary;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import rh.studio.home.workouts.R;

/**
 * The 30-day grid: one cell per day with its day of month, days with a workout in the accent
 * colour.
 */
public class Day30Adapter extends ArrayAdapter<Day30> {

    public Day30Adapter(Context mContext, List<Day30> list) {
        // simple_list_item_1 is a single TextView, which is why the views returned by
        // super.getView can be cast to TextView.
        super(mContext, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Day30 day = getItem(position);
        // super.getView recycles convertView and sets the item's toString text, which dayCell then
        // replaces with the day number.
        TextView cell = (TextView) dayCell(super.getView(position, convertView, parent), day.getDay(), day.isTapLuyen());
        // A tenth of the width leaves no room for the list item's side padding: the day on one line.
        cell.setPadding(0, 0, 0, 0);
        cell.setSingleLine();
        return cell;
    }

    /**
     * A day cell: the text centred, white on the accent colour when marked, dark on grey when not.
     */
    public static View dayCell(View view, String text, boolean marked) {
        TextView cell = (TextView) view;
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(marked ? Color.WHITE : Color.DKGRAY);
        // The unmarked grey has 0xE0 in each colour channel.
        cell.setBackgroundColor(marked ? ContextCompat.getColor(cell.getContext(), R.color.colorAccent) : Color.rgb(0xE0, 0xE0, 0xE0));
        return cell;
    }
}
