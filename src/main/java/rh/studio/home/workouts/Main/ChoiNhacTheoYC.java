package rh.studio.home.workouts.Main;

import android.content.Context;
import android.media.MediaPlayer;

import rh.studio.home.workouts.R;

/**
 * Plays short audio cues through one static MediaPlayer shared by every caller; each start call
 * replaces the player held in mp, and every player releases itself once its cue has played.
 */
public class ChoiNhacTheoYC {
    private Context context;
    private static MediaPlayer mp;
    private int thuTu;
    private static int listSOUND[] = {R.raw.go,
                                    R.raw.a1,
                                    R.raw.a2,
                                    R.raw.a3
                                   };

    private static int listSOUNDSpecital[] = {R.raw.next_exercise,
            R.raw.next_exercise,
            R.raw.tingting,
            R.raw.workout_completed
    };

    //tingting la break time
    //workout_completed lchoi hoan thanh

    private static final MediaPlayer.OnCompletionListener RELEASE = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    public ChoiNhacTheoYC(Context context, int thuTu) {
        this.context = context;
        this.thuTu = thuTu;
    }

    public ChoiNhacTheoYC() {
    }

    // tick-tick
    public static void ticktac(Context context,boolean isSound){
        if (isSound) {
            MediaPlayer mp1 = MediaPlayer.create(context,R.raw.btclocktick);
            mp1.setOnCompletionListener(RELEASE);
            mp1.start();
        }
    }


    public static void startPlayingSound(Context con, int tt,boolean isSoundOn){
        // tt indexes listSOUND: 0 plays go, and 1 to 3 play a1 to a3.
        if (isSoundOn && tt < listSOUND.length){
            mp = MediaPlayer.create(con, listSOUND[tt]);
            mp.setOnCompletionListener(RELEASE);
            mp.start();
        }

        // Indices from the list length up fall back to the clock tick.
        if (isSoundOn && tt >= listSOUND.length) {
            mp = MediaPlayer.create(con, R.raw.btclocktick);
            mp.setOnCompletionListener(RELEASE);
            mp.start();
        }
    }

    /**
     * tt indexes listSOUNDSpecital, so it must be 0 to 3; 2 is the break-time cue and 3 the
     * completion cue.
     */
    public static void startSpecial(Context con,int tt,boolean isSoundOn) {
        if (isSoundOn) {
            mp = MediaPlayer.create(con, listSOUNDSpecital[tt]);
            mp.setOnCompletionListener(RELEASE);
            mp.start();
        }
    }
}
