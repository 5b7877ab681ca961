/*
 * Hosts a FeaturedFragment in the body placeholder and checks the second drawer item on resume.
 * Back handling matches CompatSelectSign's: an optional rating prompt or notification permission
 * request (request code 22), then a second press within two seconds to exit through Exit.
 */
package com.welnonex;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import app.fragments.FeaturedFragment;
import app.prompts.NotificationDialog;
import app.prompts.RatingDialog;

public class Featured extends BaseLayout {

    FeaturedFragment fragment;
    FragmentTransaction transaction;
    Bundle fragmentArguments;
    private long lastBackPressTime;

    private void showSignFragment(){

        // Replaces the contents of placeholderinbody with a new FeaturedFragment that has an empty
        // arguments bundle.
        transaction = getFragmentManager().beginTransaction();
        fragment = new FeaturedFragment();
        fragmentArguments = new Bundle();
        fragment.setArguments(fragmentArguments);
        transaction.replace(R.id.placeholderinbody, fragment);
        transaction.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment, and calling this again would replace it with a fresh one.
        if (savedInstanceState == null)
            showSignFragment();

        // set the title
        getSupportActionBar().setTitle(R.string.featured_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks panelItem2 in the drawer every time the screen resumes.
        navigationView.getMenu().findItem(R.id.panelItem2).setChecked(true);
    }

    @Override
    public void onBackPressed() {

        if (RatingDialog.shouldShowRatePrompt(preferences)) {
            RatingDialog.setRatePromptShown(true, editor);
            RatingDialog.showFeedbackDialog(Featured.this, editor);
        } else if (preferences.getBoolean("notification", true)
                && !RatingDialog.wasRatePromptShown(preferences)
                && !NotificationDialog.wasPopupShown(preferences)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {

            // ask for the notification permission instead
            NotificationDialog.savePopupShown(true,editor);
            ActivityCompat.requestPermissions(Featured.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);

        } else {
            handleBackExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestPermissionCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestPermissionCode == 22 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NotificationDialog.scheduleAlarm(Featured.this,preferences);
            } else {
                // A denied permission continues to the exit logic unless
                // callingnotifrequestfrommenu is set.
                if(!preferences.getBoolean("callingnotifrequestfrommenu",false)) {
                    handleBackExit();
                }
            }
        }

    }

    private void handleBackExit() {
        // A second press within 2000 ms of the previous one launches Exit in a cleared task;
        // otherwise a toast is shown. Either way, the press time is recorded.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {

            Intent intent = new Intent(this, Exit.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } else {
            Toast.makeText(this, getResources().getString(R.string.back_to_exit), Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }
}
