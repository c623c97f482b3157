/*
 * Shows one user-made plan, picked by the int "id_SEND" argument. It reads the plan's name and
 * description from "plans", then builds its exercise list by matching each "plan_detail" row for
 * the plan with the "ex" row for the current language. The floating button marks the plan's
 * exercises as Favorite in "ex" and opens the exercise picker with the plan id and its Break
 * value. The start text opens DoingActivity, after an interstitial ad if one has loaded. A share
 * menu item checks storage permissions before sharing an image of the layout, and the database
 * opened in onCreateView is closed in onDestroyView.
 */
package rh.studio.home.workouts.YourPlan;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Doing.DoingActivity;
import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.Main.ShareIMG;
import rh.studio.home.workouts.PickExercise.Frag_Pick_Exericse;
import rh.studio.home.workouts.R;

public class Frag_show_your_create extends Fragment {
    private RecyclerView recyclerView;
    private show_Your_Adapter adapter;
    /**
     * This instance is created in addControl and held by the adapter, so it is refilled in place
     * rather than replaced.
     */
    private List<Exercise> planList;
    private SQLiteDatabase database;
    private TextView txtDesYourPlan, txt_your_plan_go;
    private Context mContext;
    /**
     * WorkId of the shown plan. It is the key for the plans and plan_detail queries and is passed
     * on to the picker and to DoingActivity.
     */
    private int idPlan;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds only the latest checkSelfPermission result inside onOptionsItemSelected.
     */
    private int permission;

    /**
     * The order matters: the database and idPlan must be set before addControl and
     * prepareYourPlanList query by idPlan, and addControl creates planList before
     * prepareYourPlanList fills it. getArguments() must carry "id_SEND". The ad starts loading
     * here so it may be ready by the time start is pressed.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_show_your_create, container, false);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        requestNewInterstitial();
        database = getActivity().openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
        mContext = getActivity();
        idPlan = getArguments().getInt("id_SEND");
        addControl(view);
        prepareYourPlanList();
        setOnCLick(view);
        return view;
    }

    private void setOnCLick(View view) {
        FloatingActionButton fab = view.findViewById(R.id.fab2);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LIKE with no wildcard matches the id text exactly, so plan 1001 matches "1001".
                // The plan row is expected to exist, because getInt runs right after moveToFirst.
                Cursor cursor = database.query("plans", new String[]{"Break"}, "WorkId LIKE ?", new String[]{idPlan + ""}, null, null, null);
                cursor.moveToFirst();
                int breakTime = cursor.getInt(0);
                cursor.close();
                // Runs before the picker opens, so the "ex" table already marks this plan's
                // exercises when the picker starts.
                setFavoritTruocKhiSelect();
                Frag_Pick_Exericse fragP = new Frag_Pick_Exericse();
                Bundle bundle = new Bundle();
                bundle.putInt("id_SEND", idPlan);
                bundle.putInt("BUNDLE_SEND", breakTime);
                fragP.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Because of the back stack, pressing back returns to this plan view.
                transaction.replace(R.id.maincontent, fragP).addToBackStack(null);
                transaction.commit();
            }

            // First sets Favorite to "0" on every "ex" row, since the update has no where clause.
            // Then it sets "1" for each id in planList, matching all language rows with that
            // ExIndex. Reversing the two steps would wipe the new marks. For a plan holding ids 3
            // and 7, only rows with ExIndex 3 or 7 end up marked.
            private void setFavoritTruocKhiSelect() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("Favorite", "0");
                database.update("ex", contentValues, null, null);
                ContentValues cV = new ContentValues();
                cV.put("Favorite", "1");
                for (int i = 0; i < planList.size(); i++) {
                    database.update("ex", cV, "ExIndex LIKE ?", new String[]{"" + planList.get(i).getId()});
                }
            }
        });

        TextView txtStart = view.findViewById(R.id.txt_YourPlan_Go);
        txtStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A plan with no exercises cannot be started. It only shows a toast.
                if (planList.size() < 1) {
                    Toast.makeText(mContext, R.string.workout_empty, Toast.LENGTH_SHORT).show();
                } else {
                    showAdIntertitial();
                }
            }
        });
    }

    /**
     * If an ad has loaded, it is shown and DoingActivity is launched later from onAdClosed.
     * Otherwise the activity starts at once. The listener is set again on every press, replacing
     * the previous one.
     */
    private void showAdIntertitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent intent = new Intent(getActivity(), DoingActivity.class);
            intent.putExtra("id_SEND", idPlan);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts loading the next ad so a later start press can show one.
                requestNewInterstitial();
                Intent intent = new Intent(getActivity(), DoingActivity.class);
                intent.putExtra("id_SEND", idPlan);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Reads the plan's name and description from its "plans" row, which must exist. It shows the
     * name after the setting_workout label. It then creates planList and an adapter that shares
     * that list and the plan id.
     */
    private void addControl(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_your_plan);

