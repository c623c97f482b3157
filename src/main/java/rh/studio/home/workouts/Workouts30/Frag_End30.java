/*
 * Shows the finish screen after a workout day. onCreateView reads the sound setting, speaks a
 * completion message through TextToSpeech, starts loading an interstitial ad, fills in the workout
 * name and level, records progress and writes a history row, and then wires the buttons. The
 * reminder and calendar buttons swap Frag_Reminder or Frag_Sumary into
 * fragment_container_showplan. The finish button closes the activity, after the ad if it has
 * loaded. The speech engine is created here and shut down in onDetach.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.R;
import rh.studio.home.workouts.Reminder.Frag_Reminder;
import rh.studio.home.workouts.Summary.Frag_Sumary;

public class Frag_End30 extends Fragment {

    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private TextToSpeech tts;
    private boolean isSoundOn;
    private boolean isScreen;
    private int workout_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__end30, container, false);

        // issoundon defaults to 1, so a missing preference leaves sound on; any other stored value
        // turns it off.
        int sound = getActivity().getSharedPreferences("mysharepre", Context.MODE_PRIVATE).getInt("issoundon", 1);
        if (sound == 1) {
            isSoundOn = true;
        } else {
            isSoundOn = false;
        }
        String message = getString(R.string.complete_workout_message);
        // Speech is asynchronous: playTTS only creates the engine, and the message is spoken from
        // onInit once the engine is ready.
        playTTS(message);

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        workout_id = getArguments().getInt("id_SEND");

        // mContext and workout_id must both be set before setData, which reads the string arrays
        // through mContext and indexes them with workout_id.
        mContext = getActivity();
        getActivity().setTitle(getString(R.string.finish));
        setData(view);
        ghiDuLieuVaoDatabase();
        xuLycacButton(view);

        return view;
    }

    private void xuLycacButton(View view) {

        TextView txtReminder = view.findViewById(R.id.button_reminder);
        txtReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Frag_Reminder newFragment = new Frag_Reminder();
                // The transaction is not added to the back stack, and commitAllowingStateLoss lets
                // it commit even after the activity's state has been saved.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                // Replace whatever is in the fragment_container view with this fragment
                transaction.replace(R.id.fragment_container_showplan, newFragment);

                // Commit the transaction
                transaction.commitAllowingStateLoss();
            }
        });


        TextView txtFinish = view.findViewById(R.id.button_share);
        txtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xyLyFinish();
            }

            private void xyLyFinish() {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // If the ad is loaded, the activity closes from onAdClosed; otherwise it
                        // closes at once. Both paths use the same slide-right transition.
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                            mInterstitialAd.show();

                        } else {

                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);

                        }


                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                getActivity().finish();
                                getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);

                            }
                        });

                    }
                });

            }
        });


        TextView txtCalendar = view.findViewById(R.id.button_calendar);
        txtCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Frag_Sumary newFragment = new Frag_Sumary();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                // Replace whatever is in the fragment_container view with this fragment
                transaction.replace(R.id.fragment_container_showplan, newFragment);

                // Commit the transaction
                transaction.commitAllowingStateLoss();
            }
        });



    }

    /**
     * Raises day_done in day30 by one when the finished day is at or past it. Unlike the rest-day
     * path in Frag_Detail_Day, there is no cap at 30. Example: finishing day 7 with dd 6 stores 7,
     * while repeating day 3 with dd 6 leaves it unchanged.
     */
    private void ghiDuLieuVaoDatabase() {
        SQLiteDatabase database = getActivity().openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);

        final int id_base = getArguments().getInt("id_SEND");
        final int day_hoanthanhTOday = getArguments().getInt("name_send");

        final Cursor cursor1 = database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{id_base + ""}, null, null, null);
        cursor1.moveToFirst();
        int dd = cursor1.getInt(0);
        cursor1.close();

        if ((day_hoanthanhTOday + 1) > dd) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("day_done", (dd + 1));
            database.update("day30", contentValues, "work_id LIKE ?", new String[]{getArguments().getInt("id_SEND") + ""});
        }

        // Every call also inserts one row into summer, holding the timestamp string from HienTDate
        // and the workout id, whether or not day_done changed.
        Calendar calendar = Calendar.getInstance();
        HienTDate hienTDate = new HienTDate();
        String s = hienTDate.getTimeStamp(calendar);


        ContentValues contentValues = new ContentValues();
        contentValues.put("id_time", s);
        contentValues.put("WorkId", getArguments().getInt("id_SEND"));

        database.insert("summer", null, contentValues);
        database.close();
    }


    private void setData(View view) {

        String[] listTitle = mContext.getResources().getStringArray(R.array.category_name);

        // workout_id counts up from 10001 in groups of three: the quotient picks the category name
        // and the remainder picks the level. Example: 10005 gives 4 / 3 = 1 for the second
        // category and 4 % 3 = 1 for medium.
        String nameWOrkout = listTitle[(workout_id - 10001) / 3];
        String[] listLevel = {getString(R.string.level_easy), getString(R.string.level_medium), getString(R.string.level_hard)};
        String level = listLevel[(workout_id - 10001) % 3];

        TextView txt_name = view.findViewById(R.id.txt_Name);
        txt_name.setText(nameWOrkout);
        TextView txtlv = view.findViewById(R.id.txt_Level);
        txtlv.setText(level);

    }



    private void playTTS(final String stringToPlay) {

        if (isSoundOn) {
            try {
                // Any exception while creating the engine is ignored, and tts is then left as it
                // was, so onDetach only shuts down an engine that was created.
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {

                            // onInit arrives later, so isAdded guards getResources, which needs
                            // the fragment to be attached. The language follows the device locale,
                            // and the message is spoken only if that language is available.
                            if (isAdded()) {

                                int result = tts.setLanguage(getResources().getConfiguration().locale);
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Log.e("TTS", "This Language is not supported");
                                } else {
                                    speak(stringToPlay);
                                }
                            }

                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDetach() {
        if (tts != null) {
            // Releases the engine created in playTTS.
            tts.shutdown();
        }
        super.onDetach();
    }

    private void speak(String text) {


        // Lollipop and later use the four-argument speak with a null utterance id; older versions
        // use the three-argument form. QUEUE_FLUSH drops anything already queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }

    }


}
