/*
 * Runs the rest screen shown before an exercise. It reads a workout id, a day and the current
 * exercise index from its arguments, loads that day's exercises from the local SQLite database,
 * and lists them through BreakAdapter. The current exercise's video loops, and if sound is enabled
 * a spoken prompt names it. The skip button passes the same id, day and index to Frag_Play30,
 * which replaces this fragment. The back key asks for confirmation, and on quit shows an
 * interstitial ad if one has loaded or finishes the activity; video and speech are released in
 * onDetach.
 */
package rh.studio.home.workouts.Workouts30;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;
import rh.studio.home.workouts.Summary.NonScrollListView;

public class Frag_Break30 extends Fragment {
    private Context mContext;
    private SQLiteDatabase database;
    /**
     * workoutID and workoutDay select rows of the workout30 table, and stt is the index in
     * listExPlay of the exercise that comes next.
     */
    private int workoutID, workoutDay, stt;
    private boolean isScreen, isSoundOn;
    private List<ItemPlay30> listExPlay;
    private NonScrollListView listView;

    private TextView txt_cd_break, txt_nameExercise;
    private VideoView videoView;
    private TextView txtButton;
    private TextToSpeech tts;
    /**
     * Flips on each back key event, and only an event seen while it is true builds and shows the
     * dialog.
     */
    private boolean chuaTaoDialog = true;
    AlertDialog myAlertDialog;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag__break30, container, false);

        mContext = getActivity();

        SharedPreferences prefs = mContext.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // A missing setting counts as 1, so sound stays on until another value is stored.
        int Soundd = prefs.getInt("issoundon", 1);
        if (Soundd == 1) {
            isSoundOn = true;
        } else {
            isSoundOn = false;
        }

        //tạo 1 đối tượng default interstitial ad
        mInterstitialAd = new InterstitialAd(getActivity());
        //đặt quảng cáo interstitial ad
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        //tải quảng cáo
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mInterstitialAd.loadAd(adRequest);

        //nhận dữ liệu từ trang trước
        layDulieuTuFragment();
        //các view
        addControl(view);

        //lấy dữ liệu từ database
        getDataFromDatabase();
        // The database is needed only to build the list, so it is closed right after the queries
        // and not reopened by this fragment.
        database.close();

        // stt must be a valid index into the loaded list, or get throws. The first exercise (stt
        // 0) gets a get-ready prompt and later ones a rest prompt, each followed by the next
        // exercise's name.
        ItemPlay30 item = listExPlay.get(stt);
        String stringToPlay;
        if(stt == 0){
            stringToPlay = getString(R.string.ready_to_do) +". "+ getString(R.string.td_the_next) + ": " + item.getNameEx();
        } else{
            stringToPlay = getString(R.string.td_have_a_rest) +". "+ getString(R.string.td_the_next) + ": " + item.getNameEx();
        }
        playTTS(stringToPlay);

        // Runs only once the list exists, because the video setup reads listExPlay.get(stt).
        setViewAfterData();
        xulyButtonClickNext();

        xuLyKhiNhanPhimBack(view);
        return view;
    }

    private void playTTS(final String stringToPlay){
        if(isSoundOn == true){
            try{
                // The engine cannot speak until it calls onInit, so the text is spoken from the
                // callback rather than right after construction. An unsupported locale is only
                // logged, and speaking is still attempted.
                tts=new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int i) {
                        if (i == TextToSpeech.SUCCESS){
                            int result = tts.setLanguage(getResources().getConfiguration().locale);

                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            }

                            speak(stringToPlay);

                        }

                        else{
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            } catch (Exception e){

            }
        }
    }

    @SuppressWarnings("deprecation")
    private void speak(String text) {
        // From API 21 the four-argument speak is used with a null utterance id, and older versions
        // use the deprecated three-argument form. QUEUE_FLUSH drops anything still queued.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void xuLyKhiNhanPhimBack(View view){
        // The root view must be focusable and hold focus for its key listener to receive the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {

                    if(tts != null) tts.stop();

                    // The listener gets every back key event, so the flag alternates: one event
                    // builds and shows a new dialog, and the next only resets the flag.
                    if(chuaTaoDialog==true) {

                        //tạo dialog
                        myAlertDialog = taoMotAlertDialog();

                        myAlertDialog.show();
                        chuaTaoDialog=false;
                    }
                    else{
                        chuaTaoDialog=true;
                    }

                    // Returning true consumes the back key, so the default back navigation does
                    // not run for this view.
                    return true;
                }

                return false;
            }

            //hàm tạo dialog
            private AlertDialog  taoMotAlertDialog(){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.finish));
                builder.setMessage(R.string.alert_finish_workout);

                // Because the dialog is not cancelable, it closes only through its two buttons.
                builder.setCancelable(false);

                // Cancel has no listener, so it only closes the dialog and leaves this screen in
                // place.
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (myAlertDialog != null && myAlertDialog.isShowing()) {
                                myAlertDialog.dismiss();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        dialog.dismiss();

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If an ad is ready it is shown, and the listener below finishes
                                // the activity when the ad closes. Otherwise the activity finishes
                                // at once with the back-style slide animation.
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else{
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                                }

                                //khi người dùng đóng quảng cáo thì đóng activity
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

                return builder.create();
            }
        });
    }

    private void xulyButtonClickNext(){
        txtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video surface is set to draw above the window, so it is hidden before the
                // fragment swap.
                if(videoView != null){
                    videoView.setVisibility(View.GONE);
                }

                if(tts != null) {
                    try{
                        tts.stop();
                    }
                    catch (Exception e){

                    }
                }

                Frag_Play30 fragment = new Frag_Play30();

                Bundle bundle = new Bundle();

                bundle.putInt("id_SEND", workoutID);
                // The day travels as an int under the name_send key, the same key
                // layDulieuTuFragment reads it from.
                bundle.putInt("name_send", workoutDay);
                bundle.putInt("stt_send", stt);
                // Tells the next screen whether this is the last exercise; with 10 exercises only
                // stt 9 gives true.
                bundle.putBoolean("BOOLEAN_SEND", stt == listExPlay.size() - 1);
                bundle.putParcelable("EXERCISE_SEND", listExPlay.get(stt));

                fragment.setArguments(bundle);

                FragmentManager fm2= getFragmentManager();
                FragmentTransaction transaction = fm2.beginTransaction();
                transaction .setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                );
                transaction.replace(R.id.fragment_container_showplan, fragment);
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // has been saved, though the change may then be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Left empty without calling super, so nothing is written into outState for this fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void setViewAfterData(){
        ItemPlay30 item = listExPlay.get(stt);
        txt_nameExercise.setText(item.getNameEx());

        videoView.setZOrderOnTop(true);
        // For example, a path image value of 12 resolves to the raw resource g12 in this app's
        // package.
        String path = "android.resource://" + getActivity().getPackageName() + "/raw/g" + item.getPathImage();

        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        // A single 700 ms timer whose onTick does nothing, so onFinish starts playback about 700
        // ms after setup.
        CountDownTimer countDownTimer = new CountDownTimer(700, 700) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                videoView.start();
            }
        }.start();
    }

    private void getDataFromDatabase(){
        // The numbers are passed as text to LIKE, so work_id 3 and day 5 match rows whose values
        // compare equal to "3" and "5".
        Cursor cursor = database.query("workout30", new String[]{"ex_id" , "rep"},"work_id LIKE ? AND day LIKE ?",
                new String[]{"" + workoutID, "" + workoutDay}, null, null, null);
        listExPlay.clear();
        while (cursor.moveToNext()){
            int exid = cursor.getInt(0);
            int rep = cursor.getInt(1);

            // Each exercise needs a row in ex for the current language, because reading an empty
            // cursor after moveToFirst would throw.
            Cursor cs2 = database.query("ex", new String[]{"Name" , "Description", "Image", "Switch"},"ExIndex LIKE ? AND Language LIKE ?",
                    new String[]{exid +"", LANGUAGE.getLang(getActivity())}, null, null, null);
            cs2.moveToFirst();
            String name = cs2.getString(0);
            String des = cs2.getString(1);
            String path = cs2.getString(2);
            int side = cs2.getInt(3);
            listExPlay.add(new ItemPlay30(exid, name, des, rep, path, side));
            cs2.close();
        }
        cursor.close();

        // The adapter is given listExPlay and stt, so rows before stt show done and row stt shows
        // next.
        BreakAdapter adapter = new BreakAdapter(mContext, listExPlay, stt);
        listView.setAdapter(adapter);
        getActivity().setTitle(listExPlay.get(stt).getNameEx());
    }

    private void layDulieuTuFragment(){
        Bundle bundle = getArguments();
        // getArguments must be non-null, so a fragment created without arguments fails here.
        workoutDay = bundle.getInt("name_send");
        workoutID = bundle.getInt("id_SEND");
        stt = bundle.getInt("stt_send");

        listExPlay = new ArrayList<>();

        mContext = getActivity();
        // Opened here and closed in onCreateView right after getDataFromDatabase.
        database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);
    }

    private void addControl(View view){
        listView = view.findViewById(R.id.listView30);
        txt_cd_break = view.findViewById(R.id.txt_cd_break);

        txt_nameExercise = view.findViewById(R.id.txtNameExercise_Break);
        videoView =  view.findViewById(R.id.img_IMGGIF);
        txtButton = view.findViewById(R.id.textButtonSkip);
    }

    @Override
    public void onDetach() {
        // Stops the video and shuts the speech engine down. shutdown releases the engine, unlike
        // the stop calls used elsewhere.
        if(videoView != null){
            videoView.stopPlayback();
        }

        if(tts != null) {
            try{
                tts.shutdown();
            }
            catch (Exception e){

            }
        }

        super.onDetach();
    }
}
