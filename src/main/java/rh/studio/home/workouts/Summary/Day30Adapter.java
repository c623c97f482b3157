package rh.studio.home.workouts.Summary;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rh.studio.home.workouts.R;

/**
 * The 30-day grid: one cell per day with its day of month, days with a workout in the accent
 * colour.
 */
public class Day30Adapter extends BaseAdapter {
    private Context mContext;
    private List<Day30> list;

    public Day30Adapter(Context mContext, List<Day30> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Day30 day = list.get(position);
        return dayCell(mContext, convertView, parent, day.getS(), day.isTapLuyen());
    }

    /**
     * A day cell: the text centred, white on the accent colour when marked, dark on grey when not.
     */
    public static View dayCell(Context context, View convertView, ViewGroup parent, String text, boolean marked) {
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(marked ? Color.WHITE : Color.DKGRAY);
        cell.setBackgroundColor(marked ? ContextCompat.getColor(context, R.color.colorAccent) : Color.rgb(0xE0, 0xE0, 0xE0));
        return cell;
    }
}
