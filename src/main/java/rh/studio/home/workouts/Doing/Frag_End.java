/*
 * Supplies a fragment whose view is only the inflated frag__end layout, created without attaching
 * it to the container; it keeps no state or logic.
 */
package rh.studio.home.workouts.Doing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rh.studio.home.workouts.R;

public class Frag_End extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag__end, container, false);
    }

}
