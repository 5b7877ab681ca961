/*
 * Shows and formats the user's profile: birthday and gender, stored in SharedPreferences under
 * "birthdayyear", "birthdaymonth", "birthdayday" and "gender". showProfileDialog opens the main
 * dialog and stores its two buttons in static fields. The birthday and gender pickers it launches
 * commit the new value, then rewrite those buttons' text through formatBirthday or formatGender.
 * getZodiacSign maps the stored month and day to a sign index. The month is zero-based throughout,
 * as DatePicker reports it.
 */
package app.prompts;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnonex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import display.Dimens;

/**
 * Declared abstract and given only static members, so all state lives in the two static button
 * fields and in the preferences.
 */
public abstract class ProfileDialogs {

    /**
     * Set in showProfileDialog. The pickers write their results into these buttons, so
     * showBirthdayPicker and showGenderPicker must run after showProfileDialog.
     */
    static Button birthdayButton;
    static Button genderButton;

    /**
     * Returns "?" when no birthday year is stored. Otherwise it formats the stored date in the
     * locale that LocaleUtil gives for these preferences.
     */
    public static String formatBirthday(Context context, SharedPreferences preferences){
        if( preferences.getInt( "birthdayyear",-1 )!=-1 ) {
            // Date takes years since 1900 and a zero-based month. For example, stored values 1990,
            // 4 and 12 make 12 May 1990.
            Date date = new Date(
                    preferences.getInt( "birthdayyear",-1 ) - 1900,
                    preferences.getInt( "birthdaymonth",-1 ),
                    preferences.getInt( "birthdayday",-1 ));
            String dateTemplate;
            // English puts the month first ("May 12 1990"). Every other locale gets day first ("12
            // May 1990"), with month names in that locale.
            if( LocaleUtil.getLocale(preferences) == Locale.ENGLISH){
                dateTemplate = "MMMM d yyyy";
            } else {
                dateTemplate = "d MMMM yyyy";
            }
            return new SimpleDateFormat( dateTemplate, LocaleUtil.getLocale(preferences) ).format( date );
        } else { return "?"; }
    }

    public static String formatGender(Context context, SharedPreferences preferences){
        String theGender;
        // "female" is tested before "male" because "female" contains "male". The default "?"
        // matches neither test and shows as "?".
        if( preferences.getString("gender", "?").contains( "female" ) ){ theGender = context.getString(R.string.female);
        } else if( preferences.getString("gender", "?").contains( "male" ) ){ theGender = context.getString(R.string.male);
        } else { theGender = "?"; }

        return theGender;
    }

    /**
     * Returns a sign index from 0 to 11, with 0 for the range starting around late March. It
     * returns -1 when no birthday is stored, because the -1 defaults match no branch. For example,
     * month 2 (March) and day 25 fails the pisces test (day must be at most 20) and lands on 0.
     */
    public static int getZodiacSign(SharedPreferences preferences){
        int day = preferences.getInt( "birthdayday",-1 ),
                month = preferences.getInt( "birthdaymonth",-1 );

        int zodiac = -1;
        if ((month == 11 && day >= 22) || (month==0 && day<=20) ){
            // capricorn
            zodiac = 9;
        } else if ((month == 0 && day >= 21) || (month==1 && day<=19) ){
            // aquarius
            zodiac = 10;
        } else if ((month == 1 && day >= 20) || (month==2 && day<=20) ){
            // pisces
            zodiac = 11;
        } else if ((month == 2 && day >= 21) || (month==3 && day<=20) ){
            // aries
            zodiac = 0;
        } else if ((month == 3 && day >= 21) || (month==4 && day<=20) ){
            // taurus
            zodiac = 1;
        } else if ((month == 4 && day >= 21) || (month==5 && day<=21) ){
            // gemini
            zodiac = 2;
        } else if ((month == 5 && day >= 22) || (month==6 && day<=22) ){
            // cancer
            zodiac = 3;
        } else if ((month == 6 && day >= 23) || (month==7 && day<=22) ){
            // leo
            zodiac = 4;
        } else if ((month == 7 && day >= 23) || (month==8 && day<=22) ){
            // virgo
            zodiac = 5;
        } else if ((month == 8 && day >= 23) || (month==9 && day<=22) ){
            // libra
            zodiac = 6;
        } else if ((month == 9 && day >= 23) || (month==10 && day<=22) ){
            // scorpio
            zodiac = 7;
        } else if ((month == 10 && day >= 23) || (month==11 && day<=21) ){
            // sagittarius
            zodiac = 8;
        }

        return zodiac;
    }

