/*
 * Lets the user pick two zodiac signs and opens CompatContent with them as signId1 and signId2.
 * Two slot images show the chosen signs, and the value 888 marks an empty slot. The sign grid
 * fills whichever slot is the current target: slot 2 at start, with slot 1 prefilled from the
 * lastsignchosen preference. Tapping a slot clears it and makes it the target, and the continue
 * button acts only when neither slot holds 888. A back press may first show a rating prompt or a
 * notification permission request; otherwise a second press within two seconds exits through Exit.
 */
package com.welnonex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import app.prompts.FontHolder;
import app.prompts.LocaleUtil;
import app.prompts.NotificationDialog;
import app.prompts.RatingDialog;
import app.horoscope.SignListAdapter;

import data.HoroscopeText;
import data.SignData;

public class CompatSelectSign extends BaseLayout {

    private GridView signGrid;
    private SignListAdapter signAdapter;

    private ImageView slot1View;
    private ImageView slot2View;
    private Button continueButton;
    private int selectedSign1;
    private int selectedSign2;
    /**
     * After any slot tap, exactly one of these flags is true. The initial values send grid taps to
     * slot 2.
     */
    private Boolean selectingFirst = false;
    private Boolean selectingSecond = true;
    /**
     * Time of the previous back press in ms. It starts at 0, so the first press only shows the
     * toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_compat_selectsign, contentLayout);

        // set the title
        getSupportActionBar().setTitle(R.string.compat_subtitle);

        //get fonts
        if(FontHolder.typeface == null)
        {
            new FontHolder(this);
        }

        // setupContinueButton assigns continueButton, which updateContinueButton uses after every
        // slot or grid tap; the grid is wired last.
        initViews();
        setupContinueButton();
        setupSignGrid();
    }

    private void launchContent(int signId1, int signId2) {
        Intent intent = new Intent(CompatSelectSign.this, CompatContent.class);
        intent.putExtra("signId1", signId1);
        intent.putExtra("signId2", signId2);
        startActivity(intent);
    }

    /**
     * The grid position is used directly as the sign ID and indexes the same SignData lists the
     * adapter was built from. If neither flag is set, the tap changes nothing.
     */
    private void applySign(int signIndex) {
        // sign 1 is empty/picked
        if (selectingFirst) {
            selectedSign1 = signIndex;
            updateSlotImage(1);
            updateContinueButton();
        } else {
            // sign 2
            if (selectingSecond) {
                selectedSign2 = signIndex;
                updateSlotImage(2);
                updateContinueButton();
            }
        }
    }

    private void initViews() {
        slot1View = (ImageView) findViewById(R.id.sign1padded);
        slot2View = (ImageView) findViewById(R.id.sign2padded);

        // Slots are squares at one eighth of the screen height; for example, 1920 px gives 240 px.
        int size = screenHeight / 8;

        // both slots share the same layout params
        ViewGroup.LayoutParams layoutParams = slot1View.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        slot1View.setLayoutParams(layoutParams);
        slot2View.setLayoutParams(layoutParams);

        setupSlotClick(1);
        setupSlotClick(2);

        // read out the preferences
        selectedSign1 = preferences.getInt("lastsignchosen", 888);
        selectedSign2 = 888;
        updateSlotImage(1);
        updateSlotImage(2);
    }

