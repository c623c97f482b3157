/*
 * Counts down the rest before one exercise while a GIF of that exercise plays in a WebView, then
 * replaces itself with Frag_Play_GIF. onCreateView opens the database and reads the workout id and
 * exercise index. prePareList must run next, because addControl, the spoken prompt and the
 * countdown all read the exBreak it builds. progress and secondsLeft carry the countdown across
 * onPause and onResume. Either the timer's onFinish or the Skip button performs the fragment
 * replace.
 */
package rh.studio.home.workouts.Doing;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Break_GIF extends Fragment {

    // Timer
    private CountDownTimer countDownTimer;
    /**
     * Whole second last displayed; starting at 0 lets the first nonzero rounded tick register as a
     * change.
     */
    private int secondsLeft = 0;
    /**
     * Doubles as a started flag: 0 makes demnguocthoigian use the full break length, anything else
     * resumes from secondsLeft.
     */
    int progress = 0;
    // Set once onPause has cancelled the countdown, which onResume then starts again.
    private boolean isStopped;

    private TextView txt_cd_break;
    private ProgressBar mProgressBar;
    private boolean isSoundOn;
    /**
     * Created only when sound is on; otherwise null.
     */
    private TextToSpeech tts;
    // current exercise
    private int workout_id;
    /**
     * current_exID picks a row of the workout's plan_detail results and must be smaller than
     * totalExercise, the number of those rows.
     */
    private int current_exID, totalExercise;
    /**
     * Filled by prePareList with the exercise coming after this rest.
     */
    private Exercise exBreak; // Exercise info

    // DATABASE
    private SQLiteDatabase database;
    /**
     * Activity kept from onCreateView for string lookups inside timer callbacks.
     */
    private Context mContext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_break_gif, container, false);

        // database
        mContext = getActivity();
        // Closed again at the end of prePareList, so the handle is used for that single load.
        database = mContext.openOrCreateDatabase("database122311", SQLiteDatabase.OPEN_READWRITE,null);

        // Get data from the fragment arguments
        workout_id      = getArguments().getInt("id_SEND");
        // Arrives under BUNDLE_SEND, whereas the outgoing bundle puts the index under id_SEND and
        // the workout id under WORKOUTID.
        current_exID  = getArguments().getInt("BUNDLE_SEND");

        // Load the current exercise
        prePareList();

        addControl(view);
        // Runs after addControl because each tick writes to mProgressBar and txt_cd_break.
        demnguocthoigian();

        // btn skip
        TextView skipButton = view.findViewById(R.id.textButtonSkip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tts != null){
                    tts.stop();
                }
                // Without this cancel, onFinish would later commit another replace.
                countDownTimer.cancel(); //cancel Countdown Timer
                StartDoingPlayFragment();
            }
        });


        getActivity().setTitle(exBreak.getName());

        TextView progressText = view.findViewById(R.id.progressbar_txt);
        // One-based position, e.g. index 0 of 5 reads 1/5.
        progressText.setText((current_exID + 1)+"/"+totalExercise);

        SharedPreferences settings = mContext.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // Absent setting defaults to 1, meaning sound on.
        int result = settings.getInt("issoundon", 1);
        if(result == 1){
            isSoundOn = true;

        }else{
            isSoundOn =  false;

        }

        String textSpeak;
        String name_to_Show;

        if(current_exID == 0){ // if this is first exercise
            textSpeak = mContext.getString(R.string.ready_to_do);
            name_to_Show = mContext.getString(R.string.ready_to_do);
        }else{
            name_to_Show = getString(R.string.td_have_a_rest);
            // Announces the rest followed by the name of the exercise that comes next.
            textSpeak = getString(R.string.td_have_a_rest)+". "+ getString(R.string.td_the_next)+": "+ exBreak.getName();
        }
        // Speech begins only after the engine reports ready.
        playTTS(textSpeak);
        TextView textView = view.findViewById(R.id.take_a_rest);
        textView.setText(name_to_Show);

        return view;
    }

    @Override
    public void onPause() {
        // Cancelling here stops the timer from switching fragments while in the background, and
        // isStopped tells onResume to start again.
        if(countDownTimer != null){
            countDownTimer.cancel(); //cancel Countdown Timer
            isStopped = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isStopped){
            isStopped = false;
            demnguocthoigian();
        }
    }

    @Override
    public void onStop() {
        // onPause has already run and set isStopped, so onResume still restarts after this cancel.
        if(countDownTimer != null){
            countDownTimer.cancel(); //cancel Countdown Timer
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Timer and speech engine are both released when the fragment detaches.
        if(countDownTimer != null){
            countDownTimer.cancel(); //cancel Countdown Timer
        }

        if(tts != null){
            tts.shutdown();
        }
        super.onDetach();
    }

    /**
     * Total is timebreak x 1000 ms with 100 ms ticks (after a pause, the second last shown);
     * progress grows once per change of the rounded second. For 5 s it counts 5,4,3,2,1 (0 if a
     * tick lands in the last 500 ms), then once more in onFinish. ProgressBar clamps past its max.
     */
    private void demnguocthoigian(){
        //Total Time, Timer Interval
        countDownTimer = new CountDownTimer(((progress == 0 ? exBreak.getTimebreak() : secondsLeft) * 1000), 100) {
            // A 5000 ms run first ticks near 4900 ms, which rounds to 5 and differs from the
            // initial 0, so progress becomes 1.
            public void onTick(long millisUntilFinished) {
                int Sec = Math.round(millisUntilFinished / 1000F);

                if (Sec != secondsLeft) { // Second LEFT is CHANGED

                    progress++;
                    mProgressBar.setProgress(progress);
                    secondsLeft = Sec;
                    txt_cd_break.setText(secondsLeft+" ");
                    // Being an int, secondsLeft passes this test only at 0, so the Start label
                    // replaces the number once under 500 ms remain.
                    if(secondsLeft < 0.5) {
                        txt_cd_break.setText(mContext.getString(R.string.start));
                    }

                }
            }
            public void onFinish() {

                // Final step for the finish, then the handover to Frag_Play_GIF.
                progress++;
                mProgressBar.setProgress(progress);
                txt_cd_break.setText(mContext.getString(R.string.start));
                StartDoingPlayFragment();
            }
        }.start();
    }

    private void StartDoingPlayFragment(){
        // Receives the loaded exercise plus the index, workout id and total count.
        Frag_Play_GIF frag2 = new Frag_Play_GIF();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_SEND", exBreak);
        bundle.putInt("id_SEND", current_exID);
        bundle.putInt("WORKOUTID", workout_id);
        bundle.putInt("name_SEND", totalExercise);
        frag2.setArguments(bundle);
        frag2.setHasOptionsMenu(true);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        transaction.replace(R.id.Doingcontent, frag2);
        // Permits committing after the activity saved its state; the change may then be lost on
        // restore instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    private void addControl(View view){

        WebView webView = view.findViewById(R.id.img_IMGGIF);
        // For an image value of 7 this loads im/g7.gif from the app's assets.
        String url = "file:///android_asset/im/g"+exBreak.getImage()+".gif";
        WebSettings webSettings = webView.getSettings();
        // White fills the area around the image.
        webView.setBackgroundColor(Color.WHITE);
        // Wide viewport with overview mode zooms the page out so the GIF fits the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);

        TextView txt_nameExercise = view.findViewById(R.id.txtNameExercise_Break);
        txt_nameExercise.setText(exBreak.getName());

        mProgressBar = view.findViewById(R.id.progressbar);
        // One unit per second of break, e.g. max 5 for a 5 s rest.
        mProgressBar.setMax(exBreak.getTimebreak());

        txt_cd_break = view.findViewById(R.id.txt_cd_break);
    }

    private void prePareList(){

        // Get information of exercise
        List<ExItem> steps = new ArrayList<>();

        String table        = "plan_detail";
        String[] columns    = { "ExIndex","Break", "Time" };
        // LIKE with no wildcards compares the whole id text, ignoring case, so 12 does not match
        // 123.
        String selection    = "WorkId LIKE ?";
        String[] stringID   = new String[]{workout_id+""};

        // Rows come back in SQLite's own order, since no orderBy is passed, and current_exID
        // indexes that order.
        Cursor cursor = database.query(table, columns, selection, stringID,
                null, null, null);

        while (cursor.moveToNext()) {
            int ex_ID           = cursor.getInt(0);
            int ex_break        = cursor.getInt(1);
            int ex_time         = cursor.getInt(2);

            // Break and Time are read in that order, then handed to ExItem as time before break.
            ExItem item = new ExItem(ex_ID,ex_time,ex_break); // Exercise Object
            steps.add(item);

        }
        cursor.close(); // end get information of exercise

        totalExercise = steps.size();
        // let get details of exercise which will chosen
        String table_EX         = "ex";
        String[] columns_EX     = { "Name", "Description", "Image", "Switch" , "Favorite" , "Type" };
        String selection_EX     = "ExIndex LIKE ? AND Language LIKE ?";
        // Restricts the lookup to the exercise rows for the app's current language.
        String[] stringID_EX    = new String[]{steps.get(current_exID).getExID()+"", LANGUAGE.getLang(mContext)};

        Cursor cs2 = database.query(table_EX, columns_EX, selection_EX, stringID_EX,
                null, null, null);

        // Reads the first match only; if none exists the getString calls fail.
        cs2.moveToFirst();
        String name = cs2.getString(0);
        String des = cs2.getString(1);
        String img = cs2.getString(2);
        int Sw = cs2.getInt(3);
        int fav = cs2.getInt(4);
        int type = cs2.getInt(5);
        cs2.close();
        // Create an object of exercise during break time

        exBreak = new Exercise(steps.get(current_exID).getExID(), name, des, img, Sw, fav, type, steps.get(current_exID).getTime(), steps.get(current_exID).getBreakTime());

        // Once closed, the handle cannot run another query.
        database.close();
    }

    // Text to Speak
    private void playTTS(final String stringToPlay){

        // Sound off means no engine and a null tts.
        if(isSoundOn){
            try {
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // Skips speaking if the fragment was detached before the engine became
                            // ready, since getResources would then fail.
                            if(isAdded()) {
                                int result = tts.setLanguage(getResources().getConfiguration().locale);
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Log.e("TTS", "This Language is not supported");
                                }else{

                                    speak(stringToPlay);

                                }
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private void speak(String text){
        // Chooses the speak overload by API level, 21 adding the Bundle and utterance id form;
        // QUEUE_FLUSH replaces any pending speech.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
