/*
 * A broadcast receiver that runs when the daily alarm fires. It makes sure the notification
 * channel exists on Android O and later, then posts a notification whose tap opens Splash in a new
 * task. Last, it calls NotificationDialog.scheduleAlarm with the default preferences, so the
 * reminders keep recurring only as long as each alarm reaches this receiver.
 */
package com.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.welnonex.BaseLayout;
import com.welnonex.R;
import com.welnonex.Splash;

import app.prompts.NotificationDialog;

/**
 * Posts the daily reminder, which opens the app, and sets the alarm for the next day, since each
 * alarm fires once.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Notifications on O and later must name an existing channel, and this id is the one both
     * created and used below.
     */
    private static final String CHANNEL = "daily";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists does not make a second channel, so
        // doing it on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, Splash.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions.
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent for request code 0 and refreshes its
        // extras.
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id from BaseLayout means a new reminder replaces one that is still showing
        // rather than stacking with it.
        manager.notify(BaseLayout.notificationId, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.sign0)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
        NotificationDialog.scheduleAlarm(context, PreferenceManager.getDefaultSharedPreferences(context));
    }
}
