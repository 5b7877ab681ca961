/*
 * Shows one zodiac sign's horoscope in a tabbed pager of days, with a bar of share buttons.
 * onCreateView reads the sign from the "lastsignchosen" argument and builds a HoroscopeData model
 * for today. Selecting a page recomputes the day of year and rebuilds the model, so shared text
 * follows the visible day. Each share button logs a Firebase Analytics share event and starts a
 * plain-text send intent. Most buttons carry text from buildShareText, which reads the model's
 * text seed.
 */
package app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.welnonex.BaseLayout;
import com.welnonex.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.views.slidingTab.SlidingTabLayout;

import app.horoscope.SignPagerAdapter;
import app.prompts.SymbolUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import data.HoroscopeData;
import data.HoroscopeText;

public class HoroscopeFragment extends Fragment {
    LinearLayout buttonsLayout;
    /**
     * Scratch calendar that each day helper replaces; nothing reads it between calls.
     */
    Calendar calendar;
    Context context;
    /**
     * Day of year of the visible page, from 1 to 366; it is also the day passed to createModel.
     */
    int currentDay;
    /**
     * Rebuilt by createModel when the view is created and on every page selection; buildShareText
     * reads its text seed.
     */
    HoroscopeData horoscope;
    /**
     * Sign index from the arguments, 0 when the key is missing; it picks the share symbol and the
     * zodiacsign string resource.
     */
    int lastSign;
    ViewPager pager;

