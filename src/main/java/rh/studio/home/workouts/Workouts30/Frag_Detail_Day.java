/*
 * Shows one day of a 30-day workout plan. onCreateView reads the plan id and day number from the
 * fragment arguments, joins that day's rows of table workout30 with their localized names from
 * table ex, and lists them under a header row through Detail_Adapter. The floating button starts
 * ChalengeActivi with the same two values, after an interstitial ad if one has loaded. A day with
 * no exercise rows is shown as a rest day, whose done label advances the plan's day_done counter
 * in day30 and then leaves the screen. The database opened in onCreateView is shared with the
 * rest-day handler and closed in onDestroyView.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Detail_Day extends Fragment {
    private ListView listView;
    /**
     * Opened in onCreateView and closed in onDestroyView; the rest-day click handler reuses it, so
     * it can only be used while the view exists.
     */
    private SQLiteDatabase database;
    private RelativeLayout relativeLayout;


    private InterstitialAd mInterstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__detail__day, container, false);

        // The ad is created and loaded once per view creation, so it may already be loaded by the
        // time the floating button is tapped.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));

        requestNewInterstitial();


        listView = view.findViewById(R.id.listExericse);
        // Both keys must be present in the arguments; startChallengeDay forwards the same two
        // values to ChalengeActivi under the same keys.
        final int id_base = getArguments().getInt("id_SEND");
        final int day = getArguments().getInt("name_send");

        getActivity().setTitle(getString(R.string.dayx, day + ""));

        List<DayIT> list = new ArrayList<>();

        // Row 0 is a header built from the column titles; its side of 0 keeps the seconds suffix
        // off its reps text.
        DayIT dayIT = new DayIT(getString(R.string.exercises), getString(R.string.repetitions), 0);
        list.add(dayIT);
        database = getActivity().openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);

        // The numbers are passed as strings to LIKE, and since they contain no wildcards each
        // pattern matches only the exact value.
        Cursor cursor = database.query("workout30", new String[]{"ex_id", "rep"}, "work_id LIKE ? AND day LIKE ?", new String[]{id_base + "", day + ""}, null, null, null);
        while (cursor.moveToNext()) {
            int exid = cursor.getInt(0);
            // Only the first matching row is read; its Switch value becomes the row's side, which
            // the adapter compares with 2.
            Cursor cursor1 = database.query("ex", new String[]{"Name", "Switch"}, "ExIndex LIKE ? AND Language LIKE ?", new String[]{exid + "", LANGUAGE.getLang(getActivity())}, null, null, null);
            cursor1.moveToFirst();
            String name = cursor1.getString(0);
            int side = cursor1.getInt(1);
            cursor1.close();
            DayIT aIt = new DayIT(name, cursor.getString(1), side);
            list.add(aIt);

        }
        cursor.close();

        Detail_Adapter adapter = new Detail_Adapter(getActivity(), list);
        listView.setAdapter(adapter);


        final FloatingActionButton floatingA = view.findViewById(R.id.float_go);
        floatingA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If an ad is ready it is shown and the challenge starts from onAdClosed;
                // otherwise the challenge starts at once. Each tap attaches a new listener, which
                // replaces the previous one.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                    mInterstitialAd.show();

                } else {

                    startChallengeDay(id_base, day);

                }


                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startChallengeDay(id_base, day);
                    }
                });


            }
        });

        if (list.size() == 1) {
            //nếu chỉ có 1 phần tử (dòng tiêu đề) thì đây là ngày nghỉ.

            relativeLayout = view.findViewById(R.id.relative_restday);
            relativeLayout.setVisibility(View.VISIBLE);

            ImageView imageView = view.findViewById(R.id.imgRestDay);
            imageView.setImageResource(R.drawable.bg_green);

            TextView textView = view.findViewById(R.id.txtDoneRestDay);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setThisDaycompleted();
                }

                private void setThisDaycompleted() {


                    // day_done is read from the first day30 row for this plan.
                    Cursor cursor = database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{id_base + ""}, null, null, null);
                    cursor.moveToFirst();
                    int dd = cursor.getInt(0);
                    cursor.close();

                    // day_done only moves forward by one, and only when this day is at or past it
                    // and it is not yet 30. Example: day 5 with dd 4 stores 5; day 3 with dd 4
                    // changes nothing; a dd of 30 is never raised.
                    if ((day + 1) > dd && dd != 30) {

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("day_done", (dd + 1));
                        database.update("day30", contentValues, "work_id LIKE ?", new String[]{getArguments().getInt("id_SEND") + ""});

                    }

                    // Removes the fragment in R.id.maincontent, then pops one back-stack entry if
                    // there is one, which returns to the previous screen.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.maincontent)).commit();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    }

                }
            });

            // On a rest day the list and the start button are hidden, so only the rest-day panel
            // stays visible.
            floatingA.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Passes the plan id and day under the same keys this fragment received them with, then plays
     * a slide-left transition.
     */
    private void startChallengeDay(int id_base, int day) {
        Intent intent = new Intent(getActivity(), ChalengeActivi.class);
        intent.putExtra("id_SEND", id_base);
        intent.putExtra("name_send", day);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the Day X title each time the fragment comes back to the foreground, using the
        // same day argument as onCreateView.
        getActivity().setTitle(getString(R.string.dayx, getArguments().getInt("name_send") + ""));
    }


    @Override
    public void onDestroyView() {
        // This also closes the connection the rest-day handler uses, which can only run while the
        // view exists.
        database.close();
        super.onDestroyView();
    }

    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Position 0 is always the header row, because onCreateView adds it first; getItemId returns
     * the position itself.
     */
    class Detail_Adapter extends BaseAdapter {
        private Context mContext;
        private List<DayIT> list;
        private LayoutInflater inflater;

        public Detail_Adapter(Context mContext, List<DayIT> list) {
            this.mContext = mContext;
            this.list = list;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.dayit_layout, null);
                holder = new ViewHolder();
                holder.txtName = view.findViewById(R.id.txtN);
                holder.txtRep = view.findViewById(R.id.txtR);
                // Captured once from the freshly inflated layout, before any header styling is
                // applied, so it holds the layout's default colours for restoring non-header rows.
                holder.plain = holder.txtName.getTextColors();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            DayIT dayIT = list.get(i);
            if (dayIT != null) {
                holder.txtName.setText(dayIT.getNameEx());

                // Rows with a side of 2 get the localized seconds unit after their reps; any other
                // value shows the reps text alone.
                if (dayIT.getSide() == 2) {
                    holder.txtRep.setText(dayIT.getReps() + " " + mContext.getString(R.string.td_seconds));
                } else {
                    holder.txtRep.setText(dayIT.getReps());
                }


                // Only row 0 is styled as the header (accent colour, bold). Other rows get the
                // layout's default style back, also in a recycled header view.
                if (i == 0) {
                    holder.txtName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    holder.txtRep.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));

                    holder.txtName.setTypeface(null, Typeface.BOLD);
                    holder.txtRep.setTypeface(null, Typeface.BOLD);
                } else {
                    holder.txtName.setTextColor(holder.plain);
                    holder.txtRep.setTextColor(holder.plain);

                    holder.txtName.setTypeface(null, Typeface.NORMAL);
                    holder.txtRep.setTypeface(null, Typeface.NORMAL);
                }

            }

            return view;
        }

        class ViewHolder {
            TextView txtName, txtRep;
            ColorStateList plain;
        }
    }

    /**
     * One list row: the exercise name, the reps text as stored, and the Switch value, used as
     * side.
     */
    class DayIT {
        private String nameEx;
        private String reps;
        private int side;

        public DayIT(String nameEx, String reps, int side) {
            this.nameEx = nameEx;
            this.reps = reps;
            this.side = side;
        }

        public String getNameEx() {
            return nameEx;
        }

        public void setNameEx(String nameEx) {
            this.nameEx = nameEx;
        }

        public String getReps() {
            return reps;
        }

        public void setReps(String reps) {
            this.reps = reps;
        }


        public int getSide() {
            return side;
        }

        public void setSide(int side) {
            this.side = side;
        }
    }

}
