/*
 * Lists the exercises of the plan stored under WorkId 100 and starts that workout from the
 * floating button. onCreateView prepares an interstitial ad, then reads the plan once. Each
 * plan_detail row gives an exercise index, a time and a break, and the matching ex row in the
 * current language supplies the rest of the Exercise. The button shows the ad when it is loaded
 * and otherwise opens DoingActivity at once; after the ad closes, a new ad is requested and the
 * same activity is opened.
 */
package rh.studio.home.workouts.WarmUp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Doing.DoingActivity;
import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Sketching extends Fragment {
    private RecyclerView reclyView;
    private List<Exercise> listExercse;
    private SQLiteDatabase database;
    private SharedPreferences sharedPre;
    private Context mContext;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private PlanAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__warm_up, container, false);

        // The ad is created and starts loading here so that it may be ready by the time the button
        // is tapped.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        requestNewInterstitial();

        mContext = getActivity();
        // mContext is set just above because this call, startinit and prePareList all use it.
        database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);

        // startinit must run first: it creates listExercse and the adapter that prePareList fills.
        startinit(view);
        prePareList();
        // The list is read once, so the database is not needed after this.
        database.close();


        FloatingActionButton fab = view.findViewById(R.id.float_warm_up);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAdIntertitial();

            }
        });

        return view;
    }

    public void requestNewInterstitial() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest
                .Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    private void showAdIntertitial() { // shows the ad if loaded, otherwise starts the workout right away

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent intent = new Intent(getActivity(), DoingActivity.class);
            // 100 matches the WorkId listed by prePareList; keep the two in sync.
            intent.putExtra("id_SEND", 100);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        // Installed on each tap. When a shown ad closes, a fresh ad is loaded, because a shown
        // interstitial cannot be shown again, and then the workout starts.
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitial();
                Intent intent = new Intent(getActivity(), DoingActivity.class);
                intent.putExtra("id_SEND", 100);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

            }
        });


    }

    /**
     * Fills listExercse with one Exercise per plan_detail row of WorkId 100, in the order the
     * cursor returns them, pairing that row's Time and Break with the exercise's localized ex row.
     */
    private void prePareList() {

        Cursor cursor = database.query("plan_detail", new String[]{"ExIndex"
                        , "Time", "Break"},
                "WorkId LIKE ?", new String[]{"100"},
                null, null, null);

        listExercse.clear();
        while (cursor.moveToNext()) {
            int exid = cursor.getInt(0);
            int time = cursor.getInt(1);
            int br = cursor.getInt(2);

            // Name, description, image and flags come from ex, filtered by both ExIndex and the
            // language code from LANGUAGE.getLang, so only the row for the current language is
            // read.
            Cursor cs2 = database.query("ex", new String[]{"Name"
                            , "Description", "Image"
                            , "Switch", "Favorite",
                            "Type"},
                    "ExIndex LIKE ? AND Language LIKE ?",
                    new String[]{exid + "", LANGUAGE.getLang(mContext)},
                    null, null, null);
            // Only the first matching row is read.
            cs2.moveToFirst();

            String name = cs2.getString(0);
            String des = cs2.getString(1);
            String img = cs2.getString(2);
            int Sw = cs2.getInt(3);
            int fav = cs2.getInt(4);
            int type = cs2.getInt(5);
            cs2.close();
            listExercse.add(new Exercise(exid, name, des, img, Sw, fav, type, time, br));

        }
        cursor.close();
        // The adapter was attached in startinit, so it must be told that the list changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the list and the PlanAdapter, and gives the RecyclerView a vertical
     * LinearLayoutManager.
     */
    private void startinit(View view) {
        reclyView = view.findViewById(R.id.recyclerView);
        listExercse = new ArrayList<>();
        adapter = new PlanAdapter(mContext, listExercse);
        reclyView.setAdapter(adapter);
        LinearLayoutManager layoutM = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        reclyView.setLayoutManager(layoutM);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the activity title to the app name when the fragment leaves.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
    }
}
