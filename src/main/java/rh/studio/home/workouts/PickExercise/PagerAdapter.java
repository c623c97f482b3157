/*
 * Supplies the category pages of the exercise picker: each position gets a fresh
 * Frag_Load_Exercise whose arguments carry the category number, workout id and break time, and a
 * tab title drawn from the category-name array.
 */
package rh.studio.home.workouts.PickExercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.R;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private int workoutID, breaktime;


    public PagerAdapter(FragmentManager fm, Context mContext, int id, int breaktime) {
        super(fm);
        this.mContext = mContext;
        workoutID = id;
        this.breaktime = breaktime;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = new Frag_Load_Exercise();
        Bundle bundle = new Bundle();
        int s;
        // Positions 5 and 6 swap categories: position 5 lists category 6 and position 6 lists
        // category 5; other positions use their own number, and 0 means all.
        if (position == 5) {
            s = 6;
        } else if (position == 6) {
            s = 5;
        } else if (position == 7) {
            s = 101;
        } else if (position == 8) {
            s = 100;
        } else {
            s = position;
        }
        bundle.putInt("cate", s); //distinct your category
        bundle.putInt(KEY_STRING.ID_SEND, workoutID);
        bundle.putInt(KEY_STRING.BUNDLE_SEND, breaktime);
        // Lets each page add the search menu through its onCreateOptionsMenu.
        frag.setHasOptionsMenu(true);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getCount() {
        // Seven tabs, positions 0 to 6.
        return 7;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        String[] array = mContext.getResources().getStringArray(R.array.td_category_name);
        // Category k takes title array[k - 1], so position 5, showing category 6, reads array[5]
        // and position 6 reads array[4]; position 0 uses the all string.
        switch (position) {
            case 1:
                title = array[0];
                break;
            case 2:
                title = array[1];
                break;
            case 3:
                title = array[2];
                break;
            case 4:
                title = array[3];
                break;
            case 5:
                title = array[5];
                break;
            case 6:
                title = array[4];
                break;
            case 0:
                title = mContext.getString(R.string.all);
                break;
        }
        return title;
    }
}
