/*
 * Runs one timed exercise of a workout: it shows the exercise GIF in a WebView, counts down its
 * seconds, speaks cues by text-to-speech, then moves on to a break fragment or to the
 * end-of-workout dialog. onCreateView reads the arguments, finds the views, and starts the
 * countdown. Pause and resume swap the animated WebView for an ImageView and rebuild the timer
 * from saveSeconded, which every tick updates. Lifecycle callbacks cancel the timer, and onResume
 * replays the resume click to go on. After the last exercise a row is written to the local
 * database and the user picks repeat, finish (behind an interstitial ad when one is loaded) or
 * stretching.
 */
package rh.studio.home.workouts.Doing;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.R;

public class Frag_Play_GIF extends Fragment {
    /**
     * The exercise being played, read from the "BUNDLE_SEND" argument; its name, description,
     * image number and duration in seconds fill the screen and the timer.
     */
    private  Exercise exPlay;
    private TextView txtDes,txtRep,txtNameDoing,txtPauseResume,txtTimeRemaining,txtSkipinDoing;
    /**
     * currentID is the zero-based position of this exercise and totalExercise the count, so
     * currentID 2 of 10 shows "3/10".
     */
    private int  currentID, totalExercise;
    WebView webView;
    ImageView imgDoing;
    CountDownTimer countDownTimer;
   /**
    * True while the countdown runs; the pause button flips it, and onResume sets it false before
    * replaying that button.
    */
   private boolean isPlaying=true;
    // isStopped: onPause cancelled the countdown; isEnded: the exercise is over.
    private boolean isStopped, isEnded;
    private Context mContext;
    private TextToSpeech tts;
    private boolean isSoundOn;
    /**
     * Last whole second drawn, so a tick every 100 ms redraws the label only when the rounded
     * second changes.
     */
    private int secondsLeft;
    /**
     * Seconds a rebuilt timer starts from after a pause or a return to the foreground.
     */
    private int saveSeconded;
    private InterstitialAd mInterstitialAd;

    SQLiteDatabase database;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mview=inflater.inflate(R.layout.frag__play,container,false);
       //interstitial ads
        mInterstitialAd=new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        requestNewInterstitial();

        //data
        mContext=getActivity();
        // Opened here and closed in onDetach; Start_End inserts into it.
        database=mContext.openOrCreateDatabase("database122311",Context.MODE_PRIVATE, null);
        //check sound
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // A missing key reads as 1, so sound is on until turned off.
        int isSound = sharedPreferences.getInt("issoundon",1);
        if (isSound==1){
            isSoundOn=true;
        }else {
            isSoundOn=false;
        }

        //main

        exPlay = getArguments().getParcelable("BUNDLE_SEND");

        String mMessge=mContext.getString(R.string.do_exercise)+": "+exPlay.getName();
        playTTS(mMessge);


        currentID = getArguments().getInt("id_SEND");
        totalExercise = getArguments().getInt("name_SEND");


        // addcontrol must run first, since the countdown writes txtTimeRemaining and the pause and
        // skip handlers attach to views it finds.
        addcontrol(mview);
        xulyCountDown();
        xulyPause();
        xulySkipp();


        getActivity().setTitle(exPlay.getName());

