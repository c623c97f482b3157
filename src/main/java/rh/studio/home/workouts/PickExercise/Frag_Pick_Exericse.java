/*
 * Hosts the exercise picker as tabs: it reads the workout id and break time from its arguments and
 * passes them to a PagerAdapter, whose pages each list one category.
 */
package rh.studio.home.workouts.PickExercise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.R;

public class Frag_Pick_Exericse extends Fragment {
    private ViewPager pager;
    private TabLayout tabLayout;
    private int idWorkout, breakTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        idWorkout = getArguments().getInt(KEY_STRING.ID_SEND);  //nhan tu vao tab -> workout
        // Break time arrives under BUNDLE_SEND and is passed on to each page under the same key.
        breakTime = getArguments().getInt(KEY_STRING.BUNDLE_SEND);
        View view = inflater.inflate(R.layout.frag__pick__exericse, container, false);
        pager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // The child fragment manager makes the pages belong to this fragment, so they are removed
        // along with it.
        FragmentManager manager = getChildFragmentManager();
        PagerAdapter adapter = new PagerAdapter(manager, getActivity(), idWorkout, breakTime);
        pager.setAdapter(adapter);
        // Tab labels come from PagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(pager);
        return view;
    }
}
