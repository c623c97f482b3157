/*
 * Runs one exercise step of a 30-day workout. The exercise, its position and whether it is the
 * last one come from the fragment arguments. The screen shows the exercise's name, description,
 * count and a looping video, can speak an announcement, and counts down a time derived from the
 * reps. When the countdown finishes or skip is tapped, the fragment replaces itself with a break
 * screen for the next position or, for the last exercise, with the end screen. Pause and resume
 * share the remaining time in totalTime, back asks before quitting, and onDetach releases the
 * video, timer and speech engine.
 */
package rh.studio.home.workouts.Workouts30;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

import rh.studio.home.workouts.R;

public class Frag_Play30 extends Fragment {
    private TextView txtDes,txtRep,txtNameDoing,txtPauseResume,txtTimeRemaining,txtSkipinDoing;
    /**
     * Starts true so the first countdown uses the full duration; while it is false,
     * xulyCountDownTimer resumes from totalTime instead.
     */
    private boolean isPlaying=true;
    private VideoView videoView;
    private int so_thu_tu;
    /**
     * Remaining countdown in milliseconds. The value read from the arguments is replaced when the
     * first timer is built, each tick then takes 1000 off, and a pause leaves the last value for
     * the resumed timer.
     */
    private int totalTime;
    private CountDownTimer countDownTimer;
    AlertDialog myAlertDialog;
    private boolean isLast;
    private InterstitialAd mInterstitialAd;
    private TextToSpeech tts;
    private boolean isSoundOn,isScreen;
    private ItemPlay30 itemPlay30;
    /**
     * Flips on every back key event, so only every other event opens the quit dialog.
     */
    private boolean chuaTaoDialog=true;
    public Frag_Play30() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.frag__play30, container, false);
        // Must run first, because every later step reads itemPlay30 or the other values set here.
        layDataTuFragment();
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        AdRequest adRequest_int = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest_int);
        // A stored issoundon of 1, or no stored value, turns the spoken announcement on; any other
        // number turns it off.
        SharedPreferences pref=getActivity().getSharedPreferences("mysharepre",Context.MODE_PRIVATE);
        int sound_check=pref.getInt("issoundon",1);
        if(sound_check==1)
            isSoundOn=true;
        else
            isSoundOn=false;
        String textToSpeak;
        // Side 2 marks a timed exercise, so its count is announced as seconds; any other side
        // announces it as repetitions.
        if(itemPlay30.getSide()==2)
            textToSpeak=itemPlay30.getNameEx()+". "+itemPlay30.getRepsEx()+". "+getString(R.string.td_seconds);
        else
        textToSpeak=itemPlay30.getNameEx()+". \n"+getString(R.string.repetitions)+": "+itemPlay30.getRepsEx();
            // Speech starts only after the engine finishes its asynchronous initialisation, so it
            // can begin after the view has been returned.
            playTTS(textToSpeak);
        // The views must be bound before the following calls, which all read them.
        khaiBaoAnhxa(view);
        xulySauKhaiBao();
        xulyCountDownTimer();
        xulyPause();
        xuLyNextorEnd();
        xuLyKhiNhanPhimBack(view);
        return view;
    }

    /**
     * Does nothing when sound is off. The new engine reports through onInit, and it speaks only on
     * success and when the language of the device locale is available; otherwise it only writes a
     * log line. Any exception while creating the engine is dropped, leaving tts null so the later
     * null checks skip it.
     */
    private void playTTS(final String stringToPlay){
        if(isSoundOn) {
            try {
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                speak(stringToPlay);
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
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void speak(String text){
        // API 21 and later use the four-argument overload with a null utterance id, and older
        // versions use the three-argument one. QUEUE_FLUSH drops any speech still queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null,null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    private void xuLyKhiNhanPhimBack(View view) {
        // The root view must be focusable and focused to receive key events, including back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Speech is stopped on every back event, whether or not the dialog opens.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(tts!=null){
                        tts.stop();
                    }
                    // the listener fires for both key down and key up; only one of them opens the dialog
                    if(chuaTaoDialog) {
                        myAlertDialog = TaoMotAlertDialog();
                        myAlertDialog.show();
                        chuaTaoDialog=false;
                    }else
                        chuaTaoDialog=true;
                    // Consuming back keeps the activity from handling it, so the screen closes
                    // only through the dialog's quit button.
                    result = true;
                }
                return result;
            }
            // Touching outside the dialog or pressing back does not dismiss it, and Cancel only
            // closes it. Quit shows the interstitial if one has finished loading, and otherwise
            // finishes the activity with a slide-out animation.
            private AlertDialog TaoMotAlertDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.finish));
                builder.setMessage(R.string.alert_finish_workout);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (myAlertDialog != null && myAlertDialog.isShowing())
                                myAlertDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                                }
                                // Attached once the ad is showing or the activity is already
                                // finishing; closing the ad finishes the activity with the same
                                // animation as the branch without an ad.
                                mInterstitialAd.setAdListener(new AdListener() {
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
    private void xuLyNextorEnd() {
        txtSkipinDoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is hidden before leaving. The countdown is not cancelled here but in
                // onDetach, when the replace removes this fragment.
                if(videoView!=null)
                videoView.setVisibility(View.GONE);
                if(tts!=null)
                    tts.stop();
                StartFragBreak_or_End();
            }
        });
    }
    /**
     * Shared by the skip button and the countdown's onFinish, so both lead to the same next
     * screen.
     */
    private void StartFragBreak_or_End(){
        if(isLast) {
            endFragMent();
        }else {
            startBreakFragment();
        }
    }
    /**
     * Opens the break screen. It passes the next index (stt + 1) and forwards id_SEND and
     * name_send unchanged.
     */
    private void startBreakFragment() {
        Frag_Break30 newFragment = new Frag_Break30();
        Bundle bundle = new Bundle();
        bundle.putInt("id_SEND", getArguments().getInt("id_SEND"));
        bundle.putInt("name_send", getArguments().getInt("name_send"));
        bundle.putInt("stt_send", so_thu_tu + 1);
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragment_container_showplan, newFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, as when the timer finishes in the background. No back stack entry is added.
        transaction.commitAllowingStateLoss();
    }
    /**
     * Opens the end screen with the same id_SEND and name_send values; no position is passed.
     */
    private void endFragMent() {
        Frag_End30 newFragment = new Frag_End30();
        Bundle bundle = new Bundle();
        bundle.putInt("id_SEND", getArguments().getInt("id_SEND"));
        bundle.putInt("name_send", getArguments().getInt("name_send"));
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragment_container_showplan, newFragment);
        transaction.commitAllowingStateLoss();
    }
    private void xulyPause() {
        txtPauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is stopped on both pause and resume.
                if(tts!=null && tts.isSpeaking()) {
                    tts.stop();
                }
                // Pausing cancels the timer. The label then shows the pause text, while totalTime
                // keeps the remaining milliseconds.
                if(isPlaying) {
                    Toast.makeText(getActivity(),getString(R.string.pause_low),Toast.LENGTH_SHORT).show();
                    txtTimeRemaining.setText(getString(R.string.pause_low));
                    txtPauseResume.setText("\u25BA");
                    isPlaying=false;
                    videoView.pause();
                    try {
                        countDownTimer.cancel();
                    }catch (Exception e){
                        Log.e("Exexepcion", e.toString());
                    }
                }
                else {
                    videoView.start();
                    // This builds a fresh timer, which goes on from the time shown at the pause.
                    xulyCountDownTimer();
                    Toast.makeText(getActivity(),getString(R.string.start),Toast.LENGTH_SHORT).show();
                    txtPauseResume.setText("||");
                    // isPlaying turns true only after the new timer is built, because
                    // xulyCountDownTimer uses the saved time only while it is false. Setting it
                    // earlier would restart the full duration.
                    isPlaying=true;
                }
            }
        });
    }
    /**
     * The duration comes from repsEx and side. With side 2 it is 1 s per unit, with side 4 it is
     * 20 s per rep, otherwise 10 s per rep. For example, 12 reps at side 1 give 120000 ms, shown
     * as 02:00. Resumed after a pause (isPlaying still false), it runs for the time shown plus the
     * second its first tick takes off.
     */
    private void xulyCountDownTimer() {
        int timeCD;
        if(!isPlaying)
            timeCD=totalTime+1000;
        else if(itemPlay30.getSide()==2)
            timeCD=itemPlay30.getRepsEx()*1000;
        else if(itemPlay30.getSide()==4)
            timeCD=itemPlay30.getRepsEx()*20000;
        else
            timeCD=itemPlay30.getRepsEx()*10000;
        // Stored so that each tick counts down from the chosen duration rather than from the
        // argument value.
        totalTime=timeCD;
        countDownTimer= new CountDownTimer(timeCD, 1000) {
            public void onTick(long millisUntilFinished) {
                    // The shown time is counted in this field rather than taken from
                    // millisUntilFinished. CountDownTimer calls onTick once right at start, so the
                    // first display is already one second less: for 120000 ms the first tick
                    // leaves 119000, shown as 01:59.
                    totalTime = totalTime - 1000;
                // Minutes are the whole minutes of totalTime and seconds are what is left over:
                // 119000 ms gives 1 minute and 119 - 60 = 59 seconds.
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalTime),
                        TimeUnit.MILLISECONDS.toSeconds(totalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime)));
                txtTimeRemaining.setText(hms);
            }
            // Reaching zero has the same effect as tapping skip.
            public void onFinish() {
                StartFragBreak_or_End();
            }
        }.start();
    }
    private void xulySauKhaiBao() {
        txtNameDoing.setText(itemPlay30.getNameEx());
        txtDes.setText(itemPlay30.getDesEx());
        getActivity().setTitle(itemPlay30.getNameEx());
        // Side 2 labels the count as seconds and other sides as reps, matching the spoken
        // announcement.
        if(itemPlay30.getSide()==2)
            txtRep.setText(itemPlay30.getRepsEx()+" "+getString(R.string.td_seconds));
        else
            txtRep.setText(itemPlay30.getRepsEx()+" "+getString(R.string.td_reps));
        // Puts the video's surface above the window so the layout does not hide it.
        videoView.setZOrderOnTop(true);
        // Builds a raw-resource URI from the package name and "g" plus pathImage; for a pathImage
        // of "5" it points at raw/g5.
        String videoPath="android.resource://" + getActivity().getPackageName() + "/raw/g"+itemPlay30.getPathImage();
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the demonstration running until pause or onDetach stops it.
                mp.setLooping(true);
            }
        });
        // start the video after a short delay
        new CountDownTimer(700, 700) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                videoView.start();
            }
        }.start();
    }
    /**
     * Every view field is bound here and read by the later setup methods.
     */
    private void khaiBaoAnhxa(View view) {
        txtDes=view.findViewById(R.id.desCriptxt);
        videoView=view.findViewById(R.id.imgDoingPlay);
        txtRep=view.findViewById(R.id.txtRepTotal);
        txtNameDoing=view.findViewById(R.id.txtnameDoingPlay);
        txtPauseResume=view.findViewById(R.id.txtPauseResumeDoing);
        txtTimeRemaining=view.findViewById(R.id.txtTimeRemaining);
        txtSkipinDoing=view.findViewById(R.id.txtSkipinDoing);
    }
    /**
     * getArguments() must be non-null. Missing int keys read as 0 and a missing BOOLEAN_SEND reads
     * as false. A missing EXERCISE_SEND leaves itemPlay30 null, and onCreateView then fails at
     * getSide().
     */
    private void layDataTuFragment() {
        Bundle bundle=getArguments();
        totalTime= bundle.getInt("totaltime_send");
        so_thu_tu=bundle.getInt("stt_send");
        isLast=bundle.getBoolean("BOOLEAN_SEND");
        itemPlay30=bundle.getParcelable("EXERCISE_SEND");
    }
    @Override
    public void onDetach() {
        // Releases video playback, the countdown and the speech engine when the fragment leaves
        // its activity; a failure in shutdown is ignored.
        if(videoView!=null)
        videoView.stopPlayback();
        if(countDownTimer!=null)
            countDownTimer.cancel();
        if(tts!=null) {
            try {
                tts.shutdown();
            }catch (Exception e){

            }
        }
        super.onDetach();
    }
}
