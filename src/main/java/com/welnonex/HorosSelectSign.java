/*
 * Shows a grid of zodiac sign names with their drawables, and a shimmering prompt that opens a
 * birthday date picker. Tapping a grid cell stores its position under "lastsignchosen" and opens
 * HorosContent with the same position as the "signId" extra. Picking a date stores year, month and
 * day in preferences, then the sign derived from them is named in a toast and highlighted in the
 * grid while the other cells are dimmed. Back presses go through a fixed chain: the rate prompt
 * first, then a one-time notification permission request on Android 13 and later, otherwise exit
 * on a second press within two seconds.
 */
package com.welnonex;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import app.horoscope.SignListAdapter;

import app.prompts.BirthdayPickerDialog;
import app.prompts.LocaleUtil;
import app.prompts.NotificationDialog;
import app.prompts.ProfileDialogs;
import app.prompts.RatingDialog;

import data.HoroscopeText;
import data.SignData;

import java.util.ArrayList;
import java.util.Locale;

public class HorosSelectSign extends BaseLayout implements DatePickerDialog.OnDateSetListener {

    private long lastBackPressTime; //this is for double back press exiting

    private GridView signGrid;
    private SignListAdapter signAdapter;

    /**
     * The shimmer waits 2000 ms, runs 1700 ms per pass and has a repeat count of 2. The picker
     * opens on the saved birthday, or on 1 January 2000 when none is saved, because the default
     * month 0 is January in the zero-based month numbering that DatePicker uses.
     */
    private void setupBirthdayPicker() {
        ShimmerTextView birthdayPrompt = (ShimmerTextView) findViewById(R.id.birthdayPromptTextView);
        birthdayPrompt.setText(getString(R.string.pickBirthdayPrompt));

        Shimmer shimmer = new Shimmer();
        shimmer.setStartDelay(2000);
        shimmer.setRepeatCount(2);
        shimmer.setDuration(1700);
        shimmer.start(birthdayPrompt);

        birthdayPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the JVM default locale to the current resource locale before the dialog is
                // built, so date formatting inside the picker matches the app's resources.
                Locale.setDefault(getResources().getConfiguration().locale);

                BirthdayPickerDialog datePicker = new BirthdayPickerDialog(HorosSelectSign.this, HorosSelectSign.this,
                        preferences.getInt("birthdayyear", 2000), preferences.getInt("birthdaymonth", 0), preferences.getInt("birthdayday", 1));
                // Hides the calendar view so only the spinner-style fields show, and makes the
                // window background transparent.
                datePicker.getDatePicker().setCalendarViewShown(false);
                datePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                datePicker.setPickerTitle(getString(R.string.yourbirthdayis));
                datePicker.show();
            }
        });
    }

    /**
     * The grid position is used directly as the sign index, so the order of SignData.getSignNames
     * must match the order of SignData.getSignDrawables and the order HorosContent's spinner uses.
     */
    private void setupSignGrid() {
        //set the signs list, to be set on the adapter of the grid
        ArrayList<String> signsList = SignData.getSignNames(this);
        ArrayList<Integer> signDrawables = SignData.getSignDrawables();

        signAdapter = new SignListAdapter(this, signsList, signDrawables, getBaseContext(), 7f);
        signGrid = (GridView) findViewById(R.id.signsgrid);
        signGrid.setAdapter(signAdapter); //adapter
        signGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // commit() writes synchronously, so the value is saved before HorosContent reads
                // "lastsignchosen" in its onCreate.
                editor.putInt("lastsignchosen", position);
                editor.commit();
                Intent i = new Intent(HorosSelectSign.this, HorosContent.class);
                i.putExtra("signId", position);
                startActivity(i);
            }
        });
    }

    /**
     * lastBackPressTime starts at 0, so the first call always shows the toast. Example: a call at
     * t=10000 toasts and stores 10000; a call at 11500 passes 12000 > 11500 and exits; a call at
     * 12500 toasts again and restamps. The exit intent clears the whole task.
     */
    private void exitOnDoubleBack() {
        //this is part 2 / part 3 further below is the toast message
        if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
            Intent exitIntent = new Intent(this, Exit.class);
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(exitIntent);
            finish();
        } else { //toast prompt
            Toast.makeText(this, getResources().getString(R.string.backtwicetoexit), Toast.LENGTH_SHORT).show();
        }
        //end part 2
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * The rate flag is saved before the dialog is shown, so the next press moves on to the later
     * branches. The notification branch runs only while the rate prompt has not been shown and the
     * popup flag is unset, so it fires at most once. Request code 22 must match
     * onRequestPermissionsResult.
     */
    @Override
    public void onBackPressed() {
        // double back press exiting:
        if (RatingDialog.shouldShowRatePrompt(preferences)) {
            // show rate this app popup
            RatingDialog.setRatePromptShown(true, editor);

            RatingDialog.showFeedbackDialog(this, editor);

        } else if(preferences.getBoolean("notification", true)
                && !RatingDialog.wasRatePromptShown(preferences)
                && !NotificationDialog.wasPopupShown(preferences)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {

            // request permission for notifications
            NotificationDialog.savePopupShown(true, editor);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);

        } else {
            // this is part 1 / part 3 above is the toast message
            exitOnDoubleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated into contentLayout before setupSignGrid, or findViewById for the
        // grid returns null.
        getLayoutInflater().inflate(R.layout.fragm_signs_grid, contentLayout);
        this.getSupportActionBar().setTitle(R.string.selectsign);

        // sign grid
        setupSignGrid();

        // birthday picker
        setupBirthdayPicker();
    }

    /**
     * monthOfYear is zero-based and is stored unchanged, which matches how it is read back as the
     * picker's default.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        editor.putInt("birthdayyear", year);
        editor.putInt("birthdaymonth", monthOfYear);
        editor.putInt("birthdayday", dayOfMonth);
        editor.commit();

        int currentZodiacSign = ProfileDialogs.getZodiacSign(preferences);

        Toast.makeText(this, getString(R.string.youarea) + " " + SignData.getSignNames(this).get(currentZodiacSign),
                Toast.LENGTH_SHORT).show();

        // highlight the sign of the picked birthday, dim the others
        for (int i = 0; i < 12; i++) {
            if (i == currentZodiacSign) {
                signAdapter.holders[i].icon.setAlpha(1.0f);
                signAdapter.holders[i].label.setAlpha(1.0f);
            } else {
                signAdapter.holders[i].icon.setAlpha(0.3f);
                signAdapter.holders[i].label.setAlpha(0.3f);
            }
        }
    }

    /**
     * grantResults can be empty when the request is cancelled, and then nothing happens. A denial
     * counts as a back press unless the request came from the menu flag. The request itself did
     * not stamp lastBackPressTime, so a denial usually shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 22 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                NotificationDialog.scheduleAlarm(this, preferences);

            } else if(!preferences.getBoolean("callingnotifrequestfrommenu", false)) {
                // this is part 1 again because you would pressed back, double back on the system back button to exit

                // then denied the prompt
                exitOnDoubleBack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a language change made on another screen applies when the user
        // returns here.
        HoroscopeText.setLanguage(preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage()));

        navigationView.getMenu().findItem(R.id.horoscopes).setChecked(true);
    }
}
