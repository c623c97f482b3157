/*
 * Shows one workout's exercises and starts it. The Workout arrives as a Parcelable under
 * "BUNDLE_SEND" in the fragment arguments. prePareList reads that workout's plan_detail rows and,
 * for each row, looks up the exercise's text, image and flags in "ex" for the current language.
 * Each result becomes an Exercise with the plan's own time and break, displayed through
 * PlanAdapter. The floating button starts DoingActivity with the workout id, after an interstitial
 * ad if one has loaded. The order in onCreateView matters: mContext and workoutSend must be set
 * before addControl and prePareList use them.
 */
package rh.studio.home.workouts.Plan;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Doing.DoingActivity;
import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;
import rh.studio.home.workouts.WarmUp.PlanAdapter;

public class Frag_Workouts_Detail extends Fragment  {

    private PlanAdapter adapter;
    private RecyclerView reclyView;
    private List<Exercise> listExercse;
    private SQLiteDatabase database;
    private Workout workoutSend;
    private Context mContext;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_workouts_detail, container, false);
        // The ad starts loading when the view is created, so it may be ready by the time the
        // button is tapped.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        requestNewInterstitial();
        // mContext has to be set before it opens the database and before addControl passes it to
        // PlanAdapter.
        mContext = getActivity();
        database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
        workoutSend = getArguments().getParcelable("BUNDLE_SEND");
        addControl(view);
        prePareList();
        getActivity().setTitle(workoutSend.getNameW());
        setOnClick(view);
        // The list is read once, so the database is not needed after this.
        database.close();
        return view;
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * If the ad is loaded it is shown, and DoingActivity starts when the ad closes. Otherwise
     * DoingActivity starts at once.
     */
    private void showAdIntertitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent intent2 = new Intent(getActivity(), DoingActivity.class);
            // DoingActivity gets the workout id under "id_SEND".
            intent2.putExtra("id_SEND", workoutSend.getwId());
            startActivity(intent2);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
        // The listener is set again on each tap. When the ad closes it runs the same launch as the
        // else branch.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent2 = new Intent(getActivity(), DoingActivity.class);
                intent2.putExtra("id_SEND", workoutSend.getwId());
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
    }


    private void setOnClick(View view) {
        FloatingActionButton fab = view.findViewById(R.id.f);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdIntertitial();
            }
        });
    }


    private void prePareList() {
        // Every plan_detail row for this workout, each giving the exercise index, time and break.
        Cursor cursor = database.query("plan_detail", new String[]{"ExIndex", "Time", "Break"}, "WorkId LIKE ?", new String[]{workoutSend.getwId() + ""}, null, null, null);
        listExercse.clear();
        while (cursor.moveToNext()) {
            int exid = cursor.getInt(0);
            int time = cursor.getInt(1);
            int br = cursor.getInt(2);
            // Each row needs a second query, matched on both ExIndex and Language, so the name and
            // description come in the current language.
            Cursor cs2 = database.query("ex", new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"}, "ExIndex LIKE ? AND Language LIKE ?", new String[]{exid + "" ,LANGUAGE.getLang(mContext)}, null, null, null);
            cs2.moveToFirst();
            String name = cs2.getString(0);
            String des = cs2.getString(1);
            String img = cs2.getString(2);
            int Sw = cs2.getInt(3);
            int fav = cs2.getInt(4);
            int type = cs2.getInt(5);
            cs2.close();
            // Time and break come from the plan row, and every other field comes from the "ex"
            // row.
            listExercse.add(new Exercise(exid, name, des, img, Sw, fav, type, time, br));
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    private void addControl(View view) {
        TextView txtTitle = view.findViewById(R.id.txttitle);
        TextView txtDes = view.findViewById(R.id.txtDes);
        txtTitle.setText(workoutSend.getNameW());
        txtDes.setText(workoutSend.getDes());
        reclyView = view.findViewById(R.id.recyclerView);
        listExercse = new ArrayList<>();
        // The adapter shares listExercse, so prePareList only fills the list and then notifies.
        adapter = new PlanAdapter(mContext, listExercse);
        reclyView.setAdapter(adapter);
        LinearLayoutManager layoutM = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        reclyView.setLayoutManager(layoutM);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the workout-list title when this detail screen detaches.
        getActivity().setTitle(getActivity().getString(R.string.workout));
    }
}
