/*
 * The launch activity, which shows nothing: it adds one to the stored session count, starts a
 * SessionTimer session, restores the reminder alarm if enabled, starts HorosSelectSign and
 * finishes itself.
 */
package com.welnonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import app.prompts.NotificationDialog;
import app.prompts.SessionTimer;

/**
 * The start: counts the session, restores the daily alarm and opens the sign grid.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The count starts from 0, so the first launch stores 1; commit writes it before the
        // session timer starts.
        preferences.edit().putInt("numsessions", preferences.getInt("numsessions", 0) + 1).commit();
        new SessionTimer(preferences).startSession();
        NotificationDialog.rescheduleIfEnabled(this, preferences);
        startActivity(new Intent(this, HorosSelectSign.class));
        // Finishing keeps Splash off the back stack, so back from the sign grid leaves the app.
        finish();
    }
}
