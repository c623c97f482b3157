/*
 * Handles each alarm broadcast in three steps: it applies the stored language, ensures the
 * notification channel exists on Android 8 and later, and posts one notification that opens
 * Splash.
 */
package rh.studio.home.workouts.Reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import rh.studio.home.workouts.Main.LANGUAGE;
import rh.studio.home.workouts.Main.Splash;
import rh.studio.home.workouts.R;

/**
 * Fired by the weekly reminder alarms: posts a notification whose tap opens Splash.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver runs without any activity, so the language is applied here to get the
        // notification's text in the chosen language.
        new LANGUAGE().catDatLang(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel again with the same id does not make
        // a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every firing.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Splash.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 makes a new reminder replace an unread one instead of stacking.
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.img_next)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_message))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
