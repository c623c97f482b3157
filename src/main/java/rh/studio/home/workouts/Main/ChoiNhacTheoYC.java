package rh.studio.home.workouts.Main;

import android.content.Context;
import android.media.MediaPlayer;

import rh.studio.home.workouts.R;

/**
 * Plays short audio cues through one static MediaPlayer shared by every caller; each start call
 * replaces the player held in mp.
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
            mp1.start();
        }
    }


    public static void startPlayingSound(Context con, int tt,boolean isSoundOn){
        // tt indexes listSOUND: 0 plays go, and 1 to 3 play a1 to a3.
        if (isSoundOn && tt < listSOUND.length){
            mp = MediaPlayer.create(con, listSOUND[tt]);
            mp.start();
        }

        // Indices above the list length fall back to the clock tick.
        if (isSoundOn && tt > listSOUND.length) {
            mp = MediaPlayer.create(con, R.raw.btclocktick);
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
            mp.start();
        }
    }
}
