/*
 * Reads the plan id from the launching intent and looks up one of its plan_detail rows to choose
 * between two break screens. It then puts the chosen screen into Doingcontent, passing the plan id
 * and a step index as the fragment's arguments.
 */
package rh.studio.home.workouts.Doing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import rh.studio.home.workouts.Main.KEY_STRING;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

/**
 * Runs the plan given under "id_SEND" from its first break. Plans of GIF exercises (ExIndex above
 * 999) use the GIF screens, the others the video screens. It starts over on every create, so the
 * completion dialog's Repeat begins the workout again.
 */
public class DoingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LANGUAGE().catDatLang(this);
        setContentView(R.layout.activity_doing);
        // With no extra the id is 0, and the query below then looks for WorkId 0.
        int workoutId = getIntent().getIntExtra(KEY_STRING.ID_SEND, 0);

        SQLiteDatabase database = openOrCreateDatabase(KEY_STRING.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // WorkId is matched with LIKE against the id written as text. The query sets no ordering,
        // so whichever row comes first decides the screen type.
        Cursor cursor = database.query(KEY_STRING.TABLE_DETAIL_PLAN, new String[]{"ExIndex"}, "WorkId LIKE ?",
                new String[]{workoutId + ""}, null, null, null);
        // A plan with no rows gives false and uses the video screens. For example, a first ExIndex
        // of 1000 picks GIF, and 999 does not.
        boolean gif = cursor.moveToFirst() && cursor.getInt(0) > 999;
        cursor.close();
        database.close();

        Fragment fragment = gif ? new Frag_Break_GIF() : new Frag_Break();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STRING.ID_SEND, workoutId);
        // Step index 0 makes the break screen begin at the plan's first step.
        bundle.putInt(KEY_STRING.BUNDLE_SEND, 0);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.Doingcontent, fragment).commit();
    }
}