    /**
     * Opens a date picker at the stored birthday, or at 1 January 2000 when none is stored. The
     * chosen date is committed and shown on the profile dialog's birthday button.
     */
    private static void showBirthdayPicker( Context context, SharedPreferences preferences ){
        final SharedPreferences.Editor editor = preferences.edit();
        // Replaces the process-wide default Locale with the locale of the current resource
        // configuration. The change lasts beyond this picker.
        Locale.setDefault(context.getResources().getConfiguration().locale);

        final BirthdayPickerDialog pickerDialog = new BirthdayPickerDialog( context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                editor.putInt( "birthdayyear", year );
                editor.putInt( "birthdaymonth", monthOfYear );
                editor.putInt( "birthdayday", dayOfMonth );
                editor.commit();
                // Writes into the static button from the profile dialog that is open, so this
                // needs showProfileDialog to have run first.
                birthdayButton.setText( formatBirthday(context, preferences) );
            }
        }, preferences.getInt( "birthdayyear", 2000 ), preferences.getInt( "birthdaymonth", 0 ), preferences.getInt( "birthdayday", 1 ) );

        // Hides the calendar view so that only the spinner-style fields show.
        pickerDialog.getDatePicker().setCalendarViewShown(false);

        pickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        String thePickerTitle = context.getString( R.string.profile_birthday );

        pickerDialog.setPickerTitle( thePickerTitle );
        pickerDialog.show();
    }

    /**
     * Sizes the dialog and its buttons as fractions of the screen width: 70% for the dialog, 50%
     * for the gender and birthday buttons, and 25% for OK and cancel. Each picker it opens commits
     * its own change, so the dialog itself saves nothing.
     */
    public static void showProfileDialog(Context context, SharedPreferences preferences){
        final SharedPreferences.Editor editor = preferences.edit();

        final Dialog profileDialog = new Dialog(context, R.style.DialogZodiac);
        profileDialog.setContentView(R.layout.dialog_profile);
        profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profileDialog.setCancelable(true);
        profileDialog.setCanceledOnTouchOutside(true);
        profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int profilePadding = (int) (0.7f * Dimens.getScreenWidth());

        LinearLayout profileLayout = (LinearLayout) profileDialog.findViewById(R.id.profile_dialog);
        ViewGroup.LayoutParams params = profileLayout.getLayoutParams();
        params.width = profilePadding;
        profileLayout.setLayoutParams(params);

        int buttonWidth = (int) (0.5f * Dimens.getScreenWidth());

        // Stores the buttons in static fields so that the picker callbacks can update their text
        // after a change.
        genderButton = (Button) profileDialog.findViewById(R.id.button_gender);
        birthdayButton = (Button) profileDialog.findViewById(R.id.btn_birthday);
        ViewGroup.LayoutParams genderParams = genderButton.getLayoutParams();
        genderParams.width = buttonWidth;
        genderButton.setLayoutParams(genderParams);
        // Both buttons share one LayoutParams object, so they get the same width. A later change
        // to that object affects both.
        birthdayButton.setLayoutParams(genderParams);
        genderButton.setText( formatGender(context, preferences) );
        genderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showGenderPicker(context, preferences);
            }
        });
        birthdayButton.setText( formatBirthday(context, preferences) );
        birthdayButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                showBirthdayPicker(context, preferences);
            }
        } );


        int buttonSize = (int) ( 0.25f * Dimens.getScreenWidth());

        Button profileOkButton = (Button) profileDialog.findViewById(R.id.button_profile_ok);
        Button profileCancelButton = (Button) profileDialog.findViewById(R.id.profile_cancel);

        ViewGroup.LayoutParams profileParms = profileOkButton.getLayoutParams();
        profileParms.width = buttonSize;
        profileOkButton.setLayoutParams(profileParms);
        profileCancelButton.setLayoutParams(profileParms);

        // Saves nothing, since any edits were committed by the pickers. It shows the profile_empty
        // message and then closes the dialog.
        profileOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String noProfileMsg = context.getString(R.string.profile_empty);
                Toast.makeText(context, noProfileMsg, Toast.LENGTH_SHORT).show();
                profileDialog.dismiss();
            }
        });
        profileCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                profileDialog.dismiss();
            }
        });
        profileDialog.show();
    }

    /**
     * Each choice commits one of the two strings that formatGender tests for, updates the profile
     * dialog's gender button and closes this picker.
     */
    private static void showGenderPicker(final Context context, final SharedPreferences preferences){
        final SharedPreferences.Editor editor = preferences.edit();

        final Dialog genderDialog = new Dialog(context, R.style.DialogZodiac);
        genderDialog.setContentView(R.layout.dialog_gender);
        genderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        genderDialog.setCancelable(true);
        genderDialog.setCanceledOnTouchOutside(true);
        genderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int genderPadding = (int) (0.7f * Dimens.getScreenWidth());
        // The height also derives from the screen width, so the picker keeps a fixed 0.7 to 0.5
        // width-to-height ratio.
        int heightPadding = (int) (0.5f * Dimens.getScreenWidth());

        LinearLayout genderLayout = (LinearLayout) genderDialog.findViewById(R.id.gender_dialog);
        ViewGroup.LayoutParams params = genderLayout.getLayoutParams();
        params.width = genderPadding;
        params.height = heightPadding;
        genderLayout.setLayoutParams(params);

        RelativeLayout womanLayout = (RelativeLayout) genderDialog.findViewById(R.id.woman);
        womanLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editor.putString("gender","female");
                editor.commit();
                genderButton.setText( formatGender(context, preferences) );
                genderDialog.dismiss();
            }
        });
        RelativeLayout manLayout = (RelativeLayout) genderDialog.findViewById(R.id.man);
        manLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editor.putString("gender","male");
                editor.commit();
                genderButton.setText( formatGender(context, preferences) );
                genderDialog.dismiss();
            }
        });

        genderDialog.show();

    }
}