        return mview;
    }
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * With a loaded ad the activity finishes from onAdClosed; without one it finishes at once with
     * the slide animation.
     */
    private void showAdIntertitial(){
        if (mInterstitialAd!=null&&mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
        }
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
            }
        });
    }



    /**
     * A new TextToSpeech is built on every call, in place of the last one, which is shut down, and
     * text is spoken only after its asynchronous init succeeds.
     */
    private void playTTS(final String stringToPlay) {
        if (isSoundOn==true){
            try {
                if (tts!=null){
                    tts.shutdown();
                }
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            if (isAdded()){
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
            } catch (Exception e) {
            }
        }

    }

    /**
     * From Lollipop the four-argument overload is used, below it the older three-argument one;
     * QUEUE_FLUSH drops any speech still queued.
     */
    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    private void xulySkipp() {
        txtSkipinDoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tts!=null){
                    tts.stop();
                }

                countDownTimer.cancel();
                // Skipping ends the exercise the same way a finished timer does: with 10
                // exercises, currentID 9 ends the workout and currentID 8 goes to a break.
                if (currentID > totalExercise-2) {
                    Start_End();
                } else {
                    StartBreak();
                }

            }
        });
    }

    private void xulyPause() {
        txtPauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying){
                    Toast.makeText(getActivity(),mContext.getString(R.string.pause_low),Toast.LENGTH_SHORT).show();
                    txtTimeRemaining.setText(mContext.getString(R.string.pause_low));
                    txtPauseResume.setText("\u25BA");

                    isPlaying=false;

                    //controll webview and imageshow
                    String image="file:///android_asset/im/g"+exPlay.getImage()+".gif";
                    // While paused, Picasso draws the GIF into the ImageView in place of the
                    // animated WebView.
                    webView.setVisibility(View.GONE);
                    imgDoing.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(image)
                            .into(imgDoing);

                    // Stops the tick callbacks; saveSeconded keeps the second last shown for the
                    // resume branch.
                    try {
                        countDownTimer.cancel();
                    }catch (Exception e){
                        Log.e("Exexepcion",e.toString());
                    }


                }else {
                    webView.setVisibility(View.VISIBLE);

                    imgDoing.setVisibility(View.GONE);

                    Toast.makeText(getActivity(),mContext.getString(R.string.start),Toast.LENGTH_SHORT).show();
                    txtPauseResume.setText("||");
                    isPlaying=true;
                    continueDemNguocThoiGian();

                }

            }

            private void continueDemNguocThoiGian() {
                // 0 makes the first tick draw the time again over the pause label.
                secondsLeft=0;
                // A 100 ms interval with rounding to the nearest second: l = 9450 gives 9 and l =
                // 9550 gives 10, so each second is drawn once near its boundary.
                countDownTimer=new CountDownTimer(saveSeconded*1000,100) {
                    @Override
                    public void onTick(long l) {
                        if (Math.round(l/1000.0f)!=secondsLeft){
                            secondsLeft=Math.round(l/1000.0f);

                            // Splits whole seconds into minutes and remainder, so 75 seconds
                            // becomes 1 minute and 75 − 60 = 15 seconds, shown as "01:15".
                            String time = String.format("%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(secondsLeft*1000),
                                    TimeUnit.MILLISECONDS.toSeconds(secondsLeft*1000) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(secondsLeft*1000)));

                            txtTimeRemaining.setText(time);
                            // The cues fire once each, at 10 and at 5 seconds, because this runs
                            // only when the second changes.
                            if (secondsLeft==10||secondsLeft==5){
                                playTTS(getString(R.string.seconds_left,""+secondsLeft));
                            }
                            // Keeps the displayed second so a paused timer can restart with what
                            // is left.
                            saveSeconded=secondsLeft;

                        }

                    }

                    @Override
                    public void onFinish() {
                        // Same last-exercise test as the skip button: currentID > totalExercise −
                        // 2 means this was the final one.
                        if (currentID > totalExercise-2) {
                            Start_End();
                        } else {
                            StartBreak();
                        }
                    }
                };
                countDownTimer.start();
            }
        });
    }

    /**
     * The break fragment receives the workout id under "id_SEND" and the next exercise index under
     * "BUNDLE_SEND", and replaces this fragment in the Doingcontent container.
     */
    private void StartBreak() {
        Frag_Break_GIF frag=new Frag_Break_GIF();
        Bundle bundle=new Bundle();
        bundle.putInt("id_SEND",getArguments().getInt("WORKOUTID"));
        bundle.putInt("BUNDLE_SEND",currentID+1);
        frag.setArguments(bundle);
        frag.setHasOptionsMenu(true);
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,
                R.anim.enter_from_left,R.anim.exit_to_right);
        transaction.replace(R.id.Doingcontent,frag);
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        // Marks that the countdown was cut off, so onResume knows to restart it.
        isStopped=true;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in front, a running exercise goes on from the second it showed, as after the
        // resume button.
        if (isStopped&&isPlaying&&!isEnded){
            isPlaying=false;
            // With isPlaying forced false, the click takes the resume branch, which rebuilds the
            // timer from saveSeconded and restores the WebView.
            txtPauseResume.performClick();
        }
    }

    @Override
    public void onStop() {
        // Cancelled again here as well as in onPause.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        if (tts!=null){
            tts.shutdown();
        }
        // The database is closed here, so no insert can follow detachment.
        database.close();
        super.onDetach();
    }

    /**
     * Ends the workout: isEnded keeps onResume from restarting the timer, and a row with a
     * timestamp and the workout id goes into the "summer" table before the dialog shows.
     */
    private void Start_End() {
        isEnded=true;
        Calendar calendar=Calendar.getInstance();
        HienTDate hienTDate=new HienTDate();
        String id_time=hienTDate.getTimeStamp(calendar);
        ContentValues contentValues=new ContentValues();
        contentValues.put("id_time",id_time);
        contentValues.put("WorkId",getArguments().getInt("WORKOUTID"));
        database.insert("summer",null,contentValues);
        playTTS(getString(R.string.complete_workout_message));

        //show
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.complete_workout));
        builder.setMessage(mContext.getString(R.string.complete_workout_message));
        builder.setPositiveButton(mContext.getString(R.string.repeat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Recreating the activity starts the same workout again from its first exercise.
                getActivity().recreate();
            }
        });
        builder.setNeutralButton(mContext.getString(R.string.finish), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showAdIntertitial();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.stretching), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Stretching opens DoingActivity again with id_SEND 100 and finishes this
                // activity, so back does not return to it.
                Intent intent=new Intent(getActivity(),DoingActivity.class);
                intent.putExtra("id_SEND",100);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                getActivity().finish();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    private void xulyCountDown() {
        secondsLeft=0;
        // Seeded with the full duration so a pause before any change of second resumes from the
        // start.
        saveSeconded=exPlay.getTime();
        // exPlay.getTime() is in seconds, so 30 gives a 30000 ms timer.
        countDownTimer=new CountDownTimer(exPlay.getTime()*1000,100) {
            @Override
            public void onTick(long l) {
                if (Math.round(l/1000.0f)!=secondsLeft){
                    secondsLeft=Math.round(l/1000.0f);

                    String time = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(secondsLeft*1000),
                            TimeUnit.MILLISECONDS.toSeconds(secondsLeft*1000) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(secondsLeft*1000)));

                    txtTimeRemaining.setText(time);
                    if (secondsLeft==10||secondsLeft==5){
                        playTTS(getString(R.string.seconds_left,""+secondsLeft));
                    }
                    saveSeconded=secondsLeft;

                }

            }

            @Override
            public void onFinish() {
                if (currentID > totalExercise-2) {
                    Start_End();
                } else {
                    StartBreak();
                }

            }
        };
        countDownTimer.start();
    }

    private void addcontrol(View mview) {
        txtDes = mview.findViewById(R.id.desCriptxt);
        txtRep = mview.findViewById(R.id.txtRepTotal);
        txtNameDoing = mview.findViewById(R.id.txtnameDoingPlay);
        txtPauseResume = mview.findViewById(R.id.txtPauseResumeDoing);
        txtTimeRemaining = mview.findViewById(R.id.txtTimeRemaining);
        txtSkipinDoing = mview.findViewById(R.id.txtSkipinDoing);


        // currentID + 1 is added as numbers before the string join, so currentID 0 with 12
        // exercises shows "1/12".
        String x=currentID+1+"/"+totalExercise;
        txtRep.setText(x);
        txtNameDoing.setText(exPlay.getName());
        txtDes.setText(exPlay.getDes());

        webView=mview.findViewById(R.id.webDoingPlay);
        imgDoing=mview.findViewById(R.id.imgDoingPlay);
        // The ImageView stays hidden until the first pause.
        imgDoing.setVisibility(View.GONE);

        String image="file:///android_asset/im/g"+exPlay.getImage()+".gif";


        WebSettings settings=webView.getSettings();
        webView.setBackgroundColor(Color.WHITE);
        // Wide viewport with overview mode scales the GIF page to fit the WebView width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.loadUrl(image);
    }


}
