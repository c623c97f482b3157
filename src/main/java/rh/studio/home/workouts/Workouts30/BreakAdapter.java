/*
 * Binds one workout day's exercises to ListView rows, showing each exercise's name, its count and
 * a progress marker. The index given to the constructor is the current exercise, and getView
 * compares each row position with it to pick the marker. Row views are recycled through a
 * ViewHolder kept as the view's tag.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import rh.studio.home.workouts.R;

public class BreakAdapter extends BaseAdapter{
    private Context mContext;
    private List<ItemPlay30> list;
    /**
     * Index of the current exercise, fixed when the adapter is built.
     */
    private int sttAdapder;
    private LayoutInflater inflater = null;

    public BreakAdapter(Context mContext, List<ItemPlay30> list, int stt) {
        this.mContext = mContext;
        this.list = list;
        this.sttAdapder = stt;
        inflater = LayoutInflater.from(mContext);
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
        // The position doubles as the id, so an id follows its row only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once. Recycled rows reuse the holder from
        // their tag instead of calling findViewById again.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.rest_30_item, null);
            holder = new ViewHolder();
            holder.txtName =convertView.findViewById(R.id.nameExercise);
            holder.txtRep = convertView.findViewById(R.id.repExercise);
            holder.imgDoneCurrent =  convertView.findViewById(R.id.imgDoneOrCurrent);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemPlay30 item = list.get(position);

        if (item != null) {
            holder.txtName.setText(item.getNameEx());
            // Side 2 marks a timed exercise, so a value of 30 shows as "30s". Any other side shows
            // the bare number.
            if(item.getSide() == 2){
                holder.txtRep.setText(item.getRepsEx() + "s");
            } else{
                holder.txtRep.setText(item.getRepsEx() + "");
            }

            // For example, with sttAdapder 3, rows 0 to 2 get the done image, row 3 gets the
            // next image and later rows none.
            if(position < sttAdapder){
                holder.imgDoneCurrent.setImageResource(R.drawable.img_done);
            } else if(position == sttAdapder){
                holder.imgDoneCurrent.setImageResource(R.drawable.img_next);
            } else {
                holder.imgDoneCurrent.setImageDrawable(null);
            }

        }

        return convertView;
    }

    class ViewHolder {
      TextView txtName;
      TextView txtRep;
      ImageView imgDoneCurrent;
    }

}
