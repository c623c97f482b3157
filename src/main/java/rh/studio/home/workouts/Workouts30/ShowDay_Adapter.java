package rh.studio.home.workouts.Workouts30;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import rh.studio.home.workouts.Summary.Day30Adapter;

/**
 * A level's 30-day grid: one cell per day with its number, done days marked.
 */
public class ShowDay_Adapter extends BaseAdapter {
    private Context mContext;
    private List<IT30WO> list;

    public ShowDay_Adapter(Context mContext, List<IT30WO> list) {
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
        IT30WO item = list.get(position);
        return Day30Adapter.dayCell(mContext, convertView, parent, item.getId_day() + "", item.isDone());
    }
}
