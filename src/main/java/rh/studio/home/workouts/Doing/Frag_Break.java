/*
 * Runs the rest countdown shown before one exercise of a workout, then hands over to Frag_Play.
 * onCreateView opens the database and reads the workout id and exercise index from its arguments.
 * prePareList then loads the upcoming exercise into exBreak. The view setup, the spoken prompt and
 * the countdown all read exBreak, so that call must come first. The countdown advances progress
 * and secondsLeft; onPause cancels it and onResume restarts it from the last shown second. When it
 * finishes or Skip is pressed, the same container slot is replaced with Frag_Play carrying the
 * exercise, index, workout id and total count.
 */
package rh.studio.home.workouts.Doing;

import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.R;

public class Frag_Break extends Fragment {

    // Timer
    private CountDownTimer countDownTimer;
    /**
     * Last whole second shown; it starts at 0, so the first tick with a nonzero rounded value
     * counts as a change.
     */
    private int secondsLeft = 0;
    /**
     * Number of second changes so far; while it is still 0 the countdown has never ticked, and
     * demnguocthoigian uses that to choose the full break length over secondsLeft.
     */
    int progress = 0;
    // Set once onPause has cancelled the countdown, which onResume then starts again.
    private boolean isStopped;

    private TextView txt_cd_break;
    private ProgressBar mProgressBar;
    private boolean isSoundOn;
    /**
     * Stays null when sound is off, which is why the Skip handler and onDetach check it first.
     */
    private TextToSpeech tts;

    private VideoView videoView;

    // current exercise
    private int workout_id;
    /**
     * current_exID indexes the plan_detail rows of this workout in query order and must be below
     * totalExercise, their count, or steps.get in prePareList throws.
     */
    private int current_exID, totalExercise;
    /**
     * The exercise that follows this rest, built by prePareList; null until then.
     */
    private Exercise exBreak; // Exercise info

