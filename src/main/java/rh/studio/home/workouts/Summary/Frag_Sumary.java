/*
 * Shows the workout history: a calendar, a grid of the last 30 days and the list of workouts done
 * on a chosen day. onCreateView opens the database, builds the 30-day grid, binds the views and
 * the list adapter, then loads today's list. Later day clicks reload the list through docDuLieu,
 * and month scrolls retitle the activity. Both readers look up rows of the summer table by a day
 * timestamp from HienTDate. The database stays open until onDetach closes it, and the share item
 * checks storage permissions before handing the summary layout to ShareIMG.
 */
package rh.studio.home.workouts.Summary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.Main.ShareIMG;
import rh.studio.home.workouts.R;

public class Frag_Sumary extends Fragment {
    private NonScrollListView listView;
    private List<SumItem> listSummary;
    private SQLiteDatabase database;
    private SumAdapter adapter;
    private Context mContext;
    private TextView txtNgayTHang;
    private CardView cardNoData, cardViewTngKet;
    private CompactCalendarView compactCalendarView;
    /**
     * Holds the result of the latest storage permission check; it is reused for the write check
     * and then the read check.
     */
    private int permission;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__sumary, container, false);
        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        setHasOptionsMenu(true);

        database = getActivity().openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
        mContext = getActivity();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        String day = dateFormat.format(Calendar.getInstance().getTime());
        getActivity().setTitle(day);

        // The database must already be open here, and addControl must run before docDuLieu,
        // because docDuLieu fills listSummary and notifies its adapter.
        xuly30Days(view);
        addControl(view);

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                docDuLieu(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
                String day = dateFormat.format(firstDayOfNewMonth);
                getActivity().setTitle(day);
            }
        });

        // Loads today's workouts so the list is filled before any day is clicked.
        docDuLieu(Calendar.getInstance().getTime());

        return view;
    }

    /**
     * Rebuilds listSummary for the given date: every summer row with that day's timestamp becomes
     * one SumItem, then either the summary card or the no-data card is shown.
     */
    private void docDuLieu(Date date) {

        // getToday only supplies a Calendar; its time is replaced by the chosen date before the
        // timestamp is built.
        Calendar ca = new HienTDate().getToday();
        ca.setTime(date);
        String thisday = new HienTDate().getTimeStamp(ca);

        Cursor cursor = database.query("summer", null,
                "id_time LIKE ?", new String[]{thisday},
                null, null, null, null);

        // Cleared first so the new day's rows replace the previous day's instead of adding to
        // them.
        listSummary.clear();

        while (cursor.moveToNext()) {

            String name;
            // The second column of the summer row holds the work id.
            int workId = cursor.getInt(1);
            // ids above 9999 encode a category and level instead of a stored plan
            if (workId > 9999) {
                String[] listTitle = mContext.getResources().getStringArray(R.array.category_name);
                // Each category takes three consecutive ids starting at 10001; for example, 10005
                // gives category (10005 - 10001) / 3 = 1 and level (10005 - 10001) % 3 = 1, the
                // medium level.
                String nameWOrkout = listTitle[(workId - 10001) / 3];
                String[] listLevel = {getString(R.string.level_easy)
                        , getString(R.string.level_medium)
                        , getString(R.string.level_hard)};
                String level = listLevel[(workId - 10001) % 3];

                name = nameWOrkout + " - " + level;
            } else {
                // Otherwise the name comes from the first plans row with this WorkId.
                Cursor cs2 = database.query("plans", new String[]{"Name",},
                        "WorkId LIKE ?", new String[]{workId + ""},
                        null, null, null);
                cs2.moveToFirst();
                name = cs2.getString(0);
                cs2.close();
            }

            listSummary.add(new SumItem(workId, name));

        }
        cursor.close();
        adapter.notifyDataSetChanged();

        // The date label is set only when there is something to show; otherwise the no-data card
        // takes the summary card's place.
        if (listSummary.size() > 0) {
            cardNoData.setVisibility(View.GONE);
            cardViewTngKet.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            String day = dateFormat.format(date);
            txtNgayTHang.setText(day);
        } else {
            cardNoData.setVisibility(View.VISIBLE);
            cardViewTngKet.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views, makes the calendar start weeks on Monday with three-letter day headers, and
     * attaches the empty listSummary to the list adapter.
     */
    private void addControl(View v) {

        listView = v.findViewById(R.id.listPlanofDay);
        cardNoData = v.findViewById(R.id.txtNodata);
        txtNgayTHang = v.findViewById(R.id.ngayThang);
        cardViewTngKet = v.findViewById(R.id.cardTongKet);

        compactCalendarView = v.findViewById(R.id.compactcalendar_view);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setShouldDrawDaysHeader(true);
        compactCalendarView.setUseThreeLetterAbbreviation(true);

        listSummary = new ArrayList<>();
        adapter = new SumAdapter(getActivity(), listSummary);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the 30-day grid with one query per day, marking a day as trained when the summer
     * table has any row with that day's timestamp.
     */
    private void xuly30Days(View view) {
        List<Day30> list = new ArrayList<>();
        ExpandableHeightGridView gridview = view.findViewById(R.id.gridView);
        gridview.setExpanded(true);

        Day30Adapter adapter = new Day30Adapter(getActivity(), list);

        // i runs from -29 to 0, so the grid covers the 30 days ending today, oldest first; i + 30
        // numbers them 1 to 30, so i = -29 gives 1 and today gives 30.
        for (int i = -29; i < 1; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, i);

            String thisday = new HienTDate().getTimeStamp(cal);

            SimpleDateFormat df = new SimpleDateFormat("dd");
            String day = df.format(cal.getTime());

            Cursor cursor = database.query("summer", null,
                    "id_time LIKE ?", new String[]{thisday},
                    null, null, null, null);
            if (cursor.getCount() > 0)
                list.add(new Day30(day, true, i + 30));
            else
                list.add(new Day30(day, false, i + 30));
            cursor.close();
        }

        // The adapter is attached only after the loop has filled the list, so no change notice is
        // needed.
        gridview.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the app name in place of the month title set by onCreateView and
        // onMonthScroll, and closes the database opened in onCreateView.
        getActivity().setTitle(getString(R.string.app_name));
        database.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                LinearLayout shareLayout = getView().findViewById(R.id.linSum);


                // Both permissions are requested with code 1. A request makes the share wait for
                // the answer, in onRequestPermissionsResult, which shares whatever it is.
                permission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The write permission is checked first; when both are missing, only the write
                // request is made on this tap.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return true;
                }

                permission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                    return true;
                }


                // Reached only when both permissions are already granted.
                new ShareIMG().shareIMG(getActivity(), shareLayout);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        new ShareIMG().shareIMG(getActivity(), getView().findViewById(R.id.linSum));
    }
}
