/*
 * Builds twelve sign pages for a ViewPager, each showing a title chosen for its sign, a colored
 * rounded box and a bar of share buttons. The constructor reads ids, colors and angles from the
 * Bundle and fills the titles and descriptions arrays. instantiateItem then stores the page, the
 * inner container, the title view and the position in fields, and the private setup helpers read
 * those fields, so they must run right after it, in that order. The reroll button reloads every
 * text and then asks the pager to redraw.
 */
package app.horoscope;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnonex.BaseLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.prompts.FontHolder;
import app.prompts.LocaleUtil;
import app.prompts.SymbolUtils;

import java.util.ArrayList;
import java.util.List;

import data.HoroscopeText;
import data.SignData;

public class ZodiacPagerAdapter extends PagerAdapter {

    /**
     * Indexed by sign, 0 to 11. A titles entry stays null for a sign whose text lacks the zsnm
     * token.
     */
    String[] titles;
    String[] descriptions;

    /**
     * ids picks each sign's text, colors feeds SymbolUtils.getColorPair and angles picks the
     * outside corner; all three come from the Bundle and are read by position.
     */
    int[] ids;
    int[] colors;
    int[] angles;

    private Bundle args;

    private Context context;

    /**
     * page, container, titleView and position describe the page built last, and every
     * instantiateItem call overwrites them.
     */
    View page;
    private ViewGroup container;
    private TextView titleView;
    private GradientDrawable background;

    LinearLayout shareLayout;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    String language = "en";
    /**
     * Shared by all pages, this flag blocks a second reroll while the rotate animation runs. It is
     * cleared in onAnimationEnd and whenever a page is built.
     */
    Boolean animating = false;
    String currentText = "";
    int position = 0;

    public ZodiacPagerAdapter(Context context, Bundle args) {
        this.context = context;
        this.args = args;

        language = args.getString("languagelocale");
        ids = args.getIntArray("ids");
        colors = args.getIntArray("colors");
        angles = args.getIntArray("angles");

        // prefs must exist before loadTexts, which reads the language from it and indexes ids.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();

        loadTexts();

        if (FontHolder.titleTypeface == null) {
            new FontHolder(context);
        }
    }

    /**
     * GradientDrawable takes 8 radii, as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left. The page's angle value 0 to 3 picks the corner that gets the outside radius.
     * Any other value leaves all four corners at the default.
     */
    private float[] buildCornerRadii() {
        // Reads the position field, so instantiateItem must set it first. For example, angle 2
        // gives indexes 4 and 5, the bottom-right corner, the outside radius.
        int angle = angles[this.position];

        float[] radii = new float[8];
        float radiusDefault = context.getResources().getDimensionPixelSize(R.dimen.text_view_item_corner_radius);
        float radiusOutside = context.getResources().getDimensionPixelSize(R.dimen.text_view_item_corner_radius_outside);

        // Every corner starts at the default radius, so only the pair chosen below differs.
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radiusDefault;
        }

        switch (angle) {
            case 0:
                radii[0] = radiusOutside;
                radii[1] = radiusOutside;
                break;
            case 1:
                radii[2] = radiusOutside;
                radii[3] = radiusOutside;
                break;
            case 2:
                radii[4] = radiusOutside;
                radii[5] = radiusOutside;
                break;
            case 3:
                radii[6] = radiusOutside;
                radii[7] = radiusOutside;
                break;
        }

