/*
 * Hosts one challenge day in a single fragment container. The incoming level id and day are copied
 * into a Frag_Break30's arguments with step position 0, and that break screen is the first thing
 * the activity shows.
 */
package rh.studio.home.workouts.Workouts30;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

/**
 * Runs one day of a 30-day level, given as "id_SEND" (the level id) and "name_send" (the day),
 * from its first break.
 */
public class ChalengeActivi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LANGUAGE().catDatLang(this);
        setContentView(R.layout.activity_chalenge);
        Frag_Break30 fragment = new Frag_Break30();
        Bundle bundle = new Bundle();
        // Missing extras fall back to level 0 and day 1.
        bundle.putInt("id_SEND", getIntent().getIntExtra("id_SEND", 0));
        bundle.putInt("name_send", getIntent().getIntExtra("name_send", 1));
        bundle.putInt("stt_send", 0);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_showplan, fragment).commit();
    }
}
