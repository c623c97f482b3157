/*
 * Shows a vertical list of exercise categories and hands the rows to MusAdapter; each row has an
 * id, a label and a GIF file name. Each label joins one entry of the td_category_name string array
 * with a space and the localized exercises string, so the array must hold at least six entries.
 */
package rh.studio.home.workouts.Learn;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Cate extends Fragment {

    private List<MuscleItem> list;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag__cate, container, false);
        // Runs before addControl reads any string resources.
        new LANGUAGE().catDatLang(getActivity());


        // Kept in a field because addControl uses it to look up the exercises string for every
        // row.
        mContext = getActivity();

        addControl(view);
        return view;
    }

    private void addControl(View view) {
        RecyclerView listView = view.findViewById(R.id.listView);
        list = new ArrayList<>();

        String[] namecat = getActivity().getResources().getStringArray(R.array.td_category_name);

        // Each row holds a category id, a label made of an array entry, a space and the exercises
        // string, and a GIF named after the id, here c1.gif for id 1.
        list.add(new MuscleItem(1, namecat[0] + " " + mContext.getString(R.string.exercises), "c1.gif"));
        list.add(new MuscleItem(2, namecat[1] + " " + mContext.getString(R.string.exercises), "c2.gif"));
        list.add(new MuscleItem(3, namecat[2] + " " + mContext.getString(R.string.exercises), "c3.gif"));
        list.add(new MuscleItem(4, namecat[3] + " " + mContext.getString(R.string.exercises), "c4.gif"));
        // Items 5 and 6 take array entries 5 and 4, in that order; CatId n is entry n - 1, as in
        // PagerAdapter, so their ids and images are 6 and 5.
        list.add(new MuscleItem(6, namecat[5] + " " + mContext.getString(R.string.exercises), "c6.gif"));
        list.add(new MuscleItem(5, namecat[4] + " " + mContext.getString(R.string.exercises), "c5.gif"));
        MusAdapter adapter = new MusAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // Vertical with reverse layout off, so the rows keep the order they were added in: 1, 2,
        // 3, 4, 6, 5.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
    }

}