    // DATABASE
    private SQLiteDatabase database;
    /**
     * Activity captured in onCreateView; the timer callbacks use it to look up strings.
     */
    private Context mContext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__break, container, false);

        // database
        mContext = getActivity();
        // Opened here and closed at the end of prePareList, so the handle serves only that one
        // load.
        database = mContext.openOrCreateDatabase("database122311", SQLiteDatabase.OPEN_READWRITE,null);

        // Get data from the fragment arguments
        workout_id      = getArguments().getInt("id_SEND");
        // Incoming keys: id_SEND holds the workout id and BUNDLE_SEND the exercise index, while
        // StartDoingPlayFragment sends the index under id_SEND and the workout under WORKOUTID.
        current_exID  = getArguments().getInt("BUNDLE_SEND");

        // Load the current exercise
        prePareList();

        addControl(view);
        // Starts right away; it needs mProgressBar and txt_cd_break, which addControl has just
        // set.
        demnguocthoigian();

        // btn skip
        TextView skipButton = view.findViewById(R.id.textButtonSkip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tts != null){
                    tts.stop();
                }
                // Cancelling before the switch keeps onFinish from committing a second replace
                // later.
                countDownTimer.cancel(); //cancel Countdown Timer
                StartDoingPlayFragment();
            }
        });


        getActivity().setTitle(exBreak.getName());

        TextView progressText = view.findViewById(R.id.progressbar_txt);
        // Shown one-based: index 2 of 8 exercises reads 3/8.
        progressText.setText((current_exID + 1)+"/"+totalExercise);

        SharedPreferences settings = mContext.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // A missing setting counts as 1, so sound is on unless some other value was stored.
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
            // exBreak is the exercise after this rest, so its name is announced as the next one.
            textSpeak = getString(R.string.td_have_a_rest)+". "+ getString(R.string.td_the_next)+": "+ exBreak.getName();
        }
        // The engine starts asynchronously and speaks only once ready, so the view can appear
        // before anything is heard.
        playTTS(textSpeak);
        TextView textView = view.findViewById(R.id.take_a_rest);
        textView.setText(name_to_Show);

        return view;
    }

    @Override
    public void onPause() {
        // Cancelling stops onFinish from replacing the fragment after the screen has left the
        // foreground; onResume starts the countdown again.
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
        // onPause always runs before onStop, so isStopped is already set here and onResume can
        // still restart the countdown.
        if(countDownTimer != null){
            countDownTimer.cancel(); //cancel Countdown Timer
        }
        super.onStop();
    }

    @Override
    public void onDetach() {

        // Stops the looping clip before the fragment leaves its activity.
        if(videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        if(countDownTimer != null){
            countDownTimer.cancel(); //cancel Countdown Timer
        }

        if(tts != null){
            // Releases the speech engine, which the Skip handler only stops.
            tts.shutdown();
        }
        super.onDetach();
    }

    /**
     * Runs for timebreak seconds (after a pause, from the second last shown) with 100 ms ticks,
     * but progress and text change only when the rounded second changes. For a 10 s break, the
     * first tick (~9900 ms) rounds to 10, which differs from the initial 0, so progress becomes 1.
     * progress can pass the max set in addControl; ProgressBar clamps it.
     */
    private void demnguocthoigian(){
        //Total Time, Timer Interval
        countDownTimer = new CountDownTimer(((progress == 0 ? exBreak.getTimebreak() : secondsLeft) * 1000), 100) {
            // Resuming with secondsLeft 6 restarts a 6000 ms timer; its first tick near 5900 ms
            // rounds to 6, equal to secondsLeft, so no extra step is counted.
            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncates: 9400 ms gives 9 and 9600 ms gives 10.
                int Sec = Math.round(millisUntilFinished / 1000F);

                if (Sec != secondsLeft) { // Second LEFT is CHANGED

                    progress++;
                    mProgressBar.setProgress(progress);
                    secondsLeft = Sec;
                    txt_cd_break.setText(secondsLeft+" ");
                    // secondsLeft is an int, so this holds only at 0, reached when a tick arrives
                    // with under 500 ms left.
                    if(secondsLeft < 0.5) {
                        txt_cd_break.setText(mContext.getString(R.string.start));
                    }

                }
            }
            public void onFinish() {

                // One more step for the end itself, after which this fragment is replaced.
                progress++;
                mProgressBar.setProgress(progress);
                txt_cd_break.setText(mContext.getString(R.string.start));
                StartDoingPlayFragment();
            }
        }.start();
    }

    private void StartDoingPlayFragment(){
        // Hidden first because showVideo placed its surface on top of the window.
        if(videoView != null)
        {
            videoView.setVisibility(View.GONE);
        }

        Frag_Play frag2 = new Frag_Play();
        Bundle bundle = new Bundle();
        // The loaded exercise itself travels as a Parcelable, alongside the index, workout id and
        // total count.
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
        // Lets the commit go ahead even after the activity has saved its state, rather than
        // throwing, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void addControl(View view){
        showVideo(view);

        TextView txt_nameExercise = view.findViewById(R.id.txtNameExercise_Break);
        txt_nameExercise.setText(exBreak.getName());

        mProgressBar = view.findViewById(R.id.progressbar);
        // Max is the break length in seconds, so one step per second fills it; a 10 s break needs
        // ten steps.
        mProgressBar.setMax(exBreak.getTimebreak());

        txt_cd_break = view.findViewById(R.id.txt_cd_break);
    }

    private void showVideo(View view){

        // SET UP VIDEO
        videoView = view.findViewById(R.id.video_IMGGIF);
        // Puts the video surface above its window so the layout does not cover it.
        videoView.setZOrderOnTop(true);
        String path = "android.resource://" + getActivity().getPackageName() + "/raw/g"+exBreak.getImage();
        videoView.setVideoURI(Uri.parse(path));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Repeats the clip for the whole break.
                mp.setLooping(true);
            }
        });

        // start the video after a short delay
        new CountDownTimer(700,700) {
            // Interval equals the total of 700 ms, so ticks do nothing and only onFinish matters.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Playback and visibility begin together after the delay.
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    private void prePareList(){

        // Get information of exercise
        List<ExItem> steps = new ArrayList<>();

        String table        = "plan_detail";
        String[] columns    = { "ExIndex","Break", "Time" };
        // LIKE without wildcards matches the id text exactly apart from case, so workout 12 does
        // not match 123.
        String selection    = "WorkId LIKE ?";
        String[] stringID   = new String[]{workout_id+""};

        // No orderBy is given, so steps keeps the order SQLite returns, and current_exID indexes
        // into that order.
        Cursor cursor = database.query(table, columns, selection, stringID,
                null, null, null);

        while (cursor.moveToNext()) {
            int ex_ID           = cursor.getInt(0);
            int ex_break        = cursor.getInt(1);
            int ex_time         = cursor.getInt(2);

            // Columns are read in query order, Break then Time, but are passed to ExItem as id,
            // time, break.
            ExItem item = new ExItem(ex_ID,ex_time,ex_break); // Exercise Object
            steps.add(item);

        }
        cursor.close(); // end get information of exercise

        totalExercise = steps.size();
        // let get details of exercise which will chosen
        String table_EX         = "ex";
        String[] columns_EX     = { "Name", "Description", "Image", "Switch" , "Favorite" , "Type" };
        String selection_EX     = "ExIndex LIKE ? AND Language LIKE ?";
        // The second argument limits the match to rows for the app's current language.
        String[] stringID_EX    = new String[]{steps.get(current_exID).getExID()+"", LANGUAGE.getLang(mContext)};

        Cursor cs2 = database.query(table_EX, columns_EX, selection_EX, stringID_EX,
                null, null, null);

        // Only the first match is read; with no match the cursor is not on a row and the getString
        // calls below fail.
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

        // After this close the handle cannot serve another query, so this method runs once per
        // view.
        database.close();
    }

    // Text to Speak
    private void playTTS(final String stringToPlay){

        // With sound off no engine is created and tts stays null.
        if(isSoundOn){
            try {
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // The engine can report ready after the fragment has left its
                            // activity, when getResources would fail, so nothing is spoken then.
                            if(isAdded()) {
                                // The voice language follows the locale of the resource
                                // configuration.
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
        // API 21 added the overload taking a Bundle and utterance id; older versions use the
        // HashMap form. QUEUE_FLUSH drops anything still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
