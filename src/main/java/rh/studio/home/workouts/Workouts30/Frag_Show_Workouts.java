/*
 * Lists the 30-day challenges with their progress. For each of five workouts it reads the day_done
 * value of the workout's three level rows from the day30 table and pairs them with a title from
 * the category_name array. The results are shown in a vertical RecyclerView. The database is
 * opened and closed within onCreateView, so the list shows the values from when the view was
 * created.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.R;

public class Frag_Show_Workouts extends Fragment {
    private RecyclerView recyclerView;
    private Challenge_Adapter adapter;
    private List<WO> list;
    private Context mContext;
    private SQLiteDatabase database;
    public Frag_Show_Workouts() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag__show__workouts, container, false);
        mContext=getActivity();
        database = mContext.openOrCreateDatabase("database122311",Context.MODE_PRIVATE,null);
        // Creates the list and adapter that docDuLieuDatabase fills, so it must run first.
        khaiBaoAnh(view);
        docDuLieuDatabase();
        // The list is read once, so the database is not needed after this.
        database.close();
        return view;
    }
    private void docDuLieuDatabase() {
        String[] listTitle = mContext.getResources().getStringArray(R.array.category_name);
        int category=0;
        list.clear();
        // each workout has three consecutive ids: easy, medium, hard
        for(int i=10001;i<10014;i=i+3){
            String name_wo=listTitle[category];
            category++;
            Cursor cur = database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{i+""}, null, null, null);
            cur.moveToFirst();
            int level_ease=cur.getInt(0);
            cur.close();
            cur= database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{i+1+""}, null, null, null);
            cur.moveToFirst();
            int level_medium=cur.getInt(0);
            cur.close();
            cur= database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{i+2+""}, null, null, null);
            cur.moveToFirst();
            int level_hard=cur.getInt(0);
            cur.close();
            // The item keeps the first of the three ids as the workout id.
            list.add(new WO(i,name_wo,level_ease,level_medium,level_hard));
        }
        adapter.notifyDataSetChanged();
    }
    private void khaiBaoAnh(View view) {
        recyclerView= view.findViewById(R.id.recyclerView);
        list=new ArrayList<>();
        adapter=new Challenge_Adapter(mContext,list);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager lin=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(lin);
    }
    @Override
    public void onResume(){
        super.onResume();
        getActivity().setTitle(getString(R.string.day_challenge));
    }
}
