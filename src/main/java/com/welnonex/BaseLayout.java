/*
 * Base activity for the screens. onCreate stores the screen size, size category and package name
 * in static fields that other classes read. It also opens the default preferences and an editor
 * for subclasses, and gives HoroscopeText its asset manager. It then inflates activity_base, which
 * holds the drawer, the navigation view and the placeholderinbody area. Subclasses must call
 * super.onCreate before anything that uses preferences, navigationView or the action bar, and put
 * their content in with showFragment. Drawer items start the matching activity, open the profile
 * dialog, or open the reminder dialog after checking the notification permission.
 */
package com.welnonex;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.prompts.NotificationDialog;
import app.prompts.ProfileDialogs;

import data.HoroscopeText;

/**
 * Base of every screen: the action bar with its drawer, the content area the screens inflate into,
 * the default preferences and the screen size shared by the views.
 */
public class BaseLayout extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The static fields are rewritten by each screen's onCreate and hold 0 or null until the first
     * one has run.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Holds one of the Configuration.SCREENLAYOUT_SIZE_ values; the mask drops the other
     * screenLayout bits.
     */
    public static int screenCategory;
    public static String packageName;
    /**
     * AlarmReceiver posts the daily reminder under this id.
     */
    public static final int notificationId = 1;

    protected SharedPreferences preferences;
    /**
     * One editor is shared by the activity and its subclasses; nothing is stored until commit or
     * apply is called on it.
     */
    protected SharedPreferences.Editor editor;
    protected LinearLayout contentLayout;
    protected NavigationView navigationView;
    protected AppCompatSpinner spinner;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        packageName = getPackageName();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenCategory = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // HoroscopeText.setLanguage opens files through this asset manager, so it must be set
        // before any language is loaded.
        HoroscopeText.setAssets(getAssets());

        // Calls the superclass's setContentView with the base layout, so every screen keeps the
        // drawer and places its own content inside placeholderinbody.
        super.setContentView(R.layout.activity_base);
        contentLayout = (LinearLayout) findViewById(R.id.placeholderinbody);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState must follow setting the toggle up so the action bar shows the drawer indicator
        // that matches the drawer's state.
        drawerToggle.syncState();
    }

    /** Puts the fragment, with its arguments, in the content area. */
    protected void showFragment(Fragment fragment, Bundle arguments) {
        // Arguments must be attached before the fragment is added. replace swaps out whatever
        // fragment filled the area before, so only one is shown at a time.
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.placeholderinbody, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items go to the
        // default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every item closes the drawer first, and returning true shows the item as selected.
        drawerLayout.closeDrawers();
        int id = item.getItemId();
        if (id == R.id.horoscopes) {
            startActivity(new Intent(this, HorosSelectSign.class));
        } else if (id == R.id.panelItem1) {
            startActivity(new Intent(this, CompatSelectSign.class));
        } else if (id == R.id.panelItem2) {
            startActivity(new Intent(this, Featured.class));
        } else if (id == R.id.nav_cardholder) {
            startActivity(new Intent(this, TarotSelectSpread.class));
        } else if (id == R.id.menu_NumerologyButton) {
            startActivity(new Intent(this, Numerology.class));
        } else if (id == R.id.nav_zodiac) {
            startActivity(new Intent(this, ZodiacFacts.class));
        } else if (id == R.id.nav_reminder) {
            showReminder();
        } else if (id == R.id.nav_profile) {
            ProfileDialogs.showProfileDialog(this, preferences);
        } else if (id == R.id.nav_removeads) {
            startActivity(new Intent(this, RemoveAds.class));
        }
        return true;
    }

    /**
     * From the menu a refused permission must not count as a back press, hence the flag the
     * screens' permission results read.
     */
    private void showReminder() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so older versions go
        // straight to the dialog. Request code 22 is how the result reaches the screen's
        // permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            editor.putBoolean("callingnotifrequestfrommenu", true);
            // commit writes synchronously, so the flag is stored before the permission result is
            // delivered.
            editor.commit();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
        } else {
            new NotificationDialog(this, preferences).showDialog();
        }
    }
}
