/*
 * Drives the navigation drawer and the prompts of the sign grid under Robolectric. Each test reads
 * and writes the app's default SharedPreferences directly, and the shadows stand in for
 * AlarmManager, NotificationManager, the package manager and toasts. The reminder test follows one
 * path from the permission request through the dialog toggle and the scheduled alarm to the
 * notification posted by AlarmReceiver. The other tests check the profile gender, the even-session
 * rate prompt, the feedback mail intent and the double back press that exits.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.prompts.RatingDialog;
import com.tools.AlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndPromptsTest {

    /**
     * The same preferences object is used before and after the activity is built, so values
     * committed here are what the activity reads on setup.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private HorosSelectSign openGrid() {
        HorosSelectSign grid = Robolectric.buildActivity(HorosSelectSign.class).setup().get();
        // Lets main-thread work queued during setup finish before a test acts on the grid.
        ShadowLooper.idleMainLooper();
        return grid;
    }

    private ShadowAlarmManager alarms() {
        return Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theReminderSchedulesAndCancelsTheDailyAlarmWhichPostsTheNotification() {
        // These values are committed before the grid opens, so the alarm scheduled later must land
        // at 7:30.
        preferences.edit().putInt("notifhour", 7).putInt("notifmin", 30).commit();
        HorosSelectSign grid = openGrid();
        grid.navigationView.getMenu().performIdentifierAction(R.id.nav_reminder, 0);
        // Without the notification permission, the menu action only records that the request came
        // from the menu and asks for the permission, with request code 22. It does not open a
        // dialog yet.
        assertTrue(preferences.getBoolean("callingnotifrequestfrommenu", false));
        assertEquals(22, Shadows.shadowOf(grid).getLastRequestedPermission().requestCode);

        // Once the permission is granted, the same menu action opens the reminder dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        grid.navigationView.getMenu().performIdentifierAction(R.id.nav_reminder, 0);
        Dialog reminder = ShadowDialog.getLatestDialog();
        Button toggle = reminder.findViewById(R.id.btn_notification);
        toggle.performClick();
        // The first tap turns the reminder off, stores false and leaves no alarm scheduled.
        assertFalse(preferences.getBoolean("notification", true));
        assertNull(alarms().getNextScheduledAlarm());

        toggle.performClick();
        assertTrue(preferences.getBoolean("notification", false));
        Calendar at = Calendar.getInstance();
        // The next alarm's trigger time is converted back to local hour and minute so it can be
        // compared with the stored 7:30.
        at.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Calls the receiver directly, as the alarm would. It must post the notification under
        // BaseLayout.notificationId with a content intent that opens Splash.
        new AlarmReceiver().onReceive(grid, new Intent());
        NotificationManager manager = (NotificationManager) grid.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(manager).getNotification(BaseLayout.notificationId);
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), opens.getComponent().getClassName());
        // The receiver also schedules the next alarm, and that alarm lies in the future.
        assertTrue(alarms().getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void theProfileStoresAndShowsTheGender() {
        HorosSelectSign grid = openGrid();
        grid.navigationView.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        Dialog profile = ShadowDialog.getLatestDialog();
        Button gender = profile.findViewById(R.id.button_gender);
        // With no gender stored, the button shows "?".
        assertEquals("?", gender.getText().toString());
        gender.performClick();
        // The choice opens a second dialog, so the latest dialog is looked up again before tapping
        // the option.
        ShadowDialog.getLatestDialog().findViewById(R.id.woman).performClick();
        assertEquals("female", preferences.getString("gender", ""));
        assertEquals(grid.getString(R.string.female), gender.getText().toString());
    }

    @Test
    public void theRatePromptComesOnEvenSessionsUntilShownOrRated() {
        // The prompt is due only on even session counts: 1 and 3 give false, 2 gives true. An
        // alreadyrated flag of true blocks it whatever the count.
        preferences.edit().putInt("numsessions", 1).commit();
        assertFalse(RatingDialog.shouldShowRatePrompt(preferences));
        preferences.edit().putInt("numsessions", 3).commit();
        assertFalse(RatingDialog.shouldShowRatePrompt(preferences));
        preferences.edit().putInt("numsessions", 2).commit();
        assertTrue(RatingDialog.shouldShowRatePrompt(preferences));
        preferences.edit().putBoolean("alreadyrated", true).commit();
        assertFalse(RatingDialog.shouldShowRatePrompt(preferences));
        // The rated flag is reset so the count of 2 stays in force when the back press below
        // triggers the prompt.
        preferences.edit().putBoolean("alreadyrated", false).commit();

        HorosSelectSign grid = openGrid();
        grid.onBackPressed();
        // Showing the prompt records it, which blocks it on later checks even though the session
        // count is still even.
        assertTrue(RatingDialog.wasRatePromptShown(preferences));
        assertFalse(RatingDialog.shouldShowRatePrompt(preferences));
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.rating_rate).performClick();
        // The first tap on rating_rate opens a second dialog with its own rating_rate button. Only
        // the tap on that second dialog marks the app rated and starts the ACTION_VIEW intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.rating_rate).performClick();
        assertTrue(preferences.getBoolean("alreadyrated", false));
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void theFeedbackButtonOpensAMailApp() throws Exception {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a fake activity with an ACTION_SEND text/plain filter. With checkActivities
        // on, Robolectric fails a startActivity that no activity can resolve, so this lets the
        // mail intent start.
        packages.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(mail, filter);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // An even session count makes the first back press show the rate prompt, whose
        // rating_later button leads to the mail intent.
        preferences.edit().putInt("numsessions", 2).commit();
        HorosSelectSign grid = openGrid();
        grid.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rating_later).performClick();
        Intent mailIntent = Shadows.shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mailIntent.getAction());
        // With a mail app found, no toast is shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() {
        // An odd session count keeps the rate prompt away, so the first back press shows the
        // back-twice toast instead.
        preferences.edit().putInt("numsessions", 1).commit();
        HorosSelectSign grid = openGrid();
        grid.onBackPressed();
        assertEquals(grid.getString(R.string.backtwicetoexit), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(grid).getNextStartedActivity());
        grid.onBackPressed();
        Intent exit = Shadows.shadowOf(grid).getNextStartedActivity();
        assertEquals(Exit.class.getName(), exit.getComponent().getClassName());
        // The second press starts Exit and finishes the grid.
        assertTrue(grid.isFinishing());
    }
}
