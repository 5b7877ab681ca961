/*
 * Shows a compatibility reading for a pair of zodiac signs. The two sign IDs come from the
 * launching intent's extras or are drawn at random. onCreate then sets the action bar title, the
 * two sign images, the reading text, a shimmering title and a row of share buttons. The text comes
 * from HoroscopeText with type 7 and a seed built from the two IDs, so a pair gives the same seed
 * in either order. When no type 7 selection is stored, a reveal button fades out its image and
 * then regenerates the text with the same seed. Each share button logs a Firebase share event and
 * sends a plain-text intent, mostly built by buildShareText from the stored text.
 */
package com.welnonex;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import app.prompts.FontHolder;
import app.prompts.LocaleUtil;
import app.prompts.SymbolUtils;

import data.HoroscopeText;
import data.SignData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CompatContent extends BaseLayout {

    /**
     * Sign IDs are expected in 0 to 11. They index the zodiacsign string resources and the
     * SignData drawable list, and together they form the text seed.
     */
    int firstSignId = 0;
    int secondSignId = 0;

    /**
     * Only setupHoroscopeText assigns this. buildShareText reads it to choose between a bare
     * header and a header plus excerpt, and the text shown after a reveal is not stored here.
     */
    String horoscopeText;
    /**
     * Set while the reveal fade-out runs, so extra taps on the reveal button are ignored until
     * onAnimationEnd clears it.
     */
    Boolean isRevealing = false;

    //share elements:
    LinearLayout shareLayout;

    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout is inflated into the inherited contentLayout, so the findViewById calls below
        // can find its views.
        getLayoutInflater().inflate(R.layout.activity_compat_horoscope, contentLayout);
        // Setup the inflater
        inflater = LayoutInflater.from(this);

        //make sure we don't show the badge
        editor.putBoolean("showbadgecompatibility", false);
        editor.commit();

        //get fonts
        if(FontHolder.typeface == null)
        {
            // FontHolder keeps its typefaces in static fields and is built only once.
            // setupHoroscopeText and setupTitle read FontHolder.typeface and titleTypeface, so
            // this has to run before them.
            new FontHolder(this);
        }

        // get the passed values or generate new ones
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so extras without signId1 or signId2 select
        // sign 0.
        if (bundle != null) {
            firstSignId = bundle.getInt("signId1");
            secondSignId = bundle.getInt("signId2");
        } else {
            // create two new signIds
            Random random = new Random();
            // nextInt(12) yields 0 to 11. The two draws are independent, so both IDs can be equal.
            firstSignId = random.nextInt(12);
            secondSignId = random.nextInt(12);
        }

        // The string is looked up by resource name built from the ID, for example zodiacsign4 for
        // ID 4.
        String firstSignName = getString(getResources().getIdentifier("zodiacsign" + firstSignId, "string", packageName));
        String secondSignName = getString(getResources().getIdentifier("zodiacsign" + secondSignId, "string", packageName));

        getSupportActionBar().setTitle(firstSignName + " + " + secondSignName);

        setupSignImages();

        setupHoroscopeText();

        // setup the shimmering title
        setupTitle();

        // This must run before setupShareButtons, which searches shareLayout for the buttons;
        // shareLayout stays null until setupSharePanel assigns it.
        setupSharePanel();

        setupShareButtons();

    }

    private void setupHoroscopeText() {

        // set the horoscope text
        isRevealing = false;

        // base offset added to the seed
        int constant = 10000;
        int seed;
        // The smaller ID goes in the hundreds place, which makes the seed independent of order.
        // IDs 7 and 3 give 10000 + 3*100 + 7 = 10307, and so do 3 and 7. With IDs 0 to 11, seeds
        // run from 10000 to 11111 and each unordered pair gets its own value.
        if(firstSignId <= secondSignId) {
            seed = constant + ((firstSignId * 100) + secondSignId);
        }else{
            seed = constant + ((secondSignId * 100) + firstSignId);
        }

        horoscopeText = generateText(seed);

        TextView content = (TextView) findViewById(R.id.contentTextView);
        content.setText(horoscopeText);
        content.setTypeface(FontHolder.typeface);

        LinearLayout revealButton = (LinearLayout) findViewById(R.id.reveal);
        // The button is hidden by default and is made visible below only when type 7 has no stored
        // selection.
        revealButton.setVisibility(View.GONE);

        ImageView revealImage = (ImageView) findViewById(R.id.revealImage);


        // show the reveal button only when nothing is stored for type 7
        if(HoroscopeText.getSelection(7) == null) {
            revealButton.setVisibility(View.VISIBLE);
            // The listener keeps the seed so the reveal regenerates the text for the same pair.
            revealButton.setOnClickListener(new RevealClickListener(this, content, seed, revealButton, revealImage));
        }


    }

    /**
     * Holds the views and the seed captured in setupHoroscopeText. As an inner class it also reads
     * and writes the activity's isRevealing and reads its preferences.
     */
    private class RevealClickListener implements View.OnClickListener {
        final CompatContent content;
        final TextView textView;
        final int seed;
        final LinearLayout layout;
        final ImageView imageView;

        RevealClickListener(CompatContent content, TextView textView, int seed, LinearLayout layout, ImageView imageView) {
            this.content = content;
            this.textView = textView;
            this.seed = seed;
            this.layout = layout;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            // isRevealing stops a second tap from restarting the fade while one is still running.
            if(!isRevealing) {
                isRevealing = true;
                // The language is taken from the languagelocale preference, falling back to
                // LocaleUtil's default, before onAnimationEnd regenerates the text.
                HoroscopeText.setLanguage(preferences.getString("languagelocale", LocaleUtil.getDefaultLanguage()));
                // This placeholder stays visible while the image fades out.
                textView.setText("...");
                Animation.AnimationListener animationListener = new RevealAnimationListener(this);
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(content, R.anim.fadeout);
                fadeOutAnimation.setAnimationListener(animationListener);
                // The fade-out drives the reveal: RevealAnimationListener regenerates the text
                // when the animation ends.
                imageView.startAnimation(fadeOutAnimation);
            }
        }
    }

    /**
     * Completes the reveal when the fade-out ends; the start and repeat callbacks do nothing.
     */
    private class RevealAnimationListener implements Animation.AnimationListener {
        final RevealClickListener listener;

        RevealAnimationListener(RevealClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // Cleared first, so the button can be tapped again if the new text still contains the
            // unlock_content string.
            isRevealing = false;

            final CompatContent content = listener.content;
            String contentText = content.generateText(listener.seed);
            listener.textView.setText(contentText);

            // The reveal button stays only while the regenerated text still contains the
            // unlock_content string; otherwise it is hidden.
            if(!contentText.contains(content.getResources().getString(R.string.unlock_content))) {
                listener.layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    }

    /**
     * Fetches type 7 text for the seed from HoroscopeText, passing the localized unlock_content
     * string. Any exception is rethrown as a RuntimeException, so callers get no text at all
     * rather than an empty one.
     */
    private String generateText(int seed) {
        // generate the text content

        String text = "";
        try {
            text = HoroscopeText.getText(7, seed, getString(R.string.unlock_content));
        } catch (Exception e) {
            // rethrow as unchecked
            throw new RuntimeException(e);
        }
        return text;
    }

    private void setupSignImages () {
        // show the sign images
        ImageView sign1 = (ImageView) findViewById(R.id.sign1);
        // Each sign image is a square at 35% of the screen width; for example, a 1080 px width
        // gives 378 px per side.
        sign1.getLayoutParams().width = (int) (screenWidth * 0.35f);
        sign1.getLayoutParams().height = (int) (screenWidth * 0.35f);
        // SignData.getSignDrawables() is indexed by sign ID, so the ID must lie within that list.
        sign1.setBackground(getResources().getDrawable(SignData.getSignDrawables().get(firstSignId)));

        ImageView sign2 = (ImageView) findViewById(R.id.sign2);
        sign2.getLayoutParams().width = (int) (screenWidth * 0.35f);
        sign2.getLayoutParams().height = (int) (screenWidth * 0.35f);
        sign2.setBackground(getResources().getDrawable(SignData.getSignDrawables().get(secondSignId)));
    }

    private void setupTitle () {
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        // The plain title and subtitle are hidden, and the shimmer title below is shown in their
        // place.
        titleLayout.setVisibility(View.VISIBLE);

        //regular title
        TextView titleView = (TextView) findViewById(R.id.titleText);
        titleView.setVisibility(View.GONE);

        TextView subtitleView = (TextView) findViewById(R.id.subtitleText);
        subtitleView.setVisibility(View.GONE);


        //Shimmering title
        ShimmerTextView shimmerTitleView = (ShimmerTextView) findViewById(R.id.shimmerTitleText);
        shimmerTitleView.setTypeface(FontHolder.titleTypeface);
        shimmerTitleView.setTextColor(getResources().getColor(R.color.white_semi_transparent));
        shimmerTitleView.setText(getString(R.string.compatibility_title));
        Shimmer shimmer = new Shimmer();
        // Each shimmer sweep lasts 2200 ms.
        shimmer.setDuration(2200L);
        shimmer.start(shimmerTitleView);

    }

    private void setupSharePanel () {
        // set the height of it
        shareLayout = (LinearLayout) findViewById(R.id.sharePanel);
        // The panel is 8% of the screen height; for example, 1920 px gives 153.6, truncated to 153
        // px.
        int height = (int) (screenHeight * 0.08f);
        shareLayout.getLayoutParams().height = height;
    }

    String buildShareText() {
        String sign2Name;
        String sign1Name;
        String astro2Code;
        String astro1Code;

        //get astrological symbol code
        astro1Code = new String(Character.toChars(SymbolUtils.getSymbolCodePoint(firstSignId)));
        astro2Code = new String(Character.toChars(SymbolUtils.getSymbolCodePoint(secondSignId)));
        //get zodiac sign string name
        sign1Name = getString(getResources().getIdentifier("zodiacsign" + firstSignId, "string", packageName));
        sign2Name = getString(getResources().getIdentifier("zodiacsign" + secondSignId, "string", packageName));

        String tempShareString;
        // When the stored text contains the unlock_content string, only the header "symbol #name +
        // symbol #name : " is shared. Otherwise the header is followed by the text passed through
        // SymbolUtils.truncate with a limit of 180.
        if (horoscopeText.contains(getString(R.string.unlock_content))) {
            tempShareString = astro1Code + " #" + sign1Name + " + " + astro2Code + " #" + sign2Name + " : ";
        } else {
            tempShareString = astro1Code + " #" + sign1Name + " + " + astro2Code + " #" + sign2Name + " : " + SymbolUtils.truncate(horoscopeText, 180);
        }

        return tempShareString;
    }

    private void setupShareButtons () {
        // The five share targets are looked up inside shareLayout. Each handler logs a Firebase
        // SHARE event with content type horosCompat and its own item ID: facebook 0, any 1,
        // twitter 2, Whatsapp 3, messenger 4.
        RelativeLayout fb_layout = (RelativeLayout) shareLayout.findViewById(R.id.share_fb);
        fb_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosCompat");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "facebook");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosCompat facebook");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // This target receives only the download_link string, not the reading.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.download_link));
                shareIntent.setType("text/plain");

                List<ResolveInfo> activityInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
                // Each resolved app whose package name contains facebook is assigned in turn, so
                // the last match wins. With no match the intent stays implicit.
                for (ResolveInfo info : activityInfoList) {
                    if (info.activityInfo.packageName.toLowerCase().contains("facebook")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                    }
                }
                startActivity(shareIntent);
            }
        });

        RelativeLayout msg_layout = (RelativeLayout) shareLayout.findViewById(R.id.share_msgr);
        msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosCompat");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosCompat msngr");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                String tempShareString = buildShareText();

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The text is the share text plus download_link_1 on a new line.
                shareIntent.putExtra(Intent.EXTRA_TEXT, tempShareString + "\n"+ getString(R.string.download_link_1) );

                shareIntent.setType("text/plain");

                List<ResolveInfo> activityInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : activityInfoList) {
                    // Only packages containing com.facebook.orca are targeted, with the same
                    // last-match rule as above.
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.orca")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                    }
                }
                startActivity(shareIntent);
            }
        });

        RelativeLayout twitter_layout = (RelativeLayout) shareLayout.findViewById(R.id.share_twitter);
        twitter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosCompat");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "twitter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosCompat twitter");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                String tempShareString = buildShareText();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, tempShareString + "\n"+ getString(R.string.download_link_1) );
                shareIntent.setType("text/plain");

                List<ResolveInfo> activityInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : activityInfoList) {
                    // Targets packages containing twitter, with the same last-match rule.
                    if (info.activityInfo.packageName.toLowerCase().contains("twitter")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                    }
                }

                startActivity(shareIntent);

            }
        });


        RelativeLayout whatsapp_layout = (RelativeLayout) shareLayout.findViewById(R.id.share_whatsapp);
        whatsapp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosCompat");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "Whatsapp");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosCompat Whatsapp");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                String tempShareString = buildShareText();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, tempShareString + "\n" + getString(R.string.download_link_1));
                shareIntent.setType("text/plain");

                List<ResolveInfo> activityInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : activityInfoList) {
                    // Targets packages containing whatsapp, with the same last-match rule.
                    if (info.activityInfo.packageName.toLowerCase().contains("whatsapp")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                    }
                }

                startActivity(shareIntent);
            }
        });

        RelativeLayout any_layout = (RelativeLayout) shareLayout.findViewById(R.id.share_any);
        any_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosCompat");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
                bundle.putString(FirebaseAnalytics.Param.METHOD, "any");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosCompat any");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

                // Builds one explicit intent for each app that can handle plain-text ACTION_SEND,
                // each carrying its own text.
                List<Intent> intentShareList = new ArrayList<>();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
                // If no app can handle the intent, nothing is launched.
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {

                        String packageName = info.activityInfo.packageName;

                        Intent shareIntentSingle = new Intent(Intent.ACTION_SEND);
                        shareIntentSingle.setType("text/plain");

                        // Packages containing facebook get only download_link; all others get the
                        // share text and download_link_1.
                        if (packageName.contains("facebook")) {
                            shareIntentSingle.putExtra(Intent.EXTRA_TEXT, getString(R.string.download_link));
                        } else {
                            String tempShareString = buildShareText();
                            shareIntentSingle.putExtra(Intent.EXTRA_TEXT, tempShareString + "\n"+ getString(R.string.download_link_1) );
                        }

                        shareIntentSingle.setPackage(packageName);
                        intentShareList.add(shareIntentSingle);
                    }

                    // The last intent is removed from the list and becomes the chooser's main
                    // target. The rest are passed as EXTRA_INITIAL_INTENTS, so each resolved app
                    // appears once. The chooser title is empty.
                    Intent chooserIntent = Intent.createChooser(intentShareList.remove(intentShareList.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentShareList.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // set the selected item in the drawer menu
        navigationView.getMenu().findItem(R.id.panelItem1).setChecked(true);
    }
}
