package com.welnonex;

import app.fragments.HoroscopeFragment;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.prompts.LocaleUtil;
import app.prompts.NotificationDialog;
import app.prompts.RatingDialog;

import data.SignData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the horoscope for the sign saved under "lastsignchosen" and lets the user switch sign from
 * a dropdown. Back presses go through the rating prompt, then the notification permission request,
 * then double-back exit.
 */
public class HorosContent extends BaseLayout {

    int selectedSign;

    //this is for double back press exiting
    private long lastBackPressTime;

    HoroscopeFragment horosFragment;

    FragmentTransaction transaction;

    Bundle fragmentArgs;

    private void setupSignSpinner() {

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //set the signs list, to be set on the adapter of the spinner (dropdown list)
        ArrayList<String> signsList = SignData.getSignNames(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_aliginview, signsList);

        // add a spinner view
        spinner = new AppCompatSpinner(this.getSupportActionBar().getThemedContext());
        contentLayout.addView(spinner, 0);

        spinner.setAdapter(adapter); //adapter

        //tweak the appearance of the action bar spinner
        spinner.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.appaccentcolraw));
        // The selection is set before the listener is attached. The spinner's first onItemSelected
        // call then reports the stored sign, so the check below does not trigger a reload.
        spinner.setSelection(selectedSign, false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.appaccentcolraw));
                // reload the screen when another sign was picked
                if (preferences.getInt("lastsignchosen", selectedSign) != pos) {
                    // The sign is read only in onCreate, so switching sign restarts this activity.
                    // finish() keeps only one copy on the back stack. The write below runs before
                    // the new onCreate reads the value, because both run on the main thread and
                    // this callback returns first.
                    Intent reloadHorosIntent = new Intent(HorosContent.this, HorosContent.class);
                    startActivity(reloadHorosIntent);
                    finish();
                }

                // This runs on every selection, including the first one fired for the initial
                // sign.
                editor.putInt("lastsignchosen", pos);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //tweak the appearance
        ((TextView) spinner.getSelectedView()).setTextColor(getResources().getColor(R.color.appaccentcolraw));
    }

    private void showHorosFragment() {
        transaction = getFragmentManager().beginTransaction();
        horosFragment = new HoroscopeFragment();
        fragmentArgs = new Bundle();

        // The sign index and language go in the fragment arguments, so the fragment still has them
        // when it is recreated.
        fragmentArgs.putInt("lastsignchosen", selectedSign);
        fragmentArgs.putString("languagelocale", preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage()));
        horosFragment.setArguments(fragmentArgs); // pass the args

        // replace, not add, keeps at most one horoscope fragment in the placeholder.
        transaction.replace(R.id.placeholderinbody, horosFragment);
        transaction.commit();
    }

    /**
     * A second call within 2000 ms of the previous one opens Exit; any other call only shows the
     * toast. The timestamp is updated in both cases. For example, calls at t=0 and t=1500 exit,
     * while calls at t=0 and t=2500 toast twice. lastBackPressTime starts at 0, so the first call
     * always toasts.
     */
    private void exitOnDoubleBack() {
        //this is part 2 / part 3 further below is the toast message
        if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
            Intent exitIntent = new Intent(this, Exit.class);
            // NEW_TASK together with CLEAR_TASK removes every activity of the task, leaving Exit
            // alone.
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // close this activity finishing the activity
            startActivity(exitIntent);
            finish();
        } else { //toast prompt
            Toast.makeText(this, getResources().getString(R.string.backtwicetoexit), Toast.LENGTH_SHORT).show();
        }
        //end part 2
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Each press triggers only one branch, in priority order. The rating prompt comes first. The
     * notification request is made at most once, only on API 33 or higher, where
     * POST_NOTIFICATIONS is a runtime permission. Otherwise the press counts toward double-back
     * exit.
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
            // Request code 22 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);

        } else {
            // this is part 1 / part 3 above is the toast message
            exitOnDoubleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ////////////////////// DELETE badge
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR ranges from 1 to 366.
        int dayoftheyearcurrent = calendar.get(Calendar.DAY_OF_YEAR);

        editor.putInt("dayofyearoflastconsulting", dayoftheyearcurrent);
        editor.putBoolean("showbadgehoros", false);
        editor.commit();


        ////////////////////////////////// body /////////////////////////////
        selectedSign = preferences.getInt("lastsignchosen", 888);

        // After a rotation the fragment manager restores the fragment itself, so it is created
        // only on a fresh start.
        if (savedInstanceState == null) { //checks if it is replacing any fragment or not , do it only the first time of the main horoscopes layout , before rotating too.
            showHorosFragment();
        }
        // The spinner is not restored, so it is rebuilt on every onCreate.
        setupSignSpinner();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers an empty grantResults, and that case is ignored.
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
        // Marks the horoscopes menu item as checked each time this screen returns to the front.
        navigationView.getMenu().findItem(R.id.horoscopes).setChecked(true);
    }
}
