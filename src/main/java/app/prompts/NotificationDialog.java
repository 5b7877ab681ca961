/*
 * Shows and persists the daily reminder settings: an on/off switch and a reminder time, both
 * stored in SharedPreferences under "notification", "notifhour" and "notifmin". showDialog builds
 * a modal dialog whose switch and time picker write those keys and then call scheduleAlarm or
 * cancel the alarm. The static helpers can be used without the dialog. rescheduleIfEnabled re-arms
 * the alarm from the stored settings, and scheduleAlarm always replaces the previous alarm. All
 * alarm paths build the same AlarmReceiver broadcast with request code 234567, so a cancel in one
 * place matches an alarm set in another.
 */
package app.prompts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welnonex.BaseLayout;
import com.welnonex.R;
import com.tools.AlarmReceiver;

import java.util.Calendar;

import util.ScaleUtil;

public class NotificationDialog {

    Context context;
    SharedPreferences preferences;
    /**
     * Created anew on each tap of the time button. TimeSetListener hides the picker through this
     * field, so it must hold the picker that delivered the callback.
     */
    private TimePickerDialog timePicker = null;

    /**
     * These views are assigned only in showDialog and read by TimeSetListener, so a time callback
     * works only after showDialog has run on this instance.
     */
    private Button timeButton;
    private TextView detailView;
    private TextView timeLabel;