    /**
     * Each day helper replaces calendar with a fresh instance, so the result follows the clock at
     * call time.
     */
    private int todayDayOfYear() {
        this.calendar = Calendar.getInstance();
        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int tomorrowDayOfYear() {
        this.calendar = Calendar.getInstance();
        // Adding a day rolls over the year, so on 31 December this returns 1.
        this.calendar.add(Calendar.DATE, 1);
        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int yesterdayDayOfYear() {
        this.calendar = Calendar.getInstance();
        // On the first day of a year, this steps back into the previous year and returns 365 or
        // 366.
        this.calendar.add(Calendar.DATE, -1);
        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Must run before setupShareButtons. The bar's height is 8% of BaseLayout.screenHeight, so a
     * height of 1500 px gives 120.
     */
    private void setupButtonsLayout(View view) {
        this.buttonsLayout = (LinearLayout) view.findViewById(R.id.share_bar);
        this.buttonsLayout.getLayoutParams().height = (int) (((float) BaseLayout.screenHeight) * 0.08F);
    }

    /**
     * Attaches a handler to each of the five share buttons. Each handler logs a share event with
     * the content type horosContent and its own item id and medium, and then starts a send intent.
     * Four handlers pin the intent to an installed package whose name contains a keyword;
     * share_any offers a chooser.
     */
    private void setupShareButtons() {
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_fb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent facebook");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // This button sends only the first download link, without any horoscope text.
                intent.putExtra(Intent.EXTRA_TEXT, HoroscopeFragment.this.getString(R.string.download_link));
                intent.setType("text/plain");
                // Each matching package overwrites the previous one, so the last match wins. When
                // nothing matches, the intent is left unpinned for Android to resolve.
                for (ResolveInfo next : HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("facebook")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                HoroscopeFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_msgr)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent msngr");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The text is the output of buildShareText, then a newline, then the second
                // download link.
                intent.putExtra(Intent.EXTRA_TEXT, HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.context.getString(R.string.download_link_1));
                intent.setType("text/plain");
                for (ResolveInfo next : HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    // This matches a longer package-name fragment than the first button does, so
                    // only packages containing that exact fragment are pinned.
                    if (lowerCase.contains("com.facebook.orca")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                HoroscopeFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_twitter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent twitter");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.context.getString(R.string.download_link_1));
                intent.setType("text/plain");
                // Uses the same last-match-wins pinning, with this button's own keyword.
                for (ResolveInfo next : HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("twitter")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                HoroscopeFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_whatsapp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent whatsapp");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.context.getString(R.string.download_link_1));
                intent.setType("text/plain");
                for (ResolveInfo next : HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("whatsapp")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                HoroscopeFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(R.id.share_any)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
                bundle.putString(FirebaseAnalytics.Param.MEDIUM, "any");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent any");
                instance.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                List<Intent> targetedIntents = new ArrayList<>();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The query intent carries no text; it only lists the packages that accept
                // plain-text sends.
                List<ResolveInfo> queryIntentActivities = HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0);
                // An empty result starts nothing and shows nothing, although the share event is
                // already logged.
                if (!queryIntentActivities.isEmpty()) {
                    for (ResolveInfo next : queryIntentActivities) {
                        String packageName = next.activityInfo.packageName;
                        Intent targetedIntent = new Intent(Intent.ACTION_SEND);
                        targetedIntent.setType("text/plain");
                        // The test is case-sensitive here. Packages containing the keyword get
                        // only the download link, and every other package gets buildShareText,
                        // which is recomputed for each package.
                        if (packageName.contains("facebook")) {
                            targetedIntent.putExtra(Intent.EXTRA_TEXT, HoroscopeFragment.this.getString(R.string.download_link));
                        } else {
                            targetedIntent.putExtra(Intent.EXTRA_TEXT, HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.getString(R.string.download_link_1));
                        }
                        targetedIntent.setPackage(packageName);
                        targetedIntents.add(targetedIntent);
                    }
                    // The last targeted intent becomes the chooser's main intent and the rest
                    // become initial intents. With targets A, B and C, C is the main intent and A
                    // and B are added; with a single target, the extra array is empty.
                    Intent chooserIntent = Intent.createChooser(targetedIntents.remove(targetedIntents.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[0]));
                    HoroscopeFragment.this.startActivity(chooserIntent);
                }
            }
        });
    }

    /**
     * Replaces the model for a given sign and day. HoroscopeData also receives the default
     * SharedPreferences of the application context.
     */
    private void createModel(int sign, int day) {
        this.horoscope = new HoroscopeData(sign, day, PreferenceManager.getDefaultSharedPreferences(this.context));
    }

    /**
     * Any exception from HoroscopeText.getText, checked or unchecked, is rethrown inside a
     * RuntimeException, so a failure propagates out of the share handler that called it.
     */
    String getHoroscopeText(int type, int day) {
        String text;
        try {
            text = HoroscopeText.getText(type, day, this.context.getString(R.string.pending_text));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return text;
    }

    /**
     * Produces one of two shapes. Normally it is the symbol, a space, the truncated text, then the
     * sign and app_sub hashtags. When the text is null or contains the pending text, the text is
     * left out.
     */
    String buildShareText() {
        String shareText;
        // The day argument is the model's text seed, not currentDay, so the text matches the model
        // built for the visible page; the type 2 is passed through unchanged.
        String text = getHoroscopeText(2, this.horoscope.getTextSeed());
        // The symbol is built from a code point for lastSign; Character.toChars also handles code
        // points that need a surrogate pair.
        String symbol = new String(Character.toChars(SymbolUtils.getSymbolCodePoint(this.lastSign)));
        // Looks up the string "zodiacsign" + lastSign, so sign 4 uses zodiacsign4; an unknown name
        // gives id 0, and getString then throws.
        String signName = this.context.getString(this.context.getResources().getIdentifier("zodiacsign" + this.lastSign, "string", BaseLayout.packageName));
        if (text != null) {
            if (text.contains(this.context.getString(R.string.pending_text))) {
                shareText = symbol + " #" + signName + " #" + this.context.getString(R.string.app_sub);
            } else {
                // SymbolUtils.truncate is given a limit of 180 for the horoscope text.
                shareText = symbol + " " + SymbolUtils.truncate(text, 180) + " #" + signName + " #" + this.context.getString(R.string.app_sub);
            }
        } else {
            shareText = symbol + " #" + signName + " #" + this.context.getString(R.string.app_sub);
        }
        return shareText;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_pager, viewGroup, false);
        this.context = getActivity().getApplicationContext();
        // A missing key reads as 0.
        this.lastSign = getArguments().getInt("lastsignchosen");
        this.currentDay = todayDayOfYear();
        // The model is built here, before the pager exists, so sharing works before any page
        // change.
        createModel(this.lastSign, this.currentDay);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        this.pager.setAdapter(new SignPagerAdapter(getActivity(), getArguments()));
        // Opens on page 2, which is today and matches the model already built. The listener is
        // added afterwards, so this selection never reaches it.
        this.pager.setCurrentItem(2);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Pages 1, 2 and 3 show yesterday, today and tomorrow.
            @Override
            public void onPageSelected(int i) {
                // Any other page number, such as 0 or 4, leaves currentDay unchanged, but the
                // model is still rebuilt below.
                switch (i) {
                    case 1:
                        HoroscopeFragment.this.currentDay = HoroscopeFragment.this.yesterdayDayOfYear();
                        break;
                    case 2:
                        HoroscopeFragment.this.currentDay = HoroscopeFragment.this.todayDayOfYear();
                        break;
                    case 3:
                        HoroscopeFragment.this.currentDay = HoroscopeFragment.this.tomorrowDayOfYear();
                        break;
                }
                // Rebuilding on every selection keeps buildShareText in step with the visible day.
                HoroscopeFragment.this.createModel(HoroscopeFragment.this.lastSign, HoroscopeFragment.this.currentDay);
            }

            @Override
            public void onPageScrolled(int i, float f, int offsetPixels) {
            }
        });
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setSmoothScrollingEnabled(true);
        // Tab titles come from the "horostabtitle" key handed to the tab layout.
        slidingTabLayout.setViewPager(this.pager, getActivity().getApplicationContext(), "horostabtitle");
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getDividerColor(int i) {
                // A transparent indicator hides it.
                return Color.WHITE;
            }

            @Override
            public int getIndicatorColor(int i) {
                return Color.TRANSPARENT;
            }
        });
        // The order matters, because setupShareButtons looks its buttons up inside the layout
        // found by setupButtonsLayout.
        setupButtonsLayout(view);
        setupShareButtons();
    }
}
