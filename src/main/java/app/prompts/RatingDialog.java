/*
 * Decides when to prompt the user to rate the app and shows the related dialogs. The decision is
 * driven by a stored session count and by two stored flags. shouldShowRatePrompt reads
 * "numsessions", "popratealreadyshown" and "alreadyrated". setRatePromptShown and markAlreadyRated
 * write the two flags. showFeedbackDialog offers a choice between rating and sending feedback by
 * email. Choosing to rate leads to showRateDialog, which opens the store page and records that the
 * user rated.
 */
package app.prompts;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnonex.BaseLayout;
import com.welnonex.R;

import common.LogTags;
import util.ScaleUtil;

public abstract class RatingDialog {

    /**
     * The checks run in order and the first match wins. Prompting is suppressed by
     * LogTags.disabled, by the first session, by a prompt already shown, or by the user having
     * rated. Otherwise it shows only on even session counts. For example, 4 sessions with both
     * flags false returns true, while 3 returns false.
     */
    public static Boolean shouldShowRatePrompt( SharedPreferences preferences ){
        Boolean showDialog = false;
        int numSession = preferences.getInt( "numsessions",0 );

        if( LogTags.disabled == true ){ showDialog = false; }
        else if( numSession == 1 ){ showDialog = false; }
        else if( preferences.getBoolean( "popratealreadyshown", false ) ){ showDialog = false; }
        else if( preferences.getBoolean( "alreadyrated", false ) ){ showDialog = false; }
        else if ((numSession % 2)==0) { showDialog = true; }

        return showDialog;

    }

    /**
     * Reads the key that setRatePromptShown writes. It defaults to false when nothing has been
     * saved yet.
     */
    public static Boolean wasRatePromptShown( SharedPreferences preferences ) {
        return preferences.getBoolean("popratealreadyshown", false);
    }

    /**
     * Uses the rating layout with its default texts. The first option opens the rate dialog, and
     * the second composes a feedback email.
     */
    public static void showFeedbackDialog(final Context context, final SharedPreferences.Editor editor){
        final Dialog ratingDialog = new Dialog( context, R.style.DialogZodiac);
        ratingDialog.setContentView(R.layout.dialog_rate);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.setCancelable(true);
        ratingDialog.setCanceledOnTouchOutside(true);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout ratingDialogLayout = (LinearLayout) ratingDialog.findViewById(R.id.rating_dialog);
        int ratingDialogWidth = (int) (BaseLayout.screenWidth * ScaleUtil.scale(BaseLayout.screenCategory));
        ViewGroup.LayoutParams ratingParams = ratingDialogLayout.getLayoutParams();
        ratingParams.width = ratingDialogWidth;
        ratingDialogLayout.setLayoutParams(ratingParams);

        // Both option widths are half the screen width. The LayoutParams objects are changed in
        // place, without a setLayoutParams call.
        int ratingButton = (int) (0.5f * BaseLayout.screenWidth);
        LinearLayout ratingLayout = (LinearLayout) ratingDialog.findViewById(R.id.rating_rate);
        ViewGroup.LayoutParams rateButton = ratingLayout.getLayoutParams();
        rateButton.width = ratingButton;
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRateDialog(context, editor);
                // The rate dialog is shown before this dialog is dismissed. The two are separate
                // Dialog instances built from the same layout.
                ratingDialog.dismiss();
            }
        });

        LinearLayout emailLayout = (LinearLayout) ratingDialog.findViewById(R.id.rating_later);
        ViewGroup.LayoutParams emailButton = emailLayout.getLayoutParams();
        emailButton.width = ratingButton;
        emailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // create email intent
                Uri uri = Uri.parse("smsto:");
                // Builds a plain-text send intent with a fixed recipient and a subject from
                // resources. If no app can handle it, a toast is shown and the dialog stays open.
                Intent it = new Intent(Intent.ACTION_SEND,uri);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_EMAIL, new String[]{"hello@mail.example"});
                it.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_request));

                try {
                    context.startActivity(it);
                }
                catch(ActivityNotFoundException anfex) {
                    Toast.makeText(context, "Temporary error, please try again later.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ratingDialog.show();
    }

    /**
     * Reuses the rating layout and replaces its texts. The dialog is 70% of the screen width and
     * each option is half the screen width.
     */
    public static void showRateDialog( final Context context, final SharedPreferences.Editor editor ){
        final Dialog ratingDialog = new Dialog( context, R.style.DialogZodiac);
        ratingDialog.setContentView(R.layout.dialog_rate);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.setCancelable(true);
        ratingDialog.setCanceledOnTouchOutside(true);

        TextView descText = (TextView) ratingDialog.findViewById(R.id.rd_text_desc);
        descText.setText( context.getString(R.string.love_app_desc) );

        TextView rateText = (TextView) ratingDialog.findViewById(R.id.rating_rate_text);
        rateText.setText(context.getString(R.string.rate_top_text));

        TextView laterText = (TextView) ratingDialog.findViewById(R.id.rating_later_text);
        laterText.setText( context.getString(R.string.later_text_rating) );

        LinearLayout ratingDialogLayout = (LinearLayout) ratingDialog.findViewById(R.id.rating_dialog);
        int ratingDialogWidth = (int) (BaseLayout.screenWidth * 0.7f);
        ViewGroup.LayoutParams ratingParams = ratingDialogLayout.getLayoutParams();
        ratingParams.width = ratingDialogWidth;
        ratingDialogLayout.setLayoutParams(ratingParams);
        int ratingButton = (int) (0.5f * BaseLayout.screenWidth);
        LinearLayout ratingLayout = (LinearLayout) ratingDialog.findViewById(R.id.rating_rate);
        ViewGroup.LayoutParams rateButton = ratingLayout.getLayoutParams();
        rateButton.width = ratingButton;
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The flag is committed before the store page is launched. It therefore stays
                    // set even when no app can open the page and the exception is swallowed.
                    markAlreadyRated(editor);
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.astroguide.horoscope.tarot.free"));
                    context.startActivity(it);
                }catch (ActivityNotFoundException anfex) {
                    // no app can open the store page
                }
            }
        });
        LinearLayout laterLayout = (LinearLayout) ratingDialog.findViewById(R.id.rating_later);
        ViewGroup.LayoutParams noThanksButton = laterLayout.getLayoutParams();
        noThanksButton.width = ratingButton;
        // Closing without rating leaves both flags as they were. Whether the prompt appears again
        // depends on what the caller records with setRatePromptShown.
        laterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });
        ratingDialog.show();
    }

    /**
     * Once this flag is set, shouldShowRatePrompt always returns false.
     */
    public static void markAlreadyRated(SharedPreferences.Editor editor) {
        editor.putBoolean( "alreadyrated", true );
        editor.commit();
    }

    /**
     * Commits immediately. Passing false would let shouldShowRatePrompt consider showing the
     * prompt again.
     */
    public static void setRatePromptShown(Boolean shownStatus, SharedPreferences.Editor editor) {
        editor.putBoolean("popratealreadyshown", shownStatus);
        editor.commit();
    }
}