    private void setupSlotClick(int slot) {
        switch (slot) {
            case 1: {
                slot1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping slot 1 empties it and makes it the grid's target.
                        selectingFirst = true;
                        selectingSecond = false;
                        selectedSign1 = 888;
                        updateSlotImage(1);
                        updateContinueButton();
                    }
                });
                break;
            }
            case 2: {
                slot2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectingSecond = true;
                        selectingFirst = false;
                        selectedSign2 = 888;
                        updateSlotImage(2);
                        updateContinueButton();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private void updateSlotImage(int slot) {
        switch (slot) {
            case 1: {
                // 888 shows the generic sign icon; any other value indexes SignData's drawable
                // list.
                if (selectedSign1 != 888) {
                    slot1View.setBackground(getResources().getDrawable(SignData.getSignDrawables().get(selectedSign1)));
                } else {
                    slot1View.setBackground(getResources().getDrawable(R.drawable.ic_icon_sign));
                }
                break;
            }
            case 2: {
                if (selectedSign2 != 888) {
                    slot2View.setBackground(getResources().getDrawable(SignData.getSignDrawables().get(selectedSign2)));
                } else {
                    slot2View.setBackground(getResources().getDrawable(R.drawable.ic_icon_sign));
                }
                break;
            }
            default:
                break;
        }
    }

    private void updateContinueButton() {
        // check if both are picked
        if (selectedSign1 == 888 || selectedSign2 == 888) {
            // button is disabled
            continueButton.setClickable(false);
            // Alpha 100 out of 255 dims the background to mark the button as disabled.
            continueButton.getBackground().setAlpha(100);
            continueButton.setTextColor(getResources().getColor(R.color.white100));

        } else {
            continueButton.setClickable(true);
            continueButton.getBackground().setAlpha(255);
            continueButton.setTextColor(getResources().getColor(R.color.dark_primary));
        }

    }

    private void setupContinueButton() {
        continueButton = (Button) findViewById(R.id.continue_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both slots are checked again here because this listener is what acts on a tap.
                if (selectedSign1 != 888 && selectedSign2 != 888) {
                    openContent(selectedSign1, selectedSign2);
                }
            }
        });
        // set the initial state
        updateContinueButton();

    }

    private void openContent(int selectedSign1, int selectedSign2) {
        // create the intent for the next activity
        launchContent(selectedSign1, selectedSign2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The HoroscopeText language is refreshed from the languagelocale preference every time
        // the screen resumes.
        HoroscopeText.setLanguage(preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage()));
        navigationView.getMenu().findItem(R.id.panelItem1).setChecked(true);
    }

    public void setupSignGrid() {

        // setup the GridView
        signAdapter = new SignListAdapter(this, SignData.getSignNames(this), SignData.getSignDrawables(), getBaseContext(), 10.0f);
        signGrid = (GridView) findViewById(R.id.signGrid);
        signGrid.setAdapter(signAdapter);
        signGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                applySign(position);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // code for showing the rating dialog
        if (RatingDialog.shouldShowRatePrompt(preferences)) {
            // The rating prompt is recorded as shown before it appears. The notification branch
            // below requires wasRatePromptShown to be false.
            RatingDialog.setRatePromptShown(true, editor);
            RatingDialog.showFeedbackDialog(CompatSelectSign.this, editor);
        } else if (preferences.getBoolean("notification", true)
                && !RatingDialog.wasRatePromptShown(preferences)
                && !NotificationDialog.wasPopupShown(preferences)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {

            // ask for the notification permission instead
            NotificationDialog.savePopupShown(true,editor);

            // Request code 22 is matched in onRequestPermissionsResult. This branch needs API 33
            // or later, notifications currently disabled and the notification preference on
            // (default true). Neither the rating prompt nor this popup may have been shown before.
            ActivityCompat.requestPermissions(CompatSelectSign.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);

        } else {
            handleBackExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestPermissionCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty grantResults array is ignored.
        if (requestPermissionCode == 22 && grantResults.length > 0) {
           if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NotificationDialog.scheduleAlarm(CompatSelectSign.this,preferences);
            } else {
                // When permission is denied, the back press continues to the exit logic unless
                // callingnotifrequestfrommenu is set.
                if(!preferences.getBoolean("callingnotifrequestfrommenu",false)) {
                    handleBackExit();
                }
            }
        }
    }

    private void handleBackExit() {
        // The app exits only if the previous press was less than 2000 ms ago. Presses at 5000 and
        // 6500 ms exit; presses at 5000 and 7500 ms show the toast again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            Intent intent = new Intent(this, Exit.class);
            // NEW_TASK with CLEAR_TASK clears the existing task and starts Exit in a fresh one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.back_to_exit), Toast.LENGTH_SHORT).show();
        }

        // Updated on every call, so each press starts a new two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }
}
