package app.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.views.slidingTab.SlidingTabLayout;

import app.horoscope.SignPagerAdapter;
import app.prompts.SymbolUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import data.HoroscopeData;
import data.HoroscopeText;

/**
 * Shows one sign's horoscope in a pager with a share bar. The model in horoscope is rebuilt
 * whenever currentDay changes, so share text follows that day.
 */
public class HoroscopeFragment extends Fragment {
    LinearLayout buttonsLayout;
    Calendar calendar;
    Context context;
    int currentDay;
    HoroscopeData horoscope;
    int lastSign;
    ViewPager pager;

    /**
     * Each day helper replaces calendar with a fresh instance, so the result follows the clock at
     * call time. Calendar field 6 is DAY_OF_YEAR.
     */
    private int todayDayOfYear() {
        this.calendar = Calendar.getInstance();
        return this.calendar.get(6);
    }

    private int tomorrowDayOfYear() {
        this.calendar = Calendar.getInstance();
        // Field 5 is DATE; adding one rolls over the year, so on 31 December this returns 1.
        this.calendar.add(5, 1);
        return this.calendar.get(6);
    }

    private int yesterdayDayOfYear() {
        this.calendar = Calendar.getInstance();
        // On 1 January this gives the previous year's last day: 365, or 366 after a leap year.
        this.calendar.add(5, -1);
        return this.calendar.get(6);
    }

    private void setupButtonsLayout(View view) {
        this.buttonsLayout = (LinearLayout) view.findViewById(2131231062);
        // Bar height is 8% of the screen height, truncated: 1920 px gives 153.
        this.buttonsLayout.getLayoutParams().height = (int) (((float) BaseLayout.screenHeight) * 0.08F);
    }

