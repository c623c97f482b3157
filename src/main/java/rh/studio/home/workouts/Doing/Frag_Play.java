/*
 * Runs one timed exercise of a workout. It reads the exercise, its index and the exercise count
 * from the fragment arguments, shows the looping video and text, and counts the time down with a
 * label and spoken cues. When time runs out or the skip button is pressed, it moves either to a
 * break fragment or to the end-of-workout dialog. Two countdowns can exist in turn, the first from
 * creation and one rebuilt on each resume, and both keep the last shown second in saveSeconded.
 * Lifecycle callbacks cancel the timer, and onDetach releases the video, the speech engine and the
 * database.
 */
package rh.studio.home.workouts.Doing;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rh.studio.home.workouts.Main.Exercise;
import rh.studio.home.workouts.Main.HienTDate;
import rh.studio.home.workouts.R;

public class Frag_Play extends Fragment {
    private Context mContext;
    private Exercise exPlay;
    /**
     * True while the countdown runs. The pause button flips it, and onResume reads it to decide
     * whether to restart the timer.
     */
    private boolean isPlaying = true;
    // isStopped: onPause cancelled the countdown; isEnded: the exercise is over.
    private boolean isStopped, isEnded;
    private TextView txtNameDoing, txtRep, txtPauseResume, txtTimeRemaining,
            txtSkipinDoing, txtDes;
    private VideoView videoView;
    private InterstitialAd mInterstitialAd; // Google AD Full
    private CountDownTimer countDownTimer; // ĐÂY LA ĐEM NGƯỢC THỜI GIAN.
    private SQLiteDatabase database;
    /**
     * secondsLeft is the second last drawn on the label, and saveSeconded is the second a resumed
     * timer starts from. currentID is zero-based, as the "currentID + 1" label shows.
     */
    private int secondsLeft, currentID, totalExercise, saveSeconded;
    private TextToSpeech tts; // ĐỌC VĂN BẢN
    private boolean isSoundOn; // BẬT HAY TẮT ÂM THANH?

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__play_video, container, false);
        // QUANG CÁO CHO FULL
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        requestNewInterstitial();
        mContext = getActivity();
        // The same handle serves the statistics insert in Start_End and is closed in onDetach.
        database = mContext.openOrCreateDatabase("database122311", Context.MODE_PRIVATE, null);

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // The default of 1 turns sound on when the key has never been saved, and any value other
        // than 1 turns it off.
        int temOff = sharedPreferences.getInt("issoundon", 1);

        if (temOff == 1) {
            isSoundOn = true;
        } else {
            isSoundOn = false;
        }
        exPlay = getArguments().getParcelable("BUNDLE_SEND");
        String message = mContext.getString(R.string.do_exercise) + ": " + exPlay.getName();
        // TextToSpeech starts up asynchronously, so the exercise name is spoken only after the
        // engine is ready, not before this method returns.
        playTTS(message);

        // LẤY VỊ TRÍ CỦA BÀI TẬP HIỆN TẠI XỬ LÝ HIỆN THỊ CẦN HIỆN KHI NÀO HẾT THÌ HOÀN THÀNH BÀI TẬP
        currentID = getArguments().getInt("id_SEND");
        // The total number of exercises arrives under this key, and the end test compares it with
        // currentID.
        totalExercise = getArguments().getInt("name_SEND");

        // Must come before the three calls below: they use the views bound here, and the first
        // countdown tick writes txtTimeRemaining.
        addcontrol(view);
        xulyCountDown();
        xulyPause();
        xulySkipp();
        getActivity().setTitle(exPlay.getName()); // Tên trên actionbar
        return view;
    }

    // REQUEST FULL
    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * With a loaded ad, the activity is finished from onAdClosed after the ad is dismissed.
     * Without one, it finishes at once with the same slide animation.
     */
    private void showAdIntertitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
    }

    private void playTTS(final String stringToPlay) {
        if (isSoundOn) { // kiểm tra xem có bật âm thanh hay không
            try {
                // A new engine is built on every call, in place of the last one, which is shut
                // down, and speech starts only once its async init has succeeded. isAdded()
                // guards getResources(), which needs an attached fragment.
                if (tts != null) {
                    tts.shutdown();
                }
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            if (isAdded()) {
                                // The voice follows the locale of the app's current configuration,
                                // not a fixed language.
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

    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the four-argument overload is used, with no params and no utterance id.
            // QUEUE_FLUSH drops any phrase still being spoken, so a new cue cuts off the old one.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Skip ends the exercise early: video, speech and timer are stopped first, so no late tick or
     * onFinish can fire, and then it takes the same branch as onFinish.
     */
    private void xulySkipp() {
        txtSkipinDoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                    }
                }
                if (tts != null) {
                    tts.stop();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // Example: with totalExercise 5, the indices run from 0 to 4. Index 4 > 3 ends the
                // workout, while index 3 goes to a break for index 4.
                if (currentID > (totalExercise - 2)) {
                    Start_End();
                    return;
                }
                StartBreak();
            }
        });
    }

    //XỬ LÝ PAUSE
    private void xulyPause() {
        txtPauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing cancels the timer but leaves saveSeconded at the last shown second,
                // which is the only record of the remaining time.
                if (isPlaying) {
                    Toast.makeText(getActivity(), mContext.getString(R.string.pause_low), Toast.LENGTH_SHORT).show();
                    txtTimeRemaining.setText(mContext.getString(R.string.pause_low));
                    txtPauseResume.setText("\u25ba");
                    isPlaying = false;
                    videoView.pause();
                    try {
                        countDownTimer.cancel();
                    } catch (Exception e) {
                        Log.e("Exexepcion", e.toString());
                    }
                } else {
                    videoView.start();
                    Toast.makeText(getActivity(), mContext.getString(R.string.start), Toast.LENGTH_SHORT).show();
                    txtPauseResume.setText("||");
                    isPlaying = true;
                    continueDemNguocThoiGian();
                }
            }

            // TÍNH NĂNG RESUME
            private void continueDemNguocThoiGian() {
                // 0 makes the first tick draw the time again over the pause label.
                secondsLeft = 0;
                // Example: paused while "00:12" showed, so saveSeconded is 12 and a 12000 ms timer
                // starts. Its first tick, near 11900 ms, rounds to 12 and redraws "00:12" over the
                // pause label.
                countDownTimer = new CountDownTimer(saveSeconded * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Rounding to the nearest second moves the label at half seconds, so 11499
                        // ms shows 11. Ticks come every 100 ms, but the body runs only when the
                        // rounded second changes, so each cue at 10 and 5 is spoken once.
                        if (Math.round(millisUntilFinished / 1000.0f) != secondsLeft) {
                            secondsLeft = Math.round(millisUntilFinished / 1000.0f);
                            String s = String.format("%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(secondsLeft * 1000),
                                    TimeUnit.MILLISECONDS.toSeconds(secondsLeft * 1000) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(secondsLeft * 1000))
                            );
                            txtTimeRemaining.setText(s);
                            if (secondsLeft == 10 || secondsLeft == 5) {
                                playTTS(getString(R.string.seconds_left, ""+secondsLeft));
                            }
                            // saveSeconded keeps the shown second, the only record of how much
                            // time is left. Resume builds a new timer from it.
                            saveSeconded = secondsLeft;
                        }
                    }

                    // Same end-or-break choice as the first timer and the skip button.
                    public void onFinish() {
                        if (currentID > (totalExercise - 2)) {
                            Start_End();
                            return;
                        }
                        StartBreak();
                    }
                }.start();
            }
        });
    }

    /**
     * The video surface was put on top in showVideo, so it is hidden before the break fragment
     * takes the container.
     */
    private void StartBreak() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
        Fragment fragment = new Frag_Break();
        Bundle bundle = new Bundle();
        bundle.putInt("id_SEND", getArguments().getInt("WORKOUTID"));
        // The break receives the workout id under "id_SEND" and the index of the next exercise
        // under "BUNDLE_SEND".
        bundle.putInt("BUNDLE_SEND", currentID + 1);
        fragment.setArguments(bundle);
        fragment.setHasOptionsMenu(true);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.Doingcontent, fragment);
        // Allowing state loss lets the switch go through even when a timer or click fires after
        // the activity has saved its state.
        fragmentTransaction.commitAllowingStateLoss();

    }

    // TẮT ĐẾM KHI TẠM DỪNG
    @Override
    public void onPause() {
        // Cancelling here stops onFinish from replacing fragments or opening the dialog while the
        // screen is not in front. onResume starts the timer again.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Marks that the countdown was cancelled here, so onResume knows to rebuild it.
        isStopped = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in front, a running exercise goes on from the second it showed, as after the
        // resume button.
        if (isStopped && isPlaying && !isEnded) {
            // Setting isPlaying false makes the click take the resume branch. That branch restarts
            // the video, sets isPlaying back to true and builds a timer from saveSeconded, with
            // the same toast as a manual resume.
            isPlaying = false;
            txtPauseResume.performClick();
        }
    }

    @Override
    public void onStop() {
        // Cancels again in case the fragment stops without passing through a path that already
        // cancelled it.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onStop();
    }

    // TOI KHI QUAY LAI TA KHONG DEM NUA
    @Override
    public void onDetach() {
        if (videoView != null) { // Gif không tự huỷ đó.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }

        if (countDownTimer != null)
            countDownTimer.cancel();

        if (tts != null) {
            tts.shutdown();
        }
        // Closes the database opened in onCreateView.
        database.close();

        super.onDetach();
    }

    private void Start_End() {
        // Keeps onResume from restarting the countdown once the workout is over and the dialog is
        // showing.
        isEnded = true;
        Calendar calendar = Calendar.getInstance();
        HienTDate hienTDate = new HienTDate();
        // The row key is a timestamp string that HienTDate builds from the current Calendar.
        String id_time = hienTDate.getTimeStamp(calendar);
        // Cập nhật ngày để lưu vào thống kê
        ContentValues values = new ContentValues();
        values.put("id_time", id_time);
        // Each completion inserts one more row pairing that time with the workout id, so repeated
        // workouts add rows.
        values.put("WorkId", getArguments().getInt("WORKOUTID"));
        // câu lệnh lưu vào sql
        database.insert("summer", null, values);
        // hết chuyện lưu thống kê

        playTTS(getString(R.string.complete_workout_message));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.complete_workout));
        builder.setMessage(mContext.getString(R.string.complete_workout_message));
        builder.setPositiveButton(mContext.getString(R.string.repeat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // recreate rebuilds the host activity, and with it this fragment flow, so the
                // workout runs again.
                getActivity().recreate();
            }
        });
        builder.setNeutralButton(mContext.getString(R.string.finish), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAdIntertitial();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.stretching), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), DoingActivity.class);
                // The stretching choice opens a new DoingActivity with the id 100 and closes this
                // one.
                intent.putExtra("id_SEND", 100);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            }
        });
        AlertDialog alertDialog1 = builder.create();
        alertDialog1.show();
    }

    // DEM NGƯỢC THỜI GIAN
    private void xulyCountDown() {
        secondsLeft = 0;
        // The resume path starts from the full exercise length (exPlay.getTime() seconds) until
        // the first tick stores a shown second.
        saveSeconded = exPlay.getTime();
        countDownTimer = new CountDownTimer(exPlay.getTime() * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Same rounding as the resumed timer. secondsLeft starts at 0, so the first tick
                // always updates the label. Each update also keeps the shown second in saveSeconded.
                if (Math.round(millisUntilFinished / 1000.0f) != secondsLeft) {
                    secondsLeft = Math.round(millisUntilFinished / 1000.0f);
                    // Example: secondsLeft 75 gives 1 minute and 75 - 60 = 15 seconds, so "01:15".
                    String s = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(secondsLeft * 1000),
                            TimeUnit.MILLISECONDS.toSeconds(secondsLeft * 1000) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(secondsLeft * 1000)));
                    txtTimeRemaining.setText(s);
                    if (secondsLeft == 10 || secondsLeft == 5) {
                        playTTS(getString(R.string.seconds_left, ""+secondsLeft));
                    }
                    saveSeconded = secondsLeft;
                }
            }

            public void onFinish() {
                if (currentID > (totalExercise - 2)) {
                    Start_End();
                    return;
                }
                StartBreak();
            }
        }.start();
    }

    private void addcontrol(View v) {
        txtDes = v.findViewById(R.id.desCriptxt);
        txtRep = v.findViewById(R.id.txtRepTotal);
        txtNameDoing = v.findViewById(R.id.txtnameDoingPlay);
        txtPauseResume = v.findViewById(R.id.txtPauseResumeDoing);
        txtTimeRemaining = v.findViewById(R.id.txtTimeRemaining);
        txtSkipinDoing = v.findViewById(R.id.txtSkipinDoing);
        videoView = v.findViewById(R.id.video_Play);

        // Example: currentID 0 of 8 exercises shows "1/8".
        String value = (currentID + 1) + "/" + totalExercise;
        txtRep.setText(value);
        txtNameDoing.setText(exPlay.getName());
        txtDes.setText(exPlay.getDes());
        showVideo();
    }

    private void showVideo() {
        videoView.setZOrderOnTop(true);
        // The clip is the raw resource named "g" followed by the exercise's image value, for
        // example image 3 maps to raw/g3.
        String uri = "android.resource://" + getActivity().getPackageName() + "/raw/g" + exPlay.getImage();
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the clip playing for as long as the countdown runs.
                mp.setLooping(true);
            }
        });
        // A one-shot 700 ms delay with an empty onTick: the video starts and becomes visible only
        // when it finishes.
        CountDownTimer countDownTimer1 = new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                videoView.start(); // Start Video
                videoView.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer1.start();
    }
}
