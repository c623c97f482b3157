/*
 * Starts the app: it switches to the saved language, copies two bundled SQLite files into the
 * databases folder on first launch and begins loading an interstitial ad. After three seconds it
 * shows the ad if it has loaded; otherwise, and again when the ad closes, it reads the check2time
 * flag. On first run the flag is 1, so a time picker asks for a reminder time, stores one reminder
 * row, clears the flag and schedules one weekly alarm per weekday before opening MainActivity;
 * later runs go straight to MainActivity.
 */
package rh.studio.home.workouts.Main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import rh.studio.home.workouts.R;
import rh.studio.home.workouts.Reminder.AlarmReceiver;

public class Splash extends AppCompatActivity{
    // duration of wait
    public static int SPLASH_DISPLAY_LENGTH = 3000;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;
    /**
     * Starting time offered by the picker, 18:00; onTimeSet overwrites both with the chosen
     * values.
     */
    private int inHour = 18;
    private int inMin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the splash layout and the picker title resolve strings in
        // the saved language.
        new LANGUAGE().catDatLang(this); //doi lang
        // requestWindowFeature has to come before any content is set, which is why it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        // The copies run before anything opens the databases, because openOrCreateDatabase would
        // create an empty file under the same name and the exists check would then skip the copy.
        processCopy();
        processCopy2();
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // Loading starts now so the ad has the three-second delay to arrive.
        requestNewInterstitial();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_splash);

        // Runs once on the main thread after SPLASH_DISPLAY_LENGTH milliseconds.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // This method will be executed once the timer is out.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }else {
                    //check xem lan dau mo app hay chua
                    int i = getSharedPreferences(KEY_STRING.SHAREPRE,
                            Context.MODE_PRIVATE).getInt("check2time", 1);
                    // check2time defaults to 1, so a missing key counts as a first launch.
                    if (i == 1) {
                        showDialogPickTime(); //chon gio nhac
                    } else{
                        startHOMEAC();
                    }
                }

                // When the ad was shown, closing it repeats the same first-launch check, so the
                // user still reaches the picker or MainActivity.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        //o day kiem tra lai
                        int i = getSharedPreferences(KEY_STRING.SHAREPRE,
                                Context.MODE_PRIVATE).getInt("check2time", 1);
                        if (i == 1) {
                            showDialogPickTime(); //chon gio nhac
                        } else{
                            startHOMEAC();
                        }
                    }
                });
            }}, SPLASH_DISPLAY_LENGTH);

    }

    private String returnS(String s) {
        return s;
    }

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void startHOMEAC() {
        Intent i = new Intent(Splash.this, MainActivity.class);
        startActivity(i);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }


    private void showDialogPickTime() {
        //show dialog time
        TimePickerDialog mTimePicker = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        inHour = selectedHour;
                        inMin = selectedMinute;
                        ghiDuLieuVaoDatabase(inHour, inMin);
                    }

                    private void ghiDuLieuVaoDatabase(int selectedHour, int selectedMinute) {
                        // Builds one reminder row: hour and minute, the text form, id 0, repeat on
                        // and all seven day columns set to 1.
                        ContentValues v = new ContentValues();
                        v.put("hour", selectedHour);//lan luot set
                        v.put("minute", selectedMinute);
                        // Zero-pads both parts, so 7 and 5 become "07:05".
                        String time = String.format("%02d:%02d", selectedHour, selectedMinute);
                        v.put("Time", time);
                        v.put("idReminder", 0);
                        v.put("isRepeatOn", "1");
                        //mac dinh set day1,...day7 = 1 la de yes
                        for (int i = 1; i < 8; i++) {
                            v.put("day" + i, 1);
                        }
                        SQLiteDatabase database = openOrCreateDatabase(
                                KEY_STRING.DATABASE_NAME, Context.MODE_PRIVATE, null);
                        database.insert("reminder", null, v);
                        database.close();

                        //process share pre,check xem lan 2 mo app ko hien dialog chon time nua
                        SharedPreferences sh = Splash.this.getSharedPreferences(KEY_STRING.SHAREPRE
                                , Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sh.edit();
                        // Storing 0 makes later launches skip the picker.
                        editor.putInt("check2time", 0);
                        editor.commit();
                        //thiet lap alarm voi selectedHour, selectedMinute
                        //lan luot voi 7 ngay
                        for (int i = 1; i < 8; i++) {
                            // Day i is Calendar's DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, and
                            // request code i - 1 gives each weekday its own PendingIntent, codes 0
                            // to 6.
                            xuLyScheduleAlarm(Splash.this, i - 1, i, selectedHour, selectedMinute);
                        }
                        startHOMEAC();
                    }
                }, inHour, inMin, true);

        mTimePicker.setTitle(getString(R.string.td_set_reminder));//"Set Reminder"
        mTimePicker.show();
    }

    /**
     * Copies the bundled DATABASE_NAME asset into the app's databases folder unless the file is
     * already there, so rows added later survive further launches.
     */
    private void processCopy() {
        // private app folder
        File file = getDatabasePath(KEY_STRING.DATABASE_NAME);
        if(file.exists()){ //neu da ton tai thi ko copy
            return;
        }

        try {
            // Open the bundled SQLite file from the assets.
            InputStream inputStream = getAssets().open(KEY_STRING.DATABASE_NAME);
            String outFileName = getApplicationInfo().dataDir
                    +KEY_STRING.DB_PATH_SUFFIX
                    + KEY_STRING.DATABASE_NAME;
            // Create the databases directory if needed.
            File fileDir = new File(getApplicationInfo().dataDir + KEY_STRING.DB_PATH_SUFFIX);
            if (!fileDir.exists()) //co ton tai * hay k
                fileDir.mkdir();
            // Copy the asset into the databases directory.
            OutputStream outputStream = new FileOutputStream(outFileName);
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop, and
            // only the bytes read in each pass are written.
            byte[] buf = new byte[1024];
            int length;
            while ((length = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            // Any failure, such as a missing asset, is shown as a toast with the exception text
            // and the method returns.
            Toast.makeText(Splash.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same copy as processCopy, for DATABASE_NAME2.
     */
    private void processCopy2() {
        // private app folder
        File file = getDatabasePath(KEY_STRING.DATABASE_NAME2);
        if(file.exists()){ //neu da ton tai thi ko copy
            return;
        }

        try {
            // Open the bundled SQLite file from the assets.
            InputStream inputStream = getAssets().open(KEY_STRING.DATABASE_NAME2);
            String outFileName = getApplicationInfo().dataDir
                    +KEY_STRING.DB_PATH_SUFFIX
                    + KEY_STRING.DATABASE_NAME2;
            // Create the databases directory if needed.
            File fileDir = new File(getApplicationInfo().dataDir + KEY_STRING.DB_PATH_SUFFIX);
            if (!fileDir.exists()) //co ton tai * hay k
                fileDir.mkdir();
            // Copy the asset into the databases directory.
            OutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buf = new byte[1024];
            int length;
            while ((length = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            Toast.makeText(Splash.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * The trigger is the given weekday within the current week, moved on a week when that time is
     * already past, so it first fires on the next such day and then every 7 days.
     */
    public static void xuLyScheduleAlarm(Context context, int Request_code, int dayofWeek, int h, int m) {
        // Hour, minute and second are replaced; the current milliseconds stay.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,h);
        calendar.set(Calendar.MINUTE,m);
        calendar.set(Calendar.SECOND,0);
        // Moves the date to that weekday within the current week, which can land earlier than
        // today.
        calendar.set(Calendar.DAY_OF_WEEK,dayofWeek);
        // Example: on a Wednesday afternoon, Monday 18:00 is already past, so it moves to next
        // Monday; a time equal to now also counts as past.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        Intent intent = new Intent(context,AlarmReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code, so
        // calling this again for a weekday replaces that weekday's alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,Request_code,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Repeats every seven days with RTC_WAKEUP, which wakes the device at the wall-clock time.
        am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7,pendingIntent);
    }
}