    private void setupShareButtons() {
        ((RelativeLayout) this.buttonsLayout.findViewById(2131231203)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "horosContent");
                bundle.putInt("item_id", 0);
                bundle.putString("medium", "facebook");
                bundle.putString("item_name", "share horosContent facebook");
                instance.logEvent("share", bundle);
                Intent intent = new Intent("android.intent.action.SEND");
                // Facebook gets only this fixed string, not the built horoscope text.
                intent.putExtra("android.intent.extra.TEXT", HoroscopeFragment.this.getString(2131820556));
                intent.setType("text/plain");
                // Every matching package overwrites the one before, so the last match wins; with
                // no match the intent stays implicit.
                for (ResolveInfo next : HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("facebook")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                HoroscopeFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(2131231206)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "horosContent");
                bundle.putInt("item_id", 4);
                bundle.putString("medium", "msngr");
                bundle.putString("item_name", "share horosContent msngr");
                instance.logEvent("share", bundle);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.context.getString(2131820557));
                intent.setType("text/plain");
                for (ResolveInfo next : HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    // Matches only packages containing com.facebook.orca, narrower than the plain
                    // facebook match.
                    if (lowerCase.contains("com.facebook.orca")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                HoroscopeFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(2131231209)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "horosContent");
                bundle.putInt("item_id", 2);
                bundle.putString("medium", "twitter");
                bundle.putString("item_name", "share horosContent twitter");
                instance.logEvent("share", bundle);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.context.getString(2131820557));
                intent.setType("text/plain");
                for (ResolveInfo next : HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0)) {
                    String lowerCase = next.activityInfo.packageName.toLowerCase();
                    if (lowerCase.contains("twitter")) {
                        intent.setPackage(next.activityInfo.packageName);
                    }
                }
                HoroscopeFragment.this.startActivity(intent);
            }
        });
        ((RelativeLayout) this.buttonsLayout.findViewById(2131231210)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "horosContent");
                bundle.putInt("item_id", 3);
                bundle.putString("medium", "whatsapp");
                bundle.putString("item_name", "share horosContent whatsapp");
                instance.logEvent("share", bundle);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.context.getString(2131820557));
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
        ((RelativeLayout) this.buttonsLayout.findViewById(2131231208)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(HoroscopeFragment.this.getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "horosContent");
                bundle.putInt("item_id", 1);
                bundle.putString("medium", "any");
                bundle.putString("item_name", "share horosContent any");
                instance.logEvent("share", bundle);
                List<Intent> arrayList = new ArrayList<>();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                List<ResolveInfo> queryIntentActivities = HoroscopeFragment.this.context.getPackageManager().queryIntentActivities(intent, 0);
                // With no app able to take text/plain, the click does nothing.
                if (!queryIntentActivities.isEmpty()) {
                    for (ResolveInfo next : queryIntentActivities) {
                        String str = next.activityInfo.packageName;
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("text/plain");
                        // As in the single-target buttons, Facebook packages get only the fixed
                        // string.
                        if (str.contains("facebook")) {
                            intent2.putExtra("android.intent.extra.TEXT", HoroscopeFragment.this.getString(2131820556));
                        } else {
                            intent2.putExtra("android.intent.extra.TEXT", HoroscopeFragment.this.buildShareText() + "\n" + HoroscopeFragment.this.getString(2131820557));
                        }
                        intent2.setPackage(str);
                        arrayList.add(intent2);
                    }
                    // The last intent becomes the chooser target and the rest are added as initial
                    // intents, so each resolved package is offered once. The chooser title is
                    // empty.
                    Intent createChooser = Intent.createChooser(arrayList.remove(arrayList.size() - 1), "");
                    createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new Parcelable[0]));
                    HoroscopeFragment.this.startActivity(createChooser);
                }
            }
        });
    }

    private void createModel(int sign, int day) {
        // Needs context set first, because HoroscopeData reads the default shared preferences
        // through it.
        this.horoscope = new HoroscopeData(sign, day, PreferenceManager.getDefaultSharedPreferences(this.context));
    }

    String getHoroscopeText(int type, int day) {
        String str;
        try {
            str = HoroscopeText.getText(type, day, this.context.getString(2131820890));
        } catch (Exception e) {
            // Any failure surfaces unchecked, so it propagates out of buildShareText and the click
            // handler.
            throw new RuntimeException(e);
        }
        return str;
    }

    String buildShareText() {
        String str;
        String text = getHoroscopeText(2, this.horoscope.getTextSeed());
        // lastSign picks both the symbol and the zodiacsign<n> string. A sign with no matching
        // resource makes getString throw.
        String symbol = new String(Character.toChars(SymbolUtils.getSymbolCodePoint(this.lastSign)));
        Context appContext = this.context;
        String string = appContext.getString(appContext.getResources().getIdentifier("zodiacsign" + this.lastSign, "string", BaseLayout.packageName));
        if (text != null) {
            // If the text contains the same string passed to getText, only the symbol and hashtags
            // are shared: symbol + " #" + sign + " #" + tag.
            if (text.contains(this.context.getString(2131820890))) {
                str = symbol + " #" + string + " #" + this.context.getString(2131820568);
            } else {
                // Otherwise the text, passed through SymbolUtils.truncate with 180, sits between
                // the symbol and the hashtags.
                str = symbol + " " + SymbolUtils.truncate(text, 180) + " #" + string + " #" + this.context.getString(2131820568);
            }
        } else {
            str = symbol + " #" + string + " #" + this.context.getString(2131820568);
        }
        return str;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131427400, viewGroup, false);
        // context must be set before createModel, which reads preferences through it. Arguments
        // must be present; a missing lastsignchosen reads as 0.
        this.context = getActivity().getApplicationContext();
        this.lastSign = getArguments().getInt("lastsignchosen");
        this.currentDay = todayDayOfYear();
        createModel(this.lastSign, this.currentDay);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ViewPager viewPager = (ViewPager) view.findViewById(2131231432);
        this.pager = viewPager;
        viewPager.setAdapter(new SignPagerAdapter(getActivity(), getArguments()));
        // Starts on page 2, today, matching the currentDay set in onCreateView.
        this.pager.setCurrentItem(2);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Pages 1, 2 and 3 show yesterday, today and tomorrow.
            @Override
            public void onPageSelected(int i) {
                // Any other index keeps currentDay but still rebuilds the model.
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
                HoroscopeFragment.this.createModel(HoroscopeFragment.this.lastSign, HoroscopeFragment.this.currentDay);
            }

            @Override
            public void onPageScrolled(int i, float f, int offsetPixels) {
            }
        });
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(2131231249);
        slidingTabLayout.setSmoothScrollingEnabled(true);
        slidingTabLayout.setViewPager(this.pager, getActivity().getApplicationContext(), "horostabtitle");
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getDividerColor(int i) {
                // -1 is opaque white for dividers; indicator 0 is fully transparent, hiding it.
                return -1;
            }

            @Override
            public int getIndicatorColor(int i) {
                return 0;
            }
        });
        setupButtonsLayout(view);
        setupShareButtons();
    }
}