    public NotificationDialog(Context context, SharedPreferences preferences){
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Builds a dialog that cannot be cancelled by back or by an outside touch. The OK button is
     * the only way to close it, and that path re-arms the alarm when notifications are on.
     */
    public void showDialog(){
        final SharedPreferences.Editor editor = preferences.edit();

        final Dialog dialog = new Dialog(context, R.style.DialogZodiac);
        dialog.setContentView(R.layout.dialog_notifications);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout notifyLayout = (LinearLayout) dialog.findViewById(R.id.notif_dialog);
        // The dialog width is the screen width times a factor chosen for the screen category, so
        // the dialog scales across device sizes.
        int notifyWidth = (int) (BaseLayout.screenWidth * ScaleUtil.scale(BaseLayout.screenCategory));
        ViewGroup.LayoutParams notifyParams = notifyLayout.getLayoutParams();
        notifyParams.width = notifyWidth;
        notifyLayout.setLayoutParams(notifyParams);

        final TextView titleText = (TextView) dialog.findViewById(R.id.iei_touch_text);

        detailView = (TextView) dialog.findViewById(R.id.details_text);
        timeLabel = (TextView) dialog.findViewById(R.id.ntfction_time);
        timeButton = (Button) dialog.findViewById(R.id.btn_time);
        final Button notifButton = (Button) dialog.findViewById(R.id.btn_notification);
        final Button okButton = (Button) dialog.findViewById(R.id.reason_button_okay2);
        notifButton.setScaleX(0.9f);
        notifButton.setScaleY(0.8f);

        // The default time comes from string resources parsed as integers. A resource that is not
        // numeric would throw NumberFormatException here, before the dialog shows.
        int notifDefaultHour = Integer.valueOf(context.getString(R.string.default_hour));
        int notifDefaultMin = Integer.valueOf(context.getString(R.string.default_minute));

        // The flag defaults to true, so when nothing is stored yet the switch shows as on and the
        // time controls stay visible.
        if(preferences.getBoolean( "notification",true )) {
            notifButton.setBackgroundResource(R.drawable.th_on);
        } else {
            notifButton.setBackgroundResource(R.drawable.th_off);
            timeLabel.setVisibility( View.INVISIBLE );
            timeButton.setVisibility(View.INVISIBLE);
            detailView.setVisibility(View.INVISIBLE);
        }
        notifButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                // Reads the stored flag on every tap instead of keeping local state, so the switch
                // always flips whatever value was last committed.
                if(preferences.getBoolean( "notification",true )) {
                    editor.putBoolean( "notification", false );
                    editor.commit();
                    notifButton.setBackgroundResource(R.drawable.th_off);
                    timeLabel.setVisibility(View.INVISIBLE);
                    timeButton.setVisibility(View.INVISIBLE);
                    detailView.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(BaseLayout.notificationId);
                    }
                    AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
                    Intent serviceintent = new Intent( context, AlarmReceiver.class);
                    // The intent and request code match scheduleAlarm exactly, so the
                    // PendingIntent built here resolves to the one used to set the alarm, and
                    // cancel removes that alarm.
                    PendingIntent pendingintent = PendingIntent.getBroadcast(context, 234567, serviceintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                    alarmmanager.cancel(pendingintent);
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.notifications_disabled), Toast.LENGTH_SHORT).show();
                } else {
                    editor.putBoolean( "notification", true );
                    editor.commit();
                    notifButton.setBackgroundResource(R.drawable.th_on);
                    timeLabel.setVisibility(View.VISIBLE);
                    timeButton.setVisibility(View.VISIBLE);
                    detailView.setVisibility(View.VISIBLE);
                    // Turning notifications back on arms the alarm right away, using the stored
                    // time or, if none is stored, the resource default.
                    scheduleAlarm( context, preferences );
                    Toast.makeText(context,context.getString(R.string.notifications_enabled),Toast.LENGTH_SHORT).show();
                }
            }
        } );
        // The minute is zero-padded and the hour is not. For hour 7 and minute 5 the label reads
        // "7:05".
        String notifMinute = String.valueOf(preferences.getInt("notifmin", notifDefaultMin));
        if (preferences.getInt("notifmin", notifDefaultMin) >= 0 && preferences.getInt("notifmin", notifDefaultMin) <= 9) {
            notifMinute = "0" + String.valueOf(preferences.getInt("notifmin", notifDefaultMin));
        }
        timeLabel.setText(String.valueOf(preferences.getInt("notifhour", notifDefaultHour)) + ":" + notifMinute );
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens at the stored or default time, and the final true argument
                // selects 24-hour mode.
                timePicker = new TimePickerDialog(v.getContext(), R.style.TimePickerTheme,
                        new TimeSetListener(context, preferences), preferences.getInt("notifhour", notifDefaultHour), preferences.getInt("notifmin", notifDefaultMin), true);
                timePicker.show();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismisses first and then re-arms the alarm if the stored flag is on. A switch
                // left on therefore always leaves an alarm set for the next occurrence of the
                // stored time.
                dialog.dismiss();
                rescheduleIfEnabled(context, preferences);
            }
        });
        dialog.show();
    }

    /**
     * An inner class, so it can reach the outer timePicker and timeLabel fields, which it updates
     * together with the stored time.
     */
    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        Context context;
        SharedPreferences preferences;

        public TimeSetListener(Context context, SharedPreferences preferences) {
            this.context = context;
            this.preferences = preferences;
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            final SharedPreferences.Editor editor = preferences.edit();
            // when user changes time, update preferences and the time label
            editor.putInt("notifhour", hourOfDay);
            editor.putInt("notifmin", minute);
            editor.commit();

            // Refers to the outer field, which holds the picker opened by the most recent tap on
            // the time button.
            timePicker.hide();

            String min = String.valueOf(minute);
            if (minute >= 0 && minute <= 9) {
                min = "0" + String.valueOf(minute);
            }
            // Uses the same padding rule as the label in showDialog: 9:03 becomes "9:03" and 21:30
            // becomes "21:30".
            timeLabel.setText(String.valueOf(hourOfDay) + ":" + min);
            Toast.makeText(context,context.getString(R.string.notification_change) + " " + String.valueOf(hourOfDay) + ":" + min,Toast.LENGTH_SHORT).show();
            // Because scheduleAlarm cancels before it sets, changing the time moves the existing
            // alarm rather than adding a second one.
            scheduleAlarm( context, preferences );
        }
    }


    /**
     * Returns without scheduling when the flag is off. In that case setNotificationEnabled has
     * already cancelled any pending alarm.
     */
    public static void rescheduleIfEnabled( Context context, SharedPreferences preferences ) {
        Boolean notificationEnabled = setNotificationEnabled( context, preferences );
        if( notificationEnabled) { scheduleAlarm( context, preferences ); }
    }

    /**
     * Reads the key that savePopupShown writes. It defaults to false when nothing has been saved
     * yet.
     */
    public static Boolean wasPopupShown( SharedPreferences preferences ) {
        return preferences.getBoolean("popnotifalreadyshown", false);
    }

    /**
     * Returns the stored flag, treating a missing value as true. When the flag is off it also
     * cancels the alarm. When it is on it writes true back, so the key exists in the preferences
     * after this call.
     */
    private static Boolean setNotificationEnabled(Context context, SharedPreferences preferences) {
        Boolean notificationIsEnabled = true;
        if(!preferences.getBoolean( "notification",true )) {
            int disableNotification = 234567;
            Intent serviceIntent = new Intent( context, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, disableNotification, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE );
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            notificationIsEnabled = false;
        } else {
            // persist the enabled flag
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("notification",true);
            editor.commit();
        }
        return notificationIsEnabled;
    }

    /**
     * Arms a single wake-up alarm for the next occurrence of the stored hour and minute. Any alarm
     * already set for the same PendingIntent is replaced.
     */
    public static void scheduleAlarm( Context context, SharedPreferences preferences) {
        // The calendar starts at the current instant. Only the hour, minute and second are
        // overwritten, so the date and the millisecond field come from now.
        Calendar calendar = Calendar.getInstance();
        int notifDefaultHour = Integer.valueOf(context.getString(R.string.default_hour));
        int notifDefaultMin = Integer.valueOf(context.getString(R.string.default_minute));
        calendar.set(Calendar.HOUR_OF_DAY, preferences.getInt("notifhour", notifDefaultHour));
        calendar.set(Calendar.MINUTE, preferences.getInt("notifmin", notifDefaultMin));
        calendar.set(Calendar.SECOND, 0);

        int notifID = 234567;
        Intent serviceIntent = new Intent( context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifID, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
        // Cancelling before setting keeps at most one pending alarm for this request code.
        alarmManager.cancel(pendingIntent);
        // For example, at 21:30 with a stored time of 20:00, today's 20:00 is already past, so the
        // alarm moves to 20:00 tomorrow. At 19:00 it stays on today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // add one day if we have already passed today's time
            calendar.add(Calendar.DATE, 1);
        }
        // On API 31 and above, exact alarms need the app to be allowed to schedule them. Without
        // that permission it falls back to set, which the system may deliver inexactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Commits right away on the given editor. Any other edits pending on that editor are committed
     * along with this one.
     */
    public static void savePopupShown(Boolean shownStatus, SharedPreferences.Editor editor) {
        editor.putBoolean("popnotifalreadyshown", shownStatus);
        editor.commit();
    }

}