        return radii;
    }

    private void loadTexts() {
        // The arrays are rebuilt from scratch on each call, so a reroll replaces every sign's
        // title and description, not just the current page's.
        titles = new String[12];
        descriptions = new String[12];

        // This local reads the saved preference and shadows the language field taken from the
        // Bundle, so the branches below follow the preference.
        String language = prefs.getString("languagelocale", LocaleUtil.getDefaultLanguage());
        for (int i = 0; i < 12; i++) {
            // Character.toChars turns the code point into one or two chars, so symbols outside the
            // Basic Multilingual Plane still come out whole.
            String symbol = new String(Character.toChars(SymbolUtils.getSymbolCodePoint(i)));
            String signName = String.valueOf(SignData.getSignNames(context).get(i));
            // Fallback description for a text with no zsnm token: the symbol, fsTitle, then the
            // sign name and app_sub as hashtags.
            String description = symbol + " " +
                    context.getResources().getString(R.string.fsTitle) + " #" + signName +
                    " #" + context.getResources().getString(R.string.app_sub);

            int id = ids[i];
            String text = null;
            try {
                text = HoroscopeText.getText(11, id, context.getString(R.string.repeat_forever_text));
            } catch (Exception e) {
                // A checked failure from HoroscopeText.getText is rethrown unchecked, so it
                // propagates out of the constructor or the reroll callback.
                throw new RuntimeException(e);
            }
            if (text.contains("zsnm")) {
                String title;
                // English and French share one rule: the token becomes the hashtagged sign name,
                // so the title itself carries that hashtag.
                if (language.contains("en")) {
                    title = text.replaceAll("zsnm", "#" + signName);
                    description = symbol + " " + title + " #" + context.getResources().getString(R.string.app_sub);
                } else if (language.contains("fr")) {
                    title = text.replaceAll("zsnm", "#" + signName);
                    description = symbol + " " + title + " #" + context.getResources().getString(R.string.app_sub);
                }
                else if (language.contains("de")) {
                    // Only the text before the token is tested, so a preposition after the sign
                    // name does not change its form.
                    String prefix = text.substring(0, text.indexOf("zsnm"));
                    // after these prepositions the sign name takes another form
                    if(prefix.contains(" mit ")||prefix.contains("Mit ")||prefix.contains(" zu ")||prefix.contains("Zu ")||prefix.contains(" von ")||prefix.contains("Von ")||prefix.contains(" bei ")||prefix.contains("Bei ")||prefix.contains(" den ")||prefix.contains("Den ")){
                        title = text.replaceAll("zsnm", SymbolUtils.getGermanNameAfterPreposition(i));
                    }
                    else {
                        title = text.replaceAll("zsnm", SymbolUtils.getGermanName(i));
                    }
                    // German and Spanish descriptions end with the sign name as a hashtag instead
                    // of app_sub.
                    description = symbol + " " + title + " #" + SignData.getSignNames(context).get(i);
                } else if (language.contains("it")) {
                    String prefix = "";

                    // Italian texts mark the slot as <zsnm> or <zsnmprep>; only the first marker
                    // checked and found is replaced, and the result is capitalized. For example, a
                    // text that starts with a lowercase article gets that first letter uppercased.
                    if(text.contains("<zsnm>")) {
                        prefix = text.replaceAll("<zsnm>", SymbolUtils.getItalianName(i));
                    } else if(text.contains("<zsnmprep>"))  {
                        prefix = text.replaceAll("<zsnmprep>", SymbolUtils.getItalianNameAfterPreposition(i));
                    }

                    title = prefix.substring(0, 1).toUpperCase() + prefix.substring(1);
                    description = symbol + " " + title + " #" + context.getResources().getString(R.string.app_sub);
                }
                else if (language.contains("es")) {
                    title = text.replaceAll("zsnm", SymbolUtils.getSpanishName(i));
                    title = title.substring(0, 1).toUpperCase() + title.substring(1);
                    description = symbol + " " + title + " #" + SignData.getSignNames(context).get(i);
                } else {
                    // Any other language gets an empty title, while the description keeps the
                    // fallback built above.
                    title = "";
                }

                // Set only when the token was found; otherwise the entry stays null from the fresh
                // array.
                titles[i] = title;
            }
            descriptions[i] = description;
        }
    }

    private void showCurrentText() {
        // Reads titles at the position field, so instantiateItem must set position and titleView
        // before calling this.
        currentText = titles[position];
        titleView.setText(currentText);
        titleView.setTypeface(FontHolder.titleTypeface);
    }

    private void applyColors() {
        // getColorPair returns the text color at index 0 and the box fill at index 1 for this
        // page's color code.
        int[] colorPair = SymbolUtils.getColorPair(colors[position]);
        int color = colorPair[0];
        int backgroundColor = colorPair[1];
        titleView.setTextColor(color);

        // Each page gets its own drawable with this page's corner radii and fill, plus a white
        // border text_view_item_stroke pixels wide.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(buildCornerRadii());
        drawable.setColor(backgroundColor);
        drawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.text_view_item_stroke), Color.WHITE);
        titleView.setBackground(drawable);
    }

    private void setupRandomButton() {
        final LinearLayout randomLayout = (LinearLayout) page.findViewById(R.id.layout_randomise);
        // Hidden first, so the button stays hidden when the early return below fires because
        // HoroscopeText.getSelection(11) is non-null.
        randomLayout.setVisibility(View.GONE);

        final ImageView randomIcon = (ImageView) page.findViewById(R.id.repeat_icon);
        // The click updates this page, not the page built last.
        final int pagePosition = position;
        final TextView pageTitle = titleView;
        if (HoroscopeText.getSelection(11) != null) return;

        randomLayout.setVisibility(View.VISIBLE);
        randomLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (animating) return;
                animating = true;

                // HoroscopeText takes the language field from the Bundle, and the "..."
                // placeholder shows until the animation ends.
                HoroscopeText.setLanguage(language);
                pageTitle.setText("...");

                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;

                        // titles is refilled before it is read at pagePosition, so this page shows
                        // its new text at once, ahead of the pager's rebuild.
                        loadTexts();

                        currentText = titles[pagePosition];
                        if (currentText != null) {
                            pageTitle.setText(currentText);
                            // The button stays visible only while the new title still contains
                            // repeat_forever_text, the same string passed to getText as its last
                            // argument.
                            if (!currentText.contains(context.getResources().getString(R.string.repeat_forever_text))) {
                                randomLayout.setVisibility(View.GONE);
                            }
                        }

                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                };

                Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
                anim.setAnimationListener(listener);
                randomIcon.startAnimation(anim);
            }
        });
    }

    private void setupShareBar() {
        // Looked up inside the inner container field, so instantiateItem must set that field
        // first; setupShareButtons then searches this shareLayout.
        shareLayout = (LinearLayout) container.findViewById(R.id.share_layout);

        // The share bar is 8% of BaseLayout.screenHeight. For example, 1920 gives 153 px.
        int height = (int) (BaseLayout.screenHeight * 0.08f);
        shareLayout.getLayoutParams().height = height;
    }

    private void setupShareButtons(String text) {
        //FACEBOOK
        RelativeLayout facebook = (RelativeLayout) shareLayout.findViewById(R.id.action_facebook_share);
        // Each button logs a SHARE analytics event with its own ITEM_ID and medium, then sends a
        // text/plain ACTION_SEND.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                params.putInt(FirebaseAnalytics.Param.ITEM_ID, 6);
                params.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts facebook");

                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // This target sends only the fb_link string, not the page description.
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.fb_link));
                shareIntent.setType("text/plain");
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                // Each matching package overwrites the previous setPackage, so the last match in
                // the resolver's list wins. With no match, the intent stays open to any handler.
                for (ResolveInfo info : activities) {
                    if (info.activityInfo.packageName.toLowerCase().contains("facebook")) {
                        shareIntent.setPackage(info.activityInfo.packageName);
                    }
                }
                context.startActivity(shareIntent);
            }
        });

        //    PM
        RelativeLayout pm = (RelativeLayout) shareLayout.findViewById(R.id.action_pm);
        pm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                params.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                params.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts msngr");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the page description, then share_text on a new line.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.share_text));

                sharingIntent.setType("text/plain");

                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(sharingIntent, 0);
                for (ResolveInfo info : activities) {
                    // Same last-match rule as above, here keyed on a full package name rather than
                    // a word.
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.orca"))
                        sharingIntent.setPackage(info.activityInfo.packageName);
                }

                context.startActivity(sharingIntent);
            }
        });

        //twitter
        RelativeLayout twitter = (RelativeLayout) shareLayout.findViewById(R.id.twitterict);
        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                params.putInt(FirebaseAnalytics.Param.ITEM_ID, 7);
                params.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts twitter");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        text + "\n"
                                + context.getString(R.string.share_text));
                shareIntent.setType("text/plain");
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : activities) {
                    if (info.activityInfo.packageName.toLowerCase().contains("twitter"))
                        shareIntent.setPackage(info.activityInfo.packageName);
                }
                context.startActivity(shareIntent);
            }
        });

        RelativeLayout whatsapp = (RelativeLayout) shareLayout.findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                params.putInt(FirebaseAnalytics.Param.ITEM_ID, 9);
                params.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts whatsapp");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.share_text));
                shareIntent.setType("text/plain");
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(shareIntent, 0);
                for (ResolveInfo info : activities) {
                    if (info.activityInfo.packageName.toLowerCase().contains("whatsapp"))
                        shareIntent.setPackage(info.activityInfo.packageName);
                }
                context.startActivity(shareIntent);
            }
        });

        RelativeLayout more = (RelativeLayout) shareLayout.findViewById(R.id.moreit);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
                params.putInt(FirebaseAnalytics.Param.ITEM_ID, 8);
                params.putString(FirebaseAnalytics.Param.MEDIUM, "any");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts any");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, params);

                // Builds one ACTION_SEND per text/plain handler, each bound to its own package, so
                // each target can get different text.
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");

                PackageManager packManager = context.getPackageManager();
                List<ResolveInfo> resInfos = packManager.queryIntentActivities(shareIntent, 0);

                // Returning when there are no handlers also guards the remove below, which would
                // be called with index -1 on an empty list.
                if (resInfos.isEmpty()) return;
                for (ResolveInfo resinfo : resInfos) {
                    String packageName = resinfo.activityInfo.packageName;

                    Intent seperateIntent = new Intent(Intent.ACTION_SEND);
                    seperateIntent.setType("text/plain");

                    // Packages matched by this test get only fb_link, as the dedicated button
                    // does; every other package gets the description plus share_text.
                    if (packageName.contains("facebook"))
                        seperateIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.fb_link));
                    else
                        seperateIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.share_text));

                    seperateIntent.setPackage(packageName);

                    targetedShareIntents.add(seperateIntent);
                }
                // The last intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS, so each handler appears once with its own text.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "");

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the pager's key object, so removing it undoes instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at twelve to match the arrays loadTexts fills.
        return 12;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Sets the shared fields the helpers below read. Order matters: titleView must exist
        // before showCurrentText and applyColors, and setupShareBar sets shareLayout for
        // setupShareButtons.
        this.position = position;
        animating = false;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, then added to the pager container at the end, after
        // the page is filled.
        page = inflater.inflate(R.layout.activity_zodiac_pager, container, false);

        // The field now points at the page's inner textViewContainer, while the parameter
        // container still names the pager; the final addView uses the parameter.
        this.container = (ViewGroup) page.findViewById(R.id.textViewContainer);
        View item = inflater.inflate(R.layout.text_view_item, this.container, false);
        this.container.addView(item);

        titleView = (TextView) this.container.findViewById(R.id.fsDescr);
        background = (GradientDrawable) titleView.getBackground();

        showCurrentText();
        applyColors();
        setupRandomButton();
        setupShareBar();
        // The description String is captured by the share listeners, so they keep this page's text
        // even after a reroll rebuilds the arrays.
        setupShareButtons(descriptions[this.position]);

        container.addView(page);

        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check matches because instantiateItem returns the page view itself.
        return object == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and re-instantiate every page on
        // notifyDataSetChanged, which is how a reroll reaches pages already built.
        return POSITION_NONE;
    }
}