        Cursor c = database.query("plans", new String[]{"Name", "Description"}, "WorkId LIKE ?", new String[]{"" + idPlan}, null, null, null);
        c.moveToFirst();
        String name = c.getString(0);
        String description = c.getString(1);
        c.close();

        txtDesYourPlan = view.findViewById(R.id.tvtDesCriptionofyourplan);
        TextView txtName = view.findViewById(R.id.tvtName);
        txtDesYourPlan.setText(description);
        txtName.setText(getString(R.string.setting_workout) + ": " + name);

        txt_your_plan_go = view.findViewById(R.id.txt_YourPlan_Go);
        planList = new ArrayList<>();
        adapter = new show_Your_Adapter(getActivity(), planList, idPlan);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Clears planList, then makes one Exercise per plan_detail row of this plan. The display
     * fields come from "ex" in the current language, and the time and break come from the plan
     * row. For example, row (ExIndex 5, Time 30, Break 10) becomes Exercise(5, name, des, img, Sw,
     * fav, type, 30, 10).
     */
    private void prepareYourPlanList() {
        Cursor cursor = database.query("plan_detail", new String[]{"ExIndex", "Time", "Break"}, "WorkId LIKE ?", new String[]{idPlan + ""}, null, null, null);
        planList.clear();
        while (cursor.moveToNext()) {
            int exid = cursor.getInt(0);
            int time = cursor.getInt(1);
            int br = cursor.getInt(2);

            // One extra query runs per plan exercise, keyed by both ExIndex and the language code
            // from LANGUAGE.getLang.
            Cursor cs2 = database.query("ex", new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"},
                    "ExIndex LIKE ? AND Language LIKE ?",
                    new String[]{exid + "", LANGUAGE.getLang(mContext)}, null, null, null);
            // A row is expected for this exercise in the current language before its columns are
            // read.
            cs2.moveToFirst();
            String name = cs2.getString(0);
            String des = cs2.getString(1);
            String img = cs2.getString(2);
            int Sw = cs2.getInt(3);
            int fav = cs2.getInt(4);
            int type = cs2.getInt(5);
            cs2.close();

            planList.add(new Exercise(exid, name, des, img, Sw, fav, type, time, br));

        }
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                RelativeLayout shareLayout = getView().findViewById(R.id.relativeLayout);
                // WRITE is checked first, then READ. Each missing one triggers a request and
                // returns early, so both must be granted before the direct share below runs.
                permission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    final int ACCESS_EXTERNAL_STORAGE_STATE = 1;
                    // The share then waits for the answer, in onRequestPermissionsResult.
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            ACCESS_EXTERNAL_STORAGE_STATE
                    );
                    return true;
                }
                permission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    final int ACCESS_EXTERNAL_STORAGE_STATE = 1;
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            ACCESS_EXTERNAL_STORAGE_STATE
                    );
                    return true;
                }
                // Both permissions are already granted, so the screenshot is shared straight away.
                new ShareIMG().shareIMG(getActivity(), shareLayout);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shares on every permission callback, whatever the request code or the grant results are.
        new ShareIMG().shareIMG(getActivity(), getView().findViewById(R.id.relativeLayout));
    }

    @Override
    public void onDestroyView() {
        // Closes the database opened in onCreateView. The click handlers query it, so they depend
        // on running while the view exists.
        database.close();
        super.onDestroyView();
    }
}
